/*
 * Implements a command that takes one account name, checks that the account uses the default
 * authentication mode, and removes that account's session entry from its cache, reporting each
 * outcome with a message and a sound. The text the class builds itself is produced at run time.
 * The static initializer fills encodedStrings. Each small static text accessor lazily links a call
 * site through CallSiteLinkage and calls its target with an (int, long) pair, the same shape as a,
 * which decrypts and caches one entry of decodedStrings. The static initializer must finish before
 * the constructor runs, because the command's name and description come from those accessors.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand13 extends BaseCommand {
   /**
    * The numeric fields below are set only in the static initializer. They then act as index and
    * seed pairs for the text accessors, as array sizes, as argument indexes, or as values passed
    * to messages and sounds, so changing one changes which text entry or slot is used.
    */
   private static int timeout;
   private static int maskB;
   /**
    * Filled by loadStrings; a reads an entry only while the matching decodedStrings slot is still
    * null, so both arrays must use the same indexes.
    */
   private static String[] encodedStrings;
   private static float keyL;
   private static long defaultAsync;
   private static long longKeyD;
   private static long keyK;
   private static int shiftC;
   private static int keyD;
   private static long longKeyI;
   /**
    * Length of decodedStrings; any index passed to a must stay below it or the lookup throws
    * ArrayIndexOutOfBoundsException.
    */
   private static int decodedCount;
   private static int asyncBit;
   private static long timeout2;
   private static int keyB;
   private static long shiftB;
   private static long longKeyB;
   private static int intKeyA;
   private static long keyI;
   private static int resultBlocked;
   private static int keyF;
   private static int decodedSize;
   private static long unique;
   /**
    * Set in its declaration rather than in the block below; Java runs static field initializers
    * and static blocks in text order, so this value is ready first.
    */
   private static int keyPartOne = Integer.reverse(0);
   /**
    * Cache of decrypted text, one slot per index; null means that index has not been decrypted
    * yet.
    */
   private static String[] decodedStrings;
   private static int resultNone;
   private static int keyC;
   private static int maskC;
   /**
    * Assigned inside loadStrings rather than in the static block, where it seeds that method's
    * key.
    */
   private static long defaultUnique;
   private static long longKeyF;
   private static long longKeyG;
   private static long shiftE;
   private static float pitch;
   private static int allBits;
   private static int maskD;
   private static int intKeyD;
   private static long longKeyH;
   private static long encodedSize;
   private static int intKeyB;
   private static int sizeA;
   private static int intKeyC;
   private static int async;
   private static int shiftA;
   private static long longKeyJ;
   private static int keyJ;
   private static long keyG;
   private static long keyE;
   private static long longKeyA;
   private static long longKeyE;
   private static int keyH;
   /**
    * Length of encodedStrings; loadStrings writes slots 0 through 13, so a value below 14 makes
    * that method throw during class initialization.
    */
   private static int encodedCount;
   private static long longKeyC;
   private static long keyA;
   private static int shiftD;

   static {
      // In each int expression of the form x >>> n | x << -n (or << ~n + 1, which equals -n in
      // two's complement), x is rotated right by n. Java uses only the low five bits of an int
      // shift, so rotating 0x100 right by 36 moves it 36 & 31 = 4 places and gives 0x10. A
      // trailing & ~0 leaves the value unchanged.
      defaultAsync = Long.reverse(-8496009031633097892L);
      timeout2 = Long.reverse(6773413839565225984L);
      maskB = Integer.reverse(Integer.MIN_VALUE);
      keyA = Long.reverse(-3163747072826430628L);
      asyncBit = Integer.reverse(0);
      maskC = 0 >>> 30 | 0 << ~30 + 1;
      maskD = Integer.reverse(0);
      keyB = (64 >>> 101 | 64 << ~101 + 1) & ~0;
      resultNone = Integer.reverse(Integer.MIN_VALUE);
      resultBlocked = Integer.reverse(0);
      shiftA = (4096 >>> 235 | 4096 << -235) & ~0;
      keyC = Integer.reverse(-1);
      shiftB = Long.reverse(-3163747072826430628L);
      keyH = 12582912 >>> 182 | 12582912 << -182;
      keyI = Long.reverse(-3163747072826430628L);
      shiftC = Integer.reverse(Integer.MIN_VALUE);
      keyD = 0 >>> 191 | 0 << ~191 + 1;
      shiftD = (0 >>> 221 | 0 << -221) & ~0;
      allBits = Integer.reverse(536870912);
      keyE = Long.reverse(-8496009031633097892L);
      shiftE = Long.reverse(6773413839565225984L);
      keyJ = (320 >>> 134 | 320 << -134) & ~0;
      keyK = Long.reverse(-3163747072826430628L);
      sizeA = (1572864 >>> 210 | 1572864 << ~210 + 1) & ~0;
      keyF = -1 >>> 83 | -1 << -83;
      keyG = Long.reverse(-3163747072826430628L);
      decodedSize = 7168 >>> 42 | 7168 << -42;
      encodedSize = Long.reverse(-3163747072826430628L);
      // Float.intBitsToFloat treats the int as an IEEE 754 bit layout, so the expression gives the
      // float's bits, not its numeric value.
      keyL = Float.intBitsToFloat((-1207959520 >>> 71 | -1207959520 << ~71 + 1) & ~0);
      pitch = Float.intBitsToFloat(Integer.reverse(514));
      timeout = Integer.reverse(268435456);
      longKeyA = Long.reverse(-8496009031633097892L);
      unique = Long.reverse(6773413839565225984L);
      async = Integer.reverse(-1879048192);
      longKeyB = Long.reverse(-8496009031633097892L);
      longKeyC = Long.reverse(6773413839565225984L);
      intKeyA = Integer.reverse(1342177280);
      longKeyD = Long.reverse(-8496009031633097892L);
      longKeyE = Long.reverse(6773413839565225984L);
      intKeyB = Integer.reverse(-805306368);
      longKeyF = Long.reverse(-8496009031633097892L);
      longKeyG = Long.reverse(6773413839565225984L);
      intKeyC = 12582912 >>> 180 | 12582912 << -180;
      longKeyH = Long.reverse(-8496009031633097892L);
      longKeyI = Long.reverse(6773413839565225984L);
      intKeyD = (208 >>> 132 | 208 << ~132 + 1) & ~0;
      longKeyJ = Long.reverse(-3163747072826430628L);
      decodedCount = (57344 >>> 172 | 57344 << ~172 + 1) & ~0;
      encodedCount = 28672 >>> 43 | 28672 << -43;
      // Both sizes are computed above before the arrays are allocated, and the arrays must exist
      // before loadStrings writes into encodedStrings.
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      // Runs last, so every field above is already set. If it throws, class initialization fails
      // and the class cannot be used afterwards.
      loadStrings();
   }

   /**
    * Removes the account's session entry, keyed by a text prefix followed by the session token.
    * execute calls it only after the account was found and passed the auth-mode check.
    */
   private void clearEntry(CommandSender3 commandSender3, Account account) {
      String sessionToken = account.getSessionToken();
      LineCache lineCache = account.getListener();
      // A null from getUnexpired ends the command with a notice and an error sound and leaves the
      // cache untouched.
      if (lineCache.getUnexpired(lookupPrefix(allBits, keyE ^ shiftE) + sessionToken) == null) {
         // isFlagSet picks between two variants of each text. The success message below makes the
         // same choice, so both branches need working index and seed pairs.
         commandSender3.sendMessage(isFlagSet() ? absentText(keyJ, keyK) : absentTextAlt(sizeA & keyF, keyG));
         LanguageMessages.sendMessage(commandSender3, SoundType.ERROR);
         return;
      }
      // The removal key uses a different accessor and pair than the lookup key. For this call to
      // remove the entry just found, the prefix it returns has to equal the lookup prefix.
      lineCache.removeEntry(removalPrefix(decodedSize, encodedSize) + sessionToken);
      // keyL and pitch go in as the two float arguments of playSoundFor. The sound plays after the
      // removal and before the confirmation text.
      LanguageMessages.playSoundFor(commandSender3, SoundType.SUCCESS, keyL, pitch);
      // The confirmation joins three decrypted pieces with the token and the account name, in the
      // order start + token + middle + name + end.
      commandSender3.sendMessage(isFlagSet()
            ? removedTextStart(timeout, longKeyA ^ unique) + sessionToken + removedTextMiddle(async, longKeyB ^ longKeyC)
            + account.getName() + removedTextEnd(intKeyA, longKeyD ^ longKeyE)
            : removedTextStartAlt(intKeyB, longKeyF ^ longKeyG) + sessionToken + removedTextMiddleAlt(intKeyC, longKeyH ^ longKeyI)
            + account.getName() + removedTextEndAlt(intKeyD, longKeyJ));
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Derives the 64-bit key from the caller's seed with two fixed XOR masks, so the decrypted
      // result depends on both the index and the seed.
      long key = seed ^ 0x7aL ^ 0x28b532c346a05a62L;
      // Decrypts only on the first call for an index. Later calls return the cached text whatever
      // seed they pass.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         }
         catch (Exception exception) {
            // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException
            // whose text comes from StringDecoder7.
            throw new RuntimeException(StringDecoder7.C("", (byte)17, 67));
         }
         // Splits the key into eight bytes, most significant first. Shifting left by position*8
         // and then unsigned right by 56 isolates byte number position, so 0x0102030405060708
         // becomes 01, 02, 03 and so on up to 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)(key << position * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the first eight bytes of keyBytes as
         // the key, and the IV is an eight-byte IvParameterSpec.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64-decoded, decrypted, and read as UTF-8 before it is cached.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      // Returns the cached slot, so every caller of the same index gets the same String instance.
      return decodedStrings[index];
   }

   // Bootstrap method that links a call site to the static string lookup.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
      try {
         // Wraps a static method of this class in a MutableCallSite. The method is looked up by a
         // name built from bytes and a descriptor read through StringDecoder7, then adapted with
         // asType to the requested type. asType yields exactly that type, which is what
         // CallSiteLinkage.site checks the target against.
         return new MutableCallSite(lookup.findStatic(LoginCommand13.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)4, 68), LoginCommand13.class.getClassLoader()))
               .asType(methodType));
      }
      catch (Exception exception) {
         // Rethrows as RuntimeException with the requested name and type in the message and the
         // original exception as cause.
         throw new RuntimeException(StringDecoder7.E("", (byte)4, 69) + name
               + StringDecoder7.B("", (byte)4, 66) + methodType.toString(), exception);
      }
   }

   /**
    * Prepares a decrypting cipher from the fixed defaultUnique value, building key bytes in the
    * same order as a, and fills encodedStrings from StringDecoder7 calls that a later decrypts on
    * demand.
    */
   private static void loadStrings() {
      try {
         defaultUnique = 4239575228196853841L;
         long key = defaultUnique ^ 0x28b532c346a05a62L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)(key << position * 8 >>> 56);
         }
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // count bounds the loop over the switch, so only case numbers below it run, in increasing
         // order; a later case overwrites slots written by an earlier one.
         int count = 1;
         for (int part = 0; part < count; part++) {
            switch (part) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte)19, 66);
                  encodedStrings[1] = StringDecoder7.A("", (byte)19, 65);
                  encodedStrings[2] = StringDecoder7.E("", (byte)19, 69);
                  encodedStrings[3] = StringDecoder7.A("", (byte)19, 65);
                  encodedStrings[4] = StringDecoder7.E("", (byte)19, 69);
                  encodedStrings[5] = StringDecoder7.D("", (byte)19, 68);
                  encodedStrings[6] = StringDecoder7.C("", (byte)19, 67);
                  encodedStrings[7] = StringDecoder7.C("", (byte)19, 67);
                  encodedStrings[8] = StringDecoder7.D("", (byte)19, 68);
                  encodedStrings[9] = StringDecoder7.C("", (byte)19, 67);
                  encodedStrings[10] = StringDecoder7.D("", (byte)19, 68);
                  encodedStrings[11] = StringDecoder7.B("", (byte)19, 66);
                  encodedStrings[12] = StringDecoder7.C("", (byte)19, 67);
                  encodedStrings[13] = StringDecoder7.D("", (byte)19, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("", (byte)19, 68);
                  encodedStrings[1] = StringDecoder7.F("", (byte)19, 70);
                  encodedStrings[2] = StringDecoder7.D("", (byte)19, 68);
                  encodedStrings[3] = StringDecoder7.E("", (byte)19, 69);
                  encodedStrings[4] = StringDecoder7.E("", (byte)19, 69);
                  encodedStrings[5] = StringDecoder7.E("", (byte)19, 69);
                  encodedStrings[6] = StringDecoder7.F("", (byte)19, 70);
                  encodedStrings[7] = StringDecoder7.A("", (byte)19, 65);
                  encodedStrings[8] = StringDecoder7.B("", (byte)19, 66);
                  encodedStrings[9] = StringDecoder7.A("", (byte)19, 65);
                  encodedStrings[10] = StringDecoder7.F("", (byte)19, 70);
                  encodedStrings[11] = StringDecoder7.F("", (byte)19, 70);
                  encodedStrings[12] = StringDecoder7.F("", (byte)19, 70);
                  encodedStrings[13] = StringDecoder7.C("", (byte)19, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("", (byte)19, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("", (byte)19, 65);
                  break;
               default:
                  break;
            }
         }
      }
      catch (Throwable throwable) {
         // Any throwable, checked or not, leaves unchanged through rethrow$, which lets this
         // method declare no checked exceptions.
         throw rethrow$(throwable);
      }
   }

   /**
    * Validates the argument count, resolves the account, and checks its auth mode under the
    * account's lock before handing off to clearEntry. Each failure sends a message and returns
    * early, and the lookup and mode failures also play an error sound.
    */
   @Override
   public void execute(CommandSender3 commandSender3, String[] stringArray) {
      // keyB is the required argument count; any other count, zero included, shows a usage line
      // instead.
      if (stringArray.length != keyB) {
         Messages message = Messages.shiftD;
         // The array length comes from resultNone and the usage text goes into slot resultBlocked,
         // so resultBlocked must be below resultNone.
         Object[] arguments = new Object[resultNone];
         arguments[resultBlocked] = usagePrefix(shiftA & keyC, shiftB) + getName().toLowerCase(Locale.ENGLISH)
               + usageSuffix(keyH, LoginCommand13.keyI);
         LanguageMessages.broadcastMessage(commandSender3, message, arguments);
         return;
      }
      // shiftC selects the argument holding the account name and must be below keyB, the count
      // checked above.
      String string = stringArray[shiftC];
      Account account = this.plugin.getConfigStore().findAccount(string);
      if (account == null) {
         // The message gets an argument array whose length comes from keyD.
         LanguageMessages.broadcastMessage(commandSender3, Messages.keyD, new Object[keyD]);
         LanguageMessages.sendMessage(commandSender3, SoundType.ERROR);
         return;
      }
      // Only the auth-mode test runs while holding account.lock; clearEntry is called after the
      // lock is released.
      synchronized (account.lock) {
         if (!account.usesDefaultAuthMode()) {
            LanguageMessages.broadcastMessage(commandSender3, Messages.keyH, new Object[LoginCommand13.shiftD]);
            LanguageMessages.sendMessage(commandSender3, SoundType.ERROR);
            return;
         }
      }
      clearEntry(commandSender3, account);
   }

   /**
    * Passes the decrypted command name and description to BaseCommand, plus flags from whether
    * asyncBit and maskC are non-zero and a string array of length maskD. These fields are ready
    * because static initialization runs before any constructor.
    */
   public LoginCommand13(CommandContext commandContext) {
      super(commandContext, commandName(keyPartOne, defaultAsync ^ timeout2), commandDetail(maskB, keyA), asyncBit != 0, maskC != 0, new String[maskD]);
   }

   /**
    * Erasure makes the cast to T unchecked, so any throwable, checked ones included, leaves
    * unchanged. The RuntimeException return type only lets callers write throw rethrow$(t);
    * nothing is ever returned.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
      throw (T) throwable;
   }

   /**
    * Every text accessor follows this pattern with its own cell number. On first use it gets the
    * bootstrap handle, links a call site of type (int, long) to String through
    * CallSiteLinkage.site, and stores it with keep. Later calls reuse the stored site.
    */
   private static String lookupPrefix(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            // A LinkageError is stored in the cell in place of a site, so every later call
            // rethrows that same error through get without retrying.
            linked = CallSiteLinkage.keep(0, null, linkageError);
         }
      }
      try {
         // invokeExact needs the static call type to match the target exactly. That is why the
         // arguments stay int and long and the result is cast straight to String; other types
         // would throw WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         // Throwables from the target, checked ones included, are rethrown unchanged through pass.
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Looks the bootstrap method up once and caches it in cell 1, which every text accessor shares.
    * failure converts reflective errors into a LinkageError that is cached the same way.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(LoginCommand13.class, "", bootstrapType()), null);
         }
         catch (ReflectiveOperationException reflectiveOperationException) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(1, null, linkageError);
         }
      }
      // get rethrows a cached error, so one failed lookup fails every accessor that still has to
      // link.
      return (MethodHandle)linked.get();
   }

   /**
    * Mirrors the parameter list and return type of c: Lookup, name and MethodType, returning
    * Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long) to String type matches a's signature, and site compares each linked target
    * against it.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2; the missing-entry notice used when isFlagSet is true.
    */
   private static String absentText(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(2, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 3; the missing-entry notice used when isFlagSet is false.
    */
   private static String absentTextAlt(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(3, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 4; the prefix placed before the session token for removeEntry.
    */
   private static String removalPrefix(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(4, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 5; the opening piece of the confirmation, placed before the session token.
    */
   private static String removedTextStart(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(5, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 6; the piece placed between the session token and the account name.
    */
   private static String removedTextMiddle(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(6, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 7; the closing piece after the account name.
    */
   private static String removedTextEnd(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(7, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cells 8 to 10 repeat the three confirmation pieces for the isFlagSet false branch; this one
    * comes first.
    */
   private static String removedTextStartAlt(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(8, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 9; the middle piece of the isFlagSet false confirmation.
    */
   private static String removedTextMiddleAlt(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(9, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 10; the closing piece of the isFlagSet false confirmation.
    */
   private static String removedTextEndAlt(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(10, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 11; the text before the lowercased command name in the usage line.
    */
   private static String usagePrefix(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(11, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 12; the text after the command name in the usage line.
    */
   private static String usageSuffix(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(12, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 13; the command name handed to BaseCommand by the constructor.
    */
   private static String commandName(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(13, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 14; the command description handed to BaseCommand by the constructor.
    */
   private static String commandDetail(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteLinkage.keep(14, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   // Lazily linked call sites and handles, one cell per use site.
   private static final class CallSiteLinkage {
      /**
       * Fifteen slots, 0 through 14. Cell 1 holds the bootstrap handle and the other cells hold
       * one text accessor's call site each, so a new accessor needs a new slot here.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);
      /**
       * get checks error first, so a cell holding an error never yields its value.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object object, LinkageError linkageError) {
         this.value = object;
         this.error = linkageError;
      }

      /**
       * compareAndSet installs the new entry only into an empty slot, and the method returns
       * whatever the slot then holds. If two threads link the same site at once, both use the
       * first entry stored.
       */
      static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
         cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
         return cells.get(n);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Invokes the bootstrap handle with lookup, name and type, and rejects a result that is not
       * a CallSite or whose target type differs from the type in objectArray[2]. Errors pass
       * through unchanged; other throwables are wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle methodHandle, Object ... objectArray) {
         try {
            Object object = methodHandle.invokeWithArguments(objectArray);
            if (!(object instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
               throw new WrongMethodTypeException();
            }
            return object;
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      /**
       * Requires a handle taking at least two arguments with a Lookup first. It invokes the handle
       * and passes the result through an identity handle for the class in objectArray[2], which
       * casts it to that class.
       */
      static Object constant(MethodHandle methodHandle, Object ... objectArray) {
         try {
            if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      /**
       * Converts a reflective exception into a LinkageError. A LinkageError cause is returned as
       * it is. Otherwise the error defaults to IncompatibleClassChangeError and is replaced for
       * IllegalAccessException, NoSuchMethodException or NoSuchFieldException.
       */
      static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
         if (reflectiveOperationException.getCause() instanceof LinkageError) {
            return (LinkageError)reflectiveOperationException.getCause();
         }
         LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
         if (reflectiveOperationException instanceof IllegalAccessException) {
            linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
         }
         if (reflectiveOperationException instanceof NoSuchMethodException) {
            linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
         }
         if (reflectiveOperationException instanceof NoSuchFieldException) {
            linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
         }
         // The new error's cause is the original cause when there is one, else the reflective
         // exception itself, so the chain back to the failure is kept.
         linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
         return linkageError;
      }

      /**
       * Same unchecked-cast rethrow as rethrow$. The accessors use it so a Throwable from
       * invokeExact can leave methods that declare no exceptions.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
