/*
 * Creates a temporary settings file from a caller-supplied name, writes formatted text into it and
 * returns it wrapped in a SettingsSource. Every literal the writer needs is stored as Base64
 * ciphertext in encrypted and is decrypted on first use by a, which caches the plain text in
 * decoded. The writer reaches a through nine accessor methods, each with its own cell in
 * CallSiteLinker.cells, where it keeps a MutableCallSite linked through the bootstrap c. The
 * static initializer must finish first, because it sizes both arrays and fills encrypted.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each slot index and its key are computed once in static fields and passed together to an
 * accessor, so an index field and its key fields must stay paired.
 */
class TempFileStrings {
   /**
    * Several key pairs use the same two constants, and the single keys share one constant, so they
    * yield the same key material.
    */
   private static int messageIndexMask;
   private static long replacementKeyB;
   private static long replaceTargetKeyA;
   private static int errorIndexMask;
   private static int messagePrefixIndex;
   private static int formatArgIndex;
   private static int decodedCount;
   private static int suffixIndex;
   private static long messagePrefixKeyA;
   private static int encryptedCount;
   private static int errorIndex;
   private static int replacementIndex;
   private static long suffixKey;
   private static long errorKey;
   private static long replaceTargetKeyB;
   private static int messageIndex;
   private static int formatArgCount;
   private static int tempAttributeCount;
   private static long keySeed;
   private static long messageKey;
   private static int suffixMessageIndex;
   private static long formatKeyA;
   private static String[] decoded;
   private static long prefixKeyB;
   private static int formatIndex;
   private static long formatKeyB;
   private static int suffixMessageMask;
   private static int replaceTargetIndex;
   private static String[] encrypted;
   /**
    * The int shift count uses only its low five bits, so shifting 0 either way is still 0, and the
    * prefix reads slot 0.
    */
   private static int prefixIndex = 0 >>> 96 | 0 << ~96 + 1;
   private static long replacementKeyA;
   private static long messagePrefixKeyB;
   /**
    * This initializer runs before the static block, in the order the fields appear in the source.
    */
   private static long prefixKeyA = Long.reverse(-4873998186250513487L);
   private static long suffixMessageKey;

   static {
      prefixKeyB = Long.reverse(7349874591868649472L);
      // A shift pair like this is a rotate right: 81 & 31 = 17, so 131072 (2^17) >>> 17 is 1. Also
      // -81 & 31 = 15, and 2^17 << 15 overflows to 0, giving slot 1.
      replaceTargetIndex = 131072 >>> 81 | 131072 << -81;
      replaceTargetKeyA = Long.reverse(-4873998186250513487L);
      replaceTargetKeyB = Long.reverse(7349874591868649472L);
      replacementIndex = 2097152 >>> 52 | 2097152 << -52;
      replacementKeyA = Long.reverse(-4873998186250513487L);
      replacementKeyB = Long.reverse(7349874591868649472L);
      // 0xC0000000 rotated right by 126 & 31 = 30 gives 3. The left part, 0xC0000000 << 2, loses
      // both set bits.
      suffixIndex = -1073741824 >>> 126 | -1073741824 << ~126 + 1;
      suffixKey = Long.reverse(-2712270365112675407L);
      // The count is 0, so createTempFile receives an empty attribute array.
      tempAttributeCount = (0 >>> 19 | 0 << -19) & ~0;
      messagePrefixIndex = 1 >>> 254 | 1 << ~254 + 1;
      messagePrefixKeyA = Long.reverse(-4873998186250513487L);
      messagePrefixKeyB = Long.reverse(7349874591868649472L);
      // Integer.reverse moves bits 31 and 29 of 0xA0000000 to bits 0 and 2, giving slot 5. The
      // mask on the next line rotates -1 and stays -1, so the slot passes through unchanged.
      errorIndex = Integer.reverse(-1610612736);
      errorIndexMask = -1 >>> 122 | -1 << -122;
      errorKey = Long.reverse(-2712270365112675407L);
      formatIndex = Integer.reverse(1610612736);
      formatKeyA = Long.reverse(-4873998186250513487L);
      formatKeyB = Long.reverse(7349874591868649472L);
      // 8 rotated right by 3 is 1, so the format gets exactly one argument.
      formatArgCount = 8 >>> 3 | 8 << -3;
      formatArgIndex = 0 >>> 13 | 0 << ~13 + 1;
      messageIndex = Integer.reverse(-536870912);
      messageIndexMask = (-1 >>> 186 | -1 << -186) & ~0;
      messageKey = Long.reverse(-2712270365112675407L);
      // 2^22 rotated right by 83 & 31 = 19 is 2^3, so this is slot 8.
      suffixMessageIndex = 4194304 >>> 83 | 4194304 << -83;
      suffixMessageMask = Integer.reverse(-1);
      suffixMessageKey = Long.reverse(-2712270365112675407L);
      // 75497472 is 2^26 + 2^23. Rotated right by 119 & 31 = 23 it becomes 9, which matches the
      // nine slots 0 to 8. encryptedCount comes out as 9 the same way.
      decodedCount = 75497472 >>> 119 | 75497472 << ~119 + 1;
      encryptedCount = (2359296 >>> 114 | 2359296 << -114) & ~0;
      decoded = new String[decodedCount];
      encrypted = new String[encryptedCount];
      // This must come after both arrays are allocated, because it stores into encrypted.
      initEncryptedStrings();
   }

   // Bootstrap that binds every call site to a(int, long); the lookup is by name, so both names must stay.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // asType adapts the found handle to the type the caller requested. The MutableCallSite then
      // has that type, which CallSiteLinker.site checks.
      try {
         return new MutableCallSite(
            lookup.findStatic(TempFileStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                  StringDecoder7.C("\u046d\u048f\u0491\u0471\u0495\u04b4\u04ac\u04c2\u04ae\u047d\u04bb\u04b1\u04bf\u04b9\u0482\u04a7\u04c9\u04c8\u04c0\u04c6\u04c0\u0495",
                  (byte)48, 67), TempFileStrings.class.getClassLoader()))
            .asType(type)
         );
      } catch (Exception e) {
         // The name and type are used only here, so the failure message shows which site failed to
         // link.
         throw new RuntimeException(
            StringDecoder7.D("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u07fe\u080c\u081b\u0813\u081c\u0822\u07fc\u0826\u0811\u0822\u049a",
               (byte)48,
               68
            )
            + name
            + StringDecoder7.A("\u0119", (byte)48, 65)
            + type.toString(),
            e
         );
      }
   }

   /**
    * The unchecked cast is erased, so the Throwable is thrown as is, checked or not. The declared
    * return type lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decodePrefix(int index, long key) {
      // Cell 0 belongs to this accessor. A cached link or cached LinkageError is reused on every
      // later call.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            // This is the first call for this cell. The site is built through the bootstrap handle
            // with siteType, and a LinkageError is stored instead, so a failed link is never
            // retried and is thrown again each time.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the static types to match exactly: an int argument, a long argument
         // and the String cast form (int,long)String, the same as siteType. Any other combination
         // would throw WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Crypto exceptions thrown by a come out here unwrapped and unchecked.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the handle to c, which every accessor shares. It is looked up once.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1,
               MethodHandles.lookup().findStatic(TempFileStrings.class, "c", bootstrapType()),
               null);
         } catch (ReflectiveOperationException error) {
            // A ReflectiveOperationException from findStatic is turned into the matching
            // LinkageError, so the cell only ever caches a LinkageError.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // The parameter list must match c exactly, or findStatic fails with NoSuchMethodException.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeReplaceTarget(int index, long key) {
      // Cell 2 holds slot 1, the text replaced inside the name. The linking pattern is the same as
      // in decodePrefix.
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeReplacement(int index, long key) {
      // Cell 3 holds slot 2, the replacement text.
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSuffix(int index, long key) {
      // Cell 4 holds slot 3, the temp file suffix.
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeMessagePrefix(int index, long key) {
      // Cell 5 holds slot 4, the start of the message for a null path.
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeErrorMessage(int index, long key) {
      // Cell 6 holds slot 5, the start of the message for an IOException.
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeFormat(int index, long key) {
      // Cell 7 holds slot 6, the format string for the file content.
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeMessage(int index, long key) {
      // Cell 8 holds slot 7, the start of the write-failure message.
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSuffixMessage(int index, long key) {
      // Cell 9 holds slot 8, the end of the write-failure message.
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * The file is created and written before it is wrapped. Both failure paths throw unchecked
    * exceptions that carry the name.
    */
   public static SettingsSource writeTempFile(String name, boolean addPrefix) {
      if (addPrefix) {
         // When addPrefix is true, slot 0 is placed before name. Later messages and the file
         // content use this prefixed name.
         name = decodePrefix(prefixIndex, prefixKeyA ^ prefixKeyB) + name;
      }

      Path path;
      try {
         // The replaced name is only passed to createTempFile; it is not saved back into name.
         // Slot 1 is replaced with slot 2, and slot 3 becomes the suffix.
         path = Files.createTempFile(
            name.replace(decodeReplaceTarget(replaceTargetIndex, replaceTargetKeyA ^ replaceTargetKeyB), decodeReplacement(replacementIndex, replacementKeyA ^ replacementKeyB)),
            decodeSuffix(suffixIndex, suffixKey),
            new FileAttribute[tempAttributeCount]
         );
         if (path == null) {
            throw new IllegalStateException(decodeMessagePrefix(messagePrefixIndex, messagePrefixKeyA ^ messagePrefixKeyB) + name);
         }
      } catch (IOException e) {
         // With errorIndexMask at -1, errorIndex & errorIndexMask stays 5.
         throw new IllegalStateException(decodeErrorMessage(errorIndex & errorIndexMask, errorKey) + name, e);
      }

      File file = path.toFile();

      try {
         // formatIndex is 6, from reversing 0x60000000. The single argument at index 0 is the
         // prefixed name, not the replaced one.
         String format = decodeFormat(formatIndex, formatKeyA ^ formatKeyB);
         Object[] formatArgs = new Object[formatArgCount];
         formatArgs[formatArgIndex] = name;
         // The text produced by String.format is handed to TextFileWriter together with the file.
         TextFileWriter.write(String.format(format, formatArgs), file);
      } catch (IOException e) {
         // The message is slot 7, then the name, then slot 8. messageIndex is 7, from reversing
         // 0xE0000000 (bits 31 to 29 become bits 0 to 2).
         throw new RuntimeException(decodeMessage(messageIndex & messageIndexMask, messageKey) + name
            + decodeSuffixMessage(suffixMessageIndex & suffixMessageMask, suffixMessageKey), e);
      }

      SettingsSource source = new SettingsSource(file);
      // deleteOnExit schedules removal at normal JVM shutdown, so the file lasts for the rest of
      // the run.
      file.deleteOnExit();
      return source;
   }

   // Decrypts the string at the given index on first use and caches it; reached through c by name.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Each slot's key is the passed value XORed with 0x66 and a fixed constant. A different
      // input value yields a different DES key.
      long key = seed ^ 0x66L ^ 0x63ba5de12770d008L;
      // The result is decrypted once per slot and cached. An index outside 0 to 8 throws
      // ArrayIndexOutOfBoundsException before any decryption happens.
      if (decoded[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The transformation name is built at run time from the byte array. If it cannot be
            // resolved, a RuntimeException is thrown.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (42 + 27),
                  (byte) (29 + 54), (byte) (44 + 3), (byte) (3 + 64), (byte) (8 + 58), (byte) (56 + 11),
                  (byte) (29 + 18), (byte) (71 + 9), 75, 67, (byte) (47 + 36), (byte) (3 + 50), (byte) (75 + 5),
                  (byte) (59 + 38), (byte) (79 + 21), (byte) (66 + 34), (byte) (40 + 65), (byte) (24 + 86),
                  (byte) (24 + 79)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (61 + 8), 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u082e\u083c\u084b\u0843\u084c\u0852\u082c\u0856\u0841\u0852",
                  (byte) 64, 68));
         }
         // The key is split big-endian. For example, 0x0102030405060708 becomes the bytes 01
         // through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            // Shifting left first drops the higher bytes, and >>> 56 keeps only the byte now at
            // the top.
            keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching DES's eight-byte
         // block.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The text is decoded from Base64, decrypted and read as UTF-8. A wrong key or damaged
         // text shows up as BadPaddingException or IllegalBlockSizeException.
         decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }
      return decoded[index];
   }

   private static void initEncryptedStrings() {
      try {
         keySeed = -8229267270465471939L;
         // This key is keySeed XORed with the same constant as in a, but without the 0x66 term.
         long key = keySeed ^ 0x63ba5de12770d008L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), 69, (byte) (42 + 41),
               (byte) (9 + 38), (byte) (5 + 62), (byte) (11 + 55), (byte) (19 + 48), (byte) (9 + 38), 80,
               (byte) (3 + 72), (byte) (30 + 37), (byte) (5 + 78), (byte) (42 + 11), (byte) (40 + 40),
               (byte) (75 + 22), (byte) (34 + 66), (byte) (76 + 24), (byte) (53 + 52), (byte) (65 + 45),
               (byte) (48 + 55)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (30 + 39),
               (byte) (11 + 72)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With rounds set to 1, the loop runs once and the switch takes case 0.
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  // Case 0 fills all nine slots. Their uses are: 0 prefix, 1 replace target, 2
                  // replacement, 3 suffix, 4 null-path message, 5 I/O error message, 6 format, 7
                  // and 8 the two parts of the write-failure message.
                  encrypted[0] = StringDecoder7.B("\u017a\u0156\u0192\u018d\u0161\u0182\u016d\u0174\u0193\u019b\u0174\u01a9\u018a\u0186\u0180\u016c\u0179\u0168\u018e\u0192\u017d\u01b1\u0178\u0179",
                        (byte) 83, 66);
                  encrypted[1] = StringDecoder7.C("\u04f9\u04fb\u04e6\u04e1\u04f7\u052c\u0528\u04fd\u04e7\u051d\u0527\u04f6",
                        (byte) 83, 67);
                  encrypted[2] = StringDecoder7.F("\u0550\u0547\u0586\u0583\u0577\u0559\u057c\u0557\u0583\u0551\u0562\u0557",
                        (byte) 83, 70);
                  encrypted[3] = StringDecoder7.A("\u0156\u017c\u0191\u015c\u018d\u01a3\u0199\u0162\u016f\u0167\u0196\u016d",
                        (byte) 83, 65);
                  encrypted[4] = StringDecoder7.F("\u055c\u0567\u0547\u0580\u058a\u0558\u055e\u054e\u0568\u0549\u0548\u0561\u057c\u0567\u055e\u058b\u0582\u0554\u0562\u056a\u0585\u0553\u0593\u0598\u055b\u0553\u05a2\u05a1\u055e\u056f\u057c\u05a0\u05a0\u0585\u059c\u05a2\u0597\u05ae\u05a4\u058a\u0591\u05ac\u056d\u0577",
                        (byte) 83, 70);
                  encrypted[5] = StringDecoder7.D("\u04fb\u0506\u04e6\u051f\u0529\u04f7\u04fd\u04ed\u0507\u04e8\u04e7\u0500\u051b\u0506\u04fd\u052a\u0521\u04f3\u0501\u0509\u0524\u04f2\u0532\u0537\u04fa\u04f2\u0541\u0540\u04fd\u050e\u051b\u053f\u053f\u0524\u053b\u0541\u0536\u054d\u0543\u0529\u0530\u054b\u050c\u0516",
                        (byte) 83, 68);
                  encrypted[6] = StringDecoder7.E("\u057f\u0560\u0540\u0573\u0588\u0578\u056b\u058a\u0569\u0551\u0548\u0564\u054a\u0566\u0548\u054d\u0565\u0579\u059a\u0589\u056f\u0577\u059a\u059d\u056d\u059c\u0597\u055f\u0573\u057b\u0572\u0588\u0576\u0571\u059e\u057e\u059d\u0579\u058b\u059c\u058c\u0579\u058d\u056b\u059d\u058b\u05b3\u05b2\u05b3\u0585\u05aa\u0577\u0596\u0595\u0582\u0583",
                        (byte) 83, 69);
                  encrypted[7] = StringDecoder7.C("\u04fb\u0506\u04e6\u051f\u0529\u04f7\u04fd\u04ed\u0507\u04e8\u04f1\u052e\u0520\u04ff\u0532\u052d\u04f1\u0501\u052c\u0528\u052f\u053c\u0531\u0515\u0508\u0529\u051e\u052f\u052f\u04fc\u0519\u053e\u0507\u0506\u053f\u0509\u0526\u0521\u054a\u0524\u0523\u0527\u0539\u050e\u0509\u0533\u0522\u053f\u0557\u0541\u054c\u054e\u052c\u055a\u0521\u0522",
                        (byte) 83, 67);
                  encrypted[8] = StringDecoder7.D("\u0500\u0511\u0526\u04fb\u04e1\u04e2\u04f8\u0521\u050f\u04ea\u051c\u0532\u04f0\u0511\u050b\u04f6\u04ef\u0530\u0535\u0532\u0514\u0534\u051e\u04fd\u053c\u050d\u053d\u0534\u0537\u051e\u0517\u0531",
                        (byte) 83, 68);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.A("\u017a\u0156\u0192\u018d\u0161\u0182\u016d\u0174\u0193\u019b\u0177\u0164\u0198\u016a\u01ac\u0189\u01a8\u019f\u01ae\u0190\u016a\u01b1\u0178\u0179",
                        (byte) 83, 65);
                  encrypted[1] = StringDecoder7.B("\u018c\u0174\u018b\u018c\u0175\u01a1\u0185\u019d\u01a6\u0177\u015f\u016d",
                        (byte) 83, 66);
                  encrypted[2] = StringDecoder7.E("\u0540\u0559\u0567\u0562\u057a\u0546\u0580\u056d\u058b\u054c\u057c\u0557",
                        (byte) 83, 69);
                  encrypted[3] = StringDecoder7.A("\u0155\u0169\u019d\u017b\u018a\u016e\u015d\u0186\u0174\u0180\u0167\u016d",
                        (byte) 83, 65);
                  encrypted[4] = StringDecoder7.B("\u0172\u017d\u015d\u0196\u01a0\u016e\u0174\u0164\u017e\u015f\u015e\u0177\u0192\u017d\u0174\u01a1\u0198\u016a\u0178\u0180\u019b\u0169\u01a9\u01ae\u0171\u0169\u01b8\u01b7\u0174\u0185\u0192\u01b6\u017a\u01bb\u01b4\u019e\u019c\u01b7\u01b8\u0184\u019b\u01b7\u0185\u0182\u01a1\u01b3\u01a5\u01c7\u01c4\u01a8\u01b1\u019a\u01ac\u01ab\u0198\u0199",
                        (byte) 83, 66);
                  encrypted[5] = StringDecoder7.C("\u04fb\u0506\u04e6\u051f\u0529\u04f7\u04fd\u04ed\u0507\u04e8\u04e7\u0500\u051b\u0506\u04fd\u052a\u0521\u04f3\u0501\u0509\u0524\u04f2\u0532\u0537\u04fa\u04f2\u0541\u0540\u04fd\u050e\u051b\u053f\u0546\u0534\u0537\u051c\u051d\u0503\u0538\u053d\u0509\u054a\u052b\u053f\u0545\u0540\u0548\u0532\u0536\u0536\u0547\u053b\u0546\u0534\u0521\u0522",
                        (byte) 83, 67);
                  encrypted[6] = StringDecoder7.D("\u051e\u04ff\u04df\u0512\u0527\u0517\u050a\u0529\u0508\u04f0\u04e7\u0503\u04e9\u0505\u04e7\u04ec\u0504\u0518\u0539\u0528\u050e\u0516\u0539\u053c\u050c\u053b\u0536\u04fe\u0512\u051a\u0511\u0527\u0515\u0510\u053d\u051d\u053c\u0518\u052a\u053b\u052b\u0518\u052b\u054b\u0524\u0542\u0513\u0521\u052e\u0549\u0512\u0514\u052a\u0524\u0521\u0522",
                        (byte) 83, 68);
                  encrypted[7] = StringDecoder7.A("\u0172\u017d\u015d\u0196\u01a0\u016e\u0174\u0164\u017e\u015f\u0168\u01a5\u0197\u0176\u01a9\u01a4\u0168\u0178\u01a3\u019f\u01a6\u01b3\u01a8\u018c\u017f\u01a0\u0195\u01a6\u01a6\u0173\u0190\u01b5\u017e\u017d\u01b6\u0180\u019d\u0198\u01c1\u019b\u019a\u019e\u01b0\u01be\u01ca\u01ba\u01bb\u0183\u01cb\u018e\u0188\u01d0\u019a\u01c1\u0198\u0199",
                        (byte) 83, 65);
                  encrypted[8] = StringDecoder7.C("\u0500\u0511\u0526\u04fb\u04e1\u04e2\u04f8\u0521\u050f\u04ea\u051c\u0532\u04f0\u0511\u050b\u04f6\u04ef\u0530\u0535\u0532\u0514\u052b\u0515\u053a\u0539\u0516\u0540\u053a\u0520\u0512\u0522\u051e",
                        (byte) 83, 67);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.A("\u016c\u0168\u0174\u017e\u0192\u0182\u0176\u0181\u01a1\u019e\u0175\u017f\u018a\u01a1\u016c\u0188\u019f\u01a5\u016a\u018c\u01a6\u01b0\u0166\u01a2\u0194\u0173\u0175\u018e\u018d\u019b\u01bd\u01b2",
                        (byte) 83, 65);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.A("\u0188\u0171\u0159\u016f\u01a3\u0172\u0160\u0173\u017b\u0175\u019e\u017f\u0195\u0161\u019c\u017c\u017f\u0199\u01ac\u0188\u0180\u018b\u0178\u0179",
                        (byte) 83, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure is rethrown unwrapped. A non-Error that escapes class initialization
         // becomes an ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   // Holds one linked value or linkage error per call site.
   private static final class CallSiteLinker {
      /**
       * Cells 0 and 2 to 9 belong to the accessors, and cell 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first value stored. A thread that loses a race gets the
         // winner's entry back, so all callers share one call site or one error.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         // The same cached error object is thrown on every call.
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * The arguments are the lookup, the name and the type, so arguments[2] is the expected site
       * type. The result must be a CallSite whose target has exactly that type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors, including LinkageErrors, pass through unchanged. Every other Throwable is
            // wrapped in BootstrapMethodError.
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
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned directly. Otherwise the later checks override the
         // default IncompatibleClassChangeError, so each exception gets its matching error.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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
         // The cause is set to the original cause, or to the exception itself if it has none, so
         // the stack trace still shows the reflective failure.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * This works like rethrow. Accessors use it to pass any Throwable from invokeExact to their
       * callers without wrapping it.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
