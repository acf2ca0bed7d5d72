/*
 * Handles the unregister command. Console senders get one raw line echoing their arguments. A
 * player with no arguments gets a usage line. A player with arguments has the first one checked as
 * their password before the account is removed. Removal fires an unregister event, then under the
 * session lock re-checks registration, asks the player store to unregister, logs the name and
 * address, fires a password-update event with a null value and kicks the player. Message text
 * comes from seven Base64 strings set in the static initializer and decrypted with a DES key spec
 * on first use, through call sites that Linkage links lazily and caches in an atomic array.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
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

public class UnregisterCommand extends LoginPluginBase {
   private static int consolePrefixId;
   private static int logSuffixId;
   private static long logSuffixKey;
   private static int joinDelimiterId;
   private static int passwordSourceIndex;
   private static int usageMessageArgsLength;
   private static long argsSeparatorKey;
   private static long logPrefixMask;
   private static int kickArgsLength;
   private static int passwordValueIndex;
   private static int passwordUuidIndex;
   private static int decryptedCount;
   /**
    * Plaintext cache by slot; a null entry means the slot has not been decrypted yet.
    */
   private static String[] decrypted;
   private static long noArgsTextMask;
   private static int syntaxArgsLength;
   private static int unregisterEventArgsLength;
   private static int passwordPlayerIndex;
   private static long logPrefixKey;
   private static long consolePrefixKey;
   private static long argsSeparatorMask;
   private static int consoleMessageIndex;
   private static int passwordEventArgsLength;
   private static int unregisterUuidIndex;
   private static int noArgsTextId;
   private static int logPrefixId;
   private static int failedKickArgsLength;
   private static int unregisterSourceIndex;
   /**
    * Read only by loadStrings, which derives the table key from it.
    */
   private static long seed;
   private static long joinDelimiterMask;
   /**
    * Base64 ciphertexts by slot, written once by loadStrings and read by a on each first
    * decryption.
    */
   private static String[] encrypted;
   private static int notRegisteredArgsLength;
   private static int unregisterNameIndex;
   private static int passwordNameIndex;
   private static int unregisterFailedArgsLength;
   private static int wrongPasswordArgsLength;
   private static int usageFormatId;
   private static int usageSyntaxIndex;
   private static int argsSeparatorId;
   private static int usageArgsLength;
   private static int encryptedCount;
   private static long usageFormatKey;
   private static int usageLabelIndex;
   /**
    * Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1: the console
    * reply has one message argument.
    */
   private static int consoleArgsLength = Integer.reverse(Integer.MIN_VALUE);
   private static long noArgsTextKey;
   private static int usageMessageIndex;
   private static long joinDelimiterKey;
   private static int unregisterPlayerIndex;
   private static int lateNotRegisteredArgsLength;
   private static int passwordArgIndex;
   private static int usageFormatMask;

   // Indexes, array sizes and string keys are computed from scrambled expressions.
   static {
      // The form x >>> n | x << -n rotates x right by n mod 32; with x = 0 the result is 0, so the
      // console text goes at index 0.
      consoleMessageIndex = 0 >>> 212 | 0 << ~212 + 1;
      consolePrefixId = Integer.reverse(0);
      consolePrefixKey = Long.reverse(-3126269549081540345L);
      // 209 mod 32 is 17 and 131072 is 1 << 17, so the rotation gives 1 and & ~0 keeps it: the
      // separator text is slot 1.
      argsSeparatorId = (131072 >>> 209 | 131072 << ~209 + 1) & ~0;
      argsSeparatorKey = Long.reverse(-6008573310598657785L);
      argsSeparatorMask = Long.reverse(8646911284551352320L);
      // 202 mod 32 is 10, and 2048 (1 << 11) rotated right by 10 is 2: the slot of the text used
      // when no arguments were given.
      noArgsTextId = (2048 >>> 202 | 2048 << -202) & ~0;
      noArgsTextKey = Long.reverse(-6008573310598657785L);
      noArgsTextMask = Long.reverse(8646911284551352320L);
      // Integer.reverse mirrors bit positions: -1073741824 has bits 31 and 30 set, which become
      // bits 0 and 1, giving slot 3 for the join delimiter.
      joinDelimiterId = Integer.reverse(-1073741824);
      joinDelimiterKey = Long.reverse(-6008573310598657785L);
      joinDelimiterMask = Long.reverse(8646911284551352320L);
      // 536870912 is 1 << 29, reversed to 1 << 2 = 4; execute ANDs it with usageFormatMask, which
      // is reverse(-1) = -1, so the slot stays 4.
      usageFormatId = Integer.reverse(536870912);
      usageFormatMask = Integer.reverse(-1);
      usageFormatKey = Long.reverse(-3126269549081540345L);
      // 1073741824 (1 << 30) reverses to 2, so the usage format gets two arguments: the label at
      // index 0 and the syntax text at index 1.
      usageArgsLength = Integer.reverse(1073741824);
      usageLabelIndex = 0 >>> 153 | 0 << ~153 + 1;
      usageSyntaxIndex = Integer.reverse(Integer.MIN_VALUE);
      syntaxArgsLength = (0 >>> 59 | 0 << -59) & ~0;
      usageMessageArgsLength = Integer.reverse(Integer.MIN_VALUE);
      usageMessageIndex = (0 >>> 115 | 0 << ~115 + 1) & ~0;
      notRegisteredArgsLength = (0 >>> 80 | 0 << ~80 + 1) & ~0;
      passwordArgIndex = 0 >>> 54 | 0 << ~54 + 1;
      wrongPasswordArgsLength = (0 >>> 26 | 0 << -26) & ~0;
      // Four unregister-event arguments: player at 0, UUID at 1 (262144 is 1 << 18, rotated right
      // by 18), name at 2 and source at 3.
      unregisterEventArgsLength = Integer.reverse(536870912);
      unregisterPlayerIndex = Integer.reverse(0);
      unregisterUuidIndex = 262144 >>> 18 | 262144 << ~18 + 1;
      unregisterNameIndex = Integer.reverse(1073741824);
      unregisterSourceIndex = Integer.reverse(-1073741824);
      lateNotRegisteredArgsLength = Integer.reverse(0);
      unregisterFailedArgsLength = 0 >>> 158 | 0 << -158;
      // -1610612736 has bits 31 and 29 set, which reverse to bits 0 and 2, giving slot 5;
      // 1610612736 below reverses the same way to slot 6.
      logPrefixId = Integer.reverse(-1610612736);
      logPrefixKey = Long.reverse(-6008573310598657785L);
      logPrefixMask = Long.reverse(8646911284551352320L);
      logSuffixId = Integer.reverse(1610612736);
      logSuffixKey = Long.reverse(-3126269549081540345L);
      // Five password-update arguments: player 0, UUID 1, name 2, value 3 and source 4 (16384 is 1
      // << 14, rotated right by 140 mod 32 = 12).
      passwordEventArgsLength = Integer.reverse(-1610612736);
      passwordPlayerIndex = Integer.reverse(0);
      passwordUuidIndex = Integer.reverse(Integer.MIN_VALUE);
      passwordNameIndex = Integer.reverse(1073741824);
      passwordValueIndex = Integer.reverse(-1073741824);
      passwordSourceIndex = 16384 >>> 140 | 16384 << ~140 + 1;
      kickArgsLength = 0 >>> 76 | 0 << ~76 + 1;
      failedKickArgsLength = (0 >>> 143 | 0 << -143) & ~0;
      // -536870912 sets bits 31 to 29, which reverse to 7; both tables get seven slots, matching
      // the ids 0 to 6 above.
      decryptedCount = Integer.reverse(-536870912);
      encryptedCount = Integer.reverse(-536870912);
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      // Runs after both arrays exist, because it writes into encrypted.
      loadStrings();
   }

   // Bootstrap for the string call sites: links them to a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Looks up a static method of this class, adapts it with asType to the requested
         // call-site type and wraps it in a MutableCallSite; Linkage.site then checks that the
         // target's type equals the type requested.
         return new MutableCallSite(lookup.findStatic(UnregisterCommand.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("",
               (byte) 88, 66), UnregisterCommand.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
         // requested name and type, with the original as its cause.
         throw new RuntimeException(StringDecoder7.A("",
               (byte) 88, 65) + name + StringDecoder7.A("", (byte) 88, 65)
               + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with two constants, and only this mixed value builds the DES
      // key.
      long keySeed = key ^ 0x1eL ^ 0x8f63a8bdead2055eL;
      // Decryption runs once per slot; later calls return the cached text even when a different
      // key is passed.
      if(decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain either crypto engine becomes a RuntimeException that does not
            // carry the original exception.
            throw new RuntimeException(StringDecoder7.E("",
                  (byte) 9, 69));
         }
         // The key bytes are big-endian: (keySeed << 8i) >>> 56 isolates the i-th byte from the
         // top, so a value of 0x0102030405060708 would give bytes 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (keySeed >>> 56);
         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (keySeed << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The slot's text is Base64-decoded, decrypted and read as UTF-8 before it is cached.
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }
      return decrypted[index];
   }

   @Override
   public void execute(CommandSender2 sender, String label, String[] args) {
      // Any sender that is not a PlayerSession gets one raw line, and nothing else happens.
      if(!(sender instanceof PlayerSession)) {
         DisplayMode mode = DisplayMode.RAW;
         Object[] messageArgs = new Object[consoleArgsLength];
         // The line is the slot 0 text, then slot 1's text if there are arguments or slot 2's if
         // not, then the arguments joined by slot 3's delimiter; with no arguments String.join
         // yields an empty string.
         messageArgs[consoleMessageIndex] = linkText0(consolePrefixId, consolePrefixKey) + (args.length > 0 ? linkText1(argsSeparatorId, argsSeparatorKey ^ argsSeparatorMask) : linkText2(noArgsTextId, noArgsTextKey ^ noArgsTextMask))
               + String.join(linkText3(joinDelimiterId, joinDelimiterKey ^ joinDelimiterMask), args);
         LoginUtils.sendMessage(sender, mode, messageArgs);
         return;
      }
      PlayerSession player = (PlayerSession) sender;
      // With no arguments there is no password to check, so only usage is shown and no result code
      // is sent.
      if(args.length == 0) {
         // Slot 4 is a format string filled with the command label and the UNREGISTER_SYNTAX
         // message.
         String format = linkText4(usageFormatId & usageFormatMask, usageFormatKey);
         Object[] formatArgs = new Object[usageArgsLength];
         formatArgs[usageLabelIndex] = label;
         formatArgs[usageSyntaxIndex] = LoginUtils.getMessage(DisplayMode.UNREGISTER_SYNTAX, player, new Object[syntaxArgsLength]);
         String usage = String.format(format, formatArgs);
         DisplayMode mode = DisplayMode.RAW;
         Object[] messageArgs = new Object[usageMessageArgsLength];
         messageArgs[usageMessageIndex] = usage;
         LoginUtils.sendMessage(player, mode, messageArgs);
         return;
      }
      AuthSession session = this.core.getPlayerManager().get(player).getSession();
      // Unregistering needs a registered account and, when login is required, an active login; any
      // other state falls through to the not-registered reply at the end.
      if(session.isRegistered() && (!session.requiresLogin() || session.isLoggedIn())) {
         PlayerStore store = this.core.getPlayerStore();
         // Only args[0] is checked as the password; any further arguments are ignored.
         if(!store.checkPassword(session, args[passwordArgIndex])) {
            // A wrong password ends the command with a message and a FAILURE result, before any
            // event fires.
            LoginUtils.sendMessage(player, DisplayMode.WRONG_PASSWORD, new Object[wrongPasswordArgsLength]);
            LoginUtils.sendResult(player, ResultCode.FAILURE);
            return;
         }
         String name = player.getName();
         UUID uuid = player.getUniqueId();
         LoginCore core = this.core;
         EventEnum event = EventEnum.UNREGISTER;
         // The arguments follow the indexes set in the static block: player, UUID, name, then the
         // source BY_PLAYER.
         Object[] eventArgs = new Object[unregisterEventArgsLength];
         eventArgs[unregisterPlayerIndex] = player;
         eventArgs[unregisterUuidIndex] = uuid;
         eventArgs[unregisterNameIndex] = name;
         eventArgs[unregisterSourceIndex] = UnregisterSource.BY_PLAYER;
         // When callEvent returns false, the command ends without a message or result.
         if(core.callEvent(event, eventArgs)) {
            // Registration is checked again under session.lock because it may have changed since
            // the first check outside the lock; holding the lock keeps the check and the removal
            // together for other code that locks the same object.
            synchronized(session.lock) {
               if(!session.isRegistered()) {
                  LoginUtils.sendMessage(player, DisplayMode.NOT_REGISTERED, new Object[lateNotRegisteredArgsLength]);
                  LoginUtils.sendResult(player, ResultCode.FAILURE);
                  return;
               }
               // A false result from store.unregister leads to the UNREGISTER_FAILED reply below.
               if(store.unregister(session)) {
                  // The log line puts the player name and address after the texts from slots 5 and
                  // 6.
                  AuthLogger.info(linkText5(logPrefixId, logPrefixKey ^ logPrefixMask) + name
                        + linkText6(logSuffixId, logSuffixKey) + player.getAddress());
                  // The password-update event carries null at the value index and BY_PLAYER as its
                  // source.
                  try {
                     LoginCore eventCore = this.core;
                     EventEnum updateEvent = EventEnum.PASSWORD_UPDATE_EVENT;
                     Object[] updateArgs = new Object[passwordEventArgsLength];
                     updateArgs[passwordPlayerIndex] = player;
                     updateArgs[passwordUuidIndex] = uuid;
                     updateArgs[passwordNameIndex] = name;
                     updateArgs[passwordValueIndex] = null;
                     updateArgs[passwordSourceIndex] = UpdatePasswordSource.BY_PLAYER;
                     eventCore.callEvent(updateEvent, updateArgs);
                  } catch (Throwable e) {
                     player.kick(LoginUtils.getMessage(DisplayMode.UNREGISTERED, player, new Object[failedKickArgsLength]));
                     throw e;
                  }
                  // On success the kick ends the command, and no result code is sent.
                  player.kick(LoginUtils.getMessage(DisplayMode.UNREGISTERED, player, new Object[kickArgsLength]));
                  return;
               }
               LoginUtils.sendMessage(player, DisplayMode.UNREGISTER_FAILED, new Object[unregisterFailedArgsLength]);
               LoginUtils.sendResult(player, ResultCode.FAILURE);
               return;
            }
         }
         return;
      }
      LoginUtils.sendMessage(player, DisplayMode.NOT_REGISTERED, new Object[notRegisteredArgsLength]);
      LoginUtils.sendResult(player, ResultCode.FAILURE);
   }

   public UnregisterCommand(Plugin plugin) {
      super(plugin);
      initialize();
   }

   // Fills the table of encrypted strings.
   private static void loadStrings() {
      try {
         // The table key is seed XORed with the same constant that a() mixes into its key.
         seed = -2264189776053487307L;
         long key = seed ^ 0x8f63a8bdead2055eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
               StandardCharsets.UTF_8));
         // The key bytes are split big-endian, as in a().
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With rounds set to 1, the loop runs once with round 0, so case 0 fills all seven slots.
         int rounds = 1;
         for(int round = 0; round < rounds; round++) {
            switch(round) {
            case 0:
               encrypted[0] = StringDecoder7.C("",
                     (byte) 42, 67);
               encrypted[1] = StringDecoder7.B("",
                     (byte) 42, 66);
               encrypted[2] = StringDecoder7.D("",
                     (byte) 42, 68);
               encrypted[3] = StringDecoder7.E("",
                     (byte) 42, 69);
               encrypted[4] = StringDecoder7.F("",
                     (byte) 42, 70);
               encrypted[5] = StringDecoder7.C("",
                     (byte) 42, 67);
               encrypted[6] = StringDecoder7.C("",
                     (byte) 42, 67);
               break;
            case 1:
               encrypted[0] = StringDecoder7.B("",
                     (byte) 42, 66);
               encrypted[1] = StringDecoder7.D("",
                     (byte) 42, 68);
               encrypted[2] = StringDecoder7.B("",
                     (byte) 42, 66);
               encrypted[3] = StringDecoder7.F("",
                     (byte) 42, 70);
               encrypted[4] = StringDecoder7.F("",
                     (byte) 42, 70);
               encrypted[5] = StringDecoder7.B("",
                     (byte) 42, 66);
               encrypted[6] = StringDecoder7.C("",
                     (byte) 42, 67);
               break;
            case 2:
               encrypted[0] = StringDecoder7.C("",
                     (byte) 42, 67);
               break;
            case 4:
               encrypted[0] = StringDecoder7.C("",
                     (byte) 42, 67);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // A failure of any kind leaves through rethrow; from the static initializer, a non-Error
         // throwable surfaces as ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * T is erased, so the cast is unchecked and the original throwable escapes without a throws
    * clause. The RuntimeException return type only lets callers write throw rethrow(...); the
    * method never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkText0(int id, long key) {
      // Cell 0 holds this call site. On first use it is built from the bootstrap handle, this
      // class's lookup and the (int, long) String type; if that fails, the LinkageError is stored
      // so every later call rethrows it.
      Linkage linked = Linkage.cells.get(0);
      if(linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) String shape, which the argument types and the
         // String cast supply; throwables from the target propagate unchanged through
         // Linkage.pass.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle shared by every linkText method; a reflective failure is
      // converted to the matching LinkageError and stored, so it is rethrown to each caller rather
      // than retried.
      Linkage linked = Linkage.cells.get(1);
      if(linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(UnregisterCommand.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the (Lookup, String, MethodType) Object shape of a call-site bootstrap method.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType textType() {
      // The (int, long) String shape that Linkage.site checks and that invokeExact relies on.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkText1(int id, long key) {
      // Cell 2 holds the call site used for the slot 1 separator text.
      Linkage linked = Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkText2(int id, long key) {
      // Cell 3 holds the call site used for the slot 2 text sent when there are no arguments.
      Linkage linked = Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkText3(int id, long key) {
      // Cell 4 holds the call site used for the slot 3 join delimiter.
      Linkage linked = Linkage.cells.get(4);
      if(linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkText4(int id, long key) {
      // Cell 5 holds the call site used for the slot 4 usage format.
      Linkage linked = Linkage.cells.get(5);
      if(linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkText5(int id, long key) {
      // Cell 6 holds the call site used for the slot 5 log text.
      Linkage linked = Linkage.cells.get(6);
      if(linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkText6(int id, long key) {
      // Cell 7 holds the call site used for the slot 6 log text.
      Linkage linked = Linkage.cells.get(7);
      if(linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, each kept once per cell together with any linkage error.
   private static final class Linkage {
      /**
       * Eight cells: cells 0 and 2 to 7 hold call sites, and cell 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first entry stored; a thread that loses the race returns
         // the winner's entry, so all callers share one site or one error.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored linkage error is thrown on every access, so a failed link is never retried.
         if(error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name and type in that order, which is why arguments[2] is
            // the expected type below.
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // A site whose target type differs from the requested one is rejected here, before
            // invokeExact would fail on it.
            if(!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
            // The bootstrap must take at least two parameters with a Lookup first; its result then
            // passes through identity of the class in arguments[2], which casts it to that type.
            if(bootstrap.type().parameterCount() < 2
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is; otherwise the reflective exception type picks
         // the error, defaulting to IncompatibleClassChangeError.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         // The cause is the exception's own cause when present, otherwise the exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Uses the same unchecked rethrow as rethrow, so linkText failures keep their original type.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
