/*
 * Keeps, in static fields, a set of lowercased player names marked as authenticated and a map from
 * lowercased name to a byte array, so every lookup ignores case. The class initializer builds an
 * index table, reads encoded parts from the class's source file name and decodes three strings
 * from them before creating the collections. Three of the decoded strings are passed with the name
 * to ArgumentChecker.checkNotNull by isAuthenticated, removeAuthenticated and addAuthenticated.
 * removeAuthenticated clears a name from both the set and the map.
 */
package com.prisarel.login.bungee;

import com.prisarel.login.ArgumentChecker;
import com.prisarel.login.StringDecoder7;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AuthCache {
  public static String[] decodedStrings;
  
  /**
   * A HashSet of lowercased names, so marking the same name twice in any case keeps a single
   * entry.
   */
  public static final Set<String> authenticatedNames;
  
  /**
   * A second put for the same lowercased name replaces the earlier array.
   */
  public static final HashMap<String, byte[]> byteEntries;
  
  public static int[] stringIndices;
  
  public static String[] encodedStrings;
  
  static {
    // Order matters: stringIndices is read by the next two calls, and decodeStrings needs
    // encodedStrings loaded first because it clears them once done.
    initStringIndices();
    loadEncodedParts();
    decodeStrings();
    authenticatedNames = new HashSet<String>();
    byteEntries = new HashMap<String, byte[]>();
  }
  
  public static void putData(String username, byte[] data) {
    // toLowerCase on a null username throws NullPointerException before the map is touched.
    byteEntries.put(username.toLowerCase(), data);
    "".length();
  }
  
  public static byte[] getData(String username) {
    // Returns null when nothing is stored for the name in any case.
    return byteEntries.get(username.toLowerCase());
  }
  
  public static void removeAuthenticated(String username) {
    ArgumentChecker.checkNotNull(decodedStrings[stringIndices[1]], username);
    username = username.toLowerCase();
    // Removing from both collections means a later getData for this name returns null.
    authenticatedNames.remove(username);
    "".length();
    byteEntries.remove(username);
    "".length();
  }
  
  public static void decodeStrings() {
    // Each decoded entry uses two consecutive encoded parts and its own key, and encodedStrings is
    // set to null at the end, so a second run would index a null array.
    decodedStrings = new String[stringIndices[3]];
    decodedStrings[stringIndices[0]] = decrypt(encodedStrings[stringIndices[0]], encodedStrings[stringIndices[1]], 6500902426893432148L);
    decodedStrings[stringIndices[1]] = decrypt(encodedStrings[stringIndices[2]], encodedStrings[stringIndices[3]], -3353689222802364715L);
    decodedStrings[stringIndices[2]] = decrypt(encodedStrings[stringIndices[4]], encodedStrings[stringIndices[5]], 2780316121739097072L);
    encodedStrings = null;
  }
  
  public static void addAuthenticated(String username) {
    ArgumentChecker.checkNotNull(decodedStrings[stringIndices[2]], username);
    authenticatedNames.add(username.toLowerCase());
    "".length();
  }
  
  public static boolean isAuthenticated(String username) {
    ArgumentChecker.checkNotNull(decodedStrings[stringIndices[0]], username);
    return authenticatedNames.contains(username.toLowerCase());
  }
  
  public static void initStringIndices() {
    // Values are derived at load time from StringDecoder7 string lengths and XOR of constants, and
    // serve as array indices, sizes and cipher settings in the rest of the class.
    stringIndices = new int[13];
    stringIndices[0] = (0xe1 ^ 0x83 ^ (0x66 ^ 0x57)) & (84 + 191 - 177 + 115 ^ 75 + 60 - 56 + 55
        ^ -StringDecoder7.A("", (byte)81, 65).length());
    stringIndices[1] = StringDecoder7.D("", (byte)81, 68).length();
    stringIndices[2] = StringDecoder7.E("", (byte)81, 69).length();
    stringIndices[3] = StringDecoder7.F("", (byte)81, 70).length();
    stringIndices[4] = 0x71 ^ 0x75;
    stringIndices[5] = 0x2f ^ 0x56 ^ (0xd1 ^ 0xad);
    stringIndices[6] = -StringDecoder7.A("", (byte)81, 65).length();
    stringIndices[7] = 0x76 ^ 0x32;
    stringIndices[8] = 0x93 ^ 0xa6;
    stringIndices[9] = 0xf9 ^ 0xb6 ^ StringDecoder7.D("", (byte)81, 68).length();
    stringIndices[10] = 0x3e ^ 0x6d;
    stringIndices[11] = 0xc9 ^ 0x8c;
    stringIndices[12] = 0x49 ^ 0x6c ^ (0x16 ^ 0x3b);
  }
  
  // Unscrambles the characters with a key bound to the calling class, then decrypts the Base64 result.
  public static String decrypt(String hash, String text, long key) {
    try {
      // The frame at this depth supplies a class name, so the result depends on which class calls
      // decrypt.
      StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[stringIndices[2]];
      stackTraceElement.getLineNumber();
      String className = stackTraceElement.getClassName();
      long originalKey = key;
      long keyCopy = key;
      int lengthRemainder = hash.length() % stringIndices[5];
      String classKey;
      if (className != null) {
        classKey = className;
        "".length();
        if (StringDecoder7.E("", (byte)99, 69).length() < 0) {
          return null;
        }
      } else {
        classKey = "";
      }
      // Addition binds tighter than XOR, so key becomes keyCopy ^ (lengthRemainder +
      // classKey.hashCode()).
      key = keyCopy ^ lengthRemainder + classKey.hashCode();
      char[] unscrambled = new char[hash.length()];
      int position = stringIndices[6];
      char[] hashChars = hash.toCharArray();
      int length = hashChars.length;
      int index = stringIndices[0];
      while (index < length) {
        char current = hashChars[index];
        position++;
        // position is incremented before each write, and the cast to char keeps only the low 16
        // bits of current ^ position ^ key.
        unscrambled[position] = (char) (int) (current ^ position ^ key);
        index++;
        "".length();
        if (null != null) {
          return null;
        }
      }
      Charset charset = StandardCharsets.UTF_8;
      // Algorithm names are assembled as byte arrays of length stringIndices[3] and read as UTF-8.
      byte[] digestNameBytes = new byte[stringIndices[3]];
      digestNameBytes[stringIndices[1]] = (byte) stringIndices[7];
      digestNameBytes[stringIndices[2]] = (byte) stringIndices[8];
      new String(digestNameBytes, charset);
      String unscrambledText = new String(unscrambled);
      digestNameBytes[stringIndices[0]] = (byte) stringIndices[9];
      String digestAlgorithm = new String(digestNameBytes, charset);
      byte[] cipherNameBytes = new byte[stringIndices[3]];
      cipherNameBytes[stringIndices[2]] = (byte) stringIndices[10];
      cipherNameBytes[stringIndices[0]] = (byte) stringIndices[7];
      cipherNameBytes[stringIndices[1]] = (byte) stringIndices[11];
      String cipherAlgorithm = new String(cipherNameBytes, charset);
      // The key bytes are the digest of originalKey, taken before the class mixing, followed by
      // text, cut or zero-padded by Arrays.copyOf to stringIndices[12] bytes.
      SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
          .digest(String.valueOf(new StringBuilder().append(originalKey).append(text)).getBytes(charset)), stringIndices[12]),
          cipherAlgorithm);
      Cipher cipher = Cipher.getInstance(cipherAlgorithm);
      cipher.init(stringIndices[2], keySpec);
      // The unscrambled characters must be valid Base64, or the decoder throws and the catch
      // returns null.
      return new String(cipher.doFinal(Base64.getDecoder().decode(unscrambledText.getBytes(charset))), charset);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    } 
  }
  
  // The encrypted parts are stored inside the class's source file name.
  public static void loadEncodedParts() {
    // Index stringIndices[0] of a fresh exception's stack trace is the frame of this method, whose
    // file name carries the parts.
    String filename = (new Exception()).getStackTrace()[stringIndices[0]].getFileName();
    // Keeps the text after the first marker, shifted by stringIndices[1], up to the last
    // separator, and split then treats that separator as a regular expression.
    String hashes = filename.substring(filename.indexOf(StringDecoder7.D("", (byte)2, 68)) + stringIndices[1], filename.lastIndexOf(StringDecoder7.F("", (byte)2, 70)));
    encodedStrings = hashes.split(StringDecoder7.F("", (byte)2, 70));
  }
}
