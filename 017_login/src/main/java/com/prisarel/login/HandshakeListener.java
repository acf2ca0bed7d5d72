/*
 * Handles Paper's player handshake event by parsing the original handshake through
 * SessionTokenParser. An OwnedName result fails the handshake with a message chosen by its owner
 * status. An EncodedPayload result copies hostnames, unique id and properties JSON onto the event.
 * The log fragments and one fail message come from decryptedStrings3, which the static initializer
 * builds once at class load. It fills intTable first, then fileNameParts9, then the decrypted
 * strings, and that order matters because each step reads the arrays filled by the one before.
 */
package com.prisarel.login;

import com.destroystokyo.paper.event.player.PlayerHandshakeEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class HandshakeListener extends NameValidator implements Listener {

  /**
   * Holds the pieces split from the file name, and is only valid during class initialization
   * because initDecryptedStrings sets it to null after reading them.
   */
  static String[] fileNameParts9;
  /**
   * Holds the index and constant table that every other static method reads, so initIntTable must
   * run before anything else touches the class.
   */
  static int[] intTable;
  /**
   * Holds the two log fragments and the INVALID fail message; an entry is null if its decryption
   * threw.
   */
  static String[] decryptedStrings3;

  public HandshakeListener(String playerNameRegex, String authUsernameRegex) {
    super(playerNameRegex, authUsernameRegex);
  }

  /**
   * Runs at LOW priority and is skipped for events that are already cancelled.
   */
  @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
  public void onPlayerHandshake(PlayerHandshakeEvent event) {
    // The parser yields either an OwnedName or an EncodedPayload, and the else branch casts to
    // EncodedPayload without checking.
    SessionTokenParser result = SessionTokenParser.parse(event.getOriginalHandshake());

    if (result instanceof OwnedName) {
      OwnedName ownedName = (OwnedName) result;

      // Logs a warning only while isIntervalElapsed is false, building the text from decrypted
      // fragments around the name and the owner enum's name.
      if (!isIntervalElapsed()) {
        MessageLogger2.logWarning(decryptedStrings3[intTable[0]] + ownedName.getName() + decryptedStrings3[intTable[1]] + ownedName.getOwner().name());
      }

      // INVALID uses a decrypted string, EXPIRED uses the inherited rejectionMessage, and any
      // other status uses the inherited encryptedText.
      String failMessage;
      if (ownedName.getOwner() == AuthStatus.INVALID) {
        failMessage = decryptedStrings3[intTable[2]];
        if (TokenDecoder.decodeShifted("", (byte) 22, 67).length() <= 0) {
          return;
        }
      } else if (ownedName.getOwner() == AuthStatus.EXPIRED) {
        failMessage = rejectionMessage;
      } else {
        failMessage = encryptedText;
      }

      // Sets the message before the failed flag; that flag is taken from intTable[1] being nonzero
      // rather than from a literal.
      event.setFailMessage(failMessage);
      event.setFailed(intTable[1] != 0);
    } else {
      EncodedPayload encodedPayload = (EncodedPayload) result;

      // Forwarding these fields replaces what the server records for this connection: both
      // hostnames, the UUID and the properties JSON.
      event.setServerHostname(encodedPayload.getServerHostname());
      event.setSocketAddressHostname(encodedPayload.getSocketAddressHostname());
      event.setUniqueId(encodedPayload.getUniqueId());
      event.setPropertiesJson(encodedPayload.getPropertiesJson());
    }
  }

  static {
    initIntTable();
    initFileNameParts();
    initDecryptedStrings();
  }

  // The encrypted string table is carried in the source file name of this class.
  static void initFileNameParts() {
    // Takes a frame, chosen by intTable[0], from a freshly created exception and reads that
    // frame's file name.
    StackTraceElement[] trace = new Exception().getStackTrace();
    String fullFileName = trace[intTable[0]].getFileName();
    // Keeps the text from intTable[1] characters past a decoded start marker up to the last
    // decoded end marker, then splits it on a decoded separator.
    String clsSlice = fullFileName.substring(fullFileName.indexOf(StringDecoderA.decodeLow("", (byte) 107, 68)) + intTable[1],
        fullFileName.lastIndexOf(StringDecoderA.decodeHighAlt("", (byte) 107, 71)));
    fileNameParts9 = clsSlice.split(StringDecoder17.decodeLegacyCharsMinus127("", (byte) 107, 65));
  }

  /**
   * Builds the hash and cipher algorithm names byte by byte from intTable and derives a key from
   * the salt and passphrase. It then strips framing from data, Base64-decodes the remaining slice
   * and decrypts it. Any exception is printed and null is returned.
   */
  public static String decryptAes(String data, String passphrase, long salt) {
    try {
      byte[] algoBytes = new byte[intTable[6]];
      Charset stdCharset = StandardCharsets.UTF_8;
      algoBytes[intTable[5]] = (byte) intTable[7];
      algoBytes[intTable[3]] = (byte) intTable[8];
      byte[] hashBytes = new byte[intTable[3]];
      algoBytes[intTable[4]] = (byte) intTable[9];
      hashBytes[intTable[1]] = (byte) intTable[10];
      hashBytes[intTable[2]] = (byte) intTable[11];
      algoBytes[intTable[12]] = (byte) intTable[13];
      algoBytes[intTable[14]] = (byte) intTable[15];
      new String(hashBytes, stdCharset);
      hashBytes[intTable[0]] = (byte) intTable[16];
      String hashAlgo = new String(hashBytes, stdCharset);
      algoBytes[intTable[1]] = (byte) intTable[17];
      algoBytes[intTable[0]] = (byte) intTable[18];
      algoBytes[intTable[2]] = (byte) intTable[19];
      String cipherAlgo = new String(algoBytes, stdCharset);
      MessageDigest hasher = MessageDigest.getInstance(hashAlgo);
      // The key seed is the salt's decimal text followed by the passphrase, for example salt 5
      // with passphrase "ab" gives "5ab"; the whole digest is used as the key.
      String combinedKey = String.valueOf(new StringBuilder().append(salt).append(passphrase));
      byte[] keyBytes = hasher.digest(combinedKey.getBytes(stdCharset));
      SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherAlgo);
      Cipher symmetricCipher = Cipher.getInstance(cipherAlgo);
      // The cipher mode is passed as intTable[2] instead of a named Cipher constant.
      symmetricCipher.init(intTable[2], secretKey);
      String working = data;
      int strLen = working.length();
      char[] tempCharArr = new char[intTable[2]];
      tempCharArr[intTable[0]] = (char) intTable[20];
      tempCharArr[intTable[1]] = (char) intTable[21];
      String tempStr = new String(tempCharArr);
      // Compares one character, chosen through intTable[23], with a target computed from intTable;
      // a match makes the trailing length fallbackVal, otherwise it is one fewer.
      char candidate = working.charAt(strLen + strLen * intTable[23]);
      int constBase = intTable[24] / (Integer.parseInt(tempStr) + intTable[1]) * intTable[25] + intTable[26];
      int target = (char) constBase + intTable[22];
      boolean isEqual = candidate == target;
      int flagReplacement = intTable[1];
      int flagAlternative = intTable[0];
      int branchFlag = isEqual ? flagReplacement : flagAlternative;
      int fallbackVal = intTable[2];
      int decrementedVal = fallbackVal - intTable[1];
      int chosenOffset = branchFlag != 0 ? fallbackVal : decrementedVal;
      // The last chosenOffset characters are read as a number of leading characters to drop; for
      // example, if chosenOffset is 2 and data ends in "07", the first 7 characters are removed.
      String tailSubstring = working.substring(strLen - chosenOffset);
      int parsedOffset = Integer.parseInt(tailSubstring);
      working = working.substring(parsedOffset);
      data.length();
      int startIdx = intTable[1];
      int branchAlt;
      if (branchFlag != 0) {
        branchAlt = fallbackVal;
        if (PaddingDecoder.decodeHighAlt("", (byte) 20, 71).length() <= 0) {
          return null;
        }
      } else {
        branchAlt = decrementedVal;
      }
      // branchAlt always equals chosenOffset, so this cut removes the same trailing digits that
      // encoded the offset, and the slice starts at intTable[1].
      int endIdx = working.length() - branchAlt;
      String sliceData = working.substring(startIdx, endIdx);
      byte[] cipherInputBytes = sliceData.getBytes(stdCharset);
      byte[] decodedCipher = Base64.getDecoder().decode(cipherInputBytes);
      byte[] finalPlain = symmetricCipher.doFinal(decodedCipher);
      return new String(finalPlain, stdCharset);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Unmasks each character by XOR with its position and a salt mixed with the caller's class name
   * hash and the input length. It then Base64-decodes the result and decrypts it with a key hashed
   * from the unmixed salt and pwd.
   */
  public static String decryptWithClassName(String encrypted, String pwd, long extraSalt) {
    try {
      // The class name of the stack frame at intTable[2] feeds the mask, so the output depends on
      // which class is calling.
      StackTraceElement frame = Thread.currentThread().getStackTrace()[intTable[2]];
      frame.getLineNumber();
      String classRef = frame.getClassName();
      long tmpSalt = extraSalt;
      long originalSalt = extraSalt;
      int lenMod = encrypted.length() % intTable[5];
      String classNameStr;
      if (classRef != null) {
        classNameStr = classRef;
        if (CharDecoder.decodeShifted("", (byte) 6, 67).length()
            > NameDecoder.decodeHighAlt("", (byte) 6, 71).length()) {
          return null;
        }
      } else {
        classNameStr = "";
      }
      int hashVal = classNameStr.hashCode();
      // The mix is salt XOR (lenMod + hash); for example, with lenMod 3 and hash 10 the salt is
      // XORed with 13, while tmpSalt keeps the original value for the key seed.
      extraSalt = originalSalt ^ (long) (lenMod + hashVal);
      char[] buffer = new char[encrypted.length()];
      // idx starts at intTable[23] and is incremented before each use, so the first character
      // lands at intTable[23] + 1; the long salt is truncated to a char by the cast.
      int idx = intTable[23];
      for (char ch : encrypted.toCharArray()) {
        idx++;
        ch = (char) (ch ^ idx ^ extraSalt);
        buffer[idx] = ch;
        if (SequenceDecoder.decodeLegacyCharsMinus127("", (byte) 6, 65).length()
            < BlockDecoder.decodeLow("", (byte) 6, 68).length()) {
          return null;
        }
      }
      Charset utf8 = StandardCharsets.UTF_8;
      byte[] algoBytes = new byte[intTable[3]];
      algoBytes[intTable[1]] = (byte) intTable[10];
      algoBytes[intTable[2]] = (byte) intTable[11];
      new String(algoBytes, utf8);
      String cipherData = new String(buffer);
      algoBytes[intTable[0]] = (byte) intTable[16];
      String hashUsed = new String(algoBytes, utf8);
      byte[] cipherNameBytes = new byte[intTable[3]];
      cipherNameBytes[intTable[2]] = (byte) intTable[27];
      cipherNameBytes[intTable[0]] = (byte) intTable[10];
      cipherNameBytes[intTable[1]] = (byte) intTable[28];
      String cipherAlgo = new String(cipherNameBytes, utf8);
      MessageDigest digest = MessageDigest.getInstance(hashUsed);
      String keySeed = String.valueOf(new StringBuilder().append(tmpSalt).append(pwd));
      byte[] hashed = digest.digest(keySeed.getBytes(utf8));
      // copyOf truncates the digest, or pads it with zeros, to exactly intTable[6] bytes of key
      // material.
      byte[] keyMaterial = Arrays.copyOf(hashed, intTable[6]);
      SecretKeySpec keySpec = new SecretKeySpec(keyMaterial, cipherAlgo);
      Cipher cipher = Cipher.getInstance(cipherAlgo);
      cipher.init(intTable[2], keySpec);
      byte[] encryptedBytes = cipherData.getBytes(utf8);
      byte[] decoded = Base64.getDecoder().decode(encryptedBytes);
      byte[] plainBytes = cipher.doFinal(decoded);
      return new String(plainBytes, utf8);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Each entry decrypts one part, using the next part as its passphrase and a fixed salt; only the
   * first entry uses the class-name variant.
   */
  static void initDecryptedStrings() {
    decryptedStrings3 = new String[intTable[3]];
    decryptedStrings3[intTable[0]] = decryptWithClassName(fileNameParts9[intTable[0]], fileNameParts9[intTable[1]],
        8253163318406693182L);
    decryptedStrings3[intTable[1]] = decryptAes(fileNameParts9[intTable[2]], fileNameParts9[intTable[3]],
        -470522471265405969L);
    decryptedStrings3[intTable[2]] = decryptAes(fileNameParts9[intTable[4]], fileNameParts9[intTable[5]],
        -2374640054993703074L);
    fileNameParts9 = null;
  }

  /**
   * Derives each constant from decoded-string lengths or XOR arithmetic, so entries 0 to 3 and 23
   * depend on what the decoders return.
   */
  static void initIntTable() {
    intTable = new int[29];
    intTable[0] = KeyedDecoder.decodeHighAlt("", (byte) 52, 71).length()
        & (ShiftDecoder.decodeLegacyCharsMinus127("", (byte) 52, 65).length()
        ^ -MaskDecoder.decodeOffset("", (byte) 52, 70).length());
    intTable[1] = CharDecoder.decodeHighAlt("", (byte) 52, 71).length();
    intTable[2] = CharDecoder.decodeLegacyCharsMinus127("", (byte) 52, 65).length();
    intTable[3] = ByteDecoder.decodeShifted("", (byte) 52, 67).length();
    intTable[4] = 0x51 ^ 0x5c ^ (0x30 ^ 0x39);
    intTable[5] = 0x57 ^ 0x4a ^ (0x2a ^ 0x32);
    intTable[6] = 0xa4 ^ 0xac;
    intTable[7] = 0x38 ^ 0x63 ^ (0xad ^ 0x9f);
    intTable[8] = 0x3e ^ 0x49;
    // Java's + and - bind tighter than ^, so each side is summed in full before the XOR is
    // applied.
    intTable[9] = 45 + 36 - -68 + 52 ^ 95 + 166 - 207 + 121;
    intTable[10] = 130 + 102 - 51 + 20 ^ 129 + 61 - 148 + 99;
    intTable[11] = 0xbe ^ 0x8b;
    intTable[12] = 0x3d ^ 0x71 ^ (0x28 ^ 0x62);
    intTable[13] = 0x51 ^ 0x22;
    intTable[14] = 0x38 ^ 0x3f;
    intTable[15] = 0x6d ^ 0x2e ^ (0x71 ^ 0x5a);
    intTable[16] = 0xd4 ^ 0x99;
    intTable[17] = 0x21 ^ 0x4d;
    intTable[18] = 0x45 ^ 7;
    intTable[19] = 0x23 ^ 0x4c;
    intTable[20] = 29 + 8 - 14 + 156 ^ 53 + 80 - 110 + 106;
    intTable[21] = 0x43 ^ 0x70 ^ (2 ^ 8);
    intTable[22] = 0xc4 ^ 0xaf ^ (0xca ^ 0x96);
    intTable[23] = -StringDecoderA.decodeLegacyCharsMinus127("", (byte) 52, 65).length();
    intTable[24] = 0xc5 ^ 0x9b ^ (0xfc ^ 0x9e);
    intTable[25] = 0x8c ^ 0x93 ^ (0x8f ^ 0x9a);
    intTable[26] = 0x57 ^ 0x5e;
    intTable[27] = 0x13 ^ 0x40;
    intTable[28] = 0xf9 ^ 0xbc;
  }
}
