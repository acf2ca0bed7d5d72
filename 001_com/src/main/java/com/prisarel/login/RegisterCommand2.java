/*
 * Runs a register command for login accounts. It checks that exactly three arguments were given,
 * resolves the target account, rejects accounts that are already registered and passwords outside
 * the configured length limits, then registers the account while holding that account's lock and
 * sends confirmation, timing and log lines. The message text comes from a thirteen-entry table of
 * Base64 DES ciphertext that the static initializer fills. Strings are decrypted on first use
 * through method-handle call sites that are linked lazily and kept in the Linkage cells. So the
 * static initializer must run before any decryptSite call reads encryptedStrings.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RegisterCommand2 extends AbstractLoginCommand {
   /**
    * Evaluates to 0. It is the string-table index the constructor passes to decryptSite11.
    */
   private static int cipherSeed = 0 >>> 108 | 0 << -108;
   private static long cancelNoResultFlag = Long.reverse(2322652686883766333L);
   /**
    * 65536 >>> 16 is 1, and 65536 << 16 overflows to 0, so this is 1. Masked with -1 it stays 1,
    * the index for decryptSite12.
    */
   private static int indexThreshold = (65536 >>> 112 | 65536 << ~112 + 1) & ~0;
   private static int permissionIndexMask = Integer.reverse(-1);
   private static long commandOffset = Long.reverse(2322652686883766333L);
   private static int scale = Integer.reverse(0);
   private static int optionFlag = (0 >>> 100 | 0 << -100) & ~0;
   private static int aliasCount = (0 >>> 208 | 0 << -208) & ~0;
   /**
    * Integer.reverse moves bits 31 and 30 of 0xC0000000 to bits 0 and 1, giving 3. This is the
    * exact argument count execute accepts.
    */
   private static int expectedArgCount = Integer.reverse(-1073741824);
   /**
    * Int shifts use only the low five bits of the distance, so 146 acts as 18 and -146 as 14. 2^18
    * >>> 18 is 1 and 2^18 << 14 overflows to 0, giving 1, the length of the usage argument array.
    */
   private static int commandNameIndex = 262144 >>> 146 | 262144 << -146;
   private static int usageArgIndex = 0 >>> 43 | 0 << ~43 + 1;
   /**
    * Shifting by 125 acts as 29, so 2^30 >>> 29 is 2; the left shift overflows to 0. This is the
    * string index of the usage prefix.
    */
   private static int argStart = 1073741824 >>> 125 | 1073741824 << -125;
   private static long usagePrefixKey = Long.reverse(7799029833766289469L);
   private static long cancelOutgoingFlag = Long.reverse(5476377146882523136L);
   /**
    * 384 >>> 7 is 3, and the left shift by 25 overflows, so this is the string index of the usage
    * suffix.
    */
   private static int cancelNonCommandFlag = (384 >>> 231 | 384 << ~231 + 1) & ~0;
   private static long usageSuffixKey = Long.reverse(7799029833766289469L);
   private static long usageSuffixMask = Long.reverse(5476377146882523136L);
   /**
    * Evaluates to 1, so resolveTarget receives args[1].
    */
   private static int cacheSize = 1073741824 >>> 126 | 1073741824 << ~126 + 1;
   /**
    * Reversing Integer.MIN_VALUE gives 1, so the flag passed to resolveTarget is true.
    */
   private static int encryptedCount2 = Integer.reverse(Integer.MIN_VALUE);
   private static int registeredArgCount = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255;
   private static int registeredArgIndex = Integer.reverse(0);
   /**
    * 2^21 >>> 20 is 2, so the password is read from args[2].
    */
   private static int passwordArgIndex = 2097152 >>> 244 | 2097152 << -244;
   private static int shortPasswordArgCount = Integer.reverse(0);
   private static int longPasswordArgCount = Integer.reverse(0);
   private static int failedArgCount = Integer.reverse(0);
   /**
    * Reversing 2^29 gives 4. Together with the next index (5), these are the string indexes of the
    * text around the account name in the success line.
    */
   private static int successPrefixIndex = Integer.reverse(536870912);
   private static long successPrefixKey = Long.reverse(2322652686883766333L);
   private static int successSuffixIndex = 1073741825 >>> 254 | 1073741825 << -254;
   private static long successSuffixKey = Long.reverse(2322652686883766333L);
   private static int successArgCount = Integer.reverse(0);
   /**
    * Reversing 0x60000000 gives 6. noticeMask below evaluates to -1, so the AND leaves 6.
    */
   private static int noticeIndex = Integer.reverse(1610612736);
   private static int noticeMask = -1 >>> 82 | -1 << -82;
   private static long noticeKey = Long.reverse(2322652686883766333L);
   private static int noticeArgCount = Integer.reverse(0);
   /**
    * 0x1C0000 >>> 18 is 7, the string index of the timing prefix. timeDecimals evaluates to 2 and
    * timeSuffixIndex to 8.
    */
   private static int timePrefixIndex = (1835008 >>> 242 | 1835008 << -242) & ~0;
   private static long timePrefixKey = Long.reverse(7799029833766289469L);
   private static long timePrefixMask = Long.reverse(5476377146882523136L);
   private static int timeDecimals = Integer.reverse(1073741824);
   private static int timeSuffixIndex = Integer.reverse(268435456);
   private static long timeSuffixKey = Long.reverse(7799029833766289469L);
   private static long loopStart = Long.reverse(5476377146882523136L);
   private static int timeArgCount = (0 >>> 93 | 0 << -93) & ~0;
   /**
    * 36 >>> 2 is 9, and 36 << 30 keeps only the two low bits of 36, which are zero. The four
    * log-line indexes that follow evaluate to 9, 10, 11 and 12.
    */
   private static int logPrefixIndex = 36 >>> 2 | 36 << ~2 + 1;
   private static long logPrefixKey = Long.reverse(7799029833766289469L);
   private static long logPrefixMask = Long.reverse(5476377146882523136L);
   private static int logAccountIndex = Integer.reverse(1342177280);
   private static int logAccountMask = -1 >>> 16 | -1 << ~16 + 1;
   private static long logAccountKey = Long.reverse(2322652686883766333L);
   /**
    * 0xC0000002 >>> 30 is 3 and 0xC0000002 << 2 truncates to 8, so 3 | 8 gives 11.
    */
   private static int logSenderIndex = (-1073741822 >>> 190 | -1073741822 << ~190 + 1) & ~0;
   private static int logSenderMask = Integer.reverse(-1);
   private static long logSenderKey = Long.reverse(2322652686883766333L);
   private static int logSuffixIndex = (3 >>> 94 | 3 << ~94 + 1) & ~0;
   private static int logSuffixMask = -1 >>> 240 | -1 << ~240 + 1;
   private static long logSuffixKey = Long.reverse(2322652686883766333L);
   private static int logArgCount = (0 >>> 228 | 0 << -228) & ~0;
   /**
    * Reversing 0xB0000000 sets bits 0, 2 and 3, giving 13. The line below also yields 13, so both
    * tables hold indexes 0 to 12, exactly the set the decryptSite calls use.
    */
   private static int cacheCapacity = Integer.reverse(-1342177280);
   private static int encryptedCapacity = 27262976 >>> 149 | 27262976 << ~149 + 1;
   /**
    * Cache of plaintexts, filled lazily by a; a null entry means that index has not been decrypted
    * yet.
    */
   private static String[] decryptedStrings = new String[cacheCapacity];
   private static String[] encryptedStrings = new String[encryptedCapacity];
   /**
    * Assigned only in initStringTable.
    */
   private static long keySeed;

   static {
      // Must run before any decryptSite call, because a reads encryptedStrings without checking
      // for null.
      initStringTable();
   }

   /**
    * Builds a DES decrypting cipher from keySeed and fills encryptedStrings. Any failure is
    * rethrown unchecked, which makes class initialization fail.
    */
   private static void initStringTable() {
      try {
         keySeed = -4899342140102026186L;
         // The 64-bit key is split below into eight bytes, most significant first, to form the
         // DESKeySpec.
         long key = keySeed ^ 0x647a6844bb9e4308L;
         Cipher cipher = Cipher.getInstance(
            new String(new byte[]{}, StandardCharsets.UTF_8)
         );
         SecretKeyFactory skf = SecretKeyFactory.getInstance(
            new String(
               new byte[]{}, StandardCharsets.UTF_8
            )
         );
         DESKeySpec desKeySpec = new DESKeySpec(
            new byte[]{(byte)(key >>> 56), (byte)(key << 8 >>> 56), (byte)(key << 16 >>> 56), (byte)(key << 24 >>> 56), (byte)(key << 32 >>> 56), (byte)(key << 40 >>> 56), (byte)(key << 48 >>> 56), (byte)(key << 56 >>> 56)}
         );
         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching what a uses.
         cipher.init(2, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
         // rounds is 1, so the loop body runs once with round 0, and that case assigns all
         // thirteen slots.
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[4] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[5] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[6] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[7] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[8] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[9] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[10] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[11] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[12] = StringDecoder7.A("", (byte)62, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[5] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[6] = StringDecoder7.F("", (byte)62, 70);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)62, 67);
                  encryptedStrings[8] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[9] = StringDecoder7.E("", (byte)62, 69);
                  encryptedStrings[10] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)62, 68);
                  encryptedStrings[12] = StringDecoder7.B("", (byte)62, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)62, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)62, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions escape without being wrapped or declared.
         throw rethrow(thrown);
      }
   }

   /**
    * Handles the command. Any argument count other than 3 sends the usage text and stops. A null
    * account from resolveTarget ends the call with no message. The other failures send a message
    * and, except for a failed register, an ERROR result.
    */
   @Override
   public void execute(LoginCommandSender sender, String[] args) {
      if (args.length != expectedArgCount) {
         Object[] usageArgs = new Object[commandNameIndex];
         // Locale.ENGLISH makes the lowercased command name independent of the default locale;
         // under a Turkish default, "I" would become a dotless i.
         usageArgs[usageArgIndex] = decryptSite0(argStart, usagePrefixKey ^ cancelOutgoingFlag) + getCommandName().toLowerCase(Locale.ENGLISH)
            + decryptSite1(cancelNonCommandFlag, usageSuffixKey ^ usageSuffixMask);
         MessageFormatter.send(sender, MessageKey2.USAGE, usageArgs);
      } else {
         // Started before account resolution, so the reported time covers both resolving and
         // registering.
         ElapsedTimer stopwatch = new ElapsedTimer();
         AccountRecord4 account = super.plugin.getAccountManager()
            .resolveTarget(sender, super.serverMode, args, args[cacheSize], encryptedCount2 != 0);
         // A null result sends nothing here; any feedback for that case is left to resolveTarget.
         if (account != null) {
            if (account.isRegistered()) {
               Object[] registeredArgs = new Object[registeredArgCount];
               registeredArgs[registeredArgIndex] = account.getName();
               MessageFormatter.send(sender, MessageKey2.ALREADY_REGISTERED, registeredArgs);
               MessageFormatter.sendResult(sender, CommandResult.ERROR);
            } else {
               String password = args[passwordArgIndex];
               // The two checks reject only lengths strictly below the minimum or strictly above
               // the maximum, so a password exactly at either bound passes. For example, with
               // limits 4 and 16, lengths 4 and 16 are both accepted.
               if (password.length() < ConfigSettings.MIN_PASSWORD_LENGTH.asInt()) {
                  MessageFormatter.send(sender, MessageKey2.PASSWORD_TOO_SHORT, new Object[shortPasswordArgCount]);
                  MessageFormatter.sendResult(sender, CommandResult.ERROR);
               } else if (password.length() > ConfigSettings.MAX_PASSWORD_LENGTH.asInt()) {
                  MessageFormatter.send(sender, MessageKey2.PASSWORD_TOO_LONG, new Object[longPasswordArgCount]);
                  MessageFormatter.sendResult(sender, CommandResult.ERROR);
               } else {
                  AuthSessionHolder session = super.plugin.getSessionManager().getSession(account.getName());
                  String name = account.getName();
                  // Stays null when the name has no session, and register then receives a null
                  // address.
                  String ip0 = null;
                  if (session != null) {
                     ip0 = session.getAddress();
                  }

                  // Holding the account's lock makes the register call and the messages that
                  // follow one critical section for that account, so two concurrent registrations
                  // of it cannot interleave.
                  synchronized (account.lock) {
                     // Only a true result produces the success, notice, timing and log lines;
                     // false sends REGISTER_FAILED alone.
                     if (super.plugin.getAccountManager().register(account, name, password, null, ip0)) {
                        MessageFormatter.sendRaw(
                           sender,
                           decryptSite2(successPrefixIndex, successPrefixKey) + name + decryptSite3(successSuffixIndex, successSuffixKey),
                           new Object[successArgCount]
                        );
                        MessageFormatter.sendRaw(
                           sender,
                           decryptSite4(noticeIndex & noticeMask, noticeKey),
                           new Object[noticeArgCount]
                        );
                        // Elapsed milliseconds are formatted with timeDecimals, which is 2.
                        MessageFormatter.sendRaw(
                           sender,
                           decryptSite5(timePrefixIndex, timePrefixKey ^ timePrefixMask)
                              + stopwatch.elapsed(TimeUnit.MILLISECONDS, timeDecimals)
                              + decryptSite6(timeSuffixIndex, timeSuffixKey ^ loopStart),
                           new Object[timeArgCount]
                        );
                        // The server log line records the account name, its identifier and the
                        // name of the sender who ran the command.
                        PluginLogger.info(
                           decryptSite7(logPrefixIndex, logPrefixKey ^ logPrefixMask)
                              + name
                              + decryptSite8(logAccountIndex & logAccountMask, logAccountKey)
                              + account.getIdentifier()
                              + decryptSite9(logSenderIndex & logSenderMask, logSenderKey)
                              + sender.getName()
                              + decryptSite10(logSuffixIndex & logSuffixMask, logSuffixKey),
                           new Object[logArgCount]
                        );
                     } else {
                        MessageFormatter.send(sender, MessageKey2.REGISTER_FAILED, new Object[failedArgCount]);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Passes decrypted strings 0 and 1, two false flags (scale and optionFlag are 0) and an empty
    * alias array, because aliasCount is 0.
    */
   public RegisterCommand2(MessengerSettings plugin) {
      super(
         plugin,
         decryptSite11(cipherSeed, cancelNoResultFlag),
         decryptSite12(indexThreshold & permissionIndexMask, commandOffset),
         scale != 0,
         optionFlag != 0,
         new String[aliasCount]
      );
   }

   // Looked up by its name "a" from bootstrapCallSite; must not be renamed.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Each caller's key is XORed with 0x32 and a fixed mask to give the 64-bit DES key, which is
      // then split into bytes most significant first.
      long desKey = key ^ 0x32L ^ 0x647a6844bb9e4308L;
      // Decrypts only on first request; later calls return the cached string. The check is not
      // synchronized, so two threads may both decrypt the same index and both store a result.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(
               new String(
                  new byte[]{}, StandardCharsets.UTF_8
               )
            );
         } catch (Exception ex) {
            // Any failure to obtain the cipher or key factory is turned into an unchecked
            // exception.
            throw new RuntimeException(StringDecoder7.C("", (byte)0, 67));
         }

         DESKeySpec keySpec = new DESKeySpec(
            new byte[]{(byte)(desKey >>> 56), (byte)(desKey << 8 >>> 56), (byte)(desKey << 16 >>> 56), (byte)(desKey << 24 >>> 56), (byte)(desKey << 32 >>> 56), (byte)(desKey << 40 >>> 56), (byte)(desKey << 48 >>> 56), (byte)(desKey << 56 >>> 56)}
         );
         cipher.init(2, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64-decoded, decrypted and read as UTF-8. An out-of-range index
         // or a null table entry throws here.
         decryptedStrings[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8
         );
      }

      return decryptedStrings[index];
   }

   /**
    * Has the (Lookup, String, MethodType) returning Object shape that bootstrapHandle searches
    * for. It resolves a static method of this class and adapts it to the requested call-site type.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         MethodHandle mh = caller.findStatic(
            RegisterCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)97, 70), RegisterCommand2.class.getClassLoader())
         );
         // asType adapts the found handle to the requested type. A mismatch makes asType throw,
         // and the catch turns that into a RuntimeException carrying the name and type.
         return new MutableCallSite(mh.asType(type));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.C("", (byte)97, 67) + name + StringDecoder7.D("", (byte)97, 68) + type.toString(), ex);
      }
   }

   /**
    * The cast to T is erased at run time, so a checked Throwable propagates undeclared. The
    * RuntimeException return type lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links cell 0 on first use and then invokes its call-site target with (index, key). A linkage
    * failure is stored in the cell, so every later call rethrows the same error instead of
    * retrying.
    */
   private static String decryptSite0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // The call site is built with the bootstrap handle, this class's lookup and the (int,
            // long) returning String type. Linkage.site verifies that the target has exactly that
            // type, which invokeExact requires.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the static argument and return types to match the target exactly,
         // hence the (String) cast and the int and long arguments.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Shared by all thirteen decryptSite methods and cached in cell 1, so the method lookup happens
    * at most once for a successful link.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
               MethodHandles.lookup()
                  .findStatic(RegisterCommand2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are converted into LinkageErrors before caching, so
            // callers only ever see errors.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Matches the (int, long) returning String signature of a.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as decryptSite0, using cell 2. Each later decryptSiteN uses cell N+1, because
    * cell 1 belongs to bootstrapHandle, so cells 0 to 13 are all in use.
    */
   private static String decryptSite1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String decryptSite2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String decryptSite3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String decryptSite4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String decryptSite5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String decryptSite6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptSite8(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptSite9(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptSite10(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptSite11(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decryptSite12(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites, each cell holding either the linked value or the linkage error.
   private static final class Linkage {
      /**
       * Fourteen slots: one for each of the thirteen decryptSite methods plus the bootstrap
       * handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(14);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet means the first stored Linkage wins. A thread that loses a race gets the
       * winner's value or error back, so all callers of one cell agree.
       */
      static Linkage keep(int n, Object v, LinkageError e) {
         cells.compareAndSet(n, null, new Linkage(v, e));
         return cells.get(n);
      }

      /**
       * Rethrows the cached error on every call rather than relinking.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose target
       * type equals arguments[2].
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite call)) {
               throw new ClassCastException();
            }
            if (!call.getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error ex) {
            throw ex;
         } catch (Throwable ex) {
            throw new BootstrapMethodError(ex);
         }
      }

      /**
       * Requires at least two bootstrap parameters with Lookup first. The bootstrap result is
       * passed through an identity handle for the class in arguments[2], which checks that it has
       * that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
               || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error ex) {
            throw ex;
         } catch (Throwable ex) {
            throw new BootstrapMethodError(ex);
         }
      }

      /**
       * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to the matching Error, and anything
       * else to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException causing) {
         if (causing.getCause() instanceof LinkageError error) {
            return error;
         }
         LinkageError out = new IncompatibleClassChangeError(causing.getMessage());
         if (causing instanceof IllegalAccessException) {
            out = new IllegalAccessError(causing.getMessage());
         }
         if (causing instanceof NoSuchMethodException) {
            out = new NoSuchMethodError(causing.getMessage());
         }
         if (causing instanceof NoSuchFieldException) {
            out = new NoSuchFieldError(causing.getMessage());
         }
         // The new error's cause is the original cause when there is one, otherwise the reflective
         // exception itself.
         out.initCause(causing.getCause() == null ? causing : causing.getCause());
         return out;
      }

      /**
       * Same unchecked rethrow as rethrow: it lets invokeExact's Throwable leave the decryptSite
       * methods unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
