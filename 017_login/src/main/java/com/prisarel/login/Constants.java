package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent.Result;

public class Constants implements ListenerRegistrar {
  static final Method profileGetter;
  static String[] strings;
  static String[] encodedParts;
  static int[] ints;

  public static String decryptAes(String encoded, String keyPart, long seed) {
    try {
      byte[] algorithmBytes = new byte[ints[12]];
      Charset charset = StandardCharsets.UTF_8;
      algorithmBytes[ints[5]] = (byte) ints[13];
      algorithmBytes[ints[3]] = (byte) ints[14];
      byte[] digestBytes = new byte[ints[3]];
      algorithmBytes[ints[4]] = (byte) ints[15];
      digestBytes[ints[1]] = (byte) ints[7];
      digestBytes[ints[2]] = (byte) ints[8];
      algorithmBytes[ints[16]] = (byte) ints[17];
      algorithmBytes[ints[18]] = (byte) ints[19];
      new String(digestBytes, charset);
      digestBytes[ints[0]] = (byte) ints[9];
      String digestName = new String(digestBytes, charset);
      algorithmBytes[ints[1]] = (byte) ints[20];
      algorithmBytes[ints[0]] = (byte) ints[21];
      algorithmBytes[ints[2]] = (byte) ints[22];
      String algorithm = new String(algorithmBytes, charset);
      SecretKeySpec keySpec =
          new SecretKeySpec(
              MessageDigest.getInstance(digestName).digest((seed + keyPart).getBytes(charset)),
              algorithm);
      Cipher cipher = Cipher.getInstance(algorithm);
      cipher.init(ints[2], keySpec);
      String text = encoded;
      int length = encoded.length();
      char[] numberChars = new char[ints[2]];
      numberChars[ints[0]] = (char) ints[23];
      numberChars[ints[1]] = (char) ints[24];
      String numberText = new String(numberChars);
      int markerOffset = ints[25];
      int markerFlag;
      if (text.charAt(length + length * ints[6])
          == (char)
                  (ints[26] / (Integer.parseInt(numberText) + ints[1]) * ints[27]
                      + ints[28])
              + markerOffset) {
        markerFlag = ints[1];
        "".length();
        if (StringDecoder8.shiftBack1212("", (byte) 28, 70).length()
            == ((0x11 ^ 0xd) & ~(162 ^ 190))) {
          return null;
        }
      } else {
        markerFlag = ints[0];
      }
      int wide = markerFlag;
      int wideSuffix = ints[2];
      int narrowSuffix = wideSuffix - ints[1];
      String source = encoded;
      length = encoded.length();
      int suffixLength;
      if (wide != 0) {
        suffixLength = wideSuffix;
        "".length();
        if ((135 ^ 131) == StringDecoder7.decodeShift1212Alt("", (byte) 28, 70).length()) {
          return null;
        }
      } else {
        suffixLength = narrowSuffix;
      }
      // The trailing digits give the offset at which the payload starts.
      text = source.substring(length - suffixLength);
      length = Integer.parseInt(text);
      double filler = 25.6737373474;
      text = encoded.substring(length);
      encoded.length();
      String payload = text;
      int start = ints[1];
      length = text.length();
      int trim;
      if (wide != 0) {
        trim = wideSuffix;
        "".length();
        if ((82 ^ 87) == 0) {
          return null;
        }
      } else {
        trim = narrowSuffix;
      }
      byte[] payloadBytes = payload.substring(start, length - trim).getBytes(charset);
      return new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), charset);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static String decryptXor(String encoded, String keyPart, long seed) {
    try {
      StackTraceElement caller = Thread.currentThread().getStackTrace()[ints[2]];
      caller.getLineNumber();
      String callerClass = caller.getClassName();
      long originalSeed = seed;
      long baseSeed = seed;
      int lengthMod = encoded.length() % ints[5];
      String className;
      if (callerClass != null) {
        className = callerClass;
        "".length();
        if ((0x38 ^ 0x3f ^ StringDecoderB.decodeBase("", (byte) 97, 65).length())
            < ((0x70 ^ 0 ^ (0x4f ^ 0x6d))
                & (0xb8 ^ 0x8b ^ (0x27 ^ 0x46)
                    ^ -StringDecoder15.decodeIndexed949("", (byte) 97, 68).length()))) {
          return null;
        }
      } else {
        className = "";
      }
      // The XOR key depends on the calling class.
      seed = baseSeed ^ lengthMod + className.hashCode();
      char[] decoded = new char[encoded.length()];
      int index = ints[6];
      char[] chars = encoded.toCharArray();
      int count = chars.length;
      int position = ints[0];
      while (position < count) {
        char current = chars[position];
        index++;
        decoded[index] = (char) (int) (current ^ index ^ seed);
        position++;
        "".length();
        if (StringDecoder11.decodeOffsetLowB("", (byte) 97, 65).length()
            <= ((0x6b ^ 0x26 ^ (0xe6 ^ 0xae))
                & (0x21 ^ 0x1c ^ (0x9c ^ 0xa4)
                    ^ -StringDecoder8.decodeLow("", (byte) 97, 69).length()))) {
          return null;
        }
      }
      Charset charset = StandardCharsets.UTF_8;
      byte[] digestBytes = new byte[ints[3]];
      digestBytes[ints[1]] = (byte) ints[7];
      digestBytes[ints[2]] = (byte) ints[8];
      new String(digestBytes, charset);
      String decodedText = new String(decoded);
      digestBytes[ints[0]] = (byte) ints[9];
      String digestName = new String(digestBytes, charset);
      byte[] algorithmBytes = new byte[ints[3]];
      algorithmBytes[ints[2]] = (byte) ints[10];
      algorithmBytes[ints[0]] = (byte) ints[7];
      algorithmBytes[ints[1]] = (byte) ints[11];
      String algorithm = new String(algorithmBytes, charset);
      SecretKeySpec keySpec =
          new SecretKeySpec(
              Arrays.copyOf(
                  MessageDigest.getInstance(digestName)
                      .digest((originalSeed + keyPart).getBytes(charset)),
                  ints[12]),
              algorithm);
      Cipher cipher = Cipher.getInstance(algorithm);
      cipher.init(ints[2], keySpec);
      return new String(
          cipher.doFinal(Base64.getDecoder().decode(decodedText.getBytes(charset))), charset);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  // The encrypted string table is carried in the source file name of this class.
  static void initSourceParts() {
    String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
    int start = fileName.indexOf(StringDecoder10.decodeOffset949("", (byte) 87, 68)) + ints[1];
    int end = fileName.lastIndexOf(StringDecoder14.decodeOffset1212("", (byte) 87, 71));
    fileName = fileName.substring(start, end);
    encodedParts = fileName.split(StringDecryptorAlt.decryptShift1212Copy("", (byte) 87, 71));
  }

  // Copies the cached profile property of the matching session onto the connecting profile.
  @EventHandler(priority = EventPriority.HIGHEST)
  public void onPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
    if (event.getLoginResult() != Result.ALLOWED) {
      return;
    }
    if (profileGetter == null) {
      event.disallow(
          Result.KICK_OTHER,
          strings[ints[0]] + AsyncPlayerPreLoginEvent.class.getCanonicalName());
      return;
    }
    for (PlayerData data : SessionCache.getSessions().values()) {
      if (!data.getName().equals(event.getName())) {
        "".length();
        if ((0xb1 ^ 0xb4) == 0) {
          return;
        }
        continue;
      }
      HandlerPair pair = data.getHandler();
      if (pair != null) {
        try {
          ((PlayerProfile) profileGetter.invoke(event, new Object[ints[0]]))
              .setProperty(new ProfileProperty(strings[ints[1]], pair.x, pair.y));
        } catch (IllegalAccessException | InvocationTargetException e) {
          e.printStackTrace();
          "".length();
          if (((0x8e ^ 0xc3 ^ (0x25 ^ 0x4b))
                  & (131 + 73 - 75 + 29 ^ 93 + 62 - 71 + 105
                      ^ -StringDecoder16.decodeLow("", (byte) 118, 69).length()))
              == StringDecoder8.shiftBack1212("", (byte) 118, 70).length()) {
            return;
          }
          return;
        }
        "".length();
        if (StringDecoderA.decodeLowAlt("", (byte) 118, 69).length()
            == -StringDecoder6.unshiftBy1212Alt("", (byte) 118, 70).length()) {
          return;
        }
      }
      break;
    }
  }

  static void initStrings() {
    strings = new String[ints[3]];
    strings[ints[0]] =
        decryptAes(encodedParts[ints[0]], encodedParts[ints[1]], 5039069273537870618L);
    strings[ints[1]] =
        decryptXor(encodedParts[ints[2]], encodedParts[ints[3]], -964032583626359774L);
    strings[ints[2]] =
        decryptAes(encodedParts[ints[4]], encodedParts[ints[5]], 6460035160735348407L);
    encodedParts = null;
  }

  static void initInts() {
    int[] values = new int[29];
    values[0] =
        (0x58 ^ 0x46 ^ (0xa6 ^ 0xa9))
            & (0x59 ^ 0x6a ^ (0x3c ^ 0x1e)
                ^ -StringDecoderB.decodeLowAlt("", (byte) 19, 69).length());
    values[1] = StringDecoder6.unshiftBy127Alt("", (byte) 19, 65).length();
    values[2] = StringDecoder.decodeHighA("", (byte) 19, 71).length();
    values[3] = StringDecoder6.unshiftBy127("", (byte) 19, 67).length();
    values[4] = 69 ^ 65;
    values[5] = 9 ^ 12;
    values[6] = -StringDecoder9.decodeOffsetLargeAlt("", (byte) 19, 69).length();
    values[7] = 212 + 110 - 198 + 129 ^ 98 + 8 - -47 + 32;
    values[8] = (217 ^ 167 ^ (205 ^ 134));
    values[9] = (127 ^ 50);
    values[10] = 118 ^ 40 ^ (151 ^ 154);
    values[11] = 252 ^ 185;
    values[12] = 41 ^ 33;
    values[13] = 32 + 127 - 129 + 168 ^ 58 + 36 - -59 + 22;
    values[14] = 60 ^ 1 ^ (57 ^ 115);
    values[15] = (226 ^ 132);
    values[16] = 47 + 25 - 65 + 145 ^ 28 + 24 - 11 + 117;
    values[17] = 0x8f ^ 0xc2 ^ (0x1b ^ 0x25);
    values[18] = 178 ^ 142 ^ (83 ^ 104);
    values[19] = 236 ^ 132;
    values[20] = 117 + 148 - 75 + 21 ^ 6 + 132 - 20 + 73;
    values[21] = 0x40 ^ 2;
    values[22] = 0x71 ^ 0x1e;
    values[23] = (4 + 164 - 61 + 81 ^ 137 + 102 - 157 + 60);
    values[24] = (81 + 73 - 110 + 83 ^ (0xe5 ^ 0xa3));
    values[25] = (161 ^ 150);
    values[26] = 61 + 114 - 116 + 90 ^ 75 + 114 - 59 + 39;
    values[27] = 187 ^ 183 ^ (187 ^ 189);
    values[28] = 0 ^ 9;
    ints = values;
  }

  static {
    initInts();
    initSourceParts();
    initStrings();
    Class[] parameterTypes = new Class[ints[0]];
    profileGetter =
        ReflectionHelper2.findMethod(
            AsyncPlayerPreLoginEvent.class, strings[ints[2]], parameterTypes);
  }
}
