/*
 * Runs a command that takes a target name, blocks one reserved name, runs a parameterised database
 * update for that name and reports the affected row count and the elapsed time. Every message text
 * and the command's name and info are stored encrypted and read through decryptSite0 to
 * decryptSite9. Each of those links a call site on first use through bootstrapHandle and
 * bootstrap, which route to a(int, long). a(int, long) decrypts an entry of encrypted once and
 * caches the text in decrypted. The static initializer must size both arrays before initStrings
 * fills encrypted, and no site can give a string before that.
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

/**
 * The command's name, info, two flags and aliases are all given to BaseCommand from static state,
 * so the static initializer runs before any instance exists.
 */
public class LoginCommand4 extends BaseCommand {
    private static long infoKey;
    /**
     * Cache of decrypted texts, indexed like encrypted; an entry stays null until a(int, long)
     * first reads that index.
     */
    private static String[] decrypted;
    private static int expectedArgs;
    private static float effectScale;
    private static long usagePrefixKey;
    private static int querySecondArg;
    private static int nameMask;
    private static int elapsedPrecision;
    private static long excludedNameKey;
    private static int timePrefixIndex;
    private static int aliasCount;
    private static int queryFirstArg;
    private static long timeSuffixKey;
    private static int firstFlag;
    private static int usageSuffixMask;
    private static long nameKey;
    private static int resultCountIndex;
    private static int tableArgsLength;
    private static int excludedArgsLength;
    private static int usageArgIndex;
    private static int secondFlag;
    private static int infoIndex;
    /**
     * Base64 ciphertexts written by initStrings; a(int, long) decodes an entry the first time its
     * index is asked for.
     */
    private static String[] encrypted;
    private static int timeArgsLength;
    private static int noticeMask;
    private static int usagePrefixIndex;
    private static long noticeKey;
    private static long resultKey;
    private static int noticeArgsLength;
    /**
     * Integer.reverse(0) is 0; the constructor ANDs this with nameMask before passing it as the
     * index of the command name.
     */
    private static int nameIndex = Integer.reverse(0);
    private static int queryThirdArg;
    private static long usageSuffixKey;
    private static long queryKey;
    private static int timeSuffixIndex;
    private static int nameParamIndex;
    private static int notFoundArgsLength;
    private static long usagePrefixMask;
    private static int queryArgsLength;
    private static int resultArgsLength;
    private static int paramsLength;
    private static int usageSuffixIndex;
    private static long queryMask;
    private static int encryptedCount;
    private static int queryIndex;
    private static long excludedNameMask;
    private static long timePrefixMask;
    private static int usageArgsLength;
    private static int decryptedCount;
    private static int noticeIndex;
    private static int targetArgIndex;
    private static long keySeed;
    private static int resultIndex;
    private static int excludedNameIndex;
    private static float effectValue;
    private static int resultNameIndex;
    private static long timePrefixKey;

    static {
        // Each value is built from bit reversals and rotations. For an int, Java uses only the low
        // five bits of a shift distance, so x >>> n | x << -n rotates x right by n mod 32, and &
        // ~0 changes nothing. Integer.reverse(-1) is -1, so an index ANDed with this mask comes
        // through as it is.
        nameMask = Integer.reverse(-1);
        nameKey = Long.reverse(-6835155141791983496L);
        infoIndex = (512 >>> 233 | 512 << -233) & ~0;
        infoKey = Long.reverse(-6835155141791983496L);
        firstFlag = (536870912 >>> 253 | 536870912 << ~253 + 1) & ~0;
        secondFlag = Integer.reverse(0);
        aliasCount = Integer.reverse(0);
        expectedArgs = Integer.reverse(1073741824);
        usageArgsLength = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixKey = Long.reverse(4117599151973062776L);
        usagePrefixMask = Long.reverse(-7493989779944505344L);
        usageSuffixIndex = Integer.reverse(-1073741824);
        usageSuffixMask = Integer.reverse(-1);
        usageSuffixKey = Long.reverse(-6835155141791983496L);
        targetArgIndex = (32 >>> 101 | 32 << -101) & ~0;
        // Both shift distances reduce to 0 mod 32, so the value is 4 | 4, which is 4.
        excludedNameIndex = 4 >>> 32 | 4 << -32;
        excludedNameKey = Long.reverse(4117599151973062776L);
        excludedNameMask = Long.reverse(-7493989779944505344L);
        excludedArgsLength = (0 >>> 44 | 0 << ~44 + 1) & ~0;
        // Here ~8 + 1 is -8. 1280 >>> 8 gives 5, and 1280 << 24 loses every set bit, so the index
        // is 5.
        queryIndex = 1280 >>> 8 | 1280 << ~8 + 1;
        queryKey = Long.reverse(4117599151973062776L);
        queryMask = Long.reverse(-7493989779944505344L);
        queryArgsLength = (49152 >>> 78 | 49152 << ~78 + 1) & ~0;
        queryFirstArg = Integer.reverse(0);
        tableArgsLength = 0 >>> 170 | 0 << -170;
        querySecondArg = 1048576 >>> 244 | 1048576 << -244;
        queryThirdArg = Integer.reverse(1073741824);
        paramsLength = Integer.reverse(Integer.MIN_VALUE);
        nameParamIndex = Integer.reverse(0);
        notFoundArgsLength = Integer.reverse(0);
        effectValue = Float.intBitsToFloat((385875972 >>> 36 | 385875972 << -36) & ~0);
        effectScale = Float.intBitsToFloat(Integer.reverse(514));
        resultIndex = (201326592 >>> 89 | 201326592 << ~89 + 1) & ~0;
        resultKey = Long.reverse(-6835155141791983496L);
        resultArgsLength = Integer.reverse(1073741824);
        resultNameIndex = Integer.reverse(0);
        resultCountIndex = Integer.reverse(Integer.MIN_VALUE);
        noticeIndex = Integer.reverse(-536870912);
        noticeMask = Integer.reverse(-1);
        noticeKey = Long.reverse(-6835155141791983496L);
        noticeArgsLength = 0 >>> 71 | 0 << ~71 + 1;
        // The shift 97 reduces to 1 and -97 to 31. 16 >>> 1 is 8 and 16 << 31 is 0, so the index
        // is 8.
        timePrefixIndex = 16 >>> 97 | 16 << ~97 + 1;
        timePrefixKey = Long.reverse(4117599151973062776L);
        timePrefixMask = Long.reverse(-7493989779944505344L);
        elapsedPrecision = 128 >>> 166 | 128 << ~166 + 1;
        timeSuffixIndex = 294912 >>> 47 | 294912 << -47;
        timeSuffixKey = Long.reverse(-6835155141791983496L);
        timeArgsLength = 0 >>> 209 | 0 << -209;
        decryptedCount = Integer.reverse(1342177280);
        encryptedCount = (41943040 >>> 214 | 41943040 << ~214 + 1) & ~0;
        // Both arrays are allocated here, after their sizes are set and before initStrings runs,
        // since initStrings writes into encrypted and a(int, long) indexes both.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    // Bootstrap for the decryptSite call sites: links them to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The call-site type from the caller is applied with asType, so the handle found here must
      // adapt to (int, long)String or linking fails.
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  LoginCommand4.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)77, 65), LoginCommand4.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         // Every lookup or adaptation failure is wrapped with the site name and type, so the
         // RuntimeException says which link failed.
         throw new RuntimeException(StringDecoder7.D("", (byte)77, 68) + name + StringDecoder7.D("", (byte)77, 68) + type.toString(), e);
      }
   }

   // Fills the table of encrypted strings read by a(int, long)
   private static void initStrings() {
      try {
         // keySeed is XORed with the same constant that a(int, long) applies, so both derive their
         // DES key from one scheme.
         keySeed = 2169524712456397980L;
         long key = keySeed ^ 0x38268cf90df7f04cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // The key is split big-endian. For key 0x0102030405060708 this byte is 0x01, and the loop
         // gives 0x02 up to 0x08.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int index = 1; index < 8; index++) {
            // Shifting left by index*8 drops the higher bytes and >>> 56 keeps the next one. For
            // index 3 on the key above this gives 0x04.
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of keyBytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         // passes is 1, so only case 0 runs and the other cases never set entries.
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encrypted[0] = StringDecoder7.E("", (byte)115, 69);
                  encrypted[1] = StringDecoder7.C("", (byte)115, 67);
                  encrypted[2] = StringDecoder7.A("", (byte)115, 65);
                  encrypted[3] = StringDecoder7.C("", (byte)115, 67);
                  encrypted[4] = StringDecoder7.C("", (byte)115, 67);
                  encrypted[5] = StringDecoder7.C("", (byte)115, 67);
                  encrypted[6] = StringDecoder7.B("", (byte)115, 66);
                  encrypted[7] = StringDecoder7.B("", (byte)115, 66);
                  encrypted[8] = StringDecoder7.C("", (byte)115, 67);
                  encrypted[9] = StringDecoder7.F("", (byte)115, 70);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.A("", (byte)115, 65);
                  encrypted[1] = StringDecoder7.D("", (byte)115, 68);
                  encrypted[2] = StringDecoder7.D("", (byte)115, 68);
                  encrypted[3] = StringDecoder7.C("", (byte)115, 67);
                  encrypted[4] = StringDecoder7.D("", (byte)115, 68);
                  encrypted[5] = StringDecoder7.C("", (byte)115, 67);
                  encrypted[6] = StringDecoder7.D("", (byte)115, 68);
                  encrypted[7] = StringDecoder7.B("", (byte)115, 66);
                  encrypted[8] = StringDecoder7.D("", (byte)115, 68);
                  encrypted[9] = StringDecoder7.C("", (byte)115, 67);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.F("", (byte)115, 70);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.E("", (byte)115, 69);
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets any failure, checked ones included, leave the static initializer without a
         // throws clause; it surfaces as an initializer error for the class.
         throw rethrow(thrown);
      }
   }

   @Override
   public void execute(CommandSender sender, String[] args) {
      // Any argument count other than expectedArgs only prints usage and touches no database.
      if (args.length != expectedArgs) {
         Object[] usageArgs = new Object[usageArgsLength];
         // The usage line is a decrypted prefix, the command name, then a decrypted suffix.
         // Locale.ENGLISH keeps lower-casing free of locale rules such as the Turkish dotted and
         // dotless i.
         usageArgs[usageArgIndex] = LoginCommand4.decryptSite0(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask)
               + this.getName3().toLowerCase(Locale.ENGLISH)
               + LoginCommand4.decryptSite1(usageSuffixIndex & usageSuffixMask, usageSuffixKey);
         MessageSender.sendMessage(sender, LoginMessage.USAGE, usageArgs);
      } else {
         // The stamp is taken before the update so the elapsed time shown at the end covers the
         // database call.
         Stamp stamp = new Stamp();
         String target = args[targetArgIndex];
         // The reserved name is matched with equals, so it is case-sensitive. A match is reported
         // as player-not-found and the update does not run.
         if (LoginCommand4.decryptSite2(excludedNameIndex, excludedNameKey ^ excludedNameMask).equals(target)) {
            MessageSender.sendMessage(sender, LoginMessage.PLAYER_NOT_FOUND, new Object[excludedArgsLength]);
         } else {
            BatchExecutor executor = this.context.getDatabase().batch();
            // Only the table name and two column type names go into the statement through
            // String.format. The target name is passed separately as a bound parameter, so it
            // never becomes part of the SQL text.
            String query = LoginCommand4.decryptSite3(queryIndex, queryKey ^ queryMask);
            Object[] queryArgs = new Object[queryArgsLength];
            queryArgs[queryFirstArg] = PluginSettings.TABLE.get(new Object[tableArgsLength]);
            queryArgs[querySecondArg] = DbValueType.TEXT.getName();
            queryArgs[queryThirdArg] = DbValueType.TEXT.getName();
            String statement = String.format(query, queryArgs);
            Object[] params = new Object[paramsLength];
            params[nameParamIndex] = target;
            // The result is cast to Integer as an affected-row count, and a null result would
            // throw NullPointerException on unboxing.
            int affected = (Integer) executor.executeUpdate(statement, params).getResult();
            // No matching row is reported the same way as the reserved name.
            if (affected == 0) {
               MessageSender.sendMessage(sender, LoginMessage.PLAYER_NOT_FOUND, new Object[notFoundArgsLength]);
            } else {
               // On success an effect is played first, then three lines are sent: the result with
               // target and count, a notice, and the timing line.
               MessageSender.playEffect(sender, ActionResult.SUCCESS, effectValue, effectScale);
               String result = LoginCommand4.decryptSite4(resultIndex, resultKey);
               Object[] resultArgs = new Object[resultArgsLength];
               resultArgs[resultNameIndex] = target;
               resultArgs[resultCountIndex] = affected;
               MessageSender.sendFormatted(sender, result, resultArgs);
               MessageSender.sendFormatted(sender, LoginCommand4.decryptSite5(noticeIndex & noticeMask, noticeKey), new Object[noticeArgsLength]);
               MessageSender.sendFormatted(
                  sender,
                  LoginCommand4.decryptSite6(timePrefixIndex, timePrefixKey ^ timePrefixMask)
                     + stamp.formatElapsed(TimeUnit.SECONDS, elapsedPrecision)
                     + LoginCommand4.decryptSite7(timeSuffixIndex, timeSuffixKey),
                  new Object[timeArgsLength]
               );
            }
         }
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with 0x19 and the class constant. The key a site passes must
      // match the one used when the entry was encrypted, or doFinal fails on padding.
      long derived = key ^ 0x19L ^ 0x38268cf90df7f04cL;
      // Decryption runs only on a cache miss, so each index is decrypted at most once per cache
      // entry and later calls return the stored text.
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A missing algorithm or key factory becomes an unchecked RuntimeException with a
            // decrypted message, while key and padding faults pass through as the declared checked
            // exceptions.
            throw new RuntimeException(StringDecoder7.E("", (byte)126, 69));
         }

         byte[] keyBytes = new byte[8];
         // Same big-endian split as in initStrings, applied to the derived key.
         keyBytes[0] = (byte)((int)(derived >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(derived << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Text goes ciphertext, then Base64 decode, then DES decrypt, then UTF-8, and the result
         // is stored before it is returned.
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   /**
    * Runs BaseCommand with the decrypted name and info. Each int flag becomes a boolean through !=
    * 0. The alias array has aliasCount slots, and Integer.reverse(0) makes that 0.
    */
   public LoginCommand4(PlayerContext context) {
      super(
         context,
         LoginCommand4.decryptSite8(nameIndex & nameMask, nameKey),
         LoginCommand4.decryptSite9(infoIndex, infoKey),
         firstFlag != 0,
         secondFlag != 0,
         new String[aliasCount]
      );
   }

   /**
    * The cast to T is erased at run time, so the throwable leaves unchanged while the compiler
    * treats it as unchecked.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Each decryptSite method follows this pattern with its own cell; cell 1 is kept for the
    * bootstrap handle.
    */
   private static String decryptSite0(int index, long key) {
      // A null cell means the site is not linked yet; the site arguments are the lookup, an empty
      // name and siteType.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            // A link failure is cached as well, so later calls rethrow the same error instead of
            // trying again.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact type (int, long)String, which is why the result is cast to
         // String and the arguments keep their declared types.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Any throwable from the target, checked ones included, is passed through unchanged.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * The handle is looked up once and cached in cell 1 and shared by all ten sites.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(LoginCommand4.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure becomes the matching LinkageError before caching, so
            // Linkage.get can rethrow it as an Error.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      // If the lookup failed, get rethrows the cached error here on every call.
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      // Matches the (Lookup, String, MethodType)Object signature of bootstrap.
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      // This is the type every decrypt site is linked with and the type Linkage.site checks the
      // target against.
      return MethodType.methodType(String.class, parameters);
   }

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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Caches each lazily linked call site or the error raised while linking it
   private static final class Linkage {
      /**
       * Eleven cells are used: cell 1 for the bootstrap handle and cells 0 and 2 to 10 for the ten
       * decrypt sites.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs only the first result for a cell. Threads that race to link the
         // same site all go on with the one value stored, and later results are dropped.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // A cell that holds an error throws it on each read, so a site that failed to link
            // keeps failing the same way.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments come in as lookup, name and type, so arguments[2] is the expected
            // MethodType checked below.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // The target must match the requested type exactly, or the invokeExact calls in the
            // decryptSite methods would fail later; here it fails while linking.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors pass through as they are, and any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // A bootstrap must take at least two parameters with a Lookup first, or it is rejected
            // before it is invoked.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Passing the bootstrap result through identity for the class in arguments[2] casts it
            // to that type, and a mismatch fails there.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // If the reflective exception already wraps a LinkageError, that error is returned as it
         // is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // IncompatibleClassChangeError is the default, replaced by the error that matches access,
         // method or field failures.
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
         // The cause is set to the original cause when there is one, or else to the reflective
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same erased cast as rethrow, used by the decryptSite methods to pass on throwables from
         // invokeExact.
         throw (T) thrown;
      }
   }
}
