package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.TimerTask;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

final class StringTable extends TimerTask {
   static int[] constants;
   static String[] strings;
   static String[] encryptedParts;

   public static String decryptAes(String encrypted, String keyPart, long seed) {
      try {
         byte[] algorithmBytes = new byte[constants[10]];
         Charset charset = StandardCharsets.UTF_8;
         algorithmBytes[constants[6]] = (byte) constants[18];
         algorithmBytes[constants[4]] = (byte) constants[19];
         byte[] digestBytes = new byte[constants[4]];
         algorithmBytes[constants[5]] = (byte) constants[20];
         digestBytes[constants[1]] = (byte) constants[21];
         digestBytes[constants[3]] = (byte) constants[22];
         algorithmBytes[constants[8]] = (byte) constants[23];
         algorithmBytes[constants[9]] = (byte) constants[24];
         new String(digestBytes, charset);
         digestBytes[constants[2]] = (byte) constants[25];
         String digestName = new String(digestBytes, charset);
         algorithmBytes[constants[1]] = (byte) constants[26];
         algorithmBytes[constants[2]] = (byte) constants[27];
         algorithmBytes[constants[3]] = (byte) constants[28];
         String algorithm = new String(algorithmBytes, charset);
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)), algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         cipher.init(constants[3], keySpec);
         String text = encrypted;
         int length = encrypted.length();
         char[] digits = new char[constants[3]];
         digits[constants[2]] = (char) constants[29];
         digits[constants[1]] = (char) constants[30];
         String digitString = new String(digits);
         int offset = constants[31];
         int markerFlag;
         if (text.charAt(length + length * constants[32]) == (char) (constants[33] / (Integer.parseInt(digitString) + constants[1]) * constants[12] + constants[11]) + offset) {
            markerFlag = constants[1];
            "".length();
            if (TextDecoder.decodeChars("", (byte) 40, 67).length() == FallbackStringDecoder.decodeText("", (byte) 40, 68).length()) {
               return null;
            }
         } else {
            markerFlag = constants[2];
         }
         int hasMarker = markerFlag;
         int suffixLength = constants[3];
         int shortSuffixLength = suffixLength - constants[1];
         String source = text;
         int sourceLength = text.length();
         int cut;
         if (hasMarker != 0) {
            cut = suffixLength;
            "".length();
            if (null != null) {
               return null;
            }
         } else {
            cut = shortSuffixLength;
         }
         // the trailing digits give the start of the payload
         String startDigits = source.substring(sourceLength - cut);
         int start = Integer.parseInt(startDigits);
         double filler = 25.6737373474;
         text = text.substring(start);
         encrypted.length();
         String body = text;
         int begin = constants[1];
         int bodyLength = text.length();
         int end;
         if (hasMarker != 0) {
            end = suffixLength;
            "".length();
            if ((0x3e ^ 0x3a) <= StringDecryptor9.decodeText("", (byte) 40, 68).length()) {
               return null;
            }
         } else {
            end = shortSuffixLength;
         }
         byte[] payload = body.substring(begin, bodyLength - end).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static String decryptWithCallerKey(String encrypted, String keyPart, long seed) {
      try {
         StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[3]];
         caller.getLineNumber();
         String className = caller.getClassName();
         long originalSeed = seed;
         long baseSeed = seed;
         int lengthMod = encrypted.length() % constants[6];
         String classNameOrEmpty;
         if (className != null) {
            classNameOrEmpty = className;
            "".length();
            if (CharDecoder.decodeText("", (byte) 6, 68).length() != StringShiftDecoder.decodeOffset127("", (byte) 6, 65).length()) {
               return null;
            }
         } else {
            classNameOrEmpty = "";
         }
         seed = baseSeed ^ lengthMod + classNameOrEmpty.hashCode();
         char[] decoded = new char[encrypted.length()];
         int index = constants[32];
         char[] chars = encrypted.toCharArray();
         int count = chars.length;
         int position = constants[2];
         while (position < count) {
            char current = chars[position];
            index++;
            decoded[index] = (char) (current ^ index ^ seed);
            position++;
            "".length();
            if (ShiftBack1212Holder.unshiftCharsBy1212("", (byte) 6, 70).length() < StringDecoderA.unshiftCharsBy1212("", (byte) 6, 70).length()) {
               return null;
            }
         }
         Charset charset = StandardCharsets.UTF_8;
         byte[] digestBytes = new byte[constants[4]];
         digestBytes[constants[1]] = (byte) constants[21];
         digestBytes[constants[3]] = (byte) constants[22];
         new String(digestBytes, charset);
         String decodedText = new String(decoded);
         digestBytes[constants[2]] = (byte) constants[25];
         String digestName = new String(digestBytes, charset);
         byte[] algorithmBytes = new byte[constants[4]];
         algorithmBytes[constants[3]] = (byte) constants[34];
         algorithmBytes[constants[2]] = (byte) constants[21];
         algorithmBytes[constants[1]] = (byte) constants[35];
         String algorithm = new String(algorithmBytes, charset);
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(originalSeed).append(keyPart)).getBytes(charset)), constants[10]), algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         cipher.init(constants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(decodedText.getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static void decryptStrings() {
      strings = new String[constants[10]];
      strings[constants[2]] = decryptWithCallerKey(encryptedParts[constants[2]], encryptedParts[constants[1]], -3803338806937697603L);
      strings[constants[1]] = decryptWithCallerKey(encryptedParts[constants[3]], encryptedParts[constants[4]], -8495196742648032856L);
      strings[constants[3]] = decryptWithCallerKey(encryptedParts[constants[5]], encryptedParts[constants[6]], -2632741550685426179L);
      strings[constants[4]] = decryptAes(encryptedParts[constants[8]], encryptedParts[constants[9]], 8164782975727250601L);
      strings[constants[5]] = decryptAes(encryptedParts[constants[10]], encryptedParts[constants[11]], 8884821224890801781L);
      strings[constants[6]] = decryptAes(encryptedParts[constants[12]], encryptedParts[constants[13]], 4322756114001960636L);
      strings[constants[8]] = decryptAes(encryptedParts[constants[14]], encryptedParts[constants[15]], 4250146645842195971L);
      strings[constants[9]] = decryptAes(encryptedParts[constants[16]], encryptedParts[constants[17]], -7547388241980001956L);
      encryptedParts = null;
   }

   static void init() {
      constants = new int[36];
      constants[0] = -(0x38 ^ 0x6f ^ (0xb7 ^ 0x83));
      constants[1] = ByteArrayDecoder.decodeText("", (byte) 107, 68).length();
      constants[2] = (0xad ^ 0xa5) & ~(0x93 ^ 0x9b);
      constants[3] = StringCipherUtils.decodeText("", (byte) 107, 68).length();
      constants[4] = StringDecryptor9.decodeString("", (byte) 107, 71).length();
      constants[5] = 0x8f ^ 0x8b;
      constants[6] = 0x9a ^ 0x9f;
      constants[7] = 0x61 ^ 0x7f;
      constants[8] = 0x2c ^ 0x2a;
      constants[9] = 0x8f ^ 0x88;
      constants[10] = 0x96 ^ 0x9e;
      constants[11] = 64 + 79 - 81 + 128 ^ 39 + 40 - 63 + 167;
      constants[12] = 162 + 61 - 24 + 3 ^ 58 + 2 - -42 + 90;
      constants[13] = 0x16 ^ 0x3a ^ (0x56 ^ 0x71);
      constants[14] = 0x6d ^ 0x2a ^ (0x24 ^ 0x6f);
      constants[15] = (0xbd ^ 0x9d) & ~(0x37 ^ 0x17) ^ (0x89 ^ 0x84);
      constants[16] = 0xcb ^ 0xc5;
      constants[17] = 0xcd ^ 0xa7 ^ (0xca ^ 0xaf);
      constants[18] = 64 + 50 - -99 + 42 ^ 134 + 113 - 121 + 24;
      constants[19] = 81 + 153 - 156 + 152 ^ 79 + 58 - 61 + 69;
      constants[20] = 0x24 ^ 0x42;
      constants[21] = 0x37 ^ 0x73;
      constants[22] = 0xa7 ^ 0x8b ^ (0xb0 ^ 0xa9);
      constants[23] = 0xcf ^ 0xbc;
      constants[24] = 0xc0 ^ 0xa8;
      constants[25] = (0x17 ^ 0x25) & ~(0x60 ^ 0x52) ^ (0xd5 ^ 0x98);
      constants[26] = 0x6e ^ 2;
      constants[27] = 0x3e ^ 0x7c;
      constants[28] = 0x2c ^ 0x43;
      constants[29] = 0x9d ^ 0xaf;
      constants[30] = 0x7c ^ 0x71 ^ (0x10 ^ 0x24);
      constants[31] = 0xae ^ 0x99;
      constants[32] = -CharShiftCipher.decodeChars("", (byte) 107, 67).length();
      constants[33] = 197 + 187 - 304 + 174 ^ 192 + 178 - 251 + 75;
      constants[34] = 0xa ^ 0x68 ^ (0x91 ^ 0xa0);
      constants[35] = 0x45 ^ 0;
   }

   // Encrypted string parts are taken from this class's source file name.
   static void loadEncryptedParts() {
      String fileName = new Exception().getStackTrace()[constants[2]].getFileName();
      encryptedParts = fileName.substring(fileName.indexOf(StringDecoder4.decodeOffset127("", (byte) 24, 65)) + constants[1], fileName.lastIndexOf(StringCipherUtils.unshiftCharsBy1212("", (byte) 24, 70))).split(ShiftDecoder.decodeString("", (byte) 24, 71));
   }

   @Override
   public void run() {
      Collection players = SharedServerRegistry.getSharedServer().getPlayers();
      if (LoginState4.state == constants[0]) {
         players.forEach((Consumer<PlayerSender>) StringTable::sendFinalTitle);
         cancel();
         "".length();
         return;
      }
      if (LoginState4.state > 0) {
         LoginState4.access$200();
         "".length();
      }
      int finishedFlag;
      if (LoginState4.state == 0) {
         finishedFlag = constants[1];
         "".length();
         if (CharOffsetDecoder.decodeOffset127("", (byte) 33, 65).length() == 0) {
            return;
         }
      } else {
         finishedFlag = constants[2];
      }
      int finished = finishedFlag;
      for (PlayerSender player : (Collection<PlayerSender>) players) {
         if (finished != 0) {
            closeInventory: {
               try {
                  player.getHandle(Player.class).closeInventory();
               } catch (Exception e) {
                  break closeInventory;
               }
               "".length();
               if (StringDecoder4.unshiftCharsBy1212("", (byte) 33, 70).length() == 0) {
                  return;
               }
            }
            player.kick(strings[constants[2]]);
            "".length();
            if (null != null) {
               return;
            }
         } else {
            String title = strings[constants[1]];
            StringBuilder builder = new StringBuilder().append(strings[constants[3]]).append(LoginState4.state).append(strings[constants[4]]);
            String suffix;
            if (LoginState4.state == constants[1]) {
               suffix = strings[constants[5]];
               "".length();
               if ((0xda ^ 0x9c ^ (0xc4 ^ 0x87)) <= 0) {
                  return;
               }
            } else {
               suffix = strings[constants[6]];
            }
            player.sendTitle(title, String.valueOf(builder.append(suffix)), constants[2], constants[7], constants[8]);
         }
         "".length();
         if (CharShiftCipher.decodeText("", (byte) 33, 68).length() <= 0) {
            return;
         }
      }
      if (finished != 0) {
         Bukkit.getServer().shutdown();
         cancel();
         "".length();
      }
   }

   static {
      init();
      loadEncryptedParts();
      decryptStrings();
   }

   static void sendFinalTitle(PlayerSender player) {
      player.sendTitle(strings[constants[8]], strings[constants[9]], constants[2], constants[7], constants[8]);
   }
}
