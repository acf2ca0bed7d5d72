/*
 * Steps a cursor through the task list held by ConfigHolder, picking the next task that passes the
 * cursor's flags. It also decrypts, at runtime, the error message used when no task is selected.
 * Each instance keeps its own position, which starts before the first entry. advance moves the
 * position forward past rejected tasks, and current reads the task at the position. Static tables
 * hold Base64 ciphertext and a cache of decrypted strings. The message is fetched through a lazily
 * linked MutableCallSite whose handles, or linkage errors, are stored once in an atomic array. The
 * public instance methods synchronize on the cursor.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringCursor {
   /**
    * When true, advance accepts only tasks that are HandleProviders reporting isDescending; when
    * false, it accepts only tasks that are not.
    */
   private final boolean descending;
   /**
    * Starts at -1, the same value as endPosition, which current treats as "no task selected yet".
    */
   private int position = EncryptedStringCursor.startPosition;
   /**
    * Decrypted text, indexed like encoded; a null slot means it has not been decrypted yet.
    */
   private static String[] decoded;
   private static int startPosition;
   private static int cacheSize;
   /**
    * Integer.reverse moves the top bit to bit 0, so this is 1; advance adds it to test whether
    * another index exists.
    */
   private static int offset = Integer.reverse(Integer.MIN_VALUE);
   private static String[] encoded;
   /**
    * When false, advance skips every OptionalTask.
    */
   private final boolean strict;
   private static int endPosition;
   private static int encodedSize;
   private static int zero;
   private static int messageCode;
   private static long seedB;
   /**
    * When true, advance accepts only GuardPolicy tasks.
    */
   private final boolean validate;
   /**
    * Shift counts are taken mod 32: >>> 63 acts as >>> 31 and gives 1, while << (~63 + 1) is <<
    * -63, i.e. << 1, which gives 0; so the step is 1.
    */
   private static int increment = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1;
   /**
    * Also 1; advance uses it as the direction value of descending tasks, against zero for all
    * others.
    */
   private static int one = Integer.reverse(Integer.MIN_VALUE);
   private static long setSize;
   private static long seedA;

   static {
      zero = Integer.reverse(0);
      // Reversing -1 leaves -1, so endPosition and startPosition are equal.
      endPosition = Integer.reverse(-1);
      messageCode = (0 >>> 218 | 0 << ~218 + 1) & ~0;
      seedA = Long.reverse(-2384849386307372403L);
      seedB = Long.reverse(-7782220156096217088L);
      startPosition = Integer.reverse(-1);
      cacheSize = Integer.reverse(Integer.MIN_VALUE);
      // Same shift trick: on 2^17, >>> 81 acts as >>> 17 and gives 1, and << -81 acts as << 15 and
      // overflows to 0; so both tables get one slot.
      encodedSize = (131072 >>> 81 | 131072 << ~81 + 1) & ~0;
      // The arrays must exist before initTables runs, because it writes encoded[0].
      decoded = new String[cacheSize];
      encoded = new String[encodedSize];
      initTables();
   }

   // Bootstrap that links a call site to the static string decryptor "a".
   private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
      try {
         // asType(type) makes the target's type match exactly the (int, long) String signature
         // that invokeDecryptSite uses with invokeExact.
         return new MutableCallSite(lookup.findStatic(EncryptedStringCursor.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("\u051d\u053f\u0541\u0521\u0545\u0564\u055c\u0572\u055e\u052d\u056b\u0561\u056f\u0569\u0532\u0557\u0579\u0578\u0570\u0576\u0570\u0545",
               (byte) 57, 69), EncryptedStringCursor.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or descriptor failure is wrapped, with the requested name and type appended
         // to the message.
         throw new RuntimeException(StringDecoder7.C("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u081a\u083a\u0837\u0837\u083d\u0819\u0838\u0831\u081c\u04b4",
               (byte) 57, 67) + s + StringDecoder7.F("\u052f", (byte) 57, 70)
               + type.toString(), e);
      }
   }

   public synchronized TaskBase current() {
      // Position equals -1 only until advance first steps. Once advance runs off the end, position
      // stays on the last index, so current returns the task there even if advance rejected it.
      if (this.position == endPosition) {
         // The message comes from table slot messageCode, which is 0, decrypted with the seed
         // seedA ^ seedB.
         throw new IllegalStateException(invokeDecryptSite(messageCode, seedA ^ seedB));
      } else {
         return ConfigHolder.get(this.position).getTask();
      }
   }

   @Nullable
   public synchronized TaskBase advance(PluginContext loginPlugin, Player3 gamePlayer, LoginSession session) {
      while(true) {
         // Stops when no next index exists. For example, with three tasks and position 2, 2 + 1 >=
         // 3 gives null; with an empty list the position stays at -1.
         if (this.position + offset >= ConfigHolder.size()) {
            return null;
         }

         // The position moves before the filters run, so a rejected task is consumed and is not
         // seen again by this cursor.
         TaskBase task = ConfigHolder.get(this.position += increment).getTask();
         if (task instanceof OptionalTask && !this.strict) {
            continue;
         }

         if (this.validate && !(task instanceof GuardPolicy)) {
            continue;
         }

         int taskDirection = task instanceof HandleProvider && ((HandleProvider)task).isDescending() ? one : zero;
         // Rejects a task whose direction does not match the flag: a descending cursor needs
         // direction 1, an ascending one needs 0.
         if (this.descending && taskDirection == 0 || !this.descending && taskDirection != 0) {
            continue;
         }

         // This is the last filter, so isApplicable is called only for tasks that passed the flag
         // checks.
         if (!task.isApplicable(loginPlugin, gamePlayer, session)) {
            continue;
         }

         return task;
      }
   }

   /**
    * Fills the ciphertext table; the class initializer calls it once.
    */
   private static void initTables() {
      try {
         setSize = -5666396419418036357L;
         long key = setSize ^ 0x4356a0a83e66331dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (51 + 18),
               (byte) (56 + 27), (byte) (5 + 42), (byte) (46 + 21), (byte) (57 + 9), (byte) (45 + 22),
               (byte) (7 + 40), (byte) (3 + 77), (byte) (66 + 9), (byte) (29 + 38), (byte) (31 + 52),
               (byte) (28 + 25), (byte) (41 + 39), (byte) (76 + 21), 100, (byte) (99 + 1), (byte) (79 + 26),
               (byte) (76 + 34), 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (15 + 54),
               (byte) (57 + 26)}, StandardCharsets.UTF_8));
         // Spread the 64-bit key over eight bytes, most significant first.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         // Byte i is the key's i-th byte from the top: for example, 0x0102030405060708 becomes 01,
         // 02 through 08.
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, used with a fixed IV of eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         // With count set to 1, the loop runs once with index 0 and fills the single slot.
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encoded[0] = StringDecoder7.D("\u04a2\u0496\u04c6\u04c1\u0488\u04b8\u04bc\u0493\u0485\u049d\u04ba\u0488\u049e\u04c0\u04cf\u04cb\u04c6\u048f\u04a1\u04aa\u04a4\u0492\u0492\u04dc\u049c\u0494\u0490\u04d4\u0499\u0493\u04e3\u04cd",
                        (byte) 50, 68);
                  break;
               case 1:
                  encoded[0] = StringDecoder7.F("\u0545\u0539\u0569\u0564\u052b\u055b\u055f\u0536\u0528\u0540\u055d\u052b\u0541\u0563\u0572\u056e\u0569\u0532\u0544\u054d\u0547\u0538\u0575\u053d\u054b\u055f\u0556\u0576\u0580\u0570\u057a\u0558\u0550\u0562\u0577\u0544\u0579\u055e\u0549\u0584\u057c\u0550\u0559\u0556",
                        (byte) 50, 70);
                  break;
               case 2:
                  encoded[0] = StringDecoder7.D("\u04b4\u049a\u0485\u0480\u04b8\u0483\u04c9\u04bb\u048a\u04a0\u049d\u0489\u048b\u04a0\u049f\u048d\u04ab\u04a3\u04bf\u04d2\u04b1\u04a1\u049e\u049f",
                        (byte) 50, 68);
                  break;
               case 4:
                  encoded[0] = StringDecoder7.A("\u0117\u0153\u0156\u014b\u015f\u014f\u0155\u013a\u0163\u0164\u014f\u013a\u0135\u0141\u011c\u0155\u013d\u0128\u016c\u0162\u016e\u0148\u0161\u0164\u016b\u0148\u0175\u0130\u0174\u0155\u0173\u0149",
                        (byte) 50, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         // Rethrows anything from the setup unchanged, checked or not, so class initialization
         // fails with the original exception.
         throw translateCheckedException(undeclared);
      }
   }

   /**
    * The three flags are fixed for the cursor's lifetime; only position changes.
    */
   public EncryptedStringCursor(boolean validate, boolean descending, boolean strict) {
      this.validate = validate;
      this.descending = descending;
      this.strict = strict;
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's seed is mixed with two constants to form the 64-bit key, which is split into
      // DES key bytes below.
      long key = seed ^ 0x29L ^ 0x4356a0a83e66331dL;
      // Decryption runs only on the first request for an index; later calls return the cached
      // string. An index outside the one-slot tables raises ArrayIndexOutOfBoundsException.
      if (decoded[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), 69, (byte) (32 + 51),
                  (byte) (20 + 27), 67, (byte) (13 + 53), (byte) (29 + 38), (byte) (28 + 19), (byte) (18 + 62),
                  (byte) (24 + 51), (byte) (64 + 3), (byte) (36 + 47), (byte) (36 + 17), (byte) (71 + 9),
                  (byte) (25 + 72), (byte) (35 + 65), (byte) (26 + 74), (byte) (86 + 19), (byte) (84 + 26),
                  (byte) (4 + 99)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (61 + 8), 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07ab\u07cb\u07c8\u07c8\u07ce\u07aa\u07c9\u07c2\u07ad",
                  (byte) 20, 67));
         }
         // Same byte spreading as in initTables: most significant byte first.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8.
         decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
      }
      return decoded[index];
   }

   /**
    * Throws the same IllegalStateException as current when no task has been selected.
    */
   public synchronized ConfigHolder currentText() {
      return this.current().getResponder();
   }

   /**
    * Because of erasure, the cast to T is not checked, so any Throwable leaves without being
    * declared. The return type lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException translateCheckedException(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String invokeDecryptSite(int index, long seed) {
      // Cell 0 holds the linked call site. Once it is set, every call reuses it, or rethrows the
      // linkage error stored with it.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // Runs the bootstrap with this class's lookup, a name, and the (int, long) String type
            // that ofSite checks the target against.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.ofSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the int and long arguments and the String cast to match the target
         // type exactly. Checked exceptions from decryption pass through unwrapped.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to bootstrap method c. A failed lookup is stored as a LinkageError
    * and rethrown by get on each call.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(EncryptedStringCursor.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   // Holds either a lazily linked value or the error raised while linking it.
   private static final class CallSiteLinkage {
      /**
       * Slot 0 holds the decrypt call site and slot 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Only the first store into an empty cell wins. Racing threads all get back that same
       * instance, whatever they built themselves.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown on every access, so a failed link is never retried.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object ofSite(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType; the site is accepted only if its target
            // has exactly that type.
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
            // The bootstrap must take at least two parameters, the first being a Lookup.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Passing the bootstrap result through identity of the class in arguments[2] casts it
            // to that type.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as it is. Otherwise the exception type picks the
         // matching error, with IncompatibleClassChangeError as the fallback.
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
         // The cause is set to the underlying cause when there is one, otherwise to the reflective
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * The same unchecked rethrow as translateCheckedException, used for failures of invokeExact.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
