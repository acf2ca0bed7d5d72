/*
 * Bootstraps the login core through static state stored on nLogin. Class loading fills nLogin's
 * integer table, parses the file name and decodes strings, then copies a fixed set of decoded
 * strings into nLogin.selectedStrings. Only after that does it create the shared LoginOptions and
 * nLoginAPI.Internal instances. startup hands a plugin bridge to that internal instance, and both
 * API getters read its api field. decryptWithClassKey is a separate helper that uses the same
 * integer table to find its caller frame, rebuild algorithm names and size the key.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.core.nLogin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class NLoginBootstrap {
   public static LoginOptions apiHolder;
   private static String[] stringKeys;
   public static String[] labels;
   private static nLoginAPI.Internal internalApi;
   private static int[] intConstants;

   static {
      nLogin.initIntConstants();
      nLogin.parseFileName();
      nLogin.decodeStrings();
      // Each slot is copied from the same index of decodedStrings, so both arrays line up index
      // for index. Any slot beyond those written stays null.
      String[] selected = new String[nLogin.intConstants[0]];
      selected[nLogin.intConstants[1]] = nLogin.decodedStrings[nLogin.intConstants[1]];
      selected[nLogin.intConstants[2]] = nLogin.decodedStrings[nLogin.intConstants[2]];
      selected[nLogin.intConstants[3]] = nLogin.decodedStrings[nLogin.intConstants[3]];
      selected[nLogin.intConstants[4]] = nLogin.decodedStrings[nLogin.intConstants[4]];
      selected[nLogin.intConstants[5]] = nLogin.decodedStrings[nLogin.intConstants[5]];
      selected[nLogin.intConstants[6]] = nLogin.decodedStrings[nLogin.intConstants[6]];
      selected[nLogin.intConstants[7]] = nLogin.decodedStrings[nLogin.intConstants[7]];
      selected[nLogin.intConstants[8]] = nLogin.decodedStrings[nLogin.intConstants[8]];
      selected[nLogin.intConstants[9]] = nLogin.decodedStrings[nLogin.intConstants[9]];
      selected[nLogin.intConstants[10]] = nLogin.decodedStrings[nLogin.intConstants[10]];
      selected[nLogin.intConstants[11]] = nLogin.decodedStrings[nLogin.intConstants[11]];
      nLogin.selectedStrings = selected;
      // Both instances are created only after selectedStrings has been set.
      nLogin.apiHolder = new LoginOptions();
      nLogin.internalApi = new nLoginAPI.Internal();
   }

   /**
    * Fills the 30-slot table on nLogin. Slots 2, 3, 4 and 26 are lengths of decoder outputs; the
    * rest are fixed expressions.
    */
   private static void initIntConstants() {
      nLogin.intConstants = new int[30];
      nLogin.intConstants[0] = 0x14 ^ 0x1f;
      nLogin.intConstants[1] = (0xc6 ^ 0x9c) & ~(0x5f ^ 5);
      nLogin.intConstants[2] = IndexDecoder.decodeIndexed("", (byte)75, 67).length();
      nLogin.intConstants[3] = KeyStreamDecoder.decodeStream("", (byte)75, 65).length();
      nLogin.intConstants[4] = IndexDecoder.decodeIndexedAlt("", (byte)75, 68).length();
      nLogin.intConstants[5] = 0x1b ^ 0x1f;
      nLogin.intConstants[6] = 68 + 39 - 91 + 111 ^ (0x7b ^ 1);
      nLogin.intConstants[7] = 0x17 ^ 0x1b ^ (0x82 ^ 0x88);
      nLogin.intConstants[8] = 32 + 46 - 21 + 70 ^ (0x60 ^ 0x18);
      nLogin.intConstants[9] = 0x60 ^ 0x68;
      nLogin.intConstants[10] = 0 ^ 9;
      nLogin.intConstants[11] = 130 + 57 - 164 + 109 ^ 121 + 68 - 93 + 46;
      nLogin.intConstants[12] = 51 + 99 - 7 + 81 ^ 16 + 54 - -21 + 46;
      nLogin.intConstants[13] = 6 ^ 0x71;
      nLogin.intConstants[14] = 173 + 134 - 191 + 128 ^ 35 + 112 - 122 + 121;
      nLogin.intConstants[15] = 0xc1 ^ 0x85;
      nLogin.intConstants[16] = 0x5d ^ 0x68 ^ (7 ^ 0x19) & ~(0x85 ^ 0x9b);
      nLogin.intConstants[17] = 0xec ^ 0x9f;
      nLogin.intConstants[18] = 0x91 ^ 0xb8 ^ (0x65 ^ 0x24);
      nLogin.intConstants[19] = 0 ^ 0x4d;
      nLogin.intConstants[20] = 0x6f ^ 3;
      nLogin.intConstants[21] = 0xe1 ^ 0x81 ^ (0x1e ^ 0x3c);
      nLogin.intConstants[22] = 0xec ^ 0x96 ^ (0x7a ^ 0x6f);
      nLogin.intConstants[23] = 0x8c ^ 0xaa ^ (0x8e ^ 0x9a);
      nLogin.intConstants[24] = 0xbc ^ 0x85;
      nLogin.intConstants[25] = 0xae ^ 0x99;
      nLogin.intConstants[26] = -MaskDecoder.decodeMaskedAlt("", (byte)75, 67).length();
      nLogin.intConstants[27] = 0 ^ 8 ^ (0xf6 ^ 0xc2);
      nLogin.intConstants[28] = 0x50 ^ 3;
      nLogin.intConstants[29] = 0x3c ^ 4 ^ (0x44 ^ 0x39);
   }

   // Unscrambles the input with a value bound to the calling class, then decrypts it with a key
   // derived from the seed and the secret.
   public static String decryptWithClassKey(String encodedInput, String secretKey, long seed) {
      try {
         // The class of the stack frame at intConstants[3] feeds the scramble value. Moving the
         // call into another class changes the output for the same input.
         StackTraceElement stackElement = Thread.currentThread().getStackTrace()[nLogin.intConstants[3]];
         stackElement.getLineNumber();
         String callerClass = stackElement.getClassName();
         long keySeed = seed;
         long tmp = seed;
         int mod = encodedInput.length() % nLogin.intConstants[6];
         String classNamePart;
         if (callerClass != null) {
            classNamePart = callerClass;
            "".length();
            if (-(0x33 ^ 0x28 ^ (0x84 ^ 0x9b)) >= 0) {
               return null;
            }
         } else {
            classNamePart = "";
         }
         // Addition binds tighter than XOR, so this is seed ^ (mod + hash). For example, seed 10,
         // mod 1 and hash 4 give 10 ^ 5 = 15.
         seed = tmp ^ mod + classNamePart.hashCode();
         char[] cb = new char[encodedInput.length()];
         // The index is incremented before each write, so the first slot written is one past this
         // starting value.
         int cbIndex = nLogin.intConstants[26];
         char[] inputChars = encodedInput.toCharArray();
         int charCount = inputChars.length;
         int position = nLogin.intConstants[1];
         while (position < charCount) {
            char ch = inputChars[position];
            cbIndex++;
            // Each character is XORed with its slot index and the scrambled seed, and the cast
            // keeps only the low 16 bits.
            cb[cbIndex] = (char)(int)(ch ^ cbIndex ^ seed);
            position++;
            "".length();
            if (((0xca ^ 0xb1 ^ (0x65 ^ 0xc)) & (0x57 ^ 0x12 ^ (0x28 ^ 0x7f)
                  ^ -SwapDecoder.decodeSwappedAlt("", (byte)116, 70).length()))
                  == (67 + 30 - -47 + 8 ^ 152 + 6 - 47 + 45)) {
               return null;
            }
         }
         Charset charset = StandardCharsets.UTF_8;
         byte[] keyData = new byte[nLogin.intConstants[4]];
         keyData[nLogin.intConstants[2]] = (byte)nLogin.intConstants[15];
         keyData[nLogin.intConstants[3]] = (byte)nLogin.intConstants[16];
         new String(keyData, charset);
         String encodedText = new String(cb);
         keyData[nLogin.intConstants[1]] = (byte)nLogin.intConstants[19];
         String keyAlgorithm = new String(keyData, charset);
         byte[] algorithmData = new byte[nLogin.intConstants[4]];
         algorithmData[nLogin.intConstants[3]] = (byte)nLogin.intConstants[28];
         algorithmData[nLogin.intConstants[1]] = (byte)nLogin.intConstants[15];
         algorithmData[nLogin.intConstants[2]] = (byte)nLogin.intConstants[29];
         String algorithm = new String(algorithmData, charset);
         // The key uses the seed as passed in, not the scrambled one. Arrays.copyOf cuts the
         // digest to intConstants[9] bytes, or pads it with zeros if the digest is shorter.
         SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(keyAlgorithm)
               .digest(String.valueOf(new StringBuilder().append(keySeed).append(secretKey)).getBytes(charset)),
               nLogin.intConstants[9]), algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         cipher.init(nLogin.intConstants[3], secretKeySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(charset))), charset);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Reads the same field as getApi, so the two getters always return the same object.
    */
   public static nLoginAPI getNLoginApi() {
      return nLogin.internalApi.api;
   }

   /**
    * Hands the bridge to the internal instance created during class loading, which is therefore
    * always non-null here.
    */
   public static void startup(PluginBridge6<?> p) {
      nLogin.internalApi.constructPlugin(p);
   }

   public static nLoginAPI getApi() {
      return nLogin.internalApi.api;
   }
}
