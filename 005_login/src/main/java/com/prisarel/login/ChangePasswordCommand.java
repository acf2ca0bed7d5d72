/*
 * Handles a player's request to change their password: the sender must be a player who passes the
 * session's permission gate, give exactly two arguments, be authenticated, pick a new password
 * that meets the length and pattern rules and differs from the old one, and prove the old one
 * before the change is made under the session lock. The change is then announced through events
 * and integrations. Console and log texts are not held as literals; each is stored Base64-encoded
 * and encrypted in encryptedStrings, filled once by the static initializer. Each text is decrypted
 * on first use by a, which every text accessor reaches through a call site cached in a Linkage
 * cell, so the static initializer has to finish before any accessor runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.ChangePasswordSource;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The plugin field used by execute is inherited, and the constructor hands the mode to
 * BaseCommand.
 */
public class ChangePasswordCommand extends BaseCommand {
   /**
    * Seeds passed to the text accessors, fixed at class load with Long.reverse; MIXED_KEY also
    * goes through an XOR of two reversed values. Each accessor call pairs one of them with its
    * string index.
    */
   private static final long PLAIN_KEY = Long.reverse(1610385925966072739L);
   private static final long MIXED_KEY = Long.reverse(-6892410170509423709L) ^ Long.reverse(-5332261958806667264L);
   /**
    * Cache of decrypted texts by index, one slot per entry of encryptedStrings; a null slot means
    * not yet decrypted.
    */
   private static String[] decryptedStrings;
   /**
    * Base64 ciphertexts for indices 0 to 6, the same indices the text accessors pass to a.
    */
   private static String[] encryptedStrings;
   /**
    * Set by loadEncryptedStrings just before its key is derived from it.
    */
   private static long keySeed;

   static {
      // Both arrays have to exist before loadEncryptedStrings writes into encryptedStrings; seven
      // slots cover indices 0 through 6.
      decryptedStrings = new String[7];
      encryptedStrings = new String[7];
      loadEncryptedStrings();
   }

   private static void loadEncryptedStrings() {
      try {
         keySeed = -4192571745489872379L;
         long key = keySeed ^ 0xcbc0195fdc86de3bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the 64-bit key into eight bytes, most significant first: byte i is the key
         // shifted left by 8*i and then right by 56, so a key of 0x0102030405060708 yields bytes
         // 1, 2, ..., 8 in that order, which DESKeySpec reads as its key.
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1 the loop runs once, for index 0, so the slots take the values from the
         // case 0 branch.
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 44, 67);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 44, 69);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[4] = StringDecoder7.A("", (byte) 44, 65);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 44, 69);
                  encryptedStrings[6] = StringDecoder7.B("", (byte) 44, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                  encryptedStrings[1] = StringDecoder7.A("", (byte) 44, 65);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 44, 67);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 44, 68);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 44, 70);
                  encryptedStrings[5] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 44, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves unwrapped through rethrow; because it is raised
         // during static initialization, the class then fails to initialize.
         throw rethrow(thrown);
      }
   }

   /**
    * Non-player senders only get a raw message back. For players, nothing happens unless the
    * permission gate passes; after that every early exit sends a message key and, apart from the
    * usage text, a failure sound. The checks run cheapest first, so the stored password is
    * consulted only once the new one has passed every local rule.
    */
   @Override
   public void execute(CommandSenderType sender, String label, String[] args) {
      // The console text joins a decrypted prefix, then one of two middle parts depending on
      // whether any arguments came, then the arguments joined with a decrypted separator; with no
      // arguments the join adds an empty string.
      if (!(sender instanceof AuthPlayer)) {
         MessageSender.send(
            sender,
            MessageKeys.RAW_MESSAGE,
            new Object[]{
               consoleMessagePrefix(0, PLAIN_KEY)
                  + (args.length > 0 ? consoleArgumentsPart(1, MIXED_KEY) : consoleNoArgumentsPart(2, MIXED_KEY))
                  + String.join(argumentSeparator(3, MIXED_KEY), args)
            }
         );
         return;
      }

      AuthPlayer player = (AuthPlayer) sender;
      SessionManager session = this.plugin.getSessionRegistry().getSession(player);
      SequenceCursor cursor = (SequenceCursor) session.getAttachment(ChatMessageCache.CURSOR_KEY);
      ChatPermissions permissions = session.getPermissions();
      // A player passes when not marked DENY and either marked ALLOW, without a cursor attachment,
      // or with a cursor still PENDING; any other case returns with no reply at all.
      if (!permissions.has(ChatPermissions.DENY)
         && (permissions.allows(ChatPermissions.ALLOW) || cursor == null || cursor.getState() == PluginContext.PENDING)) {
         // Exactly the current and the new password are expected; the usage line fills the
         // decrypted format with the typed label and the player's translated names for both
         // arguments.
         if (args.length != 2) {
            String usage = String.format(
               argumentErrorFormat(4, MIXED_KEY),
               new Object[]{
                  label,
                  MessageSender.translate(MessageKeys.FIRST_ARGUMENT, player, new Object[0]),
                  MessageSender.translate(MessageKeys.SECOND_ARGUMENT, player, new Object[0])
               }
            );
            MessageSender.send(player, MessageKeys.RAW_MESSAGE, new Object[]{usage});
            return;
         }

         AuthSession authSession = session.getAuthSession();
         // Checked here without the lock so unauthenticated players are turned away before any
         // password work; it is checked again under the lock below.
         if (!authSession.isAuthenticated()) {
            MessageSender.send(player, MessageKeys.NOT_AUTHENTICATED, new Object[0]);
            MessageSender.play(player, MessageType.FAILURE);
            return;
         }

         String currentPassword = args[0];
         String newPassword = args[1];
         // Both bounds are inclusive: with a minimum of 6, a 5-character password is rejected as
         // too short while a 6-character one moves on to the next check.
         int length = newPassword.length();
         if (length < PasswordChecker.MIN_LENGTH.asInt()) {
            MessageSender.send(player, MessageKeys.PASSWORD_TOO_SHORT, new Object[0]);
            MessageSender.play(player, MessageType.FAILURE);
         } else if (length > PasswordChecker.MAX_LENGTH.asInt()) {
            MessageSender.send(player, MessageKeys.PASSWORD_TOO_LONG, new Object[0]);
            MessageSender.play(player, MessageType.FAILURE);
         } else if (PasswordChecker.REQUIRE_PATTERN.asBoolean() && !AuthSettings.getPasswordPattern().matcher(newPassword).matches()) {
            MessageSender.send(player, MessageKeys.PASSWORD_PATTERN_MISMATCH, new Object[0]);
            MessageSender.play(player, MessageType.FAILURE);
         } else if (currentPassword.equals(newPassword)) {
            MessageSender.send(player, MessageKeys.PASSWORD_UNCHANGED, new Object[0]);
            MessageSender.play(player, MessageType.FAILURE);
         } else {
            UserManager userManager = this.plugin.getUserManager();
            if (!userManager.checkPassword(authSession, currentPassword)) {
               MessageSender.send(player, MessageKeys.WRONG_PASSWORD, new Object[0]);
               MessageSender.play(player, MessageType.FAILURE);
            } else {
               UUID uuid = player.getUniqueId();
               String name = player.getName();
               // The change goes ahead only when callEvent returns true; otherwise the method ends
               // without any message.
               if (this.plugin
                  .callEvent(
                     EventEnum.CHANGE_PASSWORD,
                     new Object[]{player, uuid, name, ChangePasswordSource.BY_PLAYER}
                  )) {
                  // Holding the session lock makes the recheck, task cancel and password write one
                  // step relative to other code synchronizing on the same lock; authentication may
                  // have ended since the first check, which ran without it.
                  synchronized (authSession.lock) {
                     if (!authSession.isAuthenticated()) {
                        MessageSender.send(player, MessageKeys.NOT_AUTHENTICATED, new Object[0]);
                        MessageSender.play(player, MessageType.FAILURE);
                        return;
                     }

                     // A pending task on the session is cancelled before the password is written.
                     if (authSession.hasTask()) {
                        authSession.cancelTask();
                     }

                     // A false result sends CHANGE_FAILED, and then nothing after this runs: no
                     // log, cursor completion, event or integration call.
                     if (userManager.changePassword(authSession, newPassword)) {
                        PluginLogger.info(
                           changeLogPrefix(5, PLAIN_KEY) + name + changeLogSeparator(6, MIXED_KEY) + player.getAddress(),
                           new Object[0]
                        );
                        // A cursor still PENDING is completed by its handler only after the new
                        // password is stored.
                        if (cursor != null && cursor.getState() == PluginContext.PENDING) {
                           cursor.getHandler().complete(this.plugin, player, session);
                        }

                        // The update event carries the new plaintext password together with the
                        // player, UUID and name.
                        this.plugin
                           .callEvent(
                              EventEnum.PASSWORD_UPDATE_EVENT,
                              new Object[]{
                                 player, uuid, name, newPassword, UpdatePasswordSource.BY_PLAYER
                              }
                           );
                        MessageSender.play(sender, MessageType.SUCCESS, 15.0F, 3.0F);
                        MessageSender.send(player, MessageKeys.PASSWORD_CHANGED, new Object[0]);
                        Integrations integrations = this.plugin.getIntegrations();
                        // Each integration hears of the new password only if it is configured and
                        // the account holds an id for it, so an account linked to just one
                        // integration updates just that one.
                        if (integrations.getPrimary() != null && authSession.getAccount().getPrimaryId() != null) {
                           integrations.getPrimary().onPasswordChanged(authSession, player, newPassword);
                        }

                        if (integrations.getSecondary() != null && authSession.getAccount().getSecondaryId() != null) {
                           integrations.getSecondary().onPasswordChanged(authSession, player, newPassword);
                        }
                     } else {
                        MessageSender.send(player, MessageKeys.CHANGE_FAILED, new Object[0]);
                        MessageSender.play(player, MessageType.FAILURE);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * initialize runs only after BaseCommand's constructor has taken the mode.
    */
   public ChangePasswordCommand(AuthMode mode) {
      super(mode);
      initialize();
   }

   // Binds a call site to the string decryption method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The target method is looked up by a name and descriptor built at run time, then adapted
      // with asType to the type the caller asked for; any failure becomes a RuntimeException whose
      // message includes the requested name and type.
      try {
         return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 71, 70),
               ChangePasswordCommand.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte) 71, 65) + name
            + StringDecoder7.A("", (byte) 71, 65) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index on first use and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is XORed with 0x6d and with the constant loadEncryptedStrings uses, so the key
      // depends on both the per-call seed and that constant.
      long key = seed ^ 0x6dL ^ 0xcbc0195fdc86de3bL;
      // Decryption runs only for an empty cache slot; later calls with the same index return the
      // cached text whatever seed they pass.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 29, 69));
         }
         // Same most-significant-first byte split as in loadEncryptedStrings.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted and read as UTF-8 before caching; if any
         // step throws, the slot stays null and the next call tries again.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
            StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   /**
    * Throws its argument unchanged: the cast to T is erased, so checked exceptions escape without
    * being declared or wrapped. The RuntimeException return type lets callers write throw
    * rethrow(...) so the compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Every text accessor follows this pattern: build the call site once, store it or its
    * LinkageError in the accessor's own Linkage cell, then invoke its target with (index, seed)
    * and return the decrypted String.
    */
   private static String consoleMessagePrefix(int index, long seed) {
      // Cell numbers are not string indices: this accessor uses cell 0 for index 0, cell 1 holds
      // the bootstrap handle, and the later accessors use cells 2 to 7 for indices 1 to 6.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored, so every later call rethrows the same error instead of
            // retrying.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // Anything the target throws, including the checked exceptions declared by a, passes
         // through unwrapped.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Resolves the bootstrap method once and caches it in cell 1; reflective failures are turned
    * into matching LinkageErrors by failure so they can be stored like the others.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
               MethodHandles.lookup().findStatic(ChangePasswordCommand.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every text accessor's call site must have, matching a's (int, long) parameters and
    * String result.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String consoleArgumentsPart(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String consoleNoArgumentsPart(int index, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String argumentSeparator(int index, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Supplies the format that String.format fills with the label and the two translated argument
    * names.
    */
   private static String argumentErrorFormat(int index, long seed) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String changeLogPrefix(int index, long seed) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String changeLogSeparator(int index, long seed) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Holds one link result: either the linked value or the LinkageError met while linking.
    */
   private static final class Linkage {
      /**
       * Eight cells: seven for the text accessors plus cell 1 for the bootstrap handle; a null
       * cell means not linked yet.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps whichever result reached the cell first, and rereading the cell
       * returns that winner, so threads racing to link all use the same value or error.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error on every call, so a failed link stays failed.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Runs the bootstrap with lookup, name and type, and accepts the result only if it is a
       * CallSite whose target type equals the requested type in arguments[2].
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
       * An existing LinkageError cause is returned as is; otherwise the exception type picks
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
       * IncompatibleClassChangeError for any other type, each carrying the same message.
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
         // The cause is the original cause when there is one, else the reflective exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Like rethrow, throws any throwable unchecked and unwrapped; the return type only serves
       * throw statements in callers.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
