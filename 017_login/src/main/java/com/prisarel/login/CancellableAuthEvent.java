/*
 * A cancellable event built on BaseEvent that records whether it has been dispatched. Loading the
 * class runs three static steps in order. First it loads the constants. Then it cuts string parts
 * out of a file name taken from the stack. Finally it passes those parts to decryptString to
 * produce one string. That string is logged, along with the finished flag, each time setCancelled
 * is called. callEvt hands dispatch to the parent class and sets finished once the parent returns.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.plugin.Cancellable;

public class CancellableAuthEvent extends BaseEvent implements Cancellable {
   private static String[] fileNameParts;
   private static int[] intConstants;
   private static String[] decodedStrings;

   private boolean finished;
   private boolean cancelled;

   @Override
   public boolean isCancelled() {
      return cancelled;
   }

   /**
    * Hashes the seed and key into a secret key, strips a leading region and a trailing digit field
    * from data, then Base64-decodes the rest and runs it through the cipher; any exception prints
    * its stack trace and yields null.
    */
   public static String decryptString(String data, String key, long seed) {
      try {
         // The cipher and digest names are assembled from byte constants.
         byte[] cipherNameBytes = new byte[intConstants[2]];
         Charset utf8 = StandardCharsets.UTF_8;
         cipherNameBytes[intConstants[3]] = (byte) intConstants[4];
         cipherNameBytes[intConstants[5]] = (byte) intConstants[6];
         byte[] hashNameBytes = new byte[intConstants[5]];
         cipherNameBytes[intConstants[7]] = (byte) intConstants[8];
         hashNameBytes[intConstants[0]] = (byte) intConstants[9];
         hashNameBytes[intConstants[10]] = (byte) intConstants[11];
         cipherNameBytes[intConstants[12]] = (byte) intConstants[13];
         cipherNameBytes[intConstants[14]] = (byte) intConstants[15];
         new String(hashNameBytes, utf8);
         hashNameBytes[intConstants[1]] = (byte) intConstants[16];
         String hashAlgorithm = new String(hashNameBytes, utf8);
         cipherNameBytes[intConstants[0]] = (byte) intConstants[17];
         cipherNameBytes[intConstants[1]] = (byte) intConstants[18];
         cipherNameBytes[intConstants[10]] = (byte) intConstants[19];
         String cipherAlgorithm = new String(cipherNameBytes, utf8);
         // Because seed is a long and key a String, seed + key is string concatenation, so the
         // digest covers the seed's decimal text followed by key; the same key with another seed
         // gives a different secret key.
         SecretKeySpec keySpec = new SecretKeySpec(
            MessageDigest.getInstance(hashAlgorithm)
               .digest(String.valueOf(seed + key).getBytes(utf8)),
            cipherAlgorithm
         );
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         // intConstants[10] serves both as the cipher mode here and as the width of the long
         // trailing digit field below.
         cipher.init(intConstants[10], keySpec);
         String payload = data;
         int dataLength = data.length();
         char[] digits = new char[intConstants[10]];
         digits[intConstants[1]] = (char) intConstants[20];
         digits[intConstants[0]] = (char) intConstants[21];
         // digitString is parsed in the marker test; non-digit text throws NumberFormatException,
         // which the catch turns into null.
         String digitString = new String(digits);
         int charOffset = intConstants[22];
         int markerFlag;
         if (payload.charAt(dataLength + dataLength * intConstants[23]) == (char) (intConstants[24]
               / (Integer.parseInt(digitString) + intConstants[0]) * intConstants[25]
               + intConstants[26]) + charOffset) {
            markerFlag = intConstants[0];
            "".length();
            if (GuardStrings.restore("", (byte) 29, 68).length()
                  >= FlowStrings.decode("", (byte) 29, 69).length()) {
               return null;
            }
         } else {
            markerFlag = intConstants[1];
         }
         // hasMarker picks which width the trailing digit field has, the full suffixLength or one
         // character fewer.
         int hasMarker = markerFlag;
         int suffixLength = intConstants[10];
         int shortSuffixLength = suffixLength - intConstants[0];
         String fullPayload = payload;
         int fullLength = payload.length();
         int trimLength;
         if (hasMarker != 0) {
            trimLength = suffixLength;
            "".length();
            if (-FlowStrings.restore("", (byte) 29, 65).length()
                  > ((0x80 ^ 0xa8) & ~(0x6b ^ 0x43) ^ (0x54 ^ 0x50))) {
               return null;
            }
         } else {
            trimLength = shortSuffixLength;
         }
         // The trailing digits give the start of the encoded text.
         String offsetText = fullPayload.substring(fullLength - trimLength);
         // A non-numeric field, or a payload shorter than the field width, throws and the method
         // returns null.
         int offset = Integer.parseInt(offsetText);
         double ratio = 25.6737373474;
         // The offset counts from the start of the whole payload, so everything before it is
         // dropped while the trailing digit field stays and is cut off below.
         payload = payload.substring(offset);
         data.length();
         String trimmed = payload;
         int start = intConstants[0];
         int trimmedLength = payload.length();
         int endTrim;
         if (hasMarker != 0) {
            endTrim = suffixLength;
            "".length();
            if (-BranchStrings.decode("", (byte) 29, 65).length() >= 0) {
               return null;
            }
         } else {
            endTrim = shortSuffixLength;
         }
         // The body runs from offset up to the digit field. For example, with a 20-character
         // payload, a width of 2 and a field reading "05", the body is characters 5 through 17.
         byte[] encoded = trimmed.substring(start, trimmedLength - endTrim).getBytes(utf8);
         return new String(
            cipher.doFinal(Base64.getDecoder().decode(encoded)),
            utf8
         );
      } catch (Exception e) {
         // This catch also covers an unknown algorithm, bad padding, malformed Base64 and
         // out-of-range substrings.
         e.printStackTrace();
         return null;
      }
   }

   public void setCancelled(boolean cancel) {
      // The log call runs before the new state is stored, so each entry shows whether cancellation
      // was set before or after dispatch had finished.
      DebugLog.log(decodedStrings[intConstants[1]], finished);
      cancelled = cancel;
   }

   @Override
   public boolean callEvt() {
      // finished is assigned only after super.callEvt returns, so code run during dispatch still
      // sees the earlier value.
      boolean result = super.callEvt();
      finished = intConstants[0] != 0;
      return result;
   }

   static {
      // The order is required: parseFileName and decryptStrings index intConstants, and
      // decryptStrings consumes the fileNameParts that parseFileName fills.
      initConstants();
      parseFileName();
      decryptStrings();
   }

   private static void decryptStrings() {
      decodedStrings = new String[intConstants[0]];
      // Part intConstants[1] is the encrypted data and part intConstants[0] is the key; the parts
      // are dropped once used.
      decodedStrings[intConstants[1]] = decryptString(fileNameParts[intConstants[1]], fileNameParts[intConstants[0]], -3394577777995583660L);
      fileNameParts = null;
   }

   // The encoded strings of this class are carried in its source file name.
   private static void parseFileName() {
      // The start is the first prefix marker's index plus intConstants[0], and the end is the last
      // suffix marker; String.split treats the separator as a regular expression.
      String fileName = (new Exception()).getStackTrace()[intConstants[1]].getFileName();
      fileNameParts = fileName
         .substring(
            fileName.indexOf(EventPrefixStrings.decode("", (byte) 83, 68)) + intConstants[0],
            fileName.lastIndexOf(EventSuffixStrings.decode("", (byte) 83, 65)))
         .split(EventSeparatorStrings.decode("", (byte) 83, 70));
   }

   public boolean isFinished() {
      return finished;
   }
}
