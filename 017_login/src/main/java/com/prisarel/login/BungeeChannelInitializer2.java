package com.prisarel.login;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.BungeeServerInfo;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.netty.HandlerBoss;
import net.md_5.bungee.netty.PipelineUtils;
import net.md_5.bungee.protocol.MinecraftDecoder;
import net.md_5.bungee.protocol.MinecraftEncoder;
import net.md_5.bungee.protocol.Protocol;

class BungeeChannelInitializer2 extends ChannelInitializer<Channel> {

  final Runnable callback;
  final LoginHandler3 state;
  final BungeeServerInfo server;
  final BungeeCord proxy;
  final PendingConnection connection;
  final UserConnection userConnection;

  BungeeChannelInitializer2(LoginHandler3 loginHandler, PendingConnection pendingConnection,
                            BungeeCord bungeeCord, UserConnection user, BungeeServerInfo serverInfo, Runnable runnable) {
    state = loginHandler;
    connection = pendingConnection;
    proxy = bungeeCord;
    userConnection = user;
    server = serverInfo;
    callback = runnable;
  }

  static int[] constants;

  static {
    initConstants();
  }

  static void initConstants() {
    constants = new int[29];
    constants[0] = 0x12 ^ 0x5D ^ 0x4F & ~0;
    constants[1] = StringDecoder14.decodeFixed("", (byte) 13, 70).length();
    constants[2] = StringDecoder13.decodeCompact("", (byte) 13, 67).length();
    constants[3] = StringDecoder4.decodeDirect("", (byte) 13, 68).length();
    constants[4] = 74 + 52 - 9 + 17 ^ 101 + 89 - 156 + 96;
    constants[5] = 0x8F ^ 0x8A;
    constants[6] = 0x69 ^ 0xD ^ (0x17 ^ 0x75);
    constants[7] = 0x4A ^ 0x4D;
    constants[8] = 0x57 ^ 0x5F;
    constants[9] = 0x5E ^ 0x57;
    constants[10] = 0x6B ^ 0x74 ^ (0x33 ^ 0x45);
    constants[11] = 0x74 ^ 3;
    constants[12] = 0x6A ^ 0xC;
    constants[13] = 0x2B ^ 0x6F;
    constants[14] = 143 + 76 - 102 + 54 ^ 62 + 78 - 72 + 90;
    constants[15] = 0xDD ^ 0xAE;
    constants[16] = 0x53 ^ 6 ^ (0x21 ^ 0x1C);
    constants[17] = 188 + 152 - 225 + 78 ^ 80 + 0 - 53 + 113;
    constants[18] = 0xC5 ^ 0xA9;
    constants[19] = 0xE0 ^ 0xA2;
    constants[20] = 0x55 ^ 3 ^ (6 ^ 0x3F);
    constants[21] = 0x58 ^ 0x6A;
    constants[22] = 0x88 ^ 0xA5 ^ (0xD ^ 0x19);
    constants[23] = 4 + 16 - -18 + 146 ^ 124 + 55 - 146 + 110;
    constants[24] = -ShiftDecoder.decodeShortB("", (byte) 13, 69).length();
    constants[25] = 0xA2 ^ 0x9E;
    constants[26] = 0xBA ^ 0xB0;
    constants[27] = 0xD9 ^ 0x8A;
    constants[28] = StringDecoder18.decodeDirect("", (byte) 13, 68).length() ^ (0x48 ^ 0xF);
  }

  protected void initChannel(Channel ch) {
    try {
      PipelineUtils.BASE.initChannel(ch);
      ch.pipeline()
        .addAfter(pipelineNames[constants[0]], pipelineNames[constants[1]], new MinecraftDecoder(
          Protocol.HANDSHAKE,
          constants[0] != 0, connection.getVersion()));

      ch.pipeline().
        addAfter(pipelineNames[constants[2]], pipelineNames[constants[3]], new MinecraftEncoder(
          Protocol.HANDSHAKE,
          constants[0] != 0, connection.getVersion()));

      HandlerBoss handlerBoss = ch.pipeline().get(HandlerBoss.class);
      handlerBoss.setHandler(new EncryptedServerConnector(proxy, userConnection, server, callback));
    } catch (Throwable ex) {
      MessageLogger2.logError(pipelineNames[constants[4]], ex);
      return;
    }
    "".length();
    if (((0x1F ^ 0x6B ^ (0xB0 ^ 0x86))
      & (0x50 ^ 0x43 ^ (0xFC ^ 0xAD) ^ -InlineStringDecoder.decodeDirect("", (byte) 53, 68).length()))
      != 0) {
      return;
    }
  }

  static String[] fileNameParts;
  static String[] pipelineNames;

  static {
    loadFileNameParts();
    decryptPipelineNames();
  }

  // The encrypted string parts are stored in this class's source file name.
  static void loadFileNameParts() {
    StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
    String name = stackTraceElements[constants[0]].getFileName();
    name = name.substring(name.indexOf(StringDecoder15.decodeCompact("", (byte) 5, 67)) + constants[1],
      name.lastIndexOf(FallbackStringDecoder.decodeCompact("", (byte) 5, 67)));
    fileNameParts = name.split(StringDecoder8.decode("", (byte) 5, 65));
  }

  static void decryptPipelineNames() {
    pipelineNames = new String[constants[5]];
    pipelineNames[constants[0]] = decryptString(
      fileNameParts[constants[0]],
      fileNameParts[constants[1]],
      5036269391220063874L
    );
    pipelineNames[constants[1]] = decryptUsingCallerClass(
      fileNameParts[constants[2]],
      fileNameParts[constants[3]],
      8089341394477312921L
    );
    pipelineNames[constants[2]] = decryptUsingCallerClass(
      fileNameParts[constants[4]],
      fileNameParts[constants[5]],
      6355688920729817359L
    );
    pipelineNames[constants[3]] = decryptString(
      fileNameParts[constants[6]],
      fileNameParts[constants[7]],
      2590831046591527663L
    );
    pipelineNames[constants[4]] = decryptUsingCallerClass(
      fileNameParts[constants[8]],
      fileNameParts[constants[9]],
      -8641230093738037562L
    );
    fileNameParts = null;
  }

  // Strips the framing around the payload, then decrypts it with a key derived from the secret and the salt.
  public static String decryptString(String input, String salt, long secret) {
    try {
      byte[] cipherBytes = new byte[constants[8]];
      Charset utf8 = StandardCharsets.UTF_8;
      cipherBytes[constants[5]] = (byte) constants[10];
      cipherBytes[constants[3]] = (byte) constants[11];
      byte[] digestBytes = new byte[constants[3]];
      cipherBytes[constants[4]] = (byte) constants[12];
      digestBytes[constants[1]] = (byte) constants[13];
      digestBytes[constants[2]] = (byte) constants[14];
      cipherBytes[constants[6]] = (byte) constants[15];
      cipherBytes[constants[7]] = (byte) constants[16];
      new String(digestBytes, utf8);
      digestBytes[constants[0]] = (byte) constants[17];
      final String digestAlgorithm = new String(digestBytes, utf8);

      cipherBytes[constants[1]] = (byte) constants[18];
      cipherBytes[constants[0]] = (byte) constants[19];
      cipherBytes[constants[2]] = (byte) constants[20];
      final String cipherAlgorithm = new String(cipherBytes, utf8);

      SecretKeySpec secretKey = new SecretKeySpec(
        MessageDigest.getInstance(digestAlgorithm).digest(
          (secret + salt).getBytes(utf8)), cipherAlgorithm);
      Cipher cipher = Cipher.getInstance(cipherAlgorithm);
      cipher.init(constants[2], secretKey);

      String data = input;
      int inputLength = input.length();
      char[] digits = new char[constants[2]];
      digits[constants[0]] = (char) constants[21];
      digits[constants[1]] = (char) constants[22];
      String digitString = new String(digits);
      int offset = constants[23];
      int flag;
      if (data.charAt(inputLength + inputLength * constants[24])
        == (char) (constants[25] / (Integer.parseInt(digitString) + constants[1]) * constants[26] + constants[9])
        + offset) {
        flag = constants[1];
        "".length();
        if (StringDecoder4.decodeFixed("", (byte) 104, 70).length()
          < -LocalStringDecoder.decodeCompact("", (byte) 104, 67).length()) {
          return null;
        }
      } else {
        flag = constants[0];
      }
      int longSuffix = constants[2];
      int shortSuffix = longSuffix - constants[1];
      int dataLength = data.length();
      int suffixLength;
      if (flag != 0) {
        suffixLength = longSuffix;
        "".length();
        if (StaticStringDecoder.decodeExtended("", (byte) 104, 69).length()
          >= StringDecoder8.decodeGeneric("", (byte) 104, 71).length()) {
          return null;
        }
      } else {
        suffixLength = shortSuffix;
      }
      String suffix = data.substring(dataLength - suffixLength);
      int skip = Integer.parseInt(suffix);
      double filler = 25.6737373474;
      data = data.substring(skip);
      input.length();
      int start = constants[1];
      int trimmedLength = data.length();
      int endTrim;
      if (flag != 0) {
        endTrim = longSuffix;
        "".length();
        if ((23 + 30 - -8 + 106 ^ 30 + 53 - -47 + 33) < 0) {
          return null;
        }
      } else {
        endTrim = shortSuffix;
      }
      byte[] payload = data.substring(start, trimmedLength - endTrim).getBytes(utf8);
      return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), utf8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  // Decrypts a string whose characters are masked with the calling class name.
  public static String decryptUsingCallerClass(String input, String salt, long secret) {
    try {
      StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
      caller.getLineNumber();
      String callerClass = caller.getClassName();
      long originalSecret = secret;
      long secretCopy = secret;
      int lengthMod = input.length() % constants[5];
      String classPart;
      if (callerClass != null) {
        classPart = callerClass;
        "".length();
        if (null != null) {
          return null;
        }
      } else {
        classPart = "";
      }
      secret = secretCopy ^ lengthMod + classPart.hashCode();
      char[] decoded = new char[input.length()];
      int index = constants[24];
      char[] chars = input.toCharArray();
      int length = chars.length;
      int i = constants[0];
      while (i < length) {
        char c = chars[i];
        index++;
        decoded[index] = (char) (int) (c ^ index ^ secret);
        i++;
        "".length();
        if (-ShiftDecoder.decodeShortA("", (byte) 126, 65).length()
          > -StringDecoder8.decodeExtended("", (byte) 126, 69).length()) {
          return null;
        }
      }
      Charset utf8 = StandardCharsets.UTF_8;
      byte[] digestBytes = new byte[constants[3]];
      digestBytes[constants[1]] = (byte) constants[13];
      digestBytes[constants[2]] = (byte) constants[14];
      new String(digestBytes, utf8);
      String encoded = new String(decoded);
      digestBytes[constants[0]] = (byte) constants[17];
      String digestAlgorithm = new String(digestBytes, utf8);
      byte[] cipherBytes = new byte[constants[3]];
      cipherBytes[constants[2]] = (byte) constants[27];
      cipherBytes[constants[0]] = (byte) constants[13];
      cipherBytes[constants[1]] = (byte) constants[28];
      String cipherAlgorithm = new String(cipherBytes, utf8);
      SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(
        MessageDigest.getInstance(digestAlgorithm).digest(
          (originalSecret + salt).getBytes(utf8)), constants[8]), cipherAlgorithm);
      Cipher cipher = Cipher.getInstance(cipherAlgorithm);
      cipher.init(constants[2], secretKey);
      return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(utf8))), utf8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }
}
