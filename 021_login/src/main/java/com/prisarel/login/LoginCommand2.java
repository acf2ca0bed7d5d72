/*
 * Handles the login command for a connected client. Console senders get a message echoing their
 * arguments, while authenticated players, players who give no arguments and unregistered accounts
 * each get an early reply. Otherwise the first argument goes to the password check, and success
 * goes to the login service. A wrong password raises an event, counts attempts and sends either a
 * retry reply or an attempts-exceeded reply. Text pieces for these replies and logs come from
 * static helpers that lazily link, through a shared 15-cell array, to a cached decoder over a
 * string table filled during class initialisation.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand2 extends AbstractCommand {
   /**
    * Apart from the two string arrays and desKeySeed, each int and long field below is assigned
    * once, in its initialiser or the static block. Each is then read only as an array length, an
    * array index, a boolean flag, an addend or an argument to a string helper. Go by where each
    * one is read rather than by its name.
    */
   private static int retryLimit;
   private static int stringCacheSize;
   private static String[] decryptedStrings;
   private static int pendingFlags;
   private static long sessionTimeoutSeed;
   private static int pinMask;
   private static int minBoundInt;
   private static int countInit;
   private static long ttlHigh;
   private static int authMode;
   private static long ttlSeed;
   private static int sentinelA;
   private static int zeroOffset;
   private static int maxBufferBits;
   private static int argArraySize;
   private static int slotAlpha;
   private static long sessionSalt;
   private static int maskBits;
   private static long tokenSeed;
   private static int suffixOffset;
   private static int cipherMask;
   private static long tokenMaskLong;
   private static int retryStep;
   private static int argIndexBits;
   private static int nullSlot;
   private static int minIntFlag;
   private static int timeoutStep;
   private static int sizeTwo;
   private static int emptyArgs;
   private static int paddingMask;
   private static int zeroSlot;
   private static int inversionMask;
   private static long hashSeedHigh;
   private static int negSlot;
   private static int minValueFlag;
   private static long maskSeedLong;
   private static int allOnesMask;
   private static int slotIndex;
   private static int bufferSize;
   private static int argZeroIndex;
   private static int argIndex;
   private static int reversedZero = Integer.reverse(0);
   private static long xorKey = Long.reverse(-1710330754570812876L);
   private static long saltLong;
   private static int minIntSeed;
   private static long tokenLong;
   /**
    * The form x >>> n | x << ~n + 1 (or << -n) is a right rotation by n: ~n + 1 equals -n, and
    * Java keeps only the low five bits of an int shift distance, so 67 acts as 3.
    */
   private static int argsLength = 8 >>> 67 | 8 << ~67 + 1;
   private static long xorSeedHigh;
   private static long maskLong;
   private static long xorMaskLong;
   private static int encryptedCount;
   private static String[] encryptedStrings;
   private static long xorMask2 = Long.reverse(-5332261958806667264L);
   private static int hashSlot;
   private static int sizeSeed;
   private static long tokenMaskHigh;
   private static int zeroSlotIndex = 0 >>> 189 | 0 << -189;
   private static long xorSeed;
   private static long desKeySeed;

   static {
      // Masking with ~0 keeps every bit, so the rotation result is stored unchanged; the same
      // holds for the other & ~0 lines.
      maxBufferBits = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
      xorSeed = Long.reverse(6792465341904683572L);
      argIndexBits = (512 >>> 136 | 512 << -136) & ~0;
      tokenMaskLong = Long.reverse(6792465341904683572L);
      // Integer.reverse and Long.reverse mirror the bit order, so bit 0 swaps with bit 31 (or 63),
      // and so on.
      inversionMask = Integer.reverse(-1073741824);
      allOnesMask = -1 >>> 71 | -1 << ~71 + 1;
      ttlSeed = Long.reverse(6792465341904683572L);
      sentinelA = Integer.reverse(0);
      countInit = Integer.reverse(0);
      pendingFlags = Integer.reverse(0);
      zeroOffset = 0 >>> 55 | 0 << ~55 + 1;
      argIndex = Integer.reverse(0);
      minValueFlag = Integer.reverse(Integer.MIN_VALUE);
      minIntFlag = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127;
      argArraySize = 2 >>> 129 | 2 << -129;
      argZeroIndex = 0 >>> 79 | 0 << ~79 + 1;
      minIntSeed = Integer.reverse(Integer.MIN_VALUE);
      emptyArgs = Integer.reverse(0);
      sizeTwo = 0 >>> 3 | 0 << ~3 + 1;
      minBoundInt = Integer.MIN_VALUE >>> 189 | Integer.MIN_VALUE << -189;
      ttlHigh = Long.reverse(-1710330754570812876L);
      xorMaskLong = Long.reverse(-5332261958806667264L);
      bufferSize = 1310720 >>> 18 | 1310720 << ~18 + 1;
      maskSeedLong = Long.reverse(6792465341904683572L);
      paddingMask = (6291456 >>> 52 | 6291456 << ~52 + 1) & ~0;
      cipherMask = -1 >>> 247 | -1 << ~247 + 1;
      tokenLong = Long.reverse(6792465341904683572L);
      authMode = Integer.reverse(0);
      retryLimit = 268435456 >>> 124 | 268435456 << ~124 + 1;
      slotIndex = Integer.reverse(0);
      slotAlpha = Integer.reverse(0);
      timeoutStep = 917504 >>> 177 | 917504 << ~177 + 1;
      hashSeedHigh = Long.reverse(-1710330754570812876L);
      xorSeedHigh = Long.reverse(-5332261958806667264L);
      retryStep = Integer.reverse(268435456);
      tokenMaskHigh = Long.reverse(6792465341904683572L);
      hashSlot = 2304 >>> 200 | 2304 << -200;
      sessionTimeoutSeed = Long.reverse(6792465341904683572L);
      zeroSlot = 0 >>> 180 | 0 << -180;
      negSlot = -1610612736 >>> 28 | -1610612736 << ~28 + 1;
      sessionSalt = Long.reverse(6792465341904683572L);
      pinMask = 1476395008 >>> 187 | 1476395008 << ~187 + 1;
      maskBits = Integer.reverse(-1);
      maskLong = Long.reverse(6792465341904683572L);
      sizeSeed = Integer.reverse(805306368);
      saltLong = Long.reverse(6792465341904683572L);
      nullSlot = 0 >>> 114 | 0 << -114;
      suffixOffset = 13312 >>> 74 | 13312 << ~74 + 1;
      tokenSeed = Long.reverse(6792465341904683572L);
      stringCacheSize = 3670016 >>> 210 | 3670016 << ~210 + 1;
      encryptedCount = Integer.reverse(1879048192);
      // Both arrays must exist before initEncryptedStrings runs, because it writes into
      // encryptedStrings and the decoder later reads and fills decryptedStrings at the same
      // indexes.
      decryptedStrings = new String[stringCacheSize];
      encryptedStrings = new String[encryptedCount];
      // An exception thrown here escapes the static block, so the class fails to initialise and no
      // command instance can be built.
      initEncryptedStrings();
   }

   /**
    * Runs after a failed password check. It raises the wrong-password event and, only when
    * callEvent returns true, bumps the stored attempt count and replies. Under the limit it sends
    * retry feedback; at or over the limit it records the failure and reports the lockout.
    */
   private void onLoginAttempt(Account account, ClientSession player, PluginCore core, String name) {
      // The array length argArraySize must be at least argZeroIndex + 1, or storing the player
      // throws ArrayIndexOutOfBoundsException.
      Object[] eventArgs = new Object[argArraySize];
      eventArgs[argZeroIndex] = player;
      if (this.plugin.callEvent(EventEnum.WRONG_PASSWORD_EVENT, eventArgs)) {
         String playerName = player.getName();
         String address = player.getHostAddress2();
         // The new count is the stored LOGIN_ATTEMPTS value plus minIntSeed; it is written back
         // before any reply, so it persists even if a later step throws.
         int attempts = core.getInt(SessionKey.LOGIN_ATTEMPTS) + minIntSeed;
         core.set(SessionKey.LOGIN_ATTEMPTS, Integer.valueOf(attempts));
         // failed is set to true on entering the try and cleared only on normal exit, so the
         // finally block can tell an exception apart from a normal path.
         boolean failed = false;

         // The labelled block separates the two outcomes. break attemptsLeft skips the lockout
         // branch and falls through to the wrong-password log, while the lockout branch ends with
         // its own return.
         attemptsLeft: {
            try {
               failed = true;
               // Strict less-than means the reply switches to lockout once attempts reaches
               // MAX_ATTEMPTS. For example, with a limit of 3, attempts 1 and 2 get the retry
               // reply and attempt 3 is locked out.
               if (attempts < PluginSettings.MAX_ATTEMPTS.asInt()) {
                  Messenger2.send(player, MessageKey.WRONG_PASSWORD, new Object[emptyArgs]);
                  Messenger2.sendTitle(player, Feedback.WRONG_PASSWORD, new Object[sizeTwo]);
                  Messenger2.sendResult(player, CommandResult.FAILURE);
                  failed = false;
                  // failed is cleared before the break, so the finally block does not log an error
                  // for this normal exit.
                  break attemptsLeft;
               }

               // A null result selects the plain attempts-exceeded text; a non-null value is
               // formatted as elapsed time and passed as the single argument of the timed text.
               Long lastLogin = this.plugin.getAccountRowMapper().recordFailure(account, playerName, address);
               if (lastLogin != null) {
                  Object[] timeArgs = new Object[retryLimit];
                  timeArgs[slotIndex] = RelativeTimeFormatter.formatElapsed(lastLogin);
                  player.sendMessageAsync(Messenger2.format(MessageKey.ATTEMPTS_EXCEEDED_TIMED, player, timeArgs));
               } else {
                  player.sendMessageAsync(Messenger2.format(MessageKey.ATTEMPTS_EXCEEDED, player, new Object[slotAlpha]));
               }

               // Reached only when every reply above was sent without throwing.
               failed = false;
            } finally {
               // On an exception, this logs the name and address with the error text, and the
               // exception then keeps propagating, so the lockout log and return below are
               // skipped.
               if (failed) {
                  Logger2.info(
                     errorLogPrefix(negSlot, sessionSalt) + playerName + errorLogMiddle(pinMask & maskBits, maskLong) + address + errorLogSuffix(sizeSeed, saltLong),
                     new Object[nullSlot]
                  );
               }
            }

            // Lockout log, written only after the reply path above completed normally.
            Logger2.info(
               lockoutLogPrefix(timeoutStep, hashSeedHigh ^ xorSeedHigh) + playerName + lockoutLogMiddle(retryStep, tokenMaskHigh) + address + lockoutLogSuffix(hashSlot, sessionTimeoutSeed),
               new Object[zeroSlot]
            );
            // Returning here keeps the lockout path from also writing the wrong-password log
            // below.
            return;
         }

         // Reached only through break attemptsLeft, meaning the attempt count is still under the
         // limit.
         Logger2.info(
            wrongPasswordLogPrefix(minBoundInt, ttlHigh ^ xorMaskLong) + playerName + wrongPasswordLogMiddle(bufferSize, maskSeedLong) + address + wrongPasswordLogSuffix(paddingMask & cipherMask, tokenLong),
            new Object[authMode]
         );
      }
   }

   // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is derived from the seed, but it is used only on the first call for a given index;
      // later calls return the cached text whatever seed is passed.
      seed ^= 109L;
      byte[] keyBytes = new byte[8];
      long keyLong = seed ^ 0xA54A6C5AD58AB917L;

      // Each pass takes byte i of keyLong from the most significant end: shifting left by 8*i
      // moves that byte to the top, and >>> 56 brings it down. For 0x0102030405060708 the bytes
      // come out as 1 through 8.
      for(int i = 0; i < 8; ++i) {
         keyBytes[i] = (byte)((int)(keyLong << i * 8 >>> 56));
      }

      // A null slot means this index has not been decoded yet; once filled, the slot is reused on
      // every later call.
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory sk;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            sk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 65, 70));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the eight derived bytes are wrapped in a DESKeySpec
         // to build the secret key.
         cipher.init(2, sk.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The table entry is Base64 text; decoding it gives the cipher input, and the plain bytes
         // are read as UTF-8 before being cached.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      // Any exception from the key factory, cipher or Base64 decoder leaves the slot null, so a
      // later call tries again.
      return decryptedStrings[index];
   }

   public LoginCommand2(ConfigSource2 configSource) {
      // register() runs only after the superclass constructor has finished setting up from
      // configSource.
      super(configSource);
      register();
   }

   /**
    * Fills encryptedStrings during class initialisation. It uses the same key-byte layout as the
    * decoder method, but with a fixed seed stored in desKeySeed.
    */
   private static void initEncryptedStrings() {
      try {
         desKeySeed = 3188978109092577815L;
         long keyLong = desKeySeed ^ 0xA54A6C5AD58AB917L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         for(int i = 0; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyLong << i * 8 >>> 56));
         }

         cipher.init(2, sk.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int loopCount = 1;

         // With loopCount at 1, only i = 0 runs, so case 0 sets the table contents.
         for(int i = 0; i < loopCount; ++i) {
            switch(i) {
            case 0:
               // Case 0 writes indexes 0 through 13, so encryptedCount must be at least 14; each
               // value comes from the StringDecoder7 helpers.
               encryptedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
               encryptedStrings[1] = StringDecoder7.E("", (byte) 122, 69);
               encryptedStrings[2] = StringDecoder7.E("", (byte) 122, 69);
               encryptedStrings[3] = StringDecoder7.D("", (byte) 122, 68);
               encryptedStrings[4] = StringDecoder7.F("", (byte) 122, 70);
               encryptedStrings[5] = StringDecoder7.D("", (byte) 122, 68);
               encryptedStrings[6] = StringDecoder7.D("", (byte) 122, 68);
               encryptedStrings[7] = StringDecoder7.B("", (byte) 122, 66);
               encryptedStrings[8] = StringDecoder7.A("", (byte) 122, 65);
               encryptedStrings[9] = StringDecoder7.C("", (byte) 122, 67);
               encryptedStrings[10] = StringDecoder7.B("", (byte) 122, 66);
               encryptedStrings[11] = StringDecoder7.F("", (byte) 122, 70);
               encryptedStrings[12] = StringDecoder7.F("", (byte) 122, 70);
               encryptedStrings[13] = StringDecoder7.E("", (byte) 122, 69);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
               encryptedStrings[1] = StringDecoder7.D("", (byte) 122, 68);
               encryptedStrings[2] = StringDecoder7.F("", (byte) 122, 70);
               encryptedStrings[3] = StringDecoder7.A("", (byte) 122, 65);
               encryptedStrings[4] = StringDecoder7.C("", (byte) 122, 67);
               encryptedStrings[5] = StringDecoder7.A("", (byte) 122, 65);
               encryptedStrings[6] = StringDecoder7.B("", (byte) 122, 66);
               encryptedStrings[7] = StringDecoder7.F("", (byte) 122, 70);
               encryptedStrings[8] = StringDecoder7.B("", (byte) 122, 66);
               encryptedStrings[9] = StringDecoder7.E("", (byte) 122, 69);
               encryptedStrings[10] = StringDecoder7.C("", (byte) 122, 67);
               encryptedStrings[11] = StringDecoder7.C("", (byte) 122, 67);
               encryptedStrings[12] = StringDecoder7.F("", (byte) 122, 70);
               encryptedStrings[13] = StringDecoder7.A("", (byte) 122, 65);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
               break;
            default:
               break;
            }
         }
      } catch (Throwable e) {
         // rethrow lets any Throwable, checked or not, leave this method unchanged without a
         // throws clause.
         throw rethrow(e);
      }
   }

   @Override
   public void onCommand(MessageSender sender, String label, String[] args) {
      // Only a ClientSession can log in. Any other sender gets one message whose single argument
      // is built from the text pieces and the joined arguments.
      if (!(sender instanceof ClientSession)) {
         Object[] messageArgs = new Object[argsLength];
         // The middle piece depends on whether arguments were given, and String.join with no
         // arguments adds nothing, so an empty call yields only the two leading pieces.
         messageArgs[zeroSlotIndex] = playersOnlyPrefix(reversedZero, xorKey ^ xorMask2) + (args.length > 0 ? argumentsLead(maxBufferBits, xorSeed) : noArgumentsLead(argIndexBits, tokenMaskLong))
            + String.join(argumentsDelimiter(inversionMask & allOnesMask, ttlSeed), args);
         Messenger2.send(sender, MessageKey.limitX, messageArgs);
      } else {
         ClientSession player = (ClientSession)sender;
         // The session record looked up for the player carries the auth status, account, message
         // sender and attempt counter used below.
         PluginCore core = this.plugin.getSessions().get(player);
         // An authenticated player gets the already-logged-in feedback, and the password check is
         // skipped.
         if (core.getStatus().is(AuthPhase.AUTHENTICATED)) {
            Messenger2.send(player, MessageKey.ALREADY_LOGGED_IN, new Object[sentinelA]);
            Messenger2.sendTitle(player, Feedback.ALREADY_LOGGED_IN, new Object[countInit]);
            Messenger2.sendResult(player, CommandResult.FAILURE);
         } else if (args.length == 0) {
            MessageSender2 messageSender = core.getMessageSender();
            // Locale.ENGLISH keeps lower-casing of the label independent of the server's default
            // locale, for example the Turkish dotted and dotless i.
            Messenger2.sendFormatted(player, MessageKey.USAGE, msg -> messageSender.format(msg, label.toLowerCase(Locale.ENGLISH) + usageSuffix(suffixOffset, tokenSeed)), new Object[pendingFlags]);
         } else {
            AccountRowMapper accountMapper = this.plugin.getAccountRowMapper();
            Account accountData = core.getAccount();
            // An account that is not registered is rejected with a failure result before any
            // password check.
            if (!accountData.isRegistered()) {
               Messenger2.send(player, MessageKey.NOT_REGISTERED, new Object[zeroOffset]);
               Messenger2.sendResult(player, CommandResult.FAILURE);
            } else if (!accountData.isFlagged() || !ConfigKey.IGNORE_FLAGGED_LOGIN.asBoolean()) {
               // The argument at argIndex is what checkPassword tests against the account, and the
               // same value is passed on to the login service.
               String playerName = args[argIndex];
               if (!accountMapper.checkPassword(accountData, playerName)) {
                  this.onLoginAttempt(accountData, player, core, playerName);
               } else {
                  // The two trailing booleans come from whether minValueFlag and minIntFlag are
                  // non-zero.
                  this.plugin.getLoginService().login(accountData, player, core, playerName, minValueFlag != 0, minIntFlag != 0);
               }
            }
         }
      }
   }

   /**
    * Has the standard bootstrap shape: lookup, name and type in, call site out. The name and type
    * passed in do not choose the target; they only shape the adapter and the error text.
    */
   private static Object bootstrap(MethodHandles.Lookup callerLookup, String invokedName, MethodType invokedType) {
      try {
         // The target is a static method of this class; its name comes from a one-byte array and
         // its type is parsed from a descriptor string using this class's loader.
         MethodHandle target = callerLookup.findStatic(LoginCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 10, 69), LoginCommand2.class.getClassLoader()));
         // asType adapts the target to the exact type each helper later uses with invokeExact.
         // MutableCallSite wraps it so the result can be returned as a CallSite.
         return new MutableCallSite(target.asType(invokedType));
      } catch (Exception e) {
         // Lookup or descriptor failures become a RuntimeException naming the requested name and
         // type, with the original exception as cause.
         throw new RuntimeException(StringDecoder7.F("", (byte) 10, 70) + invokedName + StringDecoder7.D("", (byte) 10, 68) + invokedType.toString(), e);
      }
   }

   /**
    * Because T is inferred as an unchecked type at the call site, a checked exception can be
    * thrown without being declared. The RuntimeException return type lets callers write throw
    * rethrow(e), so the compiler sees that path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
      throw (T) e;
   }

   /**
    * Cell 0 holds this helper's call site. On first use it is linked through bootstrapHandle and
    * stored with keep, and every later call reuses it. Each helper below follows the same pattern
    * with its own cell index, and cell 1 holds the bootstrap handle, so indexes must stay
    * distinct.
    */
   private static String errorLogPrefix(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(0);
      // Several threads may link at once; keep installs only the first result, so every thread
      // ends up calling the same site.
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(0, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            // A linkage failure is cached as well, so later calls rethrow the same error from
            // get() instead of linking again.
            linked = LoginCommand2.CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, so the argument types and the
         // String cast must match decryptSiteType, or WrongMethodTypeException is thrown.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         // Anything thrown by the target, including checked exceptions, is rethrown unchanged
         // through pass.
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves, once, the static bootstrap method handle that every text helper shares, and caches
    * it in cell 1.
    */
   private static MethodHandle bootstrapHandle() {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand2.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError, so every stored
            // failure has one error type.
            linked = LoginCommand2.CallSiteLinkage.keep(1, (Object)null, LoginCommand2.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The type (Lookup, String, MethodType)Object matches the parameters of bootstrap and the three
    * arguments that CallSiteLinkage.site passes.
    */
   private static MethodType bootstrapType() {
      byte count = 3;
      Class[] parameters = new Class[count];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type (int, long)String is the call site type each helper requests. It matches both the
    * decoder's parameters and the (index, xorMask) signature of the helpers.
    */
   private static MethodType decryptSiteType() {
      byte count = 2;
      Class[] parameters = new Class[count];
      parameters[0] = Integer.TYPE;
      parameters[1] = Long.TYPE;
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Uses cell 2; linking, caching and error passing are the same as errorLogPrefix.
    */
   private static String errorLogMiddle(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(2, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 3, completing the error log line around the player name and address.
    */
   private static String errorLogSuffix(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(3, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cells 4 to 6 supply the lockout log pieces written after the attempts-exceeded reply.
    */
   private static String lockoutLogPrefix(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(4, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   private static String lockoutLogMiddle(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(5, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   private static String lockoutLogSuffix(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(6, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cells 7 to 9 supply the wrong-password log pieces written while attempts remain.
    */
   private static String wrongPasswordLogPrefix(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(7, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   private static String wrongPasswordLogMiddle(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(8, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   private static String wrongPasswordLogSuffix(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(9, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cells 10 to 13 build the reply sent to a sender that is not a player; this one is the leading
    * piece.
    */
   private static String playersOnlyPrefix(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(10, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   private static String argumentsLead(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(11, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(11, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   private static String noArgumentsLead(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(12, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(12, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   private static String argumentsDelimiter(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(13, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 14 supplies the text added after the lower-cased label in the usage reply.
    */
   private static String usageSuffix(int index, long xorMask) {
      LoginCommand2.CallSiteLinkage linked = (LoginCommand2.CallSiteLinkage)LoginCommand2.CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = LoginCommand2.CallSiteLinkage.keep(14, LoginCommand2.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LoginCommand2.CallSiteLinkage.keep(14, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, xorMask);
      } catch (Throwable thrown) {
         throw LoginCommand2.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Each instance records the result of one lazy link, either a value or a LinkageError, and is
    * never changed after construction.
    */
   private static final class CallSiteLinkage {
      /**
       * There are fifteen cells, one for each index 0 to 14 used by the helpers and
       * bootstrapHandle; an index outside that range throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<LoginCommand2.CallSiteLinkage> cells = new AtomicReferenceArray<>(15);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginCommand2.CallSiteLinkage keep(int index, Object value, LinkageError error) {
         // compareAndSet against null means the first stored result wins; a losing thread's result
         // is dropped, and it returns the winner read back from the cell.
         cells.compareAndSet(index, null, new LoginCommand2.CallSiteLinkage(value, error));
         return (LoginCommand2.CallSiteLinkage)cells.get(index);
      }

      /**
       * Replays the stored outcome: it throws the cached error if there is one, otherwise it
       * returns the value.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Follows the invokedynamic linking rules: the bootstrap must return a CallSite whose target
       * type equals the requested type in arguments[2].
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               // arguments[2] is the MethodType passed by the helpers, so a site of any other type
               // is rejected before it is cached.
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               }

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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
       * reused as is.
       */
      static LinkageError failure(ReflectiveOperationException failure) {
         if (failure.getCause() instanceof LinkageError) {
            return (LinkageError)failure.getCause();
         } else {
            // IncompatibleClassChangeError is the fallback, replaced by the more specific error
            // when the exception is an access, method or field failure.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
               error = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(failure.getMessage());
            }

            // The cause is the original cause if present, otherwise the exception itself. For
            // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError caused by
            // that exception.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as rethrow in the outer class, used to pass failures from a call
       * site's target on unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
