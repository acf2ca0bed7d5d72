/*
 * Handles the register command. A non-player sender gets a players-only message. A player passes a
 * fixed chain of checks: account loaded, not registered, not authenticated, arguments given,
 * per-address limit, confirmation present, password length, allowed characters and matching
 * confirmation. Each failing player check sends its message, in three cases a title too, and a
 * FAILURE result before stopping; the usage reply sends no result. Message fragments come from the
 * linkStringN helpers, which lazily link one MutableCallSite each through bootstrap and Linkage
 * and call it with a table index and key. Decryption of Base64 entries of encryptedStrings happens
 * in a, so the static initializer must fill that table before any lookup.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand extends AbstractCommand {
   /**
    * Sizes the one-slot argument array of the players-only message; the assembled text goes into
    * slot playersOnlyTextIndex.
    */
   private static int playersOnlyArgCount = 1;
   private static int playersOnlyTextIndex = 0;
   /**
    * Each index from here on selects an entry of encryptedStrings (valid range 0 to 5) and is
    * passed with its key to a linkStringN helper. Keys are stored bit-reversed, and Long.reverse
    * restores them while the class initializes.
    */
   private static int prefixIndex = 0;
   private static long prefixKeyA = Long.reverse(6491742790012741959L);
   /**
    * prefixKeyA and prefixKeyB are XORed together at the call site, so neither value alone is the
    * key passed on.
    */
   private static long prefixKeyB = Long.reverse(-2449958197289549824L);
   private static int withArgsIndex = 1;
   private static long withArgsKey = Long.reverse(-8928582334103836345L);
   private static int withoutArgsIndex = 2;
   private static long withoutArgsKey = Long.reverse(-8928582334103836345L);
   private static int joinIndex = 3;
   /**
    * ANDing with -1 keeps every bit, so joinIndex & joinIndexMask is still 3.
    */
   private static int joinIndexMask = -1;
   private static long joinKey = Long.reverse(-8928582334103836345L);
   /**
    * The ...Args counts that follow size the argument arrays of messages and titles; at 0 each
    * builds an empty Object array.
    */
   private static int missingAccountArgs = 0;
   private static int registeredArgs = 0;
   private static int registeredTitleArgs = 0;
   private static int authenticatedArgs = 0;
   private static int authenticatedTitleArgs = 0;
   private static int usageArgs = 0;
   private static int bypassListArgs = 0;
   private static int missingRecordArgs = 0;
   private static int nameSeparatorIndex = 4;
   private static long nameSeparatorKeyA = Long.reverse(6491742790012741959L);
   private static long nameSeparatorKeyB = Long.reverse(-2449958197289549824L);
   /**
    * With exactly this many arguments (1) the player is asked to confirm the password instead of
    * registering.
    */
   private static int passwordOnlyLength = 1;
   private static int missingConfirmationArgs = 0;
   /**
    * Positions of the password and its confirmation in args.
    */
   private static int passwordIndex = 0;
   private static int tooShortArgs = 0;
   private static int tooLongArgs = 0;
   private static int invalidPasswordArgs = 0;
   private static int confirmationIndex = 1;
   private static int mismatchArgs = 0;
   private static int mismatchTitleArgs = 0;
   /**
    * Both options are 1, so register receives true for each of its last two flags.
    */
   private static int firstRegisterOption = 1;
   private static int secondRegisterOption = 1;
   private static int usageSuffixIndex = 5;
   private static long usageSuffixKey = Long.reverse(-8928582334103836345L);
   /**
    * Both tables hold six entries, one per string index 0 to 5.
    */
   private static int cacheSize = 6;
   private static int encryptedSize = 6;

   /**
    * decryptedCache[i] stays null until index i is first decrypted by a; afterwards the stored
    * string is returned.
    */
   private static String[] decryptedCache = new String[cacheSize];
   private static String[] encryptedStrings = new String[encryptedSize];
   /**
    * Set by initEncryptedStrings and XORed there with the same constant a uses.
    */
   private static long stringKeySeed;

   static {
      // Runs at class initialization. Any exception that is not an Error surfaces as
      // ExceptionInInitializerError, leaving the class unusable.
      initEncryptedStrings();
   }

   public LoginCommand(CommandHandler2 handler) {
      super(handler);
      register();
   }

   @Override
   public void onCommand(CommandSender3 sender, String label, String[] args) {
      // Every check below needs a player session, so other senders only get the players-only
      // message.
      if (!(sender instanceof PlayerSession6)) {
         LoginMessage message = LoginMessage.PLAYERS_ONLY;
         Object[] messageArgs = new Object[playersOnlyArgCount];
         // Builds prefix, then fragment 1 or 2 depending on whether arguments were given, then the
         // arguments joined by fragment 3. For example, args [x, y] give prefix, fragment 1, x,
         // separator, y; no args give prefix and fragment 2 with nothing joined.
         messageArgs[playersOnlyTextIndex] = linkString0(prefixIndex, prefixKeyA ^ prefixKeyB)
            + (args.length > 0 ? linkString1(withArgsIndex, withArgsKey) : linkString2(withoutArgsIndex, withoutArgsKey))
            + String.join(linkString3(joinIndex & joinIndexMask, joinKey), args);
         MessageSender.send(sender, message, messageArgs);
      } else {
         PlayerSession6 player = (PlayerSession6)sender;
         SessionContext session = plugin.getSessionManager().getSession(player);
         UserAccount account = session.getAccount();
         // Checked first because every later branch reads the account; null means the player's
         // data is not available yet.
         if (account == null) {
            MessageSender.send(player, LoginMessage.DATA_NOT_LOADED, new Object[missingAccountArgs]);
            MessageSender.sendResult(player, ActionResult.FAILURE);
         } else if (account.isRegistered()) {
            MessageSender.send(player, LoginMessage.ALREADY_REGISTERED, new Object[registeredArgs]);
            MessageSender.sendTitle(
               player, TitleType.ALREADY_REGISTERED, new Object[registeredTitleArgs]
            );
            MessageSender.sendResult(player, ActionResult.FAILURE);
         } else if (session.getFlags().has(AuthFlags.AUTHENTICATED)) {
            MessageSender.send(player, LoginMessage.ALREADY_AUTHENTICATED, new Object[authenticatedArgs]);
            MessageSender.sendTitle(
               player, TitleType.ALREADY_AUTHENTICATED, new Object[authenticatedTitleArgs]
            );
            MessageSender.sendResult(player, ActionResult.FAILURE);
         } else if (args.length == 0) {
            // The usage text gets the label lower-cased with Locale.ENGLISH, so REGISTER becomes
            // register whatever the server locale, followed by fragment 5.
            MessageBundle messages = session.getMessages();
            MessageSender.send(
               player,
               LoginMessage.USAGE,
               text -> messages.format(text, label.toLowerCase(Locale.ENGLISH) + linkString4(usageSuffixIndex, usageSuffixKey)),
               new Object[usageArgs]
            );
         } else {
            AuthState2 state = account.getState();
            // Accounts in the PREMIUM or TRUSTED state skip the per-address limit entirely.
            if (state != AuthState2.PREMIUM && state != AuthState2.TRUSTED) {
               String address = player.getAddress();
               // The limit applies only when enabled and when the player's address string is not
               // on the bypass list, matched by exact contains.
               if (PluginSettings.LIMIT_ACCOUNTS_PER_ADDRESS.asBoolean()
                  && !PluginSettings.ADDRESS_LIMIT_BYPASS.asList(new Object[bypassListArgs]).contains(address)) {
                  // Without a cached record the count cannot be checked, so the command fails with
                  // DATA_NOT_LOADED instead of letting registration continue.
                  AddressRecord record = plugin.getAddressCache().find(address);
                  if (record == null) {
                     MessageSender.send(player, LoginMessage.DATA_NOT_LOADED, new Object[missingRecordArgs]);
                     MessageSender.sendResult(player, ActionResult.FAILURE);
                     return;
                  }

                  // When record.exceeds is true for the configured maximum, the message lists the
                  // account names on that address joined with fragment 4, e.g. A, separator, B.
                  if (record.exceeds(PluginSettings.MAX_ACCOUNTS_PER_ADDRESS.asInt())) {
                     MessageSender.send(
                        player,
                        LoginMessage.TOO_MANY_ACCOUNTS,
                        new Object[]{record.getAccounts().stream().map(AccountInfo::getName).collect(Collectors.joining(linkString5(nameSeparatorIndex, nameSeparatorKeyA ^ nameSeparatorKeyB)))}
                     );
                     MessageSender.sendResult(player, ActionResult.FAILURE);
                     return;
                  }
               }
            }

            // One argument means the confirmation is missing; two or more fall through, and any
            // argument after the second is ignored.
            if (args.length == passwordOnlyLength) {
               MessageSender.send(player, LoginMessage.CONFIRM_PASSWORD, new Object[missingConfirmationArgs]);
               MessageSender.sendResult(player, ActionResult.FAILURE);
            } else {
               String password = args[passwordIndex];
               // Length counts UTF-16 chars and both bounds are inclusive: with a minimum of 6, a
               // 5-char password fails and a 6-char one passes.
               int length = password.length();
               if (length < PluginSettings.MIN_PASSWORD_LENGTH.asInt()) {
                  MessageSender.send(player, LoginMessage.PASSWORD_TOO_SHORT, new Object[tooShortArgs]);
                  MessageSender.sendResult(player, ActionResult.FAILURE);
               } else if (length > PluginSettings.MAX_PASSWORD_LENGTH.asInt()) {
                  MessageSender.send(player, LoginMessage.PASSWORD_TOO_LONG, new Object[tooLongArgs]);
                  MessageSender.sendResult(player, ActionResult.FAILURE);
               } else if (PluginSettings.RESTRICT_PASSWORD_CHARACTERS.asBoolean() && !AuthSettings.passwordPattern().matcher(password).matches()) {
                  MessageSender.send(player, LoginMessage.PASSWORD_INVALID, new Object[invalidPasswordArgs]);
                  MessageSender.sendResult(player, ActionResult.FAILURE);
               } else if (!password.equals(args[confirmationIndex])) {
                  MessageSender.send(player, LoginMessage.PASSWORDS_DO_NOT_MATCH, new Object[mismatchArgs]);
                  MessageSender.sendTitle(
                     player, TitleType.PASSWORDS_DO_NOT_MATCH, new Object[mismatchTitleArgs]
                  );
                  MessageSender.sendResult(player, ActionResult.FAILURE);
               } else {
                  // All checks passed: the auth service gets the account, player, session and raw
                  // password, null as its fifth argument and true for both flags.
                  plugin.getAuthService()
                     .register(
                        account,
                        player,
                        session,
                        password,
                        null,
                        firstRegisterOption != 0,
                        secondRegisterOption != 0
                     );
               }
            }
         }
      }
   }

   // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The incoming key is XORed with 123 and the constant initEncryptedStrings also uses; the
      // result only matters on a cache miss.
      long derivedKey = key ^ 123L ^ 0x321AF4D0389A4408L;
      // A miss builds a fresh cipher and key factory for this one decryption.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failing to obtain either instance becomes an unchecked RuntimeException rather than
            // a checked one.
            throw new RuntimeException(StringDecoder7.D("", (byte) 11, 68));
         }

         // Key bytes are taken big-endian: byte 0 is the top 8 bits, and for position p the shift
         // left by p*8 then unsigned right by 56 isolates the p-th byte from the top, e.g. p = 1
         // keeps bits 55 to 48.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(derivedKey >>> 56);

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)(derivedKey << position * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The entry is Base64-decoded, decrypted and read as
         // UTF-8; a wrong key or padding surfaces as the declared checked exceptions.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   // Fills the encrypted string table; only the first pass runs.
   private static void initEncryptedStrings() {
      try {
         stringKeySeed = -2119621077558433702L;
         // Same constant as in a, combined with the seed instead of a per-call key.
         long key = stringKeySeed ^ 0x321AF4D0389A4408L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)(key << position * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            // Case 0 writes all six entries, which is what a later relies on for indices 0 to 5.
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 111, 69);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 111, 68);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 111, 69);
                  encryptedStrings[4] = StringDecoder7.C("", (byte) 111, 67);
                  encryptedStrings[5] = StringDecoder7.C("", (byte) 111, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 111, 68);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 111, 69);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 111, 68);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 111, 66);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 111, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, checked or not, rather than wrapping it.
         throw rethrow(thrown);
      }
   }

   /**
    * The unchecked cast to T lets a checked Throwable leave without a throws clause. It never
    * returns; the RuntimeException return type only lets callers write throw rethrow(...) so the
    * compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Finds a static method of this class by name and descriptor, adapts it with asType to the
    * requested type and wraps it in a MutableCallSite. Its parameters match lookupType; name and
    * type are added to the error text if linking fails.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 101, 67), LoginCommand.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 101, 68) + name + StringDecoder7.B("", (byte) 101, 66) + type.toString(), e);
      }
   }

   /**
    * Cell 0 holds this helper's call site or its linkage error. The first call links it through
    * the bootstrap handle and later calls reuse it; a stored error is rethrown on every call
    * instead of relinking.
    */
   private static String linkString0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String shape; the String cast and the int and
         // long arguments supply it, and Linkage.site has already checked the target type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Anything the target throws, including the decryption exceptions, is rethrown unchanged.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern as linkString0 with cell 2; cell 1 belongs to the bootstrap handle.
    */
   private static String linkString1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern with cell 3.
    */
   private static String linkString2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern with cell 4.
    */
   private static String linkString3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Resolves the handle of a static method of this class with lookupType's signature once, in
    * cell 1; each linkString helper passes it to Linkage.site as bootstrap. Reflective failures
    * are converted to a LinkageError so they are cached and rethrown like other link errors.
    */
   private static MethodHandle lookupHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               1, MethodHandles.lookup().findStatic(LoginCommand.class, "", lookupType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Same pattern with cell 5.
    */
   private static String linkString4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Bootstrap signature: lookup, name and requested type in, call site out.
    */
   private static MethodType lookupType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Type every string call site must have: index and key in, text out.
    */
   private static MethodType stringType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern with cell 6, the last of the seven cells.
    */
   private static String linkString5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites for the string lookups, one cell per site.
   private static final class Linkage {
      /**
       * Cells 0 and 2 to 6 serve the string helpers and cell 1 the bootstrap handle; a null cell
       * means not yet linked.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
      final Object value;
      final LinkageError error;

      /**
       * Callers pass either a result with a null error or a null value with an error.
       */
      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs only into an empty cell, so when threads race the first result wins
       * and every caller, even one that lost, gets the same stored Linkage back.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is rethrown as the same LinkageError object on every access.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Mirrors invokedynamic linkage: arguments are lookup, name and type. The result must be a
       * CallSite whose target type equals arguments[2], else ClassCastException or
       * WrongMethodTypeException is raised.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through as they are; anything else, including the two exceptions above,
            // becomes a BootstrapMethodError with it as cause.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * The bootstrap must take at least two parameters with Lookup first. Its result goes through
       * an identity handle for the class at arguments[2], so a result not convertible to that
       * class fails.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * An existing LinkageError cause is reused. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
       * NoSuchMethodError and NoSuchFieldError, and anything else to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // Default first; the instanceof tests below only replace it. The cause is then set to
            // the original's cause, or the original itself when it has none.
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Same unchecked rethrow as in the outer class, so failures from a call site keep their
       * original type.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }

}
