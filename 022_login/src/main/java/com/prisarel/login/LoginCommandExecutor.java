/*
 * Handles a login-plugin command. It takes exactly two arguments, reads an account name from the
 * second one, and deletes a per-user entry from that account's EntryCache. On success it plays a
 * level-up sound and reports the user name and address. Every message and key text is fetched
 * through decryptSite0 to decryptSite13, each of which links a cached call site that ends in a(),
 * which decrypts one slot of encodedStrings. The static initializer must finish first: it sets the
 * slot numbers and keys and fills encodedStrings through initStrings before the constructor reads
 * the command name and description.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommandExecutor extends BukkitCommandBase {
   private static long removedAltSuffixKey;
   private static int usageSuffixIndex;
   private static long removePrefixKey;
   private static int descriptionIndex;
   private static long descriptionKey;
   private static long removedAltMiddleKey;
   private static long removedSuffixKey;
   private static long removePrefixMask;
   /**
    * Exact argument count execute requires. The rotation set in the static block works out to 2:
    * 16384 is 2^14, shifting it right by 205 & 31 = 13 gives 2, and shifting it left by -205 & 31
    * = 19 moves the bit past bit 31, leaving 0.
    */
   private static int expectedArgCount;
   /**
    * Cache of decrypted texts, indexed like encodedStrings; a null slot means a() has not decoded
    * it yet.
    */
   private static String[] decryptedStrings;
   private static long decryptKey;
   private static long removedMiddleMask;
   private static long removedPrefixMask;
   private static float delayCount;
   private static int usageArgCount;
   private static long usagePrefixKey;
   private static int missingIndex;
   private static int argCount;
   private static int removedAltSuffixIndex;
   private static long removedPrefixKey;
   private static int argIndex;
   private static int decryptedStringCount;
   private static long usagePrefixMask;
   private static int removedAltPrefixIndex;
   private static long decryptMask;
   private static long missingAltKey;
   private static int removedAltMiddleIndex;
   private static long descriptionMask;
   private static float delayFactor;
   private static int usageArgIndex;
   private static long usageSuffixMask;
   private static long usageSuffixKey;
   private static int removedSuffixIndex;
   /**
    * Base64 ciphertexts filled by initStrings. Each index field below selects one slot of this
    * array.
    */
   private static String[] encodedStrings;
   private static long removedAltPrefixKey;
   private static long missingMask;
   private static int usagePrefixIndex;
   private static int encryptedStringCount;
   private static long cipherKey;
   private static long removedAltSuffixMask;
   private static int sessionArgs;
   private static long removedSuffixMask;
   private static int lookupPrefixIndex;
   /**
    * Slot of the command name passed to the superclass; the rotated expression evaluates to 0.
    */
   private static int commandNameIndex = (0 >>> 165 | 0 << ~165 + 1) & -1;
   private static int removedMiddleIndex;
   private static long lookupPrefixKey;
   private static long removedMiddleKey;
   private static int removedPrefixIndex;
   private static int missingAltIndex;
   private static int secondaryFlag;
   private static long lookupPrefixMask;
   private static int noArgs;
   private static int removePrefixIndex;
   private static long missingAltMask;
   private static int primaryFlag;
   private static long missingKey;


   // Resolved by name ("a") from the bootstrap method; decrypts and caches the entry at the given index.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The DES key comes from the caller's seed mixed with two constants, so a slot only decodes
      // correctly when the caller passes the matching seed.
      long key = seed ^ 26L ^ 0xdfac4e6f5ffb8cb3L;
      // Decryption happens only on the first request for a slot; later calls return the cached
      // string. The check is not synchronized, so two threads arriving together may both decrypt
      // and write the slot.
      if(decryptedStrings[index] == null) {
         Cipher dfs;
         SecretKeyFactory skf;
         try {
            dfs = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain the cipher or key factory is replaced by a RuntimeException that
            // does not carry the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte)107, 66));
         }

         byte[] keyBytes = new byte[8];
         // Splits the long into 8 key bytes, most significant first. For example, with i = 1,
         // shifting left 8 and then right 56 yields the second-highest byte.
         keyBytes[0] = (byte)((int)(key >>> 56));
         int i = 1;

         while(i < 8) {
            keyBytes[i] = (byte)((int)((key << i * 8) >>> 56));
            ++i;
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
         dfs.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The slot text is Base64-decoded, decrypted, and read as UTF-8 before it is stored.
         decryptedStrings[index] = new String(dfs.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Bootstrap with the (Lookup, String, MethodType) shape that bootstrapType describes. It finds
    * a static method of this class, adapts it with asType to the requested type, and returns it
    * wrapped in a MutableCallSite.
    */
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(LoginCommandExecutor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)7, 66), LoginCommandExecutor.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Linkage errors are reported with the requested name and type appended to the message,
         // and the original exception is kept as the cause.
         throw new RuntimeException(StringDecoder7.F("", (byte)7, 70) + name + StringDecoder7.E("", (byte)7, 69) + type.toString(), e);
      }
   }

   static {
      // The values are stored reversed or rotated and restored here. Each message slot has an
      // index, a key, and usually a mask; callers pass key ^ mask as the seed to a().
      decryptKey = Long.reverse(4347992381842512207L);
      decryptMask = Long.reverse(6341068275337658368L);
      // Rotating 2^22 right by 214 & 31 = 22 gives 1, so the description uses slot 1.
      descriptionIndex = (4194304 >>> 214 | 4194304 << ~214 + 1) & -1;
      descriptionKey = Long.reverse(4347992381842512207L);
      descriptionMask = Long.reverse(6341068275337658368L);
      primaryFlag = (0 >>> 184 | 0 << -184) & -1;
      secondaryFlag = (0 >>> 216 | 0 << -216) & -1;
      argCount = Integer.reverse(0);
      expectedArgCount = (16384 >>> 205 | 16384 << ~205 + 1) & -1;
      usageArgCount = Integer.reverse(Integer.MIN_VALUE);
      usageArgIndex = 0 >>> 140 | 0 << -140;
      usagePrefixIndex = Integer.reverse(1073741824);
      usagePrefixKey = Long.reverse(4347992381842512207L);
      usagePrefixMask = Long.reverse(6341068275337658368L);
      usageSuffixIndex = Integer.reverse(-1073741824);
      usageSuffixKey = Long.reverse(4347992381842512207L);
      usageSuffixMask = Long.reverse(6341068275337658368L);
      // Integer.reverse moves bit 31 to bit 0, so argIndex is 1 and the name is read from the
      // second argument.
      argIndex = Integer.reverse(Integer.MIN_VALUE);
      noArgs = Integer.reverse(0);
      sessionArgs = Integer.reverse(0);
      lookupPrefixIndex = Integer.reverse(536870912);
      lookupPrefixKey = Long.reverse(4347992381842512207L);
      lookupPrefixMask = Long.reverse(6341068275337658368L);
      missingIndex = Integer.reverse(-1610612736);
      missingKey = Long.reverse(4347992381842512207L);
      missingMask = Long.reverse(6341068275337658368L);
      missingAltIndex = Integer.reverse(1610612736);
      missingAltKey = Long.reverse(4347992381842512207L);
      missingAltMask = Long.reverse(6341068275337658368L);
      removePrefixIndex = (3584 >>> 105 | 3584 << ~105 + 1) & -1;
      removePrefixKey = Long.reverse(4347992381842512207L);
      removePrefixMask = Long.reverse(6341068275337658368L);
      delayCount = Float.intBitsToFloat(Integer.reverse(3714));
      delayFactor = Float.intBitsToFloat((2105344 >>> 55 | 2105344 << ~55 + 1) & -1);
      removedPrefixIndex = (2097152 >>> 114 | 2097152 << ~114 + 1) & -1;
      removedPrefixKey = Long.reverse(4347992381842512207L);
      removedPrefixMask = Long.reverse(6341068275337658368L);
      removedMiddleIndex = (1152 >>> 231 | 1152 << -231) & -1;
      removedMiddleKey = Long.reverse(4347992381842512207L);
      removedMiddleMask = Long.reverse(6341068275337658368L);
      removedSuffixIndex = Integer.reverse(1342177280);
      removedSuffixKey = Long.reverse(4347992381842512207L);
      removedSuffixMask = Long.reverse(6341068275337658368L);
      removedAltPrefixIndex = 1476395008 >>> 91 | 1476395008 << -91;
      // These two alternate-message keys are passed to a() without a mask.
      removedAltPrefixKey = Long.reverse(7230296143359629647L);
      removedAltMiddleIndex = 768 >>> 134 | 768 << -134;
      removedAltMiddleKey = Long.reverse(7230296143359629647L);
      removedAltSuffixIndex = Integer.reverse(-1342177280);
      removedAltSuffixKey = Long.reverse(4347992381842512207L);
      removedAltSuffixMask = Long.reverse(6341068275337658368L);
      // Reversing 0x70000000 sets bits 1 to 3, giving 14 slots, numbered 0 to 13. Each index field
      // above names one of them.
      decryptedStringCount = Integer.reverse(1879048192);
      encryptedStringCount = Integer.reverse(1879048192);
      // Both arrays must exist before initStrings writes encodedStrings and before any decryptSite
      // call reaches a().
      decryptedStrings = new String[decryptedStringCount];
      encodedStrings = new String[encryptedStringCount];
      initStrings();
   }

   /**
    * Lets a checked Throwable pass without being declared, because the cast to T is erased. The
    * RuntimeException return type lets callers write throw rethrow(x) so the compiler treats the
    * path as ending.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public LoginCommandExecutor(nLogin p) {
      // Slot 0 gives the command name and slot 1 the description. argCount is 0, so the alias list
      // is empty. Both flags are 0, so false is passed twice.
      super(p, decryptSite12(commandNameIndex, decryptKey ^ decryptMask), decryptSite13(descriptionIndex, descriptionKey ^ descriptionMask), Arrays.asList(new String[argCount]), primaryFlag != 0, secondaryFlag != 0);
   }

   @Override
   public void execute(Nameable s, String[] args) {
      // Any other argument count, including none, only sends the usage line and never looks up an
      // account.
      if(args.length != expectedArgCount) {
         MessageKey usage = MessageKey.USAGE;
         Object[] usageArgs = new Object[usageArgCount];
         // The usage text is slot 2, then the command name, then slot 3. Locale.ENGLISH keeps
         // lower-casing independent of the server's default locale.
         usageArgs[usageArgIndex] = decryptSite10(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask) + this.getName().toLowerCase(Locale.ENGLISH) + decryptSite11(usageSuffixIndex, usageSuffixKey ^ usageSuffixMask);
         s.add(MessageService.format(usage, usageArgs));
      } else {
         // Only args[1] is read; the first argument is not used here.
         String name = args[argIndex];
         // getSession is expected to return a holder; a null account inside it is treated as an
         // unknown name.
         AccountRecord session = AccountManager.getSession(name).getAccount();
         if(session == null) {
            s.add(MessageService.format(MessageKey.ACCOUNT_NOT_FOUND, new Object[noArgs]));
            CommandFeedback.playSound(s, Sounds.NOTE_BASS);
         } else {
            // The registration check runs while holding the account's monitor. processSession runs
            // after the lock is released.
            synchronized(session) {
               if(!session.isRegistered()) {
                  s.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[sessionArgs]));
                  CommandFeedback.playSound(s, Sounds.NOTE_BASS);
                  return;
               }
            }

            // Reached only for an existing, registered account.
            this.processSession(s, session);
         }
      }
   }

   private void processSession(Nameable sender, AccountRecord session) {
      String username = session.getName();
      EntryCache storage = session.getLoginHandler();
      // The cache key is the text of slot 4 followed by the user name. Without that entry, nothing
      // is removed.
      if(!storage.contains(decryptSite0(lookupPrefixIndex, lookupPrefixKey ^ lookupPrefixMask) + username)) {
         // isAllowed() chooses between slot 5 and slot 6 for the not-found message.
         sender.add(this.isAllowed()?decryptSite1(missingIndex, missingKey ^ missingMask):decryptSite2(missingAltIndex, missingAltKey ^ missingAltMask));
         CommandFeedback.playSound(sender, Sounds.NOTE_BASS);
      } else {
         // Removal builds its key from slot 7, not slot 4. It only deletes the checked entry when
         // both slots decrypt to the same prefix.
         storage.remove(decryptSite3(removePrefixIndex, removePrefixKey ^ removePrefixMask) + username);
         // Unlike the failure paths, which use the bass note alone, success plays the level-up
         // sound with the two floats restored in the static block.
         CommandFeedback.playSound(sender, Sounds.LEVEL_UP, delayCount, delayFactor);
         // Both variants report the user name and session address, split by three decrypted
         // pieces. isAllowed() chooses slots 8 to 10 or slots 11 to 13.
         String message = this.isAllowed()
               ? decryptSite4(removedPrefixIndex, removedPrefixKey ^ removedPrefixMask) + username + decryptSite5(removedMiddleIndex, removedMiddleKey ^ removedMiddleMask) + session.getAddress() + decryptSite6(removedSuffixIndex, removedSuffixKey ^ removedSuffixMask)
               : decryptSite7(removedAltPrefixIndex, removedAltPrefixKey) + username + decryptSite8(removedAltMiddleIndex, removedAltMiddleKey) + session.getAddress() + decryptSite9(removedAltSuffixIndex, removedAltSuffixKey ^ removedAltSuffixMask);
         sender.add(message);
      }
   }

   /**
    * Fills encodedStrings. It is called once from the static initializer; any Throwable escapes
    * through rethrow and makes class initialization fail.
    */
   private static void initStrings() {
      try {
         cipherKey = -964953690849613252L;
         // Derives the key with the same XOR constant a() uses, and splits it into 8 bytes the
         // same way.
         long key = cipherKey ^ 0xdfac4e6f5ffb8cb3L;
         Cipher dfs = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         int i = 1;

         while(i < 8) {
            keyBytes[i] = (byte)((int)((key << i * 8) >>> 56));
            ++i;
         }

         dfs.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With step at 1 the loop body runs once, for j = 0, so the case 0 assignments fill slots
         // 0 to 13.
         byte step = 1;
         int j = 0;

         while(j < step) {
            switch(j) {
            case 0:
               // Each ciphertext comes from a StringDecoder7 method whose letter matches the
               // number passed with it, from 65 to 70.
               encodedStrings[0] = StringDecoder7.A("", (byte)46, 65);
               encodedStrings[1] = StringDecoder7.F("", (byte)46, 70);
               encodedStrings[2] = StringDecoder7.C("", (byte)46, 67);
               encodedStrings[3] = StringDecoder7.F("", (byte)46, 70);
               encodedStrings[4] = StringDecoder7.C("", (byte)46, 67);
               encodedStrings[5] = StringDecoder7.F("", (byte)46, 70);
               encodedStrings[6] = StringDecoder7.A("", (byte)46, 65);
               encodedStrings[7] = StringDecoder7.F("", (byte)46, 70);
               encodedStrings[8] = StringDecoder7.F("", (byte)46, 70);
               encodedStrings[9] = StringDecoder7.B("", (byte)46, 66);
               encodedStrings[10] = StringDecoder7.D("", (byte)46, 68);
               encodedStrings[11] = StringDecoder7.A("", (byte)46, 65);
               encodedStrings[12] = StringDecoder7.C("", (byte)46, 67);
               encodedStrings[13] = StringDecoder7.B("", (byte)46, 66);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.D("", (byte)46, 68);
               encodedStrings[1] = StringDecoder7.A("", (byte)46, 65);
               encodedStrings[2] = StringDecoder7.B("", (byte)46, 66);
               encodedStrings[3] = StringDecoder7.A("", (byte)46, 65);
               encodedStrings[4] = StringDecoder7.E("", (byte)46, 69);
               encodedStrings[5] = StringDecoder7.E("", (byte)46, 69);
               encodedStrings[6] = StringDecoder7.C("", (byte)46, 67);
               encodedStrings[7] = StringDecoder7.B("", (byte)46, 66);
               encodedStrings[8] = StringDecoder7.B("", (byte)46, 66);
               encodedStrings[9] = StringDecoder7.E("", (byte)46, 69);
               encodedStrings[10] = StringDecoder7.E("", (byte)46, 69);
               encodedStrings[11] = StringDecoder7.A("", (byte)46, 65);
               encodedStrings[12] = StringDecoder7.D("", (byte)46, 68);
               encodedStrings[13] = StringDecoder7.C("", (byte)46, 67);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.B("", (byte)46, 66);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.B("", (byte)46, 66);
            }

            ++j;
         }

      } catch (Throwable thrown) {
         // Passes the failure on unchanged, without wrapping it.
         throw rethrow(thrown);
      }
   }

   /**
    * Returns slot 4, the lookup-key prefix used in processSession. The call site is linked on
    * first use and stored in CallSiteCache slot 0.
    */
   private static String decryptSite0(int index, long key) {
      // The cache is read first, so linking runs at most once per slot unless several threads
      // race. In that case keep makes them all use whichever entry was stored first.
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(0);
      if(site == null) {
         try {
            // site runs the handle from bootstrapHandle with this class's lookup and the (int,
            // long) to String type. It rejects results that are not a CallSite or whose target has
            // another type.
            site = LoginCommandExecutor.CallSiteCache.keep(0, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            // A linkage failure is stored too. Every later call rethrows the same error from get()
            // instead of retrying.
            site = LoginCommandExecutor.CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact requires the exact (int, long) to String type, which site has already
         // checked against decryptSiteType.
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Errors raised while decrypting in a() come out here unwrapped.
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Caches, in slot 1, the handle to a static method of this class with bootstrap's signature.
    * All fourteen decryptSite methods share this handle.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = LoginCommandExecutor.CallSiteCache.cells.get(1);
      if(cached == null) {
         try {
            // A reflective failure is turned into the matching LinkageError by failure() before it
            // is cached.
            cached = LoginCommandExecutor.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommandExecutor.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException failure) {
            cached = LoginCommandExecutor.CallSiteCache.keep(1, (Object)null, LoginCommandExecutor.CallSiteCache.failure(failure));
         } catch (LinkageError error) {
            cached = LoginCommandExecutor.CallSiteCache.keep(1, (Object)null, error);
         }
      }

      // Throws the cached LinkageError if the lookup failed; otherwise returns the handle.
      return (MethodHandle)cached.get();
   }

   /**
    * Object (Lookup, String, MethodType) is the shape expected of the handle from bootstrapHandle.
    */
   private static java.lang.invoke.MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long) to String matches a(int, long) and the argument order of every invokeExact call
    * below.
    */
   private static java.lang.invoke.MethodType decryptSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as decryptSite0, using cache slot 2. Returns slot 5, the missing-entry message
    * shown when isAllowed() is true.
    */
   private static String decryptSite1(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(2);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(2, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 3. Returns slot 6, the missing-entry message shown when isAllowed() is false.
    */
   private static String decryptSite2(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(3);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(3, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 4. Returns slot 7, the prefix of the key that processSession removes.
    */
   private static String decryptSite3(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(4);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(4, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 5. Returns slot 8, the text before the user name in the success message when
    * isAllowed() is true.
    */
   private static String decryptSite4(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(5);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(5, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 6. Returns slot 9, the text between the user name and the address in that
    * message.
    */
   private static String decryptSite5(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(6);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(6, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 7. Returns slot 10, the text after the address in that message.
    */
   private static String decryptSite6(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(7);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(7, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 8. Returns slot 11, the success-message prefix when isAllowed() is false. Its
    * seed is the unmasked removedAltPrefixKey.
    */
   private static String decryptSite7(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(8);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(8, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 9. Returns slot 12, the text between the name and the address in the
    * alternate message, also seeded by an unmasked key.
    */
   private static String decryptSite8(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(9);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(9, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 10. Returns slot 13, the text after the address in the alternate message.
    */
   private static String decryptSite9(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(10);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(10, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 11. Returns slot 2, the text placed before the command name in the usage
    * argument.
    */
   private static String decryptSite10(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(11);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(11, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(11, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 12. Returns slot 3, the text placed after the command name in the usage
    * argument.
    */
   private static String decryptSite11(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(12);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(12, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(12, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 13. Returns slot 0, the command name. It is called from the constructor, so
    * its first linking happens when the command object is built.
    */
   private static String decryptSite12(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(13);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(13, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cache slot 14, the last of the 15 cells. Returns slot 1, the command description.
    */
   private static String decryptSite13(int index, long key) {
      CallSiteCache site = LoginCommandExecutor.CallSiteCache.cells.get(14);
      if(site == null) {
         try {
            site = LoginCommandExecutor.CallSiteCache.keep(14, LoginCommandExecutor.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            site = LoginCommandExecutor.CallSiteCache.keep(14, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginCommandExecutor.CallSiteCache.pass(thrown);
      }
   }

   // Holds each linked call site (or its linkage failure) in a fixed slot.
   private static final class CallSiteCache {
      /**
       * Fifteen cells: slot 0 and slots 2 to 14 hold call sites for decryptSite0 to decryptSite13,
       * and slot 1 holds the handle from bootstrapHandle.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
      /**
       * The linked object, either a CallSite or a MethodHandle, or null when linking failed.
       */
      final Object value;
      /**
       * Non-null only for a failed link; get() checks this field first.
       */
      final LinkageError error;


      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores an entry only into an empty slot, so the first writer wins. Reading
       * the slot back makes every racing thread return that winning entry.
       */
      static CallSiteCache keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteCache(value, error));
         return cells.get(slot);
      }

      /**
       * Turns a cached failure into a thrown error on every use.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args[2] must be the requested MethodType. For example, a target typed (int, long) to
       * Object would fail the equals check and raise WrongMethodTypeException.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if(!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap taking at least two parameters, with a Lookup first. It calls the
       * bootstrap and passes the result through an identity handle for the Class in args[2], so
       * the value is cast to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as it
       * is; otherwise the error type follows the exception type, with IncompatibleClassChangeError
       * as the fallback.
       */
      static LinkageError failure(ReflectiveOperationException failure) {
         if(failure.getCause() instanceof LinkageError) {
            return (LinkageError)failure.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(failure.getMessage());
            if(failure instanceof IllegalAccessException) {
               error = new IllegalAccessError(failure.getMessage());
            }

            if(failure instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(failure.getMessage());
            }

            if(failure instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(failure.getMessage());
            }

            ((LinkageError)error).initCause(failure.getCause() == null?failure:failure.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Same unchecked rethrow as rethrow, used by the decryptSite methods so failures from
       * invokeExact need no throws clause.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
