package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One-shot timer task: on its first run it sends the two decoded strings, joined by the owner's
 * separator, then cancels itself.
 */
class DelayedMessageTask extends TimerTask {
   static String[] rawStrings;
   static String[] decodedStrings;
   final PluginCore owner;
   static int[] constants;

   static {
      // Order matters: constants supplies the indexes used by both later steps, and rawStrings
      // must be filled before decodeStrings reads it.
      initConstants();
      initRawStrings();
      decodeStrings();
   }

   static void decodeStrings() {
      // decryptString returns null on any failure, so an entry can be null and is then appended as
      // the text null.
      decodedStrings = new String[constants[2]];
      decodedStrings[constants[0]] = decryptString(rawStrings[constants[0]], rawStrings[constants[1]], -4356851893639082642L);
      decodedStrings[constants[1]] = decryptString(rawStrings[constants[2]], rawStrings[constants[3]], 8238612162976491835L);
      // Released after use, so calling decodeStrings again would throw NullPointerException.
      rawStrings = null;
   }

   @Override
   public void run() {
      // Nothing is sent once the owner is disabled or its worker thread has ended, but the task
      // still cancels.
      if (this.owner.enabled && this.owner.worker.isAlive()) {
         this.owner.sender.sendMessage(String.valueOf(new StringBuilder().append(decodedStrings[constants[0]]).append(this.owner.separator).append(decodedStrings[constants[1]])));
      }

      this.cancel();
      "".length();
   }

   static void initConstants() {
      constants = new int[27];
      constants[0] = (0xb7 ^ 0x97) & ~(0xa9 ^ 0x89);
      constants[1] = StringUnshifter4.decodeAlt("\u009f", (byte)5, 67).length();
      constants[2] = IntStringDecoder.decodeShift1212B("\u04dc\u04dd", (byte)5, 70).length();
      constants[3] = StringDecrypter5.unshiftNeg127("\u009f\u00a0\u00a1", (byte)5, 65).length();
      constants[4] = 0x6c ^ 0x70 ^ (0x7b ^ 0x6f);
      constants[5] = 0xab ^ 0xae;
      constants[6] = 218 + 50 - 243 + 204 ^ 76 + 24 - 47 + 87;
      constants[7] = 0x77 ^ 0;
      constants[8] = 0x60 ^ 0x64;
      constants[9] = 0xc ^ 0x6a;
      constants[10] = 0x1e ^ 0x5a;
      constants[11] = 95 + 66 - 44 + 72 ^ 6 + 105 - 81 + 106;
      constants[12] = 0x23 ^ 0x2c ^ (0x77 ^ 0x7e);
      constants[13] = 0x6d ^ 0x1e;
      constants[14] = 0x7e ^ 0x79;
      constants[15] = 11 + 200 - 89 + 91 ^ 8 + 169 - 170 + 182;
      constants[16] = 0x2c ^ 0x6a ^ (0x76 ^ 0x7d);
      constants[17] = 0xc6 ^ 0xaa;
      constants[18] = 0xc1 ^ 0x83;
      constants[19] = 0x5e ^ 0x31;
      constants[20] = 0x27 ^ 0x15;
      constants[21] = 0x7d ^ 0x44;
      constants[22] = 0xeb ^ 0x8c ^ (0x2c ^ 0x7c);
      constants[23] = -ByteStringDecoder4.decode("\u009f", (byte)5, 67).length();
      constants[24] = 0xca ^ 0xb3 ^ (0x1a ^ 0x5f);
      constants[25] = 0xfb ^ 0x8c ^ (0xbe ^ 0xc3);
      constants[26] = 0x43 ^ 0x4a;
   }

   DelayedMessageTask(PluginCore owner) {
      this.owner = owner;
   }

   // The encrypted strings are packed into the source file name of this class.
   static void initRawStrings() {
      // getFileName returns null when the frame carries no file name, which makes the indexOf call
      // below throw.
      String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
      rawStrings = fileName.substring(fileName.indexOf(PooledFastStringDecoder.unshiftLarge("\u0163", (byte)7, 65))
            + constants[1],
            fileName.lastIndexOf(FastStringDecoder.convertHigh127("\u017b", (byte)7, 65)))
            .split(StringDecoder19.convertIndexed949("\u05b2", (byte)7, 70));
   }

   // The cipher key is the digest of the numeric seed followed by the key part.
   public static String decryptString(String salt, String url, long urlHash) {
      try {
         byte[] algorithmBytes = new byte[constants[4]];
         Charset charset = StandardCharsets.UTF_8;
         algorithmBytes[constants[5]] = (byte)constants[6];
         algorithmBytes[constants[3]] = (byte)constants[7];
         byte[] algoBytes = new byte[constants[3]];
         algorithmBytes[constants[8]] = (byte)constants[9];
         algoBytes[constants[1]] = (byte)constants[10];
         algoBytes[constants[2]] = (byte)constants[11];
         algorithmBytes[constants[12]] = (byte)constants[13];
         algorithmBytes[constants[14]] = (byte)constants[15];
         new String(algoBytes, charset);
         algoBytes[constants[0]] = (byte)constants[16];
         String hashAlgo = new String(algoBytes, charset);
         algorithmBytes[constants[1]] = (byte)constants[17];
         algorithmBytes[constants[0]] = (byte)constants[18];
         algorithmBytes[constants[2]] = (byte)constants[19];
         String cipherAlgo = new String(algorithmBytes, charset);
         // The seed is appended as signed decimal text, e.g. -4356851893639082642 followed by the
         // key part, then UTF-8 encoded.
         SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlgo)
               .digest(String.valueOf(new StringBuilder().append(urlHash).append(url)).getBytes(charset)), cipherAlgo);
         Cipher cipher = Cipher.getInstance(cipherAlgo);
         cipher.init(constants[2], secretKeySpec);
         String payload = salt;
         int saltLen = salt.length();
         char[] chars = new char[constants[2]];
         chars[constants[0]] = (char)constants[20];
         chars[constants[1]] = (char)constants[21];
         String byteMap = new String(chars);
         int charOffset = constants[22];
         int mode;
         if (payload.charAt(saltLen + saltLen * constants[23])
               == (char)(constants[24] / (Integer.parseInt(byteMap) + constants[1]) * constants[25] + constants[26]) + charOffset) {
            mode = constants[1];
            "".length();
            if (OffsetStringDecoder.decode("\u009f\u00a0", (byte)22, 67).length()
                  != ObjectStringDecoder7.unshiftIndexed949("\u009f\u00a0", (byte)22, 67).length()) {
               return null;
            }
         } else {
            mode = constants[0];
         }

         int addMode = mode;
         int end = constants[2];
         int endMinusOne = end - constants[1];
         String whole = payload;
         int wholeLength = payload.length();
         int endCount;
         if (addMode != 0) {
            endCount = end;
            "".length();
            if (-CharStringDecoder.decode("\u03d5\u03d6", (byte)22, 68).length() > 0) {
               return null;
            }
         } else {
            endCount = endMinusOne;
         }

         // The trailing digits give how many leading characters to drop; a non-numeric tail throws
         // NumberFormatException, caught below.
         String adjusted = whole.substring(wholeLength - endCount);
         int payloadLength = Integer.parseInt(adjusted);
         double noise = 25.6737373474;
         payload = payload.substring(payloadLength);
         salt.length();
         String base64Part = payload;
         int offset = constants[1];
         int suffixOffset = payload.length();
         int suffixLength;
         if (addMode != 0) {
            suffixLength = end;
            "".length();
            if (ReverseStringDecoder.decode("\u03d5\u03d6\u03d7", (byte)22, 69).length()
                  <= -StringUnshifter8.decodeOffsetAlt("\u009f", (byte)22, 65).length()) {
               return null;
            }
         } else {
            suffixLength = endMinusOne;
         }

         // What remains after trimming both ends must be valid Base64; bounds or decoding errors
         // fall through to the catch.
         byte[] encoded = base64Part.substring(offset, suffixOffset - suffixLength).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
