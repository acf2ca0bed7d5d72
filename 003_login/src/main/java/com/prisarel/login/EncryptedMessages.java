/*
 * Runs the player command that changes an account password, drawing its fixed user-facing texts
 * from a table of encrypted strings. A console or other non-player sender gets a raw message
 * echoing its arguments. A player passes, in order, an account-flag gate, an argument-count check,
 * a logged-in check, length, pattern and same-password checks, an old-password check and a
 * change-password event; only then, under the session lock, is the password stored and the
 * follow-up steps run. The static initializer must fill the encrypted table before any string
 * helper runs. Each helper links, once, a call site through bootstrap to a(int, long), which
 * decrypts with DES and caches the result.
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

public class EncryptedMessages extends AbstractCommand2 {
   // Key passed to every string call site of this class
   private static final long STRING_KEY = Long.reverse(-7992375495125796311L) ^ Long.reverse(4323455642275676160L);
   /**
    * Plaintext cache indexed like encrypted; a slot stays null until a(int, long) first decrypts
    * that index.
    */
   private static String[] decrypted;
   /**
    * Base64 ciphertexts for indexes 0 to 6; its size must match decrypted, since a(int, long)
    * reads both with the same index.
    */
   private static String[] encrypted;
   private static long seed;

   static {
      // Both arrays are created before initializeStrings runs, because it writes into encrypted
      // and later lookups read both arrays.
      decrypted = new String[7];
      encrypted = new String[7];
      initializeStrings();
   }

   public EncryptedMessages(CommandHandler2 owner) {
      // initialize() is called only after super(owner) has finished, so it sees a fully set-up
      // superclass.
      super(owner);
      initialize();
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand
   private static void initializeStrings() {
      try {
         seed = -7755551893832161143L;
         // The long is split into eight big-endian bytes for the DES key. For example,
         // 0x0102030405060708 would give the bytes 01 through 08.
         long key = seed ^ 0x20909020aede438bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            // Shifting left by i*8 drops the higher bytes and then >>> 56 keeps one byte. With i =
            // 1 on the example above, this yields 02.
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  // Round 0 fills all seven slots that the string helpers later read by index.
                  encrypted[0] = StringDecoder7.F("", (byte) 20, 70);
                  encrypted[1] = StringDecoder7.E("", (byte) 20, 69);
                  encrypted[2] = StringDecoder7.B("", (byte) 20, 66);
                  encrypted[3] = StringDecoder7.B("", (byte) 20, 66);
                  encrypted[4] = StringDecoder7.C("", (byte) 20, 67);
                  encrypted[5] = StringDecoder7.F("", (byte) 20, 70);
                  encrypted[6] = StringDecoder7.F("", (byte) 20, 70);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.B("", (byte) 20, 66);
                  encrypted[1] = StringDecoder7.F("", (byte) 20, 70);
                  encrypted[2] = StringDecoder7.E("", (byte) 20, 69);
                  encrypted[3] = StringDecoder7.C("", (byte) 20, 67);
                  encrypted[4] = StringDecoder7.A("", (byte) 20, 65);
                  encrypted[5] = StringDecoder7.C("", (byte) 20, 67);
                  encrypted[6] = StringDecoder7.A("", (byte) 20, 65);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.D("", (byte) 20, 68);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.C("", (byte) 20, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged, so it surfaces from class
         // initialization.
         throw rethrow(thrown);
      }
   }

   // Decrypts and caches the string at the given index
   private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Every helper passes STRING_KEY here, so all indexes share one derived DES key.
      long key = l ^ 0x3cL ^ 0x20909020aede438bL;
      // After the first successful call for an index, later calls return the cached text without
      // running the cipher again.
      if (decrypted[i] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Only provider lookup failures are wrapped here. Key, padding and block-size failures
            // from the lines below escape as the declared checked exceptions.
            throw new RuntimeException(StringDecoder7.F("", (byte) 101, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted, then read as UTF-8.
         decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
      }
      return decrypted[i];
   }

   // Bootstrap that links string call sites to a(int, long)
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The static method found is adapted with asType to the type each call site requests,
         // which is (int, long)String. It is then wrapped in a MutableCallSite so Linkage.site can
         // check the target's type.
         return new MutableCallSite(
            lookup.findStatic(
                  EncryptedMessages.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.F("", (byte) 30, 70),
                     EncryptedMessages.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         // The error message carries the requested name and type, so a failed link shows which
         // site was being bound.
         throw new RuntimeException(
            StringDecoder7.C("", (byte) 30, 67) + name + StringDecoder7.D("", (byte) 30, 68) + type.toString(), e
         );
      }
   }

   @Override
   public void onCommand(CommandSender2 sender, String label, String[] args) {
      // A non-player sender never reaches the password logic; it only receives a raw text built
      // from three decrypted pieces and its own arguments.
      if (!(sender instanceof AuthPlayer)) {
         Messages.send(
            sender,
            MessageKey.RAW,
            new Object[]{
               nonPlayerMessage(0, STRING_KEY)
                  + (args.length > 0 ? withArgumentsText(1, STRING_KEY) : withoutArgumentsText(2, STRING_KEY))
                  + String.join(argumentSeparator(3, STRING_KEY), args)
            }
         );
      } else {
         AuthPlayer player = (AuthPlayer)sender;
         PlayerSession resolvedSession = this.config.getPlayerSessions().get(player);
         // The manager is optional; null means no session manager is attached.
         SessionManager manager = (SessionManager)resolvedSession.getAttachment(WebsiteMessages.SESSION_MANAGER);
         AccountFlag flag = resolvedSession.getFlags();
         // A BLOCKED account is always refused. Otherwise the command runs if the flags allow
         // CHANGE_PASSWORD, if there is no manager, or if the manager requires a password change.
         // When the gate fails, nothing is sent.
         if (!flag.hasFlag(AccountFlag.BLOCKED)
            && (
                  flag.allows(AccountFlag.CHANGE_PASSWORD)
                     || manager == null
                     || manager.getState() == PluginContext2.CHANGE_REQUIRED
               )) {
            // Exactly two arguments are accepted: the old password, then the new one.
            if (args.length != 2) {
               // The usage format is filled in order with the command label and the old- and
               // new-password labels translated for this player.
               String format = usageFormat(4, STRING_KEY);
               Messages.send(
                  player,
                  MessageKey.RAW,
                  new Object[]{
                     String.format(
                        format,
                        new Object[]{
                           label,
                           Messages.translate(
                              MessageKey.OLD_PASSWORD_LABEL,
                              player,
                              new Object[0]
                           ),
                           Messages.translate(
                              MessageKey.NEW_PASSWORD_LABEL,
                              player,
                              new Object[0]
                           )
                        }
                     )
                  }
               );
            } else {
               Session session = resolvedSession.getSession();
               if (!session.isLoggedIn()) {
                  Messages.send(player, MessageKey.NOT_LOGGED_IN, new Object[0]);
                  Messages.playSound(player, MessageType.ERROR);
               } else {
                  String oldPassword = args[0];
                  String newPassword = args[1];
                  int passwordLength = newPassword.length();
                  // The bounds are inclusive. With a minimum of 6, a five-character password is
                  // too short, while a six-character one passes on to the maximum check.
                  if (passwordLength < ConfigHolder.MIN_PASSWORD_LENGTH.asInt()) {
                     Messages.send(player, MessageKey.PASSWORD_TOO_SHORT, new Object[0]);
                     Messages.playSound(player, MessageType.ERROR);
                  } else if (passwordLength > ConfigHolder.MAX_PASSWORD_LENGTH.asInt()) {
                     Messages.send(player, MessageKey.PASSWORD_TOO_LONG, new Object[0]);
                     Messages.playSound(player, MessageType.ERROR);
                  } else if (ConfigHolder.PASSWORD_REGEX_CHECK.asBoolean()
                     && !CallSiteBridge.getPasswordPattern().matcher(newPassword).matches()) {
                     Messages.send(player, MessageKey.PASSWORD_INVALID_PATTERN, new Object[0]);
                     Messages.playSound(player, MessageType.ERROR);
                  } else if (oldPassword.equals(newPassword)) {
                     Messages.send(player, MessageKey.SAME_PASSWORD, new Object[0]);
                     Messages.playSound(player, MessageType.ERROR);
                  } else {
                     AccountTable table = this.config.getAccountTable();
                     // The old password is verified against the stored account before any event
                     // fires.
                     if (!table.checkPassword(session, oldPassword)) {
                        Messages.send(player, MessageKey.WRONG_PASSWORD, new Object[0]);
                        Messages.playSound(player, MessageType.ERROR);
                     } else {
                        UUID idThread = player.getUniqueId();
                        String nameThread = player.getName();
                        // When callEvent returns false, the method ends without sending any
                        // message.
                        if (this.config.callEvent(
                           EventEnum.CHANGE_PASSWORD,
                           new Object[]{
                              player,
                              idThread,
                              nameThread,
                              ChangePasswordSource.BY_PLAYER
                           }
                        )) {
                           // State may have changed between the checks above and this point, so
                           // the login state is checked again under session.lock before anything
                           // is written.
                           synchronized (session.lock) {
                              if (!session.isLoggedIn()) {
                                 Messages.send(player, MessageKey.NOT_LOGGED_IN, new Object[0]);
                                 Messages.playSound(player, MessageType.ERROR);
                                 return;
                              }

                              // A pending session task is cancelled before the new password is
                              // stored.
                              if (session.hasPendingTask()) {
                                 session.cancelPendingTask();
                              }

                              // All steps in this branch run only when the table reports that the
                              // change succeeded, and they still hold session.lock.
                              if (table.changePassword(session, newPassword)) {
                                 Logger2.info(
                                    logPrefix(5, STRING_KEY)
                                          + nameThread
                                          + logAddressSeparator(6, STRING_KEY)
                                          + player.getHostAddress2(),
                                    new Object[0]
                                 );
                                 // The manager's handler is told only if the manager still
                                 // requires a change; a manager in any other state is skipped.
                                 if (manager != null && manager.getState() == PluginContext2.CHANGE_REQUIRED) {
                                    manager.getHandler().onPasswordChanged(this.config, player, resolvedSession);
                                 }

                                 // The return value of this second event is ignored; the password
                                 // has already been stored.
                                 this.config
                                    .callEvent(
                                       EventEnum.PASSWORD_UPDATE_EVENT,
                                       new Object[]{player, idThread, nameThread, newPassword, UpdatePasswordSource.BY_PLAYER}
                                    );
                                 // The success sound goes to sender, which is the same object as
                                 // player here, with explicit float arguments.
                                 Messages.playSound(sender, MessageType.SUCCESS, 15.0F, 3.0F);
                                 Messages.send(player, MessageKey.CHANGE_PASSWORD_SUCCESS, new Object[0]);
                                 Notifier notifier = this.config.getNotifier();
                                 // Each channel sends a notice only when the channel exists and
                                 // the account has the matching contact set.
                                 if (notifier.getPrimaryChannel() != null && session.getAccount().getPrimaryContact() != null) {
                                    notifier.getPrimaryChannel().notifyPasswordChange(session, player, newPassword);
                                 }

                                 if (notifier.getSecondaryChannel() != null && session.getAccount().getSecondaryContact() != null) {
                                    notifier.getSecondaryChannel().notifyPasswordChange(session, player, newPassword);
                                 }
                              } else {
                                 // A false result from changePassword leaves the password
                                 // unchanged and reports the failure to the player.
                                 Messages.send(player, MessageKey.CHANGE_PASSWORD_FAILED, new Object[0]);
                                 Messages.playSound(player, MessageType.ERROR);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Throws the given throwable as-is, checked or not, and never returns. The RuntimeException
    * return type lets callers write throw rethrow(t) as a terminating statement.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String nonPlayerMessage(int index, long key) {
      // Cell 0 holds this helper's call site. The first call links it, and any LinkageError is
      // stored too, so every later call rethrows that same error instead of linking again.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // The (String) cast and the int and long arguments make the call's type (int,
         // long)String, which invokeExact requires. Without the cast, the call would fail with
         // WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Checked exceptions from decryption pass through unchanged rather than being wrapped.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap method handle that every string helper shares.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(EncryptedMessages.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into a LinkageError so it can be cached and rethrown
            // like a linking error.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches bootstrap's signature, (Lookup, String, MethodType)Object.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      // The call-site type that Linkage.site checks each created target against.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String withArgumentsText(int index, long key) {
      // Cell numbers run one ahead of the string index from this helper on, because cell 1 is
      // taken by the bootstrap handle.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String withoutArgumentsText(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String argumentSeparator(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String usageFormat(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String logPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String logAddressSeparator(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and method handles, one cell each
   private static final class Linkage {
      /**
       * Eight slots: seven call sites, one per string helper, plus the bootstrap handle in slot 1.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
      /**
       * The linked object, either a CallSite or a MethodHandle; it is null when error is set.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores a value only into an empty cell, and the method then returns whatever
       * the cell holds. When two threads race, both end up using the first stored result, and the
       * loser's value is dropped.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored failure is rethrown on every access, not just the first.
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments are the lookup, the name and the requested type, so arguments[2] is the
            // MethodType the site must have.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // A target whose type differs from the requested one is rejected, even when the object
            // is a CallSite.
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
            // The bootstrap must take at least two parameters, with a Lookup first.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Passing the result through identity on the class in arguments[2] checks that it is
            // of that class.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to the LinkageError of the same kind. If the cause is already a
       * LinkageError, it is returned unchanged.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // IncompatibleClassChangeError is the fallback; the checks below replace it for access,
         // method and field failures.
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
         // The cause is the original's cause when there is one, and otherwise the reflective
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as rethrow, so helpers can end a catch block with throw
       * Linkage.pass(t).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
