package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TimedCipherGuard {
   private static int[] intTable;
   private static final Cache<String, Long> cooldowns;
   private static String[] decodedStrings;
   private static String[] fileParts;

   private static int compare(double firstValue, double secondValue) {
      return firstValue > secondValue ? 1 : (firstValue == secondValue ? 0 : -1);
   }

   public static double getElapsedMillis(String playerName, String actionKey) {
      long elapsedTime = System.currentTimeMillis() - cooldowns.asMap().getOrDefault(playerName + decodedStrings[intTable[1]] + actionKey, 0L);
      return elapsedTime;
   }

   public static String decryptSecured(String encryptedInput, String passcode, long timestamp) {
      try {
         StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
         StackTraceElement targetElement = stackTraceElements[intTable[2]];
         String className = targetElement.getClassName();
         if (className == null) {
            className = "";
         }

         long timeBase = timestamp;
         int hashedClass = className.hashCode();
         int lengthFactor = encryptedInput.length() % intTable[5];
         timestamp ^= (long)(lengthFactor + hashedClass);
         char[] payload = new char[encryptedInput.length()];
         int payloadIndex = intTable[8];
         char[] encryptedArray = encryptedInput.toCharArray();
         int arrayLength = encryptedArray.length;

         for (int idx = intTable[0]; idx < arrayLength; idx++) {
            char currentChar = encryptedArray[idx];
            payloadIndex++;
            payload[payloadIndex] = (char)(currentChar ^ payloadIndex ^ (int)timestamp);
         }

         String decryptedResult = new String(payload);
         // digest and cipher names are assembled from the constant table
         byte[] digestNameBytes = new byte[intTable[3]];
         digestNameBytes[intTable[1]] = (byte) intTable[9];
         digestNameBytes[intTable[2]] = (byte) intTable[10];
         digestNameBytes[intTable[0]] = (byte) intTable[11];
         String digestName = new String(digestNameBytes, StandardCharsets.UTF_8);
         byte[] cipherNameBytes = new byte[intTable[3]];
         cipherNameBytes[intTable[2]] = (byte) intTable[12];
         cipherNameBytes[intTable[0]] = (byte) intTable[9];
         cipherNameBytes[intTable[1]] = (byte) intTable[13];
         String cipherName = new String(cipherNameBytes, StandardCharsets.UTF_8);
         StringBuilder cipherKeyBuilder = new StringBuilder();
         cipherKeyBuilder.append(timeBase).append(passcode);
         SecretKeySpec keySpec = new SecretKeySpec(
            Arrays.copyOf(MessageDigest.getInstance(digestName).digest(cipherKeyBuilder.toString().getBytes(StandardCharsets.UTF_8)), intTable[14]),
            cipherName
         );
         Cipher cipherInstance = Cipher.getInstance(cipherName);
         cipherInstance.init(intTable[2], keySpec);
         byte[] decodedBytes = Base64.getDecoder().decode(decryptedResult.getBytes(StandardCharsets.UTF_8));
         byte[] finalBytes = cipherInstance.doFinal(decodedBytes);
         return new String(finalBytes, StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   public static double getElapsedMillisByType(CommandSender3 sender, String actionKey) {
      return getElapsedMillis(sender.getName(), actionKey);
   }

   public static boolean tryAcquireBySender(CommandSender3 sender, String actionKey, double cooldownSeconds) {
      return tryAcquire(sender.getName(), actionKey, cooldownSeconds);
   }

   public static double getRemainingCooldownBySender(CommandSender3 sender, String actionKey, double cooldownSeconds) {
      return getRemainingCooldown(sender.getName(), actionKey, cooldownSeconds);
   }

   static {
      initConstants();
      initFileParts();
      initDecodedStrings();
      cooldowns = CacheBuilder.newBuilder()
         .expireAfterWrite(30L, TimeUnit.MINUTES)
         .expireAfterAccess(30L, TimeUnit.MINUTES)
         .build();
   }

   // Lookup table of integer constants used by the methods of this class.
   private static void initConstants() {
      intTable = new int[29];
      intTable[0] = 0;
      intTable[1] = 1;
      intTable[2] = 2;
      intTable[3] = 3;
      intTable[4] = 0xba ^ 0xbe;
      intTable[5] = 0x1c ^ 0x19;
      intTable[6] = 0xc3 ^ 0xc5;
      intTable[7] = 0x77 ^ 0x70;
      intTable[8] = -1;
      intTable[9] = 0x84 ^ 0xc0;
      intTable[10] = 0x1f ^ 0x2a;
      intTable[11] = 6 + 31 - 21 + 187 ^ 48 + 70 - 15 + 31;
      intTable[12] = 0xef ^ 0xbc;
      intTable[13] = 0x2b ^ 0x6e;
      intTable[14] = 0 ^ 8;
      intTable[15] = 0x14 ^ 0x7d;
      intTable[16] = 0x2d ^ 0x5a;
      intTable[17] = 0x5f ^ 0x75 ^ (0x46 ^ 0xa);
      intTable[18] = 0xf2 ^ 0x81;
      intTable[19] = 0x53 ^ 0x3b;
      intTable[20] = 0x54 ^ 0x1b ^ (0x86 ^ 0xa5);
      intTable[21] = 0xcd ^ 0x8f;
      intTable[22] = 0x1a ^ 0x47 ^ (0x99 ^ 0xab);
      intTable[23] = 0x5c ^ 0x70 ^ (0xde ^ 0xc0);
      intTable[24] = 0xe ^ 0x37;
      intTable[25] = 0xc0 ^ 0xb9 ^ (0xf2 ^ 0xbc);
      intTable[26] = 0xbb ^ 0x87;
      intTable[27] = 0xa6 ^ 0xb6 ^ (7 ^ 0x1d);
      intTable[28] = 0xbb ^ 0xb2;
   }

   public static String decryptPayload(String payload, String cipherKey, long timestamp) {
      try {
         // cipher and digest names are assembled from the constant table
         byte[] transformationBytes = new byte[intTable[14]];
         transformationBytes[intTable[5]] = (byte) intTable[15];
         transformationBytes[intTable[3]] = (byte) intTable[16];
         transformationBytes[intTable[4]] = (byte) intTable[17];
         transformationBytes[intTable[6]] = (byte) intTable[18];
         transformationBytes[intTable[7]] = (byte) intTable[19];
         transformationBytes[intTable[1]] = (byte) intTable[20];
         transformationBytes[intTable[0]] = (byte) intTable[21];
         transformationBytes[intTable[2]] = (byte) intTable[22];
         String transformation = new String(transformationBytes, StandardCharsets.UTF_8);
         byte[] algorithmBytes = new byte[intTable[3]];
         algorithmBytes[intTable[1]] = (byte) intTable[9];
         algorithmBytes[intTable[2]] = (byte) intTable[10];
         algorithmBytes[intTable[0]] = (byte) intTable[11];
         String algorithm = new String(algorithmBytes, StandardCharsets.UTF_8);
         StringBuilder cipherKeyBuilder = new StringBuilder();
         cipherKeyBuilder.append(timestamp).append(cipherKey);
         SecretKeySpec keySpec = new SecretKeySpec(
            MessageDigest.getInstance(algorithm).digest(cipherKeyBuilder.toString().getBytes(StandardCharsets.UTF_8)), transformation
         );
         Cipher cipherInstance = Cipher.getInstance(transformation);
         cipherInstance.init(intTable[2], keySpec);
         String payloadStr = payload;
         int payloadLength = payload.length();
         int evenCheck = Integer.parseInt(new String(new char[]{(char) intTable[23], (char) intTable[24]}));
         // the first character decides whether the trailing offset has one or two digits
         boolean evenIndex = payloadStr.charAt(payloadLength + payloadLength * intTable[8]) == (char)(intTable[26] / (evenCheck + intTable[1]) * intTable[27] + intTable[28]) + intTable[25];
         int skipStart = evenIndex ? intTable[2] : intTable[1];
         String numberStr = payloadStr.substring(payloadStr.length() - skipStart);
         int cutPosition = Integer.parseInt(numberStr);
         payload = payload.substring(cutPosition);
         String encodedData = payload.substring(
            intTable[1], payload.length() - (evenIndex ? intTable[2] : intTable[1])
         );
         byte[] encodedBytes = encodedData.getBytes(StandardCharsets.UTF_8);
         byte[] finalBytes = cipherInstance.doFinal(Base64.getDecoder().decode(encodedBytes));
         return new String(finalBytes, StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   // Returns false while the key is still cooling down; otherwise stores the current time and returns true.
   public static boolean tryAcquire(String entityName, String actionKey, double cooldownSeconds) {
      Long lastExecutionTime = cooldowns.getIfPresent(entityName + decodedStrings[intTable[2]] + actionKey);
      if (lastExecutionTime != null) {
         double elapsedTime = getElapsedMillis(entityName, actionKey);
         if (compare(elapsedTime, cooldownSeconds * 1000.0) <= intTable[0]) {
            return intTable[0] != 0;
         }
      }

      cooldowns.put(entityName + decodedStrings[intTable[3]] + actionKey, System.currentTimeMillis());
      return intTable[1] != 0;
   }

   private static void initFileParts() {
      String fileName = new Exception().getStackTrace()[intTable[0]].getFileName();
      fileParts = fileName.substring(fileName.indexOf(TextDecoder.decode("", (byte) 118, 69)) + intTable[1],
            fileName.lastIndexOf(SymbolDecoder.decode("", (byte) 118, 70)))
         .split(LiteralDecoder.decode("", (byte) 118, 67));
   }
}
