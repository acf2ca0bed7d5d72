/*
 * Defines a command class whose static setup fills a shared string table, plus two decoders that
 * turn encoded text back into strings using a digest-derived key and a Cipher. Loading the class
 * runs TitleSender's setup steps, which must leave TitleSender.intConstants and
 * TitleSender.strings filled before the constructor reads them. initSourceNames and
 * initStringTable share TitleSender.fileNameParts: the first splits a source file name into parts
 * and stores them there, and the second decodes those parts pairwise into strings and then clears
 * the field. Both decoders print the stack trace and return null on any exception.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher13 extends AuthCommand {
   private static String[] cachedStrings;
   private static int[] cachedInts;

   static {
      // Runs once, when the class is first loaded, so the constructor can read TitleSender.strings
      // and intConstants.
      TitleSender.initIntConstants();
      TitleSender.splitFileNameParts();
      TitleSender.decodeStrings();
   }

   private static void initSourceNames() {
      // The file name comes from the stack frame of a fresh exception, at the depth given by
      // intConstants[0].
      String fileName = new Exception()
              .getStackTrace()[TitleSender.intConstants[0]]
              .getFileName();
      // The kept text runs from the first occurrence of one marker, moved forward by
      // intConstants[1], up to the last occurrence of a second marker, and is split on a third
      // marker; each marker comes from a decoder call.
      int start = fileName.indexOf(StringDecoder19.shiftBack1212("", (byte)102, 70)) + TitleSender.intConstants[1];
      int end = fileName.lastIndexOf(StringDecoder7.decodeShift949("", (byte)102, 68));
      TitleSender.fileNameParts = fileName.substring(start, end).split(ByteArrayDecoder.decodeOffsetXLAlt("", (byte)102, 71));
   }

   public static String decryptPayload(String encrypted, String secret, long seed) {
      try {
         // The class name of the frame chosen by intConstants[2] feeds the seed, so the same input
         // decodes differently if the call moves to another class.
         StackTraceElement caller = Thread.currentThread().getStackTrace()[TitleSender.intConstants[2]];
         caller.getLineNumber();
         String callerName = caller.getClassName();
         long originalSeed = seed;
         long seedR2 = seed;
         // mod depends only on the input length: with a 23-character input and a divisor of 5, mod
         // is 3.
         int mod = encrypted.length() % TitleSender.intConstants[7];
         String className;
         if (callerName != null) {
            className = callerName;
            if (((0x7a ^ 0x4f) & ~(0x17 ^ 0x22)) != 0) {
               return null;
            }
         } else {
            className = "";
         }

         // the caller's class name is mixed into the xor seed
         seed = seedR2 ^ (mod + className.hashCode());
         char[] data = new char[encrypted.length()];
         int k = TitleSender.intConstants[21];
         char[] chars = encrypted.toCharArray();
         char c;
         int len = chars.length;

         // Each char is XORed with the running counter and the mixed seed cut to int; k is
         // incremented before the update clause stores data[k], so the first char lands one slot
         // past k's start value.
         for(int i = TitleSender.intConstants[0]; i < len; data[k] = (char)(c ^ k ^ (int)seed)) {
            c = chars[i];
            ++k;
            ++i;
            if (StringDecoder8.shiftBack1212("", (byte)92, 70).length() != StringDecoder22.decodeShortAlt("", (byte)92, 65).length()) {
               return null;
            }
         }

         // Algorithm names are assembled byte by byte from the constant table; hashAlgo is only
         // read after its last slot is set.
         Charset utf8 = StandardCharsets.UTF_8;
         byte[] algoBytes = new byte[TitleSender.intConstants[3]];
         algoBytes[TitleSender.intConstants[1]] = (byte)TitleSender.intConstants[22];
         algoBytes[TitleSender.intConstants[2]] = (byte)TitleSender.intConstants[23];
         new String(algoBytes, utf8);
         String hashString = new String(data);
         algoBytes[TitleSender.intConstants[0]] = (byte)TitleSender.intConstants[24];
         String hashAlgo = new String(algoBytes, utf8);
         byte[] typeBytes = new byte[TitleSender.intConstants[3]];
         typeBytes[TitleSender.intConstants[2]] = (byte)TitleSender.intConstants[25];
         typeBytes[TitleSender.intConstants[0]] = (byte)TitleSender.intConstants[22];
         typeBytes[TitleSender.intConstants[1]] = (byte)TitleSender.intConstants[26];
         String type = new String(typeBytes, utf8);
         MessageDigest digest = MessageDigest.getInstance(hashAlgo);
         // The key input is the unmixed originalSeed followed by the secret, so only the XOR step
         // depends on the caller; the digest is cut to intConstants[11] bytes for the key.
         String seedInput = String.valueOf(new StringBuilder().append(originalSeed).append(secret));
         byte[] inputBytes = seedInput.getBytes(utf8);
         byte[] hash = digest.digest(inputBytes);
         byte[] keyBytes = Arrays.copyOf(hash, TitleSender.intConstants[11]);
         SecretKeySpec key = new SecretKeySpec(keyBytes, type);
         Cipher cipher = Cipher.getInstance(type);
         // The cipher mode is taken from intConstants[2].
         cipher.init(TitleSender.intConstants[2], key);
         // The XOR output must be Base64 text; bad Base64, a wrong key or bad padding all end in
         // the catch and return null.
         byte[] base64Decoded = Base64.getDecoder().decode(hashString.getBytes(utf8));
         byte[] finalData = cipher.doFinal(base64Decoded);
         return new String(finalData, utf8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Unlike decryptPayload, this method has no caller or XOR step, and the whole digest of seed
    * followed by key becomes the key bytes.
    */
   public static String decryptBlock(String encoded, String key, long seed) {
      try {
         Charset utf8 = StandardCharsets.UTF_8;
         byte[] typeBytes = new byte[TitleSender.intConstants[11]];
         typeBytes[TitleSender.intConstants[7]] = (byte)TitleSender.intConstants[27];
         typeBytes[TitleSender.intConstants[3]] = (byte)TitleSender.intConstants[28];
         byte[] hashAlgoBytes = new byte[TitleSender.intConstants[3]];
         typeBytes[TitleSender.intConstants[6]] = (byte)TitleSender.intConstants[29];
         hashAlgoBytes[TitleSender.intConstants[1]] = (byte)TitleSender.intConstants[22];
         hashAlgoBytes[TitleSender.intConstants[2]] = (byte)TitleSender.intConstants[23];
         typeBytes[TitleSender.intConstants[8]] = (byte)TitleSender.intConstants[30];
         typeBytes[TitleSender.intConstants[10]] = (byte)TitleSender.intConstants[31];
         new String(hashAlgoBytes, utf8);
         hashAlgoBytes[TitleSender.intConstants[0]] = (byte)TitleSender.intConstants[24];
         String hashAlgo = new String(hashAlgoBytes, utf8);
         typeBytes[TitleSender.intConstants[1]] = (byte)TitleSender.intConstants[32];
         typeBytes[TitleSender.intConstants[0]] = (byte)TitleSender.intConstants[33];
         typeBytes[TitleSender.intConstants[2]] = (byte)TitleSender.intConstants[34];
         String type = new String(typeBytes, utf8);
         SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(hashAlgo).digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(utf8)), type);
         Cipher cipher = Cipher.getInstance(type);
         cipher.init(TitleSender.intConstants[2], secretKey);
         String all = encoded;
         int encodedLength = encoded.length();
         char[] digits = new char[TitleSender.intConstants[2]];
         digits[TitleSender.intConstants[0]] = (char)TitleSender.intConstants[35];
         digits[TitleSender.intConstants[1]] = (char)TitleSender.intConstants[36];
         String digitString = new String(digits);
         // encCharF is a character code built from constants and a two-char digit string parsed as
         // a number; comparing it with one input char decides the suffix length.
         int encCharF = (char)(TitleSender.intConstants[9]
                 / (Integer.parseInt(digitString) + TitleSender.intConstants[1])
                 * TitleSender.intConstants[13]
                 + TitleSender.intConstants[12])
                 + TitleSender.intConstants[37];
         int flag;
         // The index checked is encodedLength times one plus intConstants[21]; an index past the
         // end throws and the method returns null.
         if (all.charAt(encodedLength + encodedLength * TitleSender.intConstants[21]) == encCharF) {
            flag = TitleSender.intConstants[1];
            if (-ShiftStringDecoder.shiftBack1212("", (byte)84, 70).length() >= 0) {
               return null;
            }
         } else {
            flag = TitleSender.intConstants[0];
         }

         // the trailing digits (one or two, depending on the flag) give the start offset of the payload
         int suffixLen = flag != 0
                 ? TitleSender.intConstants[2]
                 : TitleSender.intConstants[2] - TitleSender.intConstants[1];
         // Example with a two-char suffix: a 40-char input ending in "12" gives lenAfterFlag 38,
         // payloadStart 12, a 28-char remainder and payloadEnd 26.
         int lenAfterFlag = all.length() - suffixLen;
         // A suffix that is not a number throws NumberFormatException, which is caught and returns
         // null.
         int payloadStart = Integer.parseInt(all.substring(lenAfterFlag));
         all = all.substring(payloadStart);
         // Cutting at payloadStart leaves the suffix in place, so it is dropped again here.
         int payloadEnd = all.length() - suffixLen;
         if (flag != 0 && StringDecoder7.decodeShortAlt("", (byte)84, 65).length() == (0x48 ^ 0xb ^ (0xf5 ^ 0xb2))) {
            return null;
         }
         // The payload also skips the first intConstants[1] chars of the remainder before Base64
         // decoding.
         byte[] payload = all.substring(TitleSender.intConstants[1], payloadEnd)
                 .getBytes(utf8);
         byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(payload));
         return new String(decryptedBytes, utf8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Name, second text, alias list and both flags all come from the tables filled during class
    * loading; if that setup failed, construction fails with it.
    */
   public StringCipher13(nLoginBukkit plugin) {
      super(
              plugin,
              TitleSender.strings[TitleSender.intConstants[0]],
              TitleSender.strings[TitleSender.intConstants[1]],
              Arrays.asList(TitleSender.strings[TitleSender.intConstants[2]]),
              TitleSender.intConstants[0] != 0,
              TitleSender.intConstants[1] != 0
      );
   }

   /**
    * Any call throws AbstractMethodError, so this class runs no command logic of its own.
    */
   protected void execute(CommandSender3 sender, String[] args) {
      throw new AbstractMethodError();
   }

   /**
    * Fills the shared table from consecutive pairs of fileNameParts, each with its own fixed seed;
    * slots use decryptXorAes except two that use decryptBase64Aes, so a slot's seed and method
    * must stay matched to its pair.
    */
   private static void initStringTable() {
      TitleSender.strings = new String[TitleSender.intConstants[12]];
      TitleSender.strings[TitleSender.intConstants[0]] =
              TitleSender.decryptXorAes(
                      TitleSender.fileNameParts[TitleSender.intConstants[0]],
                      TitleSender.fileNameParts[TitleSender.intConstants[1]],
                      -315219785154716812L
              );
      TitleSender.strings[TitleSender.intConstants[1]] =
              TitleSender.decryptXorAes(
                      TitleSender.fileNameParts[TitleSender.intConstants[2]],
                      TitleSender.fileNameParts[TitleSender.intConstants[3]],
                      -104299003590421515L
              );
      TitleSender.strings[TitleSender.intConstants[2]] =
              TitleSender.decryptXorAes(
                      TitleSender.fileNameParts[TitleSender.intConstants[6]],
                      TitleSender.fileNameParts[TitleSender.intConstants[7]],
                      1550480504898677786L
              );
      TitleSender.strings[TitleSender.intConstants[3]] =
              TitleSender.decryptXorAes(
                      TitleSender.fileNameParts[TitleSender.intConstants[8]],
                      TitleSender.fileNameParts[TitleSender.intConstants[10]],
                      -569959964256695483L
              );
      TitleSender.strings[TitleSender.intConstants[6]] =
              TitleSender.decryptXorAes(
                      TitleSender.fileNameParts[TitleSender.intConstants[11]],
                      TitleSender.fileNameParts[TitleSender.intConstants[12]],
                      -4179159589580252091L
              );
      TitleSender.strings[TitleSender.intConstants[7]] =
              TitleSender.decryptXorAes(
                      TitleSender.fileNameParts[TitleSender.intConstants[13]],
                      TitleSender.fileNameParts[TitleSender.intConstants[14]],
                      4963403574012202638L
              );
      TitleSender.strings[TitleSender.intConstants[8]] =
              TitleSender.decryptBase64Aes(
                      TitleSender.fileNameParts[TitleSender.intConstants[15]],
                      TitleSender.fileNameParts[TitleSender.intConstants[16]],
                      5053023202792875242L
              );
      TitleSender.strings[TitleSender.intConstants[10]] =
              TitleSender.decryptBase64Aes(
                      TitleSender.fileNameParts[TitleSender.intConstants[17]],
                      TitleSender.fileNameParts[TitleSender.intConstants[18]],
                      -1670581912923032432L
              );
      TitleSender.strings[TitleSender.intConstants[11]] =
              TitleSender.decryptXorAes(
                      TitleSender.fileNameParts[TitleSender.intConstants[19]],
                      TitleSender.fileNameParts[TitleSender.intConstants[20]],
                      -592666375113995202L
              );
      // Clearing the parts means a second call throws NullPointerException on its first read, so
      // this runs only once after initSourceNames.
      TitleSender.fileNameParts = null;
   }
}
