/*
 * Runs a player command that unlinks the second UUID stored on a registered account (getOtherUuid)
 * once the player's password matches, and saves the change. execute first checks two config
 * switches. It answers console senders with a raw message and forwards unauthenticated players
 * that have a pending flag to another command. It prints usage when no argument is given;
 * otherwise it verifies, clears, saves and rolls back under the session lock, or forwards to a
 * fallback command. Every message text comes from an accessor that links lazily through
 * CallSiteLinkage to a(int, long), which decrypts one entry of encrypted and caches it in
 * decrypted. The static initializer must set all indexes and keys and allocate both arrays before
 * initStrings fills encrypted.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * The plugin field used in execute and the registration done by the constructor come from
 * BukkitCommandBase.
 */
public class RemoveMojangIdCommand extends BukkitCommandBase {
   /**
    * The fields form groups per message text: an index into encrypted and decrypted, a key, and
    * sometimes a mask; call sites pass either index & mask or key ^ mask, so both members of a
    * pair must be changed together.
    */
   private static long onlineModeTextKey;
   private static int fallbackSecondSlot;
   private static long consoleTextKeyMask;
   private static int fallbackSecondTextIndex;
   private static long withArgsTextKey;
   private static int fallbackFirstTextIndex;
   private static int argumentFormatArgsSize;
   private static long fallbackTextKey;
   private static long requestFirstTextKey;
   private static int consoleArgSlot;
   private static int fallbackFirstSlot;
   /**
    * Holds the Base64 ciphertexts that initStrings writes; a(int, long) reads an entry only when
    * its decrypted slot is still null.
    */
   private static String[] encrypted;
   private static int usageMessageSlot;
   private static long consoleTextKey;
   private static int encryptedSize;
   private static int withArgsTextIndex;
   private static int requestFirstTextIndex;
   private static int updateFailedArgsSize;
   private static long withoutArgsTextKey;
   private static long usageFormatTextKey;
   private static long requestSecondTextKey;
   private static int requestClientSlot;
   private static int mojangIdRemovedArgsSize;
   private static long withArgsTextKeyMask;
   private static int fallbackFirstTextIndexMask;
   private static int consoleTextIndex;
   private static int usageLabelSlot;
   private static int requestSecondSlot;
   private static int requestTypeSlot;
   private static long fallbackFirstTextKey;
   private static int requestSecondTextIndexMask;
   private static int requestTextIndex;
   private static long offlineModeTextKey;
   private static int usageFormatTextIndex;
   private static int requestSecondTextIndex;
   private static int passwordArgIndex;
   private static int usageArgumentSlot;
   private static int fallbackTextIndex;
   private static long keySeed;
   private static int onlineModeTextIndex;
   private static int fallbackSize;
   private static long delimiterTextKey;
   private static int wrongPasswordArgsSize;
   private static int fallbackTypeSlot;
   private static int withoutArgsTextIndexMask;
   private static int delimiterTextIndexMask;
   private static int updateFieldCount;
   private static int requestFirstSlot;
   private static int notRegisteredArgsSize;
   private static int usageMessageArgsSize;
   private static long requestTextKeyMask;
   private static int withoutArgsTextIndex;
   private static long requestFirstTextKeyMask;
   private static int decryptedSize;
   private static long fallbackTextKeyMask;
   private static int usageArgsSize;
   private static int delimiterTextIndex;
   private static long fallbackSecondTextKey;
   /**
    * Set by its own initializer, which runs before the static block because Java runs static
    * initializers in textual order; every other field stays 0 until the block assigns it.
    */
   private static int consoleArgsSize = Integer.reverse(Integer.MIN_VALUE);
   private static int requestSize;
   private static long offlineModeTextKeyMask;
   private static int offlineModeTextIndex;
   /**
    * Cache of plain texts, indexed like encrypted; a null entry means not yet decrypted.
    */
   private static String[] decrypted;
   private static long requestTextKey;
   private static int fallbackClientSlot;

   static {
      // Every value here is computed from shift or bit-reversal expressions at class load; each
      // text index must stay below both decryptedSize and encryptedSize, and each slot below the
      // size of the array it fills.
      consoleArgSlot = 0 >>> 128 | 0 << ~128 + 1;
      consoleTextIndex = 0 >>> 251 | 0 << -251;
      consoleTextKey = Long.reverse(9107480169522273113L);
      consoleTextKeyMask = Long.reverse(-6629298651489370112L);
      withArgsTextIndex = 536870912 >>> 61 | 536870912 << ~61 + 1;
      withArgsTextKey = Long.reverse(9107480169522273113L);
      withArgsTextKeyMask = Long.reverse(-6629298651489370112L);
      withoutArgsTextIndex = 131072 >>> 48 | 131072 << ~48 + 1;
      withoutArgsTextIndexMask = Integer.reverse(-1);
      withoutArgsTextKey = Long.reverse(-2709965252697908391L);
      delimiterTextIndex = Integer.reverse(-1073741824);
      delimiterTextIndexMask = Integer.reverse(-1);
      delimiterTextKey = Long.reverse(-2709965252697908391L);
      requestTextIndex = (4096 >>> 10 | 4096 << ~10 + 1) & ~0;
      requestTextKey = Long.reverse(9107480169522273113L);
      requestTextKeyMask = Long.reverse(-6629298651489370112L);
      requestSize = 32 >>> 3 | 32 << -3;
      requestFirstSlot = Integer.reverse(0);
      requestFirstTextIndex = Integer.reverse(-1610612736);
      requestFirstTextKey = Long.reverse(9107480169522273113L);
      requestFirstTextKeyMask = Long.reverse(-6629298651489370112L);
      requestSecondSlot = 4096 >>> 236 | 4096 << ~236 + 1;
      requestSecondTextIndex = Integer.reverse(1610612736);
      requestSecondTextIndexMask = -1 >>> 240 | -1 << ~240 + 1;
      requestSecondTextKey = Long.reverse(-2709965252697908391L);
      requestClientSlot = Integer.reverse(1073741824);
      requestTypeSlot = Integer.reverse(-1073741824);
      usageFormatTextIndex = Integer.reverse(-536870912);
      usageFormatTextKey = Long.reverse(-2709965252697908391L);
      usageArgsSize = Integer.reverse(1073741824);
      usageLabelSlot = (0 >>> 139 | 0 << ~139 + 1) & ~0;
      usageArgumentSlot = 4096 >>> 236 | 4096 << -236;
      argumentFormatArgsSize = Integer.reverse(0);
      usageMessageArgsSize = Integer.reverse(Integer.MIN_VALUE);
      usageMessageSlot = (0 >>> 242 | 0 << -242) & ~0;
      notRegisteredArgsSize = 0 >>> 231 | 0 << -231;
      onlineModeTextIndex = 4 >>> 191 | 4 << -191;
      onlineModeTextKey = Long.reverse(-2709965252697908391L);
      offlineModeTextIndex = Integer.reverse(-1879048192);
      offlineModeTextKey = Long.reverse(9107480169522273113L);
      offlineModeTextKeyMask = Long.reverse(-6629298651489370112L);
      passwordArgIndex = (0 >>> 179 | 0 << -179) & ~0;
      wrongPasswordArgsSize = Integer.reverse(0);
      updateFieldCount = Integer.reverse(0);
      updateFailedArgsSize = Integer.reverse(0);
      mojangIdRemovedArgsSize = (0 >>> 83 | 0 << -83) & ~0;
      fallbackTextIndex = (5242880 >>> 147 | 5242880 << -147) & ~0;
      fallbackTextKey = Long.reverse(9107480169522273113L);
      fallbackTextKeyMask = Long.reverse(-6629298651489370112L);
      fallbackSize = Integer.reverse(536870912);
      fallbackFirstSlot = 0 >>> 48 | 0 << ~48 + 1;
      fallbackFirstTextIndex = Integer.reverse(-805306368);
      fallbackFirstTextIndexMask = (-1 >>> 12 | -1 << -12) & ~0;
      fallbackFirstTextKey = Long.reverse(-2709965252697908391L);
      fallbackSecondSlot = (4194304 >>> 246 | 4194304 << ~246 + 1) & ~0;
      fallbackSecondTextIndex = Integer.reverse(805306368);
      fallbackSecondTextKey = Long.reverse(-2709965252697908391L);
      fallbackClientSlot = Integer.reverse(1073741824);
      fallbackTypeSlot = Integer.reverse(-1073741824);
      decryptedSize = (54525952 >>> 214 | 54525952 << -214) & ~0;
      encryptedSize = Integer.reverse(-1342177280);
      // Both arrays must exist before initStrings runs and before any text accessor calls a(int,
      // long), or those calls hit a NullPointerException.
      decrypted = new String[decryptedSize];
      encrypted = new String[encryptedSize];
      // Runs last because it writes into encrypted, which the line above allocates.
      initStrings();
   }

   @Override
   protected void execute(Nameable sender, String[] args) {
      // The label is captured here for the usage message further down.
      String label = this.getName();
      // A disabled command returns without any reply to the sender.
      if (!ConfigSetting.COMMAND_ENABLED.asBoolean()) {
         return;
      }
      // A locked command is also silent; both checks come before the sender type is looked at.
      if (ConfigSetting.COMMAND_LOCKED.asBoolean()) {
         return;
      }
      // Any sender that is not an AuthPlayer gets one raw line: a text, the command name, a text
      // chosen by whether arguments were given, then the arguments joined by a delimiter text; for
      // args {"x", "y"} the tail is x, the delimiter, then y.
      if (!(sender instanceof AuthPlayer)) {
         MessageKey message = MessageKey.RAW;
         // consoleArgsSize must be larger than consoleArgSlot, otherwise the store below throws
         // ArrayIndexOutOfBoundsException.
         Object[] messageArgs = new Object[consoleArgsSize];
         messageArgs[consoleArgSlot] = consoleText(consoleTextIndex, consoleTextKey ^ consoleTextKeyMask) + this.getName()
            + (args.length > 0 ? withArgsText(withArgsTextIndex, withArgsTextKey ^ withArgsTextKeyMask) : withoutArgsText(withoutArgsTextIndex & withoutArgsTextIndexMask, withoutArgsTextKey))
            + String.join(delimiterText(delimiterTextIndex & delimiterTextIndexMask, delimiterTextKey), args);
         sender.add(MessageService.format(message, messageArgs));
         return;
      }
      AuthPlayer player = (AuthPlayer) sender;
      // The session is dereferenced without a null check, so getSession must return a session for
      // every AuthPlayer that reaches this line.
      PlayerCache cache = AccountManager.getSession(player);
      // Players who are not authenticated never reach the password logic; only those whose PENDING
      // value is non-null are forwarded, and the rest get no reply.
      if (!cache.has(AuthFlag.AUTHENTICATED)) {
         if (cache.get(AuthFlag.PENDING) != null) {
            Server bridge = plugin.getBukkitServer();
            // The forwarded line is the request text, one space, then the four requestArgs joined
            // by spaces: two texts, the primary client id and the command request type id.
            String request = requestText(requestTextIndex, requestTextKey ^ requestTextKeyMask);
            // Every index below requestSize must be filled, because String.join writes an unfilled
            // slot as the word null.
            String[] requestArgs = new String[requestSize];
            requestArgs[requestFirstSlot] = requestFirstText(requestFirstTextIndex, requestFirstTextKey ^ requestFirstTextKeyMask);
            requestArgs[requestSecondSlot] = requestSecondText(requestSecondTextIndex & requestSecondTextIndexMask, requestSecondTextKey);
            requestArgs[requestClientSlot] = Integer.toString(ClientType.PRIMARY.getId());
            requestArgs[requestTypeSlot] = Integer.toString(RequestType.COMMAND.getId());
            // The command is dispatched as the player's underlying Bukkit sender, so it runs with
            // that player's permissions.
            bridge.dispatchCommand((CommandSender) player.getValue(), request + " " + String.join(" ", requestArgs));
         }
         return;
      }
      // With no argument there is no password to check, so the player gets the usage line instead.
      if (args.length == 0) {
         String usageFormat = usageFormatText(usageFormatTextIndex, usageFormatTextKey);
         Object[] usageArgs = new Object[usageArgsSize];
         usageArgs[usageLabelSlot] = label;
         usageArgs[usageArgumentSlot] = MessageService.format(MessageKey.PASSWORD_ARGUMENT, new Object[argumentFormatArgsSize]);
         // The usage format receives two arguments: the command label and the formatted
         // password-argument placeholder; their positions come from usageLabelSlot and
         // usageArgumentSlot.
         String usage = String.format(usageFormat, usageArgs);
         MessageKey message = MessageKey.RAW;
         Object[] messageArgs = new Object[usageMessageArgsSize];
         messageArgs[usageMessageSlot] = usage;
         sender.add(MessageService.format(message, messageArgs));
         return;
      }
      // The account is read before the lock; the synchronized block then serializes this
      // check-and-update against other code that locks the same session object.
      AccountRecord data = cache.getAccount();
      synchronized (cache) {
         // A missing or unregistered account gets NOT_REGISTERED and a bass note, and nothing is
         // changed.
         if (data == null || !data.isRegistered()) {
            sender.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[notRegisteredArgsSize]));
            MessageService.playSound(player, Sounds.NOTE_BASS, 1.0f, 1.0f);
            return;
         }
         // Both values are kept so the record can be restored if saving fails.
         UUID mojangId = data.getOtherUuid();
         byte state = data.getState();
         // Only accounts with a linked UUID or a valid flag go on; any other account leaves the
         // lock and reaches the fallback dispatch at the end.
         if (mojangId != null || data.isValid()) {
            // When the linked UUID equals the account's own UUID, nothing is removed; the player
            // only sees a text chosen by the PREMIUM flag.
            if (mojangId != null && mojangId.equals(data.getUuid())) {
               player.sendMessage(cache.isSet(AuthFlag.PREMIUM)
                  ? onlineModeText(onlineModeTextIndex, onlineModeTextKey) : offlineModeText(offlineModeTextIndex, offlineModeTextKey ^ offlineModeTextKeyMask));
               MessageService.playSound(sender, Sounds.NOTE_BASS, 1.0f, 1.0f);
               return;
            }
            // An account without a stored hash skips the password check and falls through to the
            // fallback dispatch.
            if (data.getHashedPassword() != null) {
               // Only the first argument is compared; extra arguments are ignored.
               if (!data.comparePassword(args[passwordArgIndex])) {
                  player.add(MessageService.format(MessageKey.WRONG_PASSWORD, new Object[wrongPasswordArgsSize]));
                  MessageService.playSound(player, Sounds.NOTE_BASS, 1.0f, 1.0f);
                  return;
               }
               // The link and state are cleared in memory first, then persisted by save().
               data.setOtherUuid(null);
               data.setState((byte) 0);
               // On a failed save, the saved values are put back so the in-memory record matches
               // what is stored, and the player gets an ERROR message.
               if (!data.save()) {
                  // restore the previous id and state when saving fails
                  data.setOtherUuid(mojangId);
                  data.setState(state);
                  player.add(MessageService.format(MessageKey.ERROR, new Object[updateFailedArgsSize]));
                  MessageService.playSound(player, Sounds.NOTE_BASS, 1.0f, 1.0f);
                  return;
               }
               player.setIp(MessageService.format(MessageKey.MOJANG_ID_REMOVED, new Object[mojangIdRemovedArgsSize]));
               // A successful removal returns here, so it never reaches the fallback dispatch
               // below.
               return;
            }
         }
      }
      // Reached when the account has neither a linked UUID nor a valid flag, or has no stored
      // hash; this runs outside the lock and builds its line like the pending path, from fallback
      // texts and fallbackSize slots.
      Server bridge = plugin.getBukkitServer();
      String request = fallbackText(fallbackTextIndex, fallbackTextKey ^ fallbackTextKeyMask);
      String[] requestArgs = new String[fallbackSize];
      requestArgs[fallbackFirstSlot] = fallbackFirstText(fallbackFirstTextIndex & fallbackFirstTextIndexMask, fallbackFirstTextKey);
      requestArgs[fallbackSecondSlot] = fallbackSecondText(fallbackSecondTextIndex, fallbackSecondTextKey);
      requestArgs[fallbackClientSlot] = Integer.toString(ClientType.PRIMARY.getId());
      requestArgs[fallbackTypeSlot] = Integer.toString(RequestType.COMMAND.getId());
      bridge.dispatchCommand((CommandSender) player.getValue(), request + " " + String.join(" ", requestArgs));
   }

   /**
    * Passes null for two superclass parameters and true for two flags; their meaning is defined in
    * BukkitCommandBase.
    */
   public RemoveMojangIdCommand(nLogin plugin) {
      // its name is in no file of the part: hidden, held as an empty text as nLogin holds the
      // player commands' names
      super(plugin, new String(new byte[] {}, StandardCharsets.UTF_8), null, null, true, true);
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller passes a key already combined with its mask; a second XOR here yields the
      // 64-bit value that is split into the cipher key.
      long derivedKey = key ^ 0x25L ^ 0x5df6c1895329b6e3L;
      // The null check and the store are not synchronized, so two threads may both decrypt one
      // entry; decryption is deterministic, so both store the same text.
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Any failure to obtain the cipher or key factory becomes an unchecked
            // RuntimeException.
            throw new RuntimeException(StringDecoder7.C("", (byte)23, 67));
         }

         // The key bytes are taken big-endian: for 0x0102030405060708 the array becomes
         // {1,2,3,4,5,6,7,8}.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(derivedKey >>> 56);

         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 moves byte i to the top, and >>> 56 takes it; for i = 3 in the
            // example this gives 4.
            keyBytes[i] = (byte)(int)(derivedKey << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so equal inputs always give
         // equal outputs.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // If Base64 decoding or unpadding fails, the exception leaves the slot null, so the next
         // call tries again.
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   // Bootstrap that links the string call sites to a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(RemoveMojangIdCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)109, 66), RemoveMojangIdCommand.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         // Failures are rethrown with the requested name and type appended to the message, keeping
         // the original as cause.
         throw new RuntimeException(StringDecoder7.F("", (byte)109, 70) + name + StringDecoder7.E("", (byte)109, 69) + type.toString(), e);
      }
   }

   /**
    * Prepares a cipher from keySeed in the same way as a(int, long), then fills encrypted from
    * StringDecoder7 inside a round loop.
    */
   private static void initStrings() {
      try {
         keySeed = -7288984773150497154L;
         long derivedKey = keySeed ^ 0x5df6c1895329b6e3L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(derivedKey >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(int)(derivedKey << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         // Round 0 writes indexes 0 to 12, so encryptedSize must be at least 13.
         for(int round = 0; round < rounds; ++round) {
            switch (round) {
               case 0:
                  encrypted[0] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[1] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[2] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[3] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[4] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[5] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[6] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[7] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[8] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[9] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[10] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[11] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[12] = StringDecoder7.A("", (byte)78, 65);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[1] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[2] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[3] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[4] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[5] = StringDecoder7.D("", (byte)78, 68);
                  encrypted[6] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[7] = StringDecoder7.D("", (byte)78, 68);
                  encrypted[8] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[9] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[10] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[11] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[12] = StringDecoder7.C("", (byte)78, 67);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.C("", (byte)78, 67);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.A("", (byte)78, 65);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable thrown) {
         // Any Throwable, checked ones included, is rethrown unchanged; thrown from the static
         // initializer, a non-Error surfaces as ExceptionInInitializerError.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * T is inferred as RuntimeException at the call site and the cast is erased, so the original
    * throwable escapes unwrapped; the return type lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * All text accessors follow this shape: the first call builds the call site from the bootstrap
    * handle and caches it in its own cell, here 0; a LinkageError is cached too, so later calls
    * rethrow the same error.
    */
   private static String consoleText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long)String type, which site() checks against
         // textType() when the call site is built.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 is reserved for the bootstrap handle; reflective lookup failures are converted by
    * failure() so they are cached like linkage errors.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RemoveMojangIdCommand.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Matches the bootstrap signature (Lookup, String, MethodType)Object, so findStatic above
    * resolves it.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Matches a(int, long) and every accessor's invokeExact call.
    */
   private static MethodType textType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same lazy linkage as consoleText, using cell 2.
    */
   private static String withArgsText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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
    * Same lazy linkage as consoleText, using cell 3.
    */
   private static String withoutArgsText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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
    * Same lazy linkage as consoleText, using cell 4.
    */
   private static String delimiterText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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
    * Same lazy linkage as consoleText, using cell 5.
    */
   private static String requestText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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
    * Same lazy linkage as consoleText, using cell 6.
    */
   private static String requestFirstText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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
    * Same lazy linkage as consoleText, using cell 7.
    */
   private static String requestSecondText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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
    * Same lazy linkage as consoleText, using cell 8.
    */
   private static String usageFormatText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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
    * Same lazy linkage as consoleText, using cell 9.
    */
   private static String onlineModeText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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
    * Same lazy linkage as consoleText, using cell 10.
    */
   private static String offlineModeText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same lazy linkage as consoleText, using cell 11.
    */
   private static String fallbackText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same lazy linkage as consoleText, using cell 12.
    */
   private static String fallbackFirstText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same lazy linkage as consoleText, using cell 13, the last one; a new accessor needs a new
    * cell and a larger cells array.
    */
   private static String fallbackSecondText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * A write-once memo cell holding either a linked value or the LinkageError raised while linking
    * it.
    */
   private static final class CallSiteLinkage {
      /**
       * Fourteen cells cover index 0 through 13: the thirteen text accessors plus the bootstrap
       * handle in cell 1.
       */
      static final AtomicReferenceArray<RemoveMojangIdCommand.CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs only into an empty cell, and the stored entry is returned, so
       * racing threads all use the first result.
       */
      static RemoveMojangIdCommand.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new RemoveMojangIdCommand.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached error is thrown again on every call instead of retrying the link.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The arguments are lookup, name and type; the result must be a CallSite whose target type
       * equals arguments[2]. Errors pass through, and other throwables become
       * BootstrapMethodError.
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
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters and a Lookup first, then passes its
       * result through MethodHandles.identity of the class in arguments[2].
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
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

      /**
       * Turns a reflective exception into the matching LinkageError; a cause that is already a
       * LinkageError is returned as is, and later instanceof checks override earlier ones. For
       * example, a NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause
       * is that exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erased-cast rethrow as sneakyThrow, so accessor callers see the exception exactly as
       * a(int, long) threw it.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
