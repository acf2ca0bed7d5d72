/*
 * Decides whether a login-related action may run for an account, and supplies the action's
 * messages. canPerformAction combines checks on the AccountManager, on the account's restricted
 * and suspended flags, on a permission node and on an account lookup; performAction skips the
 * inherited behaviour once that lookup finds something. The permission prefix is held as encrypted
 * Base64 text in PIT, filled by the static initializer. resolveSite reaches the decrypting method
 * a through a MutableCallSite that is bootstrapped on first use and kept in the Linkage cells.
 * Decrypted text is cached in DBL, so each index is decrypted once.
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

public abstract class AbstractAccessRule implements AccessPolicy, Stateful {
   /**
    * UPPER is XORed into the key in both loadStrings and a, so changing it changes every derived
    * key.
    */
   private static final long UPPER = 0xa6910ca41693e4b1L;
   private static final int DOM_SLOT = 0;
   private static final int SUB_SLOT = 1;

   /**
    * Assigned only inside loadStrings, just before its key is derived.
    */
   private static long MID;

   private static final long MASK = Long.reverse(2519264754664310029L);
   private static final long KEY = Long.reverse(8935141660703064064L);
   private static final int STRING_INDEX = 0 >>> 52 | 0 << ~52 + 1;
   /**
    * Shift distances are taken mod 32: 64 >>> 102 is 64 >>> 6 = 1, and 64 << -102 is 64 << 26,
    * which overflows to 0, so ALLOW is 1. DENY, NEED_ARGS, RESULTS and NEED_ADMIN all work out to
    * 0.
    */
   private static final int ALLOW = (64 >>> 102 | 64 << -102) & ~0;
   private static final int DENY = Integer.reverse(0);
   private static final int NEED_ARGS = 0 >>> 43 | 0 << -43;
   private static final int RESULTS = Integer.reverse(0);
   private static final int NEED_ADMIN = Integer.reverse(0);
   /**
    * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1, so ENABLED_MASK,
    * CONSOLE and CITY are 1 and both string arrays hold exactly one slot.
    */
   private static final int ENABLED_MASK = Integer.reverse(Integer.MIN_VALUE);
   private static final int CONSOLE = Integer.reverse(Integer.MIN_VALUE);
   private static final int CITY = Integer.reverse(Integer.MIN_VALUE);

   // Decrypted strings, filled on first use
   private static final String[] DBL = new String[CONSOLE];
   // Encrypted strings
   private static final String[] PIT = new String[CITY];
   /**
    * Despite its name this is the AccountManager, separate from the Player2 argument named player
    * in the action methods.
    */
   private final AccountManager player;
   private final Host context;
   private final Messages config;

   static {
      // The block sits after the array fields, so PIT already exists when loadStrings writes
      // PIT[0]; moving it above them would hit a null array.
      loadStrings();
   }

   AbstractAccessRule(Host context, AccountManager player, Messages config) {
      this.context = context;
      this.player = player;
      this.config = config;
   }

   @Override
   public Host context() {
      return context;
   }

   @Override
   public ActionEntry[] getEntries(PluginContext plugin, Player2 player, AuthState state) {
      // NEED_ARGS is 0, so the message is sent with an empty argument array; RESULTS is 0, so an
      // empty entry array is returned.
      LanguageMessages.send(player, config, new Object[NEED_ARGS]);
      return new ActionEntry[RESULTS];
   }

   @Override
   public void performAction(PluginContext plugin, Player2 player, AuthState state) {
      Account account = state.getSettings();
      // When the manager finds an entry for this account, the inherited Stateful action is skipped
      // entirely.
      if (this.player.lookup(account) != null) {
         return;
      }
      Stateful.super.performAction(plugin, player, state);
   }

   @Override
   public boolean canPerformAction(PluginContext plugin, Player2 player, AuthState state) {
      Account account = state.getSettings();
      // The ternary binds looser than &&, so the whole conjunction picks ALLOW & 1 (true) or DENY
      // & 1 (false). True needs an applicable and active manager, an account neither restricted
      // nor suspended unless the manager allows flagged ones, the player lacking the node built
      // from string 0 plus the manager's name, and no lookup hit.
      return this.player.isApplicable(plugin) && this.player.isActive() &&
              (!(account.isRestricted() || account.isSuspended()) || this.player.allowsFlagged()) &&
              !player.hasPermission(resolveSite(STRING_INDEX, MASK ^ KEY) + this.player.getName()) &&
              this.player.lookup(account) == null ? (ALLOW & 1) != 0 : (DENY & 1) != 0;
   }

   @Override
   public boolean isEnabled() {
      // ENABLED_MASK is 1, so this always returns true; isRequiredAdmin always returns false
      // because NEED_ADMIN is 0.
      return ENABLED_MASK != 0;
   }

   @Override
   public boolean isRequiredAdmin() {
      return NEED_ADMIN != 0;
   }

   public AccountManager getPlayer() {
      return player;
   }

   private static void loadStrings() {
      try {
         MID = -5719088590712180924L;
         long key = MID ^ UPPER;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (29 + 40),
                 (byte) (8 + 75), (byte) (18 + 29), (byte) (46 + 21), 66, (byte) (49 + 18), (byte) (24 + 23),
                 (byte) (37 + 43), (byte) (18 + 57), (byte) (56 + 11), (byte) (18 + 65), (byte) (41 + 12),
                 (byte) (29 + 51), (byte) (6 + 91), (byte) (7 + 93), (byte) (96 + 4), (byte) (69 + 36), 110,
                 (byte) (91 + 12)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (38 + 31),
                 (byte) (73 + 10)}, StandardCharsets.UTF_8));
         // The long is split big-endian, with byte i equal to (key << 8i) >>> 56, so
         // 0x0102030405060708L gives 01, 02 and so on through 08, the eight bytes DESKeySpec
         // reads.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1 the switch sees only index 0, which stores the encrypted Base64 text in
         // PIT[0].
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  PIT[0] = StringDecoder7.A("\u01b3\u019e\u01c3\u01a3\u0186\u01c8\u019e\u01b5\u01be\u019f\u01c9\u01bd\u018a\u01cd\u01a7\u01ce\u0188\u0197\u01cd\u0194\u01d5\u01d9\u01a0\u01a1",
                          (byte) 103, 65);
                  break;
               case 1:
                  PIT[0] = StringDecoder7.C("\u0550\u053b\u0560\u0540\u0523\u0565\u053b\u0552\u055b\u053c\u0566\u0564\u056f\u0526\u0559\u053e\u0530\u0541\u055f\u054b\u0564\u0574\u0538\u0579\u055c\u0549\u0556\u0568\u0575\u054e\u055c\u0542",
                          (byte) 103, 67);
                  break;
               case 2:
                  PIT[0] = StringDecoder7.A("\u01a4\u0190\u01bf\u0180\u01bb\u018b\u01bc\u019e\u019c\u01a9\u01d1\u01bd\u018f\u01c8\u01d4\u0190\u0193\u019f\u01a8\u01d8\u01d2\u01a3\u01a0\u01a1",
                          (byte) 103, 65);
                  break;
               case 4:
                  PIT[0] = StringDecoder7.D("\u0541\u055a\u055a\u0524\u0541\u0533\u0523\u056b\u056c\u052a\u0545\u0532",
                          (byte) 103, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable throwable) {
         // sneakyThrow rethrows the original throwable, checked or not, so any failure here
         // surfaces while the class is being initialized.
         throw sneakyThrow(throwable);
      }
   }

   // Decrypts the string at the given index once and caches it; looked up by name from the call site
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // seed arrives from resolveSite as MASK ^ KEY; XORing in 0x3e and UPPER yields the key,
      // whose bytes are split as in loadStrings.
      long key = seed ^ 0x3eL ^ UPPER;
      // Only a null slot triggers decryption and later calls return the cached DBL entry; an index
      // other than 0 throws ArrayIndexOutOfBoundsException, since the arrays hold one slot.
      if (DBL[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (44 + 24), (byte) (27 + 42),
                    (byte) (12 + 71), 47, (byte) (22 + 45), (byte) (43 + 23), (byte) (3 + 64), (byte) (22 + 25),
                    (byte) (9 + 71), (byte) (22 + 53), (byte) (59 + 8), (byte) (78 + 5), (byte) (22 + 31),
                    (byte) (65 + 15), 97, (byte) (74 + 26), (byte) (48 + 52), (byte) (62 + 43), (byte) (84 + 26),
                    (byte) (53 + 50)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (25 + 43), 69, 83},
                    StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u07fe\u0813\u0812\u07f5\u0811\u0817\u0805\u080c\u07e5",
                    (byte) 44, 68));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         // An all-zero 8-byte IV is used, so decryption succeeds only for text encrypted with that
         // same IV and key.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // PIT holds Base64 text, which is decoded to cipher bytes; the plaintext is read back as
         // UTF-8.
         DBL[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PIT[index])), StandardCharsets.UTF_8);
      }
      return DBL[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String resolveSite(int index, long key) {
      // Cell DOM_SLOT caches the call site, or its linkage error, so the bootstrap runs only once.
      Linkage linkage = Linkage.cells.get(DOM_SLOT);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(DOM_SLOT, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            // A failed bootstrap is cached as well, so every later call rethrows the same error
            // from linkage.get().
            linkage = Linkage.keep(DOM_SLOT, null, error);
         }
      }
      try {
         // invokeExact needs the target typed exactly (int, long)String; siteType supplies that
         // type and Linkage.site checks it.
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         // pass rethrows without wrapping, so exceptions thrown while decrypting in a reach
         // canPerformAction unchanged.
         throw Linkage.pass(throwable);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linkage = Linkage.cells.get(SUB_SLOT);
      if (linkage == null) {
         try {
            // Looks up the static method c with the bootstrap shape (Lookup, String,
            // MethodType)Object.
            linkage = Linkage.keep(SUB_SLOT, MethodHandles.lookup().findStatic(AbstractAccessRule.class,
                    "c", bootstrapType()), null);
         } catch (ReflectiveOperationException reflectiveOperationException) {
            // Reflective failures are converted to the matching LinkageError before caching, so
            // get() can throw them unchecked.
            linkage = Linkage.keep(SUB_SLOT, null, Linkage.failure(reflectiveOperationException));
         } catch (LinkageError error) {
            linkage = Linkage.keep(SUB_SLOT, null, error);
         }
      }
      return (MethodHandle) linkage.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   // Bootstrap for the string call site; looked up by name
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The target method is found by name, with a descriptor decoded at run time, and asType
      // adapts it to the requested site type. Any lookup failure becomes a RuntimeException whose
      // message includes the site name and type.
      try {
         return new MutableCallSite(lookup.findStatic(AbstractAccessRule.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00f7\u0119\u011b\u00fb\u011f\u013e\u0136\u014c\u0138\u0107\u0145\u013b\u0149\u0143\u010c\u0131\u0153\u0152\u014a\u0150\u014a\u011f",
                         (byte) 40, 66), AbstractAccessRule.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.A("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u0494\u04a9\u04a8\u048b\u04a7\u04ad\u049b\u04a2\u047b\u0123",
                 (byte) 40, 65) + name + StringDecoder7.F("\u051e", (byte) 40, 70)
                 + type.toString(), ex);
      }
   }

   private static MethodType siteType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }

   private static final class Linkage {
      /**
       * Two cells are used: DOM_SLOT for the call site and SUB_SLOT for the bootstrap handle. In
       * each stored Linkage made here, either the value or the error is null.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
      final Object value;

      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError thrown) {
         // compareAndSet lets only the first writer install a Linkage; a thread that loses the
         // race gets the winner's back, so all callers share one result.
         cells.compareAndSet(cell, null, new Linkage(value, thrown));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object caller = bootstrap.invokeWithArguments(arguments);
            if (!(caller instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType, so a site whose target has any other type
            // is rejected.
            if (!(((CallSite) caller).getTarget().type().equals(arguments[2]))) {
               throw new WrongMethodTypeException();
            }
            return caller;
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap must take a Lookup first and at least two parameters. Its result is
            // then passed through an identity handle for the class in arguments[2], which converts
            // it to that type.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         // A LinkageError cause is returned directly. Otherwise the IncompatibleClassChangeError
         // default is replaced by the closer subclass for access, method or field failures.
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         }
         LinkageError err = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            err = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            err = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            err = new NoSuchFieldError(e.getMessage());
         }
         // The new error's cause is the original cause when present, else the reflective exception
         // itself.
         err.initCause(e.getCause() == null ? e : e.getCause());
         return err;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
