/*
 * Sets up the string constants that a login command passes to its base class when it is built. The
 * static block runs three steps in order: it fills the shared integer table ConstantPool2.intKeys,
 * splits this class's recorded source file name into the encrypted pieces in
 * ConstantPool2.stringSource, and decrypts those pieces in pairs into
 * ConstantPool2.decodedStrings. Each later step reads the table filled by the step before it, so
 * their order cannot change. The constructor and the alias list then read decoded slots 0 to 3,
 * and the command's execute method always throws.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginCommand3 extends BukkitBaseCommand {
   private static String[] encodedStrings;
   private static int[] indexTable;
   private static String[] labelTable;
   static {
      // Must run first, because initSourcePath and initStrings index every array through intKeys.
      initConstants();
      initSourcePath();
      // Must run last, because it reads stringSource and then clears it.
      initStrings();
   }
   private static void initConstants() {
      {
         // Sized 37 + 1 so that slots 0 through 37 exist, and each is assigned exactly once below.
         ConstantPool2.intKeys = new int[37 + 1];
      }
      // Some slots come from the lengths of helper results, so their values depend on those
      // helpers and not on literals in this file.
      ConstantPool2.intKeys[0] = ByteProbeD.decodeShift949("", (byte) 29, 68).length()
            & (ByteStringDecoder2.decodeOffset1212("", (byte) 29, 71).length()
                  ^ -CharsetHelper.decodeIndexed127("", (byte) 29, 67).length());
      ConstantPool2.intKeys[1] = ByteStringDecoder2.decodeOffset1212Alt("", (byte) 29, 70).length();
      ConstantPool2.intKeys[2] = ByteStringDecoderC.decodeShift127Alt("", (byte) 29, 65).length();
      ConstantPool2.intKeys[3] = ByteStringDecoderJ.decodeLegacyCharsMinus1212("", (byte) 29, 71)
            .length();
      ConstantPool2.intKeys[4] = 55 ^ 51;
      ConstantPool2.intKeys[5] = ((12 + 124 - 105 + 137) ^ (50 + 112 - 47 + 58)) & ((12 + 124 - 105 + 137) | (50 + 112 - 47 + 58));
      ConstantPool2.intKeys[6] = 197 ^ 195;
      ConstantPool2.intKeys[7] = 92 ^ 91;
      ConstantPool2.intKeys[8] = 61 ^ 53;
      ConstantPool2.intKeys[9] = 97 ^ 104;
      ConstantPool2.intKeys[10] = 203 ^ 193;
      ConstantPool2.intKeys[11] = 90 ^ 81;
      ConstantPool2.intKeys[12] = 60 ^ 88 ^ (254 ^ 150);
      ConstantPool2.intKeys[13] = 120 ^ 117;
      ConstantPool2.intKeys[14] = ((5 ^ 102) ^ (115 ^ 30)) & ((5 ^ 102) | (115 ^ 30));
      ConstantPool2.intKeys[15] = 31 + 83 - 64 + 123 ^ 53 + 128 - 113 + 94;
      ConstantPool2.intKeys[16] = ((77 ^ 70) ^ (88 ^ 67)) & (77 ^ 70 | 88 ^ 67);
      ConstantPool2.intKeys[17] = 7 + 87 - -42 + 40 ^ 3 + 92 - -46 + 20;
      ConstantPool2.intKeys[18] = 15 ^ 29;
      ConstantPool2.intKeys[19] = 116 ^ 103;
      ConstantPool2.intKeys[20] = -ByteStringDecoderJ.decodeLegacyCharsMinus127("", (byte) 29, 65)
            .length();
      ConstantPool2.intKeys[21] = 110 + 29 - 82 + 156 ^ 19 + 115 - 6 + 17;
      ConstantPool2.intKeys[22] = ((143 ^ 185) ^ StringDecoderD
            .decodeOffsetLargeAlt("", (byte) 29, 69).length())
            & ((143 ^ 185) | StringDecoderD.decodeOffsetLargeAlt("", (byte) 29, 69).length());
      ConstantPool2.intKeys[23] = 116 ^ 57;
      ConstantPool2.intKeys[24] = 91 ^ 8;
      ConstantPool2.intKeys[25] = 163 + 182 - 135 + 12 ^ 63 + 103 - 36 + 25;
      ConstantPool2.intKeys[26] = 227 ^ 138;
      ConstantPool2.intKeys[27] = ((69 ^ 95) ^ (23 ^ 122)) & ((69 ^ 95) | (23 ^ 122));
      ConstantPool2.intKeys[28] = (213 ^ 147) & ~(48 ^ 118) ^ (221 ^ 187);
      ConstantPool2.intKeys[29] = 103 ^ 20;
      ConstantPool2.intKeys[30] = 83 ^ 59;
      ConstantPool2.intKeys[31] = 31 + 139 - 111 + 141 ^ 63 + 76 - 57 + 82;
      ConstantPool2.intKeys[32] = 54 ^ 116;
      ConstantPool2.intKeys[33] = 175 ^ 192;
      ConstantPool2.intKeys[34] = 193 ^ 160 ^ (62 ^ 109);
      ConstantPool2.intKeys[35] = 171 + 102 - 153 + 62 ^ 24 + 71 - 82 + 130;
      ConstantPool2.intKeys[36] = 137 + 80 - 190 + 115 ^ 70 + 75 - -25 + 15;
      ConstantPool2.intKeys[37] = 124 ^ 88 ^ (64 ^ 88);

   }
   // Unmasks the text with the caller's class name and seed, then decrypts it with a key digested from the seed and key suffix.
   public static String decryptString(String encrypted, String keySuffix, long seed) {
      try {
         // The stack frame at depth intKeys[2] gives the class name that is mixed into the seed,
         // so the result depends on which class calls this method.
         StackTraceElement caller = Thread.currentThread().getStackTrace()[ConstantPool2.intKeys[2]];
         caller.getLineNumber();
         String callerClass = caller.getClassName();
         // The unaltered seed is kept for building the key later, because seed itself is
         // overwritten with the mixed value.
         long originalSeed = seed;
         long baseSeed = seed;
         int lengthMod = encrypted.length() % ConstantPool2.intKeys[5];
         String className;
         if (callerClass != null) {
            className = callerClass;
            "".length();
            if (((100 ^ 75) & ~(59 ^ 20)) > ((80 ^ 1) & ~(210 ^ 131))) {
               return null;
            }
         } else {
            className = "";
         }
         // Addition binds tighter than XOR, so this is baseSeed ^ (lengthMod +
         // className.hashCode()), and a null class name counts as the hash of the empty string.
         seed = baseSeed ^ lengthMod + className.hashCode();
         char[] unmasked = new char[encrypted.length()];
         // position is incremented before each write, so the first slot written is intKeys[20] +
         // 1, and the loop writes one slot per input character.
         int position = ConstantPool2.intKeys[20];
         char[] chars = encrypted.toCharArray();
         int length = chars.length;
         int index = ConstantPool2.intKeys[0];

         while (index < length) {
            char current = chars[index];
            position++;
            // The char cast keeps only the low 16 bits of the XOR of the character, its position
            // and the long seed.
            unmasked[position] = (char) (int) (current ^ position ^ seed);
            index++;
            "".length();
            if (ByteProbeE.shiftBackAlt("", (byte) 74, 69).length() == 0) {
               return null;
            }
         }
         Charset charset = StandardCharsets.UTF_8;
         // The digest algorithm name is assembled byte by byte in UTF-8 from table values, and
         // slot intKeys[0] is set last, just before the name is read.
         byte[] digestBytes = new byte[ConstantPool2.intKeys[3]];
         digestBytes[ConstantPool2.intKeys[1]] = (byte) ConstantPool2.intKeys[21];
         digestBytes[ConstantPool2.intKeys[2]] = (byte) ConstantPool2.intKeys[22];
         new String(digestBytes, charset);
         String unmaskedText = new String(unmasked);
         digestBytes[ConstantPool2.intKeys[0]] = (byte) ConstantPool2.intKeys[23];
         String digestName = new String(digestBytes, charset);
         // The cipher name is built the same way in a separate array of the same length, and it
         // names both the key and the Cipher instance.
         byte[] cipherBytes = new byte[ConstantPool2.intKeys[3]];
         cipherBytes[ConstantPool2.intKeys[2]] = (byte) ConstantPool2.intKeys[24];
         cipherBytes[ConstantPool2.intKeys[0]] = (byte) ConstantPool2.intKeys[21];
         cipherBytes[ConstantPool2.intKeys[1]] = (byte) ConstantPool2.intKeys[25];
         String cipherName = new String(cipherBytes, charset);
         // The key is the digest of the original seed in decimal followed by keySuffix, encoded as
         // UTF-8 and cut to intKeys[8] bytes by Arrays.copyOf.
         SecretKeySpec key = new SecretKeySpec(
               Arrays.copyOf(
                     MessageDigest.getInstance(digestName)
                           .digest(String.valueOf(new StringBuilder().append(originalSeed).append(keySuffix))
                                 .getBytes(charset)),
                     ConstantPool2.intKeys[8]),
               cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(ConstantPool2.intKeys[2], key);
         // The unmasked text must be valid Base64, since the basic decoder throws
         // IllegalArgumentException on characters outside its alphabet, and the plaintext bytes
         // are read back as UTF-8.
         return new String(
               cipher.doFinal(Base64.getDecoder().decode(unmaskedText.getBytes(charset))), charset);
      } catch (Exception exception) {
         // Any failure, such as a bad stack depth, an unknown algorithm name, invalid Base64 or a
         // padding error, is printed and turned into null, so a slot in decodedStrings can end up
         // null without the class failing to load.
         exception.printStackTrace();
         return null;
      }
   }
   public LoginCommand3(nLoginBukkit bukkit) {
      // The first two decoded strings and the alias list go to the base class, and both trailing
      // flags come from the same test on intKeys[0], so they are always equal.
      super(bukkit, ConstantPool2.decodedStrings[ConstantPool2.intKeys[0]],
            ConstantPool2.decodedStrings[ConstantPool2.intKeys[1]], aliases(),
            ConstantPool2.intKeys[0] != 0,
            ConstantPool2.intKeys[0] != 0);
   }
   private static List<String> aliases() {
      // The array is sized by intKeys[2] and only slots intKeys[0] and intKeys[1] are filled, so
      // any other slot stays null.
      String[] aliases = new String[ConstantPool2.intKeys[2]];
      aliases[ConstantPool2.intKeys[0]] = ConstantPool2.decodedStrings[ConstantPool2.intKeys[2]];
      aliases[ConstantPool2.intKeys[1]] = ConstantPool2.decodedStrings[ConstantPool2.intKeys[3]];
      // Arrays.asList returns a fixed-size list backed by this array, and add or remove on it
      // throws.
      return Arrays.asList(aliases);
   }
   private static void initStrings() {
      // Slot k of decodedStrings is filled from the stringSource pair at intKeys[2k] and
      // intKeys[2k+1]. For example, slot intKeys[4] reads pieces intKeys[8] and intKeys[9].
      ConstantPool2.decodedStrings = new String[ConstantPool2.intKeys[18]];
      // Each slot uses either this class's decryptString or ConstantPool2.decryptWithCallerKey
      // with its own fixed seed. The two must not be swapped, because the seed and key schemes
      // have to match the stored text.
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[0]] = decryptString(
            ConstantPool2.stringSource[ConstantPool2.intKeys[0]],
            ConstantPool2.stringSource[ConstantPool2.intKeys[1]], 1523966406813359385L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[1]] = decryptString(
            ConstantPool2.stringSource[ConstantPool2.intKeys[2]],
            ConstantPool2.stringSource[ConstantPool2.intKeys[3]], -8435434080245322595L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[2]] = ConstantPool2.decryptWithCallerKey(
            ConstantPool2.stringSource[ConstantPool2.intKeys[4]],
            ConstantPool2.stringSource[ConstantPool2.intKeys[5]], -1715531629151693532L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[3]] = ConstantPool2.decryptWithCallerKey(
            ConstantPool2.stringSource[ConstantPool2.intKeys[6]],
            ConstantPool2.stringSource[ConstantPool2.intKeys[7]], -1210216112589518366L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[4]] = ConstantPool2.decryptWithCallerKey(
            ConstantPool2.stringSource[ConstantPool2.intKeys[8]],
            ConstantPool2.stringSource[ConstantPool2.intKeys[9]], -4670674858301623766L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[5]] = decryptString(
            ConstantPool2.stringSource[ConstantPool2.intKeys[10]],
            ConstantPool2.stringSource[ConstantPool2.intKeys[11]], -5455170172066477741L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[6]] = ConstantPool2.decryptWithCallerKey(
            ConstantPool2.stringSource[ConstantPool2.intKeys[12]],
            ConstantPool2.stringSource[ConstantPool2.intKeys[13]], -2092768525382611464L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[7]] = ConstantPool2.decryptWithCallerKey(
            ConstantPool2.stringSource[ConstantPool2.intKeys[14]],
            ConstantPool2.stringSource[ConstantPool2.intKeys[15]], -8239269954483359102L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[8]] = ConstantPool2.decryptWithCallerKey(
            ConstantPool2.stringSource[ConstantPool2.intKeys[16]],
            ConstantPool2.stringSource[ConstantPool2.intKeys[17]], 8999855866632562785L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[9]] = ConstantPool2.decryptWithCallerKey(
            ConstantPool2.stringSource[ConstantPool2.intKeys[18]],
            ConstantPool2.stringSource[ConstantPool2.intKeys[19]], 8643906928539190781L);
      // From slot 10 on, the ciphertext and key suffix come from helper calls instead of
      // stringSource.
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[10]] = ConstantPool2.decryptWithCallerKey(
            ConstantProbeJ.shiftBack127("", (byte) 62, 65),
            KeyStringDecoder.decodeAsciiA("", (byte) 62, 67), -9035932445122492918L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[11]] = decryptString(
            ByteProbeI.decryptShift1212Copy("", (byte) 62, 71),
            ByteArrayDecoder.decodeOffsetSmall("", (byte) 62, 65), 4530444307646401117L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[12]] = decryptString(
            StringDecoderE.decodeOffset949("", (byte) 62, 68),
            ByteStringDecoderH.decodeOffset949Alt("", (byte) 62, 69), -4476475480594157017L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[13]] = decryptString(
            ByteStringDecoder2.decodeOffset949Alt("", (byte) 62, 68),
            ByteStringDecoderJ.decodeLegacyCharsMinus127("", (byte) 62, 65), -5884842275903177257L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[14]] = decryptString(
            ByteProbeD.decodeShift127Alt("", (byte) 62, 67),
            KeyStringDecoder.decodeAsciiB("", (byte) 62, 65), -7580716399024320622L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[15]] =
         ConstantPool2.decryptWithCallerKey(
               ByteProbeE.shiftBack949("", (byte) 62, 68),
            ArrayCipher.shiftBack949Alt("", (byte) 62, 68), 3785225763202808410L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[16]] =
         ConstantPool2.decryptWithCallerKey(
               ByteLengthHelper.decodeWithOffset1212("", (byte) 62, 70),
            ArrayStringDecoder.decodeMidAlt("", (byte) 62, 68), -3043140524667642953L);
      ConstantPool2.decodedStrings[ConstantPool2.intKeys[17]] =
         decryptString(
               ByteProbeD.decodeShift1212Alt("", (byte) 62, 71),
            StringUnshifter.unshiftOffset127("", (byte) 62, 67), 1354399928115386493L);
      // Clearing stringSource means initStrings can run only once, and a second call would throw
      // NullPointerException on the first lookup.
      ConstantPool2.stringSource = null;
   }
   private static void initSourcePath() {
      // A fresh exception's stack trace is used only to read the source file name recorded for
      // this class.
      Exception exception = new Exception();
      StackTraceElement[] stackTrace = exception.getStackTrace();
      StackTraceElement element = stackTrace[ConstantPool2.intKeys[0]];
      // getFileName can return null when no source name was recorded, and the indexOf call would
      // then throw, which aborts class initialization.
      String fileName = element.getFileName();
      // The section starts intKeys[1] characters after the first marker and ends at the last
      // occurrence of the second marker. A missing marker gives -1, and substring then throws if
      // the end falls before the start.
      int start = fileName.indexOf(CharCountCodec.decodeOffset949Other("", (byte) 122, 69))
            + ConstantPool2.intKeys[1];
      int end = fileName.lastIndexOf(KeyStringDecoder.decodeWideB("", (byte) 122, 68));
      String section = fileName.substring(start, end);
      // String.split treats its argument as a regular expression and drops trailing empty pieces,
      // so the piece count must cover every index initStrings reads.
      ConstantPool2.stringSource = section.split(ByteStringDecoder2.decodeOffset1212("", (byte) 122, 71));
   }
   protected void execute(CommandSender3 sender, String[] args) {
      // Always throws, so calling this command's execute method never completes normally.
      throw new AbstractMethodError();
   }
}
