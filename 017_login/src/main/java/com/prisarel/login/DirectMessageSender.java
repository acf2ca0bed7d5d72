package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import twitter4j.TwitterException;

public final class DirectMessageSender {

   static int[] intConstants;
   static String[] decodedStrings;
   final TwitterLoginProvider api;
   static String[] classNameParts;

   static {
      initIntConstants();
      loadClassNameParts();
      initDecodedStrings();
   }

   public void sendMessage(String recipient, String text) {
      String target = recipient.startsWith(decodedStrings[intConstants[0]])
         ? recipient
         : decodedStrings[intConstants[1]] + recipient;

      try {
         String cleaned = text
            .replace(decodedStrings[intConstants[2]], decodedStrings[intConstants[3]])
            .replace(decodedStrings[intConstants[4]], decodedStrings[intConstants[5]])
            .replaceAll(decodedStrings[intConstants[6]], decodedStrings[intConstants[7]]);

         api.getTwitter().directMessages().sendDirectMessage(target, cleaned);
      } catch (TwitterException err) {
         switch (err.getStatusCode()) {
            case 403:
               ErrorLogger.logError(
                  decodedStrings[intConstants[10]] + target + decodedStrings[intConstants[11]], err
               );
               return;
            case 404:
               ErrorLogger.logError(
                  decodedStrings[intConstants[8]] + target + decodedStrings[intConstants[9]], err
               );
               return;
            default:
               ErrorLogger.logError(
                  decodedStrings[intConstants[12]] + target + decodedStrings[intConstants[13]], err
               );
         }
      }
   }

   public static String decryptWithCallerName(String payload, String key, long seed) {
      try {
         StackTraceElement[] stack = Thread.currentThread().getStackTrace();
         StackTraceElement caller = stack[intConstants[2]];
         int line = caller.getLineNumber();
         String className = caller.getClassName();
         long baseSeed = seed;
         seed ^= (payload.length() % intConstants[5]) + (className != null ? className : "").hashCode();

         char[] decoded = new char[payload.length()];
         int index = intConstants[24];

         for (char ch : payload.toCharArray()) {
            decoded[++index] = (char) (ch ^ index ^ seed);
         }

         Charset utf8 = StandardCharsets.UTF_8;
         byte[] digestBytes = new byte[intConstants[3]];
         digestBytes[intConstants[1]] = (byte) intConstants[25];
         digestBytes[intConstants[2]] = (byte) intConstants[26];
         digestBytes[intConstants[0]] = (byte) intConstants[27];
         String digestAlgorithm = new String(digestBytes, utf8);

         byte[] cipherBytes = new byte[intConstants[3]];
         cipherBytes[intConstants[2]] = (byte) intConstants[28];
         cipherBytes[intConstants[0]] = (byte) intConstants[25];
         cipherBytes[intConstants[1]] = (byte) intConstants[29];
         String cipherAlgorithm = new String(cipherBytes, utf8);

         byte[] keyBytes = Arrays.copyOf(
            MessageDigest.getInstance(digestAlgorithm).digest((baseSeed + key).getBytes(utf8)),
            intConstants[8]
         );

         String encoded = new String(decoded);
         SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherAlgorithm);
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(intConstants[2], secretKey);

         byte[] encryptedBytes = encoded.getBytes(utf8);
         byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);
         return new String(cipher.doFinal(decodedBytes), utf8);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   static void loadClassNameParts() {
      // The encrypted string table is packed into the source file name.
      Exception ex = new Exception();
      StackTraceElement[] stack = ex.getStackTrace();
      String fileName = stack[intConstants[0]].getFileName();
      int start = fileName.indexOf(ByteProbeE.decodeText("", (byte) 37, 67)) + intConstants[1];
      int end = fileName.lastIndexOf(ByteProbeA.subtractOffset1212("", (byte) 37, 71));
      classNameParts = fileName.substring(start, end)
         .split(Base64Decoder.decodeText("", (byte) 37, 65));
   }

   static void initIntConstants() {
      intConstants = new int[42];
      intConstants[0] = 0x4c & (0x4c ^ -TextDecoder.decodeText("", (byte) 43, 70).length());
      intConstants[1] = ByteProbeE.decodeChars("", (byte) 43, 68).length();
      intConstants[2] = CharDecoder.decodeText("", (byte) 43, 67).length();
      intConstants[3] = SymbolDecoder.decodeText("", (byte) 43, 65).length();
      intConstants[4] = 4;
      intConstants[5] = 5;
      intConstants[6] = 6;
      intConstants[7] = 7;
      intConstants[8] = 8;
      intConstants[9] = 9;
      intConstants[10] = 10;
      intConstants[11] = 11;
      intConstants[12] = 12;
      intConstants[13] = 13;
      intConstants[14] = 14;
      intConstants[15] = 15;
      intConstants[16] = 16;
      intConstants[17] = 17;
      intConstants[18] = 18;
      intConstants[19] = 19;
      intConstants[20] = 20;
      intConstants[21] = 21;
      intConstants[22] = 22;
      intConstants[23] = 23;
      intConstants[24] = -ByteProbeC.decodeChars("", (byte) 43, 69).length();
      intConstants[25] = 68;
      intConstants[26] = 53;
      intConstants[27] = 77;
      intConstants[28] = 83;
      intConstants[29] = 69;
      intConstants[30] = 105;
      intConstants[31] = 119;
      intConstants[32] = 102;
      intConstants[33] = 115;
      intConstants[34] = 104;
      intConstants[35] = 108;
      intConstants[36] = 66;
      intConstants[37] = 111;
      intConstants[38] = 50;
      intConstants[39] = 57;
      intConstants[40] = 55;
      intConstants[41] = 60;
   }

   static void initDecodedStrings() {
      decodedStrings = new String[intConstants[14]];
      decodedStrings[intConstants[0]] = decryptWithCallerName(classNameParts[intConstants[0]], classNameParts[intConstants[1]], -5811260770101741789L);
      decodedStrings[intConstants[1]] = decryptWithCallerName(classNameParts[intConstants[2]], classNameParts[intConstants[3]], -6448435324092053437L);
      decodedStrings[intConstants[2]] = decryptWithCallerName(classNameParts[intConstants[4]], classNameParts[intConstants[5]], -2232167234878819483L);
      decodedStrings[intConstants[3]] = decryptPayload(classNameParts[intConstants[6]], classNameParts[intConstants[7]], 9055349229360280487L);
      decodedStrings[intConstants[4]] = decryptWithCallerName(classNameParts[intConstants[8]], classNameParts[intConstants[9]], -6349824192743084548L);
      decodedStrings[intConstants[5]] = decryptPayload(classNameParts[intConstants[10]], classNameParts[intConstants[11]], 2001409075537610439L);
      decodedStrings[intConstants[6]] = decryptWithCallerName(classNameParts[intConstants[12]], classNameParts[intConstants[13]], -1522481011001172798L);
      decodedStrings[intConstants[7]] = decryptPayload(classNameParts[intConstants[14]], classNameParts[intConstants[15]], 7986090568230238864L);
      decodedStrings[intConstants[8]] = decryptWithCallerName(classNameParts[intConstants[16]], classNameParts[intConstants[17]], 3160081296212083346L);
      decodedStrings[intConstants[9]] = decryptPayload(classNameParts[intConstants[18]], classNameParts[intConstants[19]], -5125641456995872144L);
      decodedStrings[intConstants[10]] = decryptWithCallerName(classNameParts[intConstants[20]], classNameParts[intConstants[21]], 785828840431361766L);
      decodedStrings[intConstants[11]] = decryptWithCallerName(classNameParts[intConstants[22]], classNameParts[intConstants[23]], -3305076770654914955L);
      decodedStrings[intConstants[12]] = decryptPayload(ByteProbeC.decodeText("", (byte) 37, 68), ByteStringDecoderH.decodeText("", (byte) 37, 71), -7470396028991824484L);
      decodedStrings[intConstants[13]] = decryptPayload(ByteProbeC.decodeString("", (byte) 37, 71), ByteProbeD.decodeText("", (byte) 37, 68), -7469590993054459090L);
      classNameParts = null;
   }

   public DirectMessageSender(TwitterLoginProvider api) {
      this.api = api;
   }

   public static String decryptPayload(String encoded, String key, long seed) {
      try {
         Charset charset = StandardCharsets.UTF_8;

         byte[] cipherBytes = new byte[intConstants[8]];
         cipherBytes[intConstants[5]] = (byte) intConstants[30];
         cipherBytes[intConstants[3]] = (byte) intConstants[31];
         cipherBytes[intConstants[4]] = (byte) intConstants[32];

         byte[] digestBytes = new byte[intConstants[3]];
         digestBytes[intConstants[1]] = (byte) intConstants[25];
         digestBytes[intConstants[2]] = (byte) intConstants[26];
         digestBytes[intConstants[0]] = (byte) intConstants[27];
         String digestAlgorithm = new String(digestBytes, charset);
         cipherBytes[intConstants[6]] = (byte) intConstants[33];
         cipherBytes[intConstants[2]] = (byte) intConstants[37];
         cipherBytes[intConstants[7]] = (byte) intConstants[34];
         cipherBytes[intConstants[1]] = (byte) intConstants[35];
         cipherBytes[intConstants[0]] = (byte) intConstants[36];
         String cipherAlgorithm = new String(cipherBytes, charset);

         SecretKeySpec secretKey = new SecretKeySpec(
            MessageDigest.getInstance(digestAlgorithm).digest((seed + key).getBytes(charset)),
            cipherAlgorithm
         );

         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(intConstants[2], secretKey);

         int length = encoded.length();
         char firstDigit = (char) intConstants[38];
         char secondDigit = (char) intConstants[39];
         char[] lengthChars = new char[intConstants[2]];
         lengthChars[intConstants[0]] = firstDigit;
         lengthChars[intConstants[1]] = secondDigit;

         String lengthStr = new String(lengthChars);
         int magicOffset = intConstants[40];

         // The first character decides whether the offset suffix is one or two digits long.
         boolean flag = encoded.charAt(length + length * intConstants[24])
            == (char)(intConstants[41] / (Integer.parseInt(lengthStr) + intConstants[1]) * intConstants[10] + intConstants[9]) + magicOffset;

         int skip = flag ? intConstants[1] : intConstants[0];
         int slicePrefix = skip != 0 ? intConstants[2] : intConstants[2] - intConstants[1];
         int cutoff = Integer.parseInt(encoded.substring(length - slicePrefix));

         encoded = encoded.substring(cutoff);

         int start = intConstants[1];
         int end = encoded.length() - (skip != 0 ? intConstants[2] : intConstants[2] - intConstants[1]);
         String trimmed = encoded.substring(start, end);

         byte[] encodedBytes = trimmed.getBytes(charset);
         byte[] rawBytes = Base64.getDecoder().decode(encodedBytes);
         return new String(cipher.doFinal(rawBytes), charset);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }
}
