/*
 * Handles a player's command to change their own password, and supplies the message and log text
 * pieces through call sites that are linked once and then cached. onCommand sends a plain message
 * to non-player senders and a usage line unless exactly two arguments are given. It then checks
 * the session, the new password's length, that the new password differs from the old one, and that
 * the old one matches, before dispatching a change event. The change itself runs under the
 * session's lock, followed by an update event, a confirmation, refreshes of the handler's primary
 * and secondary tasks, and a log line. The static initializer fills the numeric fields and the
 * encoded-string table. Each linkString helper stores its call site in a shared
 * AtomicReferenceArray slot, and the decoding method caches each decoded string by index.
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
 * Command handler built on AbstractCommand. Apart from MessageKeys lookups, every text piece it
 * sends or logs comes from a linkString helper called with an index and key pair.
 */
public class StringDecoder5 extends AbstractCommand {

   public StringDecoder5(LoginPlugin2 plugin) {
      super(plugin);
      initialize();
   }

   /**
    * Each rejection path sends a specific message followed by AuthState2.FAILED, then returns
    * before any state changes. The checks are ordered so that a too-short new password is reported
    * without the old password ever being verified.
    */
   @Override
   public void onCommand(CommandSender4 sender, String label, String[] args) {
      // Non-player senders cannot change a password. They get a plain message made of a prefix, a
      // piece chosen by whether any arguments were given, and the arguments joined by a separator.
      // With args {"a","b"} the tail is "a", the separator, then "b"; with no args String.join
      // yields an empty tail.
      if (!(sender instanceof LoginPlayer)) {
         LoginMessages.send(sender, MessageKeys.PLAIN, new Object[]{linkString0(usagePrefixIndex, usagePrefixKey) + (args.length > 0 ? linkString1(withArgsIndex, withArgsKey) : linkString2(withoutArgsIndex, withoutArgsKey ^ withoutArgsMask)) + String.join(linkString3(joinSeparatorIndex & joinSeparatorMask, joinSeparatorKey), args)});
         return;
      }

      LoginPlayer player = (LoginPlayer) sender;
      // Exactly two arguments are required, old password then new; any other count falls through
      // to the usage message at the end.
      if (args.length == 2) {
         // The session is fetched before any password checks, so a player who is not logged in
         // gets NOT_LOGGED_IN rather than a length error.
         AuthSession session = this.plugin.getWatchdog().forPlayer(player).get();
         if (!session.hasSession()) {
            LoginMessages.send(player, MessageKeys.NOT_LOGGED_IN, new Object[0]);
            LoginMessages.send(player, AuthState2.FAILED);
            return;
         }

         String oldPassword = args[0];
         String newPassword = args[1];
         // Length bounds apply only to the new password and are inclusive: a length equal to
         // minLength or maxLength passes both checks.
         int length = newPassword.length();
         if (length < BuildFlags.minLength.value()) {
            LoginMessages.send(player, MessageKeys.PASSWORD_TOO_SHORT, new Object[0]);
            LoginMessages.send(player, AuthState2.FAILED);
            return;
         }

         if (length > BuildFlags.maxLength.value()) {
            LoginMessages.send(player, MessageKeys.PASSWORD_TOO_LONG, new Object[0]);
            LoginMessages.send(player, AuthState2.FAILED);
            return;
         }

         // This runs before the old password is verified, so giving the same wrong password twice
         // reports PASSWORD_UNCHANGED rather than WRONG_PASSWORD.
         if (oldPassword.equals(newPassword)) {
            LoginMessages.send(player, MessageKeys.PASSWORD_UNCHANGED, new Object[0]);
            LoginMessages.send(player, AuthState2.FAILED);
            return;
         }

         // Verifying the old password is the last check before any event fires.
         AccountRepository repository = this.plugin.checker();
         if (!repository.checkPassword(session, oldPassword)) {
            LoginMessages.send(player, MessageKeys.WRONG_PASSWORD, new Object[0]);
            LoginMessages.send(player, AuthState2.FAILED);
            return;
         }

         // UUID and name are read once and reused in both events and both log lines, so all of
         // them carry the same values.
         UUID uuid = player.getUniqueId();
         String name = player.getName();
         // The change goes ahead only when dispatchEvent returns true; on false the method returns
         // without any message to the player.
         if (this.plugin.dispatchEvent(EventEnum.CHANGE_PASSWORD, new Object[]{player, uuid, name, ChangePasswordSource.BY_PLAYER})) {
            // Holding session.lock makes the session re-check and the password write one step
            // relative to other code locking the same object. The session is checked again because
            // it may have ended while the earlier checks ran unlocked.
            synchronized (session.lock) {
               if (!session.hasSession()) {
                  LoginMessages.send(player, MessageKeys.NOT_LOGGED_IN, new Object[0]);
                  LoginMessages.send(player, AuthState2.FAILED);
                  return;
               }

               // Only a true result from changePassword leads to the update event and task
               // refreshes; false sends CHANGE_FAILED and FAILED.
               if (repository.changePassword(session, newPassword)) {
                  try {
                     // Unlike the change event, the update event also carries the new password
                     // itself.
                     this.plugin.dispatchEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[]{player, uuid, name, newPassword, UpdatePasswordSource.BY_PLAYER});
                     LoginMessages.send(player, MessageKeys.PASSWORD_CHANGED, new Object[0]);
                     SessionManager2 sessions = this.plugin.getHandler();
                     // Each task is refreshed only if the handler has it and the session cache
                     // holds the matching key: keyA gates the secondary task, keyB the primary
                     // one. The secondary task is refreshed first.
                     if (sessions.getSecondaryTask() != null && session.getCache().getKeyA() != null) {
                        sessions.getSecondaryTask().update(session, player, newPassword);
                     }

                     if (sessions.getPrimaryTask() != null && session.getCache().getKeyB() != null) {
                        sessions.getPrimaryTask().update(session, player, newPassword);
                     }
                  } catch (Throwable e) {
                     // Any throwable from the event, message or task updates is logged with the
                     // name and player details, then rethrown unchanged. The success log line
                     // below is then skipped, although changePassword has already succeeded.
                     ErrorLogger.log(linkString5(errorLogPrefixIndex, errorLogPrefixKey ^ errorLogPrefixMask) + name + linkString6(errorLogSeparatorIndex & errorLogSeparatorMask, errorLogSeparatorKey) + player.getLogDetails());
                     throw e;
                  }

                  // Reached only when every post-change step finished without throwing.
                  ErrorLogger.log(linkString7(changeLogPrefixIndex & changeLogPrefixMask, changeLogPrefixKey) + name + linkString8(changeLogSeparatorIndex, changeLogSeparatorKey ^ changeLogSeparatorMask) + player.getLogDetails());
               } else {
                  LoginMessages.send(player, MessageKeys.CHANGE_FAILED, new Object[0]);
                  LoginMessages.send(player, AuthState2.FAILED);
               }
            }
         }
      } else {
         // The usage text is a format string filled with the label, then the localized hints for
         // the old and new password arguments, in that order.
         String message = String.format(linkString4(usageFormatIndex & usageFormatMask, usageFormatKey), label, LoginMessages.format(MessageKeys.ARG_OLD_PASSWORD, player, new Object[0]), LoginMessages.format(MessageKeys.ARG_NEW_PASSWORD, player, new Object[0]));
         LoginMessages.send(player, MessageKeys.PLAIN, new Object[]{message});
      }
   }

   // Obfuscated constants: array sizes, array indices and keys for the encrypted strings.
   private static long changeLogSeparatorKey;
   private static int usageArgIndex;
   private static int decodedCount;
   private static long usagePrefixKey;
   private static int tooShortArgsSize;
   private static int oldPasswordHintIndex;
   private static int changeEventPlayerIndex;
   private static int errorLogSeparatorIndex;
   private static int tooLongArgsSize;
   private static int oldPasswordHintArgsSize;
   private static int withArgsIndex;
   private static int updateEventArgsSize;
   private static int changeLogPrefixMask;
   private static long errorLogSeparatorKey;
   private static int usagePrefixIndex;
   private static int newPasswordHintIndex;
   private static long withoutArgsMask;
   private static int encodedCount;
   private static long usageFormatKey;
   private static long withoutArgsKey;
   private static int newPasswordHintArgsSize;
   /**
    * Input table written by initStrings; entry i here is the source for decodedStrings[i].
    */
   private static String[] encodedStrings;
   private static int changeEventArgsSize;
   private static int changeEventSourceIndex;
   private static int errorLogSeparatorMask;
   private static int unchangedArgsSize;
   private static int joinSeparatorMask;
   private static int errorLogPrefixIndex;
   private static int usageMessageArgsSize;
   private static int updateEventUuidIndex;
   private static int noSessionArgsSize;
   private static long withArgsKey;
   /**
    * Set in initStrings and XORed there with a fixed constant to form the key bytes.
    */
   private static long seed;
   private static int usageMessageIndex;
   private static int updateEventPlayerIndex;
   private static int usageFormatIndex;
   private static int changeEventNameIndex;
   private static int updateEventNameIndex;
   private static int wrongPasswordArgsSize;
   private static long errorLogPrefixMask;
   private static int oldPasswordIndex;
   private static int lockedNoSessionArgsSize;
   private static int changeLogPrefixIndex;
   private static int updateEventPasswordIndex;
   /**
    * The only field given its value at declaration. Static initializers run in textual order, so
    * this is set before the static block below.
    */
   private static int usageArgsSize = Integer.reverse(Integer.MIN_VALUE);
   private static int joinSeparatorIndex;
   private static int expectedArgCount;
   private static int newPasswordIndex;
   private static int changeFailedArgsSize;
   private static int changedArgsSize;
   /**
    * Cache of decoded strings, where a null entry means not yet decoded; the decoding method fills
    * an entry on its first request.
    */
   private static String[] decodedStrings;
   private static int usageFormatMask;
   private static int usageLabelIndex;
   private static long changeLogSeparatorMask;
   private static long errorLogPrefixKey;
   private static int changeEventUuidIndex;
   private static int updateEventSourceIndex;
   private static int changeLogSeparatorIndex;
   private static long changeLogPrefixKey;
   private static long joinSeparatorKey;
   private static int usageFormatArgsSize;
   private static int withoutArgsIndex;

   static {
      // Values come from Integer.reverse and Long.reverse, which reverse bit order, and from x >>>
      // n | x << -n, a right rotation by n mod 32. For example, 0 rotated by any distance stays 0,
      // and -1 stays -1.
      usageArgIndex = Integer.reverse(0);
      usagePrefixIndex = Integer.reverse(0);
      usagePrefixKey = Long.reverse(6784553686236421049L);
      withArgsIndex = Integer.reverse(Integer.MIN_VALUE);
      withArgsKey = Long.reverse(6784553686236421049L);
      withoutArgsIndex = Integer.reverse(1073741824);
      withoutArgsKey = Long.reverse(-3591739855225201735L);
      withoutArgsMask = Long.reverse(-8070450532247928832L);
      joinSeparatorIndex = Integer.reverse(-1073741824);
      // ~194 + 1 equals -194 in two's complement, so this is the same rotation of -1 written
      // another way and gives -1, all bits set. joinSeparatorIndex & joinSeparatorMask therefore
      // passes the index through unchanged.
      joinSeparatorMask = -1 >>> 194 | -1 << ~194 + 1;
      joinSeparatorKey = Long.reverse(6784553686236421049L);
      expectedArgCount = Integer.reverse(1073741824);
      usageFormatIndex = Integer.reverse(536870912);
      // & ~0 masks with all bits set and changes nothing, so the value is just the rotation.
      usageFormatMask = (-1 >>> 108 | -1 << -108) & ~0;
      usageFormatKey = Long.reverse(6784553686236421049L);
      usageFormatArgsSize = Integer.reverse(-1073741824);
      usageLabelIndex = Integer.reverse(0);
      oldPasswordHintIndex = Integer.reverse(Integer.MIN_VALUE);
      oldPasswordHintArgsSize = Integer.reverse(0);
      newPasswordHintIndex = Integer.reverse(1073741824);
      newPasswordHintArgsSize = Integer.reverse(0);
      usageMessageArgsSize = Integer.reverse(Integer.MIN_VALUE);
      usageMessageIndex = (0 >>> 92 | 0 << -92) & ~0;
      noSessionArgsSize = (0 >>> 212 | 0 << ~212 + 1) & ~0;
      oldPasswordIndex = Integer.reverse(0);
      newPasswordIndex = 65536 >>> 80 | 65536 << ~80 + 1;
      tooShortArgsSize = Integer.reverse(0);
      tooLongArgsSize = Integer.reverse(0);
      unchangedArgsSize = 0 >>> 217 | 0 << -217;
      wrongPasswordArgsSize = Integer.reverse(0);
      changeEventArgsSize = (134217728 >>> 185 | 134217728 << ~185 + 1) & ~0;
      changeEventPlayerIndex = 0 >>> 153 | 0 << -153;
      changeEventUuidIndex = 524288 >>> 115 | 524288 << -115;
      changeEventNameIndex = Integer.reverse(1073741824);
      changeEventSourceIndex = Integer.reverse(-1073741824);
      lockedNoSessionArgsSize = (0 >>> 208 | 0 << ~208 + 1) & ~0;
      changeFailedArgsSize = Integer.reverse(0);
      updateEventArgsSize = (5 >>> 0 | 5 << -0) & ~0;
      updateEventPlayerIndex = Integer.reverse(0);
      updateEventUuidIndex = 4194304 >>> 246 | 4194304 << ~246 + 1;
      updateEventNameIndex = (8 >>> 98 | 8 << ~98 + 1) & ~0;
      updateEventPasswordIndex = Integer.reverse(-1073741824);
      updateEventSourceIndex = (67108864 >>> 24 | 67108864 << -24) & ~0;
      changedArgsSize = 0 >>> 118 | 0 << ~118 + 1;
      changeLogPrefixIndex = Integer.reverse(-1610612736);
      changeLogPrefixMask = Integer.reverse(-1);
      changeLogPrefixKey = Long.reverse(6784553686236421049L);
      changeLogSeparatorIndex = Integer.reverse(1610612736);
      changeLogSeparatorKey = Long.reverse(-3591739855225201735L);
      changeLogSeparatorMask = Long.reverse(-8070450532247928832L);
      errorLogPrefixIndex = 3584 >>> 105 | 3584 << ~105 + 1;
      errorLogPrefixKey = Long.reverse(-3591739855225201735L);
      errorLogPrefixMask = Long.reverse(-8070450532247928832L);
      errorLogSeparatorIndex = Integer.reverse(268435456);
      errorLogSeparatorMask = -1 >>> 191 | -1 << -191;
      errorLogSeparatorKey = Long.reverse(6784553686236421049L);
      // Both tables get the same length, so every index valid in one is valid in the other.
      decodedCount = Integer.reverse(-1879048192);
      encodedCount = Integer.reverse(-1879048192);
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      // Must run last: initStrings writes into encodedStrings, which is only allocated on the line
      // above.
      initStrings();
   }

   // Bootstrap method that links each string call site to the decrypting method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Looks up a static method of this class using a name built from bytes and a descriptor
         // from StringDecoder7. It adapts that handle with asType to the type the call site asked
         // for, and wraps it in a MutableCallSite whose target the helpers read through getTarget.
         return new MutableCallSite(lookup.findStatic(StringDecoder5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 89, 70), StringDecoder5.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException naming the requested site
         // name and type, with the original exception as cause.
         throw new RuntimeException(StringDecoder7.C("", (byte) 89, 67) + name + StringDecoder7.F("", (byte) 89, 70) + type.toString(), e);
      }
   }

   // Fills the table of encrypted strings.
   private static void initStrings() {
      try {
         // The key is the seed XORed with the same constant the decoding method mixes into its own
         // key.
         seed = -7072325054108146573L;
         long key = seed ^ 0xfef5998323ddd7ecL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // Splits the 64-bit key into eight bytes, most significant first: shifting left by i*8
         // and then unsigned right by 56 isolates byte i. A key of 0x0102030405060708 yields bytes
         // 01 02 03 04 05 06 07 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over the eight bytes,
         // and the IV is a new eight-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The loop runs rounds times, and the switch picks which entries to write in each round.
         // With rounds set to 1, only case 0 executes, filling entries 0 to 8.
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 108, 70);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 108, 70);
                  encodedStrings[2] = StringDecoder7.D("", (byte) 108, 68);
                  encodedStrings[3] = StringDecoder7.F("", (byte) 108, 70);
                  encodedStrings[4] = StringDecoder7.B("", (byte) 108, 66);
                  encodedStrings[5] = StringDecoder7.E("", (byte) 108, 69);
                  encodedStrings[6] = StringDecoder7.A("", (byte) 108, 65);
                  encodedStrings[7] = StringDecoder7.C("", (byte) 108, 67);
                  encodedStrings[8] = StringDecoder7.E("", (byte) 108, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 108, 70);
                  encodedStrings[2] = StringDecoder7.E("", (byte) 108, 69);
                  encodedStrings[3] = StringDecoder7.F("", (byte) 108, 70);
                  encodedStrings[4] = StringDecoder7.C("", (byte) 108, 67);
                  encodedStrings[5] = StringDecoder7.E("", (byte) 108, 69);
                  encodedStrings[6] = StringDecoder7.B("", (byte) 108, 66);
                  encodedStrings[7] = StringDecoder7.A("", (byte) 108, 65);
                  encodedStrings[8] = StringDecoder7.E("", (byte) 108, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 108, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 108, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged. Leaving a static initializer, a non-Error
         // throwable reaches the caller wrapped in ExceptionInInitializerError, and later uses of
         // the class then fail.
         throw sneakyThrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 9 and the class constant, so the same key argument always
      // produces the same key bytes.
      long derivedKey = key ^ 9L ^ 0xfef5998323ddd7ecL;
      // Only a null entry triggers decoding; once filled, the cached string is returned without
      // touching the cipher.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain the cipher or key factory surfaces as a RuntimeException that
            // does not carry the original exception.
            throw new RuntimeException(StringDecoder7.A("", (byte) 46, 65));
         }
         byte[] keyBytes = new byte[8];
         // Same most-significant-first byte split as in initStrings.
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64 text: it is decoded to bytes, decrypted, and read as UTF-8.
         // A key or padding failure throws one of the declared checked exceptions and leaves the
         // cache entry null, so a later call tries again.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so any throwable, checked or not, leaves as itself.
      // The RuntimeException return type only lets callers write throw sneakyThrow(x); the method
      // never returns normally.
      throw (T) thrown;
   }

   /**
    * Slot 0 of CallSiteLinkage.cells holds this helper's call site, used for the non-player
    * message prefix. The first caller builds it by running the linkHandle bootstrap with this
    * class's lookup, an empty name and the (int, long) -> String type; later calls reuse the
    * stored entry.
    */
   private static String linkString0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            // A LinkageError raised while building is stored as well, so every later call rethrows
            // that same error instead of retrying.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) -> String type, which site has already verified
         // against stringSiteType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, including checked decryption exceptions,
         // without wrapping.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Shared by all linkString helpers and cached in slot 1, which is why the string helpers use
    * slots 0 and 2 to 9. It finds a static method of this class whose type is bootstrapType.
    */
   private static MethodHandle linkHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecoder5.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // failure turns reflective lookup exceptions into the matching LinkageError, so they
            // can be stored and rethrown like any other linkage error.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // Throws the stored error if the lookup failed; otherwise the slot holds the handle found
      // above.
      return (MethodHandle) linked.get();
   }

   /**
    * (Lookup, String, MethodType) -> Object; site passes its arguments in this order.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every string call site must have; site compares the built target's type against it.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as linkString0, on slot 2; supplies the piece shown when the non-player sender
    * gave arguments.
    */
   private static String linkString1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme on slot 3; supplies the piece shown when no arguments were given.
    */
   private static String linkString2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme on slot 4; supplies the separator used to join the arguments.
    */
   private static String linkString3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme on slot 5; supplies the usage format string.
    */
   private static String linkString4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme on slot 6; supplies the prefix of the error log line.
    */
   private static String linkString5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme on slot 7; supplies the separator of the error log line.
    */
   private static String linkString6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme on slot 8; supplies the prefix of the success log line.
    */
   private static String linkString7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme on slot 9, the last of the ten cells; supplies the separator of the success log
    * line.
    */
   private static String linkString8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Immutable record holding either a linked value or the LinkageError raised while linking, one
    * per slot. There are ten slots: one for linkHandle and nine for the string helpers.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only into an empty slot, so when two threads link at once the
         // first entry wins and both return that same entry.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown on every call, making a linking failure permanent for that
         // slot.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] must be the requested MethodType. The built object is accepted only if it is
       * a CallSite whose target has exactly that type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
       * Accepts only bootstraps whose first parameter is Lookup and that take at least two
       * parameters. It passes the result through identity for the class in arguments[2], which
       * converts it to that class or throws.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * A cause that is already a LinkageError is returned as is. Otherwise IllegalAccessException
       * maps to IllegalAccessError, NoSuchMethodException to NoSuchMethodError,
       * NoSuchFieldException to NoSuchFieldError, and any other kind to
       * IncompatibleClassChangeError, each keeping the message.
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

         // The new error's cause is the exception's own cause when it has one, otherwise the
         // reflective exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as sneakyThrow; the string helpers use it to let the target's
       * throwables escape unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
