package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

/**
 * Adapts a LoginPlugin7 to the PluginLoader interface: lifecycle calls (preload, load, enable,
 * disable) go straight to the plugin, and the factory methods build a YAML config adapter around
 * this bridge and a server wrapper around the plugin's proxy. The static initializer must run in
 * order. Constants come first because every array index and byte below is read from that table.
 * Key parts come next, cut from the class's recorded source file name, and the message table is
 * decoded last from those parts. verifyPlugin and checkDependencies then read their text from that
 * decoded table.
 */
final class LoginPluginBridge implements PluginLoader {

  /**
   * Target of every delegated call; also supplies the description, proxy and core used by the
   * checks.
   */
  final LoginPlugin7 plugin;
  /**
   * Filled once by initConstants; initKeyParts and initDecodedStrings index through it, so it must
   * be set before either runs.
   */
  static int[] constants;
  /**
   * Consumed pair by pair by initDecodedStrings and then set to null, so nothing may read it after
   * class initialization.
   */
  static String[] keyParts;
  /**
   * Sized by constants[13]; a decode that fails stores null here, which then shows up as "null"
   * text in messages or as a null argument.
   */
  static String[] decodedStrings;

  static {
    initConstants();
    initKeyParts();
    initDecodedStrings();
  }

  public LoginPluginBridge(LoginPlugin7 plugin) {
    this.plugin = plugin;
  }

  @Override
  public boolean verifyPlugin(String pluginName) {
    // The flag starts at constants[0], and each failed check overwrites it with constants[1]. The
    // result is its low bit, so two failures give the same answer as one.
    int mismatch = constants[0];
    PluginDescription description = plugin.getDescription();

    if (!description.getName().equals(pluginName)) {
      plugin.sendMessage(decodedStrings[6]
              + pluginName
              + decodedStrings[7]
              + plugin.getDescription().getName()
              + decodedStrings[8]);
      mismatch = constants[1];
    }

    // The author is compared against a decoded expected value rather than against the name
    // argument.
    if (!description.getAuthor().equals(decodedStrings[9])) {
      plugin.sendMessage(decodedStrings[10] + pluginName + decodedStrings[11]);
      mismatch = constants[1];
    }

    return (mismatch & 1) != 0;
  }

  @Override
  public void disablePlugin() {
    plugin.disablePlugin();
  }

  /**
   * Takes a raw Map.Entry, so a key that is not a String or a value that is not a ServerInfo
   * throws ClassCastException here.
   */
  static String formatServerEntry(Map.Entry entry) {
    return (String) entry.getKey() + decodedStrings[12] + ((ServerInfo) entry.getValue()).getSocketAddress();
  }

  // the encrypted string parts are carried in the source file name of this class
  static void initKeyParts() {
    // The file name comes from the class file's recorded source attribute, not from the Java
    // source on disk; if that attribute is absent, getFileName returns null and the substring call
    // throws during class initialization.
    String currentFileName = new Exception().getStackTrace()[constants[0]].getFileName();
    // Keeps the text after the first delimiter (skipping constants[1] characters) up to the last
    // occurrence of a second delimiter. That text is split on a third pattern, which String.split
    // treats as a regex.
    keyParts =
            currentFileName
                    .substring(
                            currentFileName.indexOf(ConstantProbeJ.C("", (byte) 124, 67)) + constants[1],
                            currentFileName.lastIndexOf(StringDecoder4.A("", (byte) 124, 65)))
                    .split(StringDecoder18.E("", (byte) 124, 69));
  }

  @Override
  public void enablePlugin() {
    plugin.enablePlugin();
  }

  @Override
  public PlatformAdapter createHandler() {
    return new YamlConfigAdapter(this);
  }

  @Override
  public PluginInstance createServerApi() {
    return new BungeeServerWrapper(plugin.getProxy());
  }

  @Override
  public void preloadPlugin() {
    plugin.preloadPlugin();
  }

  @Override
  public void loadPlugin() {
    plugin.loadPlugin();
  }

  /**
   * Rebuilds the digest and cipher names byte by byte from the table and uses the hash of
   * String.valueOf(seed + salt) as the key. Because the long is concatenated with the string, seed
   * 5 and salt "ab" hash the text "5ab". The payload is then cut out of the input by a trailing
   * offset and Base64-decoded before decryption.
   */
  public static String decryptAes(String encryptedData, String salt, long seed) {
    try {
      byte[] keyBytes = new byte[constants[8]];
      Charset utf8 = StandardCharsets.UTF_8;

      keyBytes[constants[5]] = (byte) constants[28];
      keyBytes[constants[3]] = (byte) constants[29];
      byte[] partDigest = new byte[constants[3]];

      keyBytes[constants[4]] = (byte) constants[30];
      partDigest[constants[1]] = (byte) constants[23];
      partDigest[constants[2]] = (byte) constants[24];

      keyBytes[constants[6]] = (byte) constants[31];
      keyBytes[constants[7]] = (byte) constants[32];
      // The result is discarded; only the string built after the third byte is set serves as the
      // digest name.
      new String(partDigest, utf8);

      partDigest[constants[0]] = (byte) constants[25];
      String hmacKey = new String(partDigest, utf8);

      keyBytes[constants[1]] = (byte) constants[33];
      keyBytes[constants[0]] = (byte) constants[34];
      keyBytes[constants[2]] = (byte) constants[35];
      String keyId = new String(keyBytes, utf8);

      // The whole digest becomes the key, whereas decryptAesWithCaller truncates it with
      // Arrays.copyOf.
      SecretKeySpec keySpec =
              new SecretKeySpec(
                      MessageDigest.getInstance(hmacKey)
                              .digest(String.valueOf(seed + salt).getBytes(utf8)),
                      keyId);

      Cipher cipher = Cipher.getInstance(keyId);

      // The cipher mode is read from the constant table like every other number here.
      cipher.init(constants[2], keySpec);

      String data = encryptedData;
      int dataLength = encryptedData.length();
      char[] offsetDigits = new char[constants[2]];
      offsetDigits[constants[0]] = (char) constants[36];
      offsetDigits[constants[1]] = (char) constants[37];
      String offsetText = new String(offsetDigits);
      int markerBase = constants[38];

      // a marker character decides how many digits the trailing offset has
      int wideOffset;
      if (data.charAt(dataLength + dataLength * constants[22])
              == (char) (constants[39] / (Integer.parseInt(offsetText) + constants[1]) * constants[10] + constants[9])
              + markerBase) {
        wideOffset = constants[1];
        "".length();
        // If two helper strings differ in length, the method returns null before any parsing.
        if (StringDecrypter2.G("", (byte) 109, 71).length()
                != ShiftDecoder.C("", (byte) 109, 67).length()) {
          return null;
        }
      } else {
        wideOffset = constants[0];
      }

      // The two digit counts differ by constants[1]; the marker check chooses which one is used
      // for both the offset and the trailing strip.
      int wideDigits = constants[2];
      int narrowDigits = wideDigits - constants[1];
      int offsetDigitCount;
      if (wideOffset != 0) {
        offsetDigitCount = wideDigits;
        "".length();
        if (null != null) {
          return null;
        }
      } else {
        offsetDigitCount = narrowDigits;
      }

      // If the trailing characters are not digits, parseInt throws NumberFormatException, which
      // the catch below turns into null.
      int offset = Integer.parseInt(data.substring(data.length() - offsetDigitCount));
      double padding = 25.6737373474;
      // The first offset characters are dropped; an offset longer than the string throws and also
      // yields null.
      data = data.substring(offset);
      encryptedData.length();
      int dataEnd = data.length();
      int trailingDigits;
      if (wideOffset != 0) {
        trailingDigits = wideDigits;
        "".length();
        if (((0x66 ^ 0x55 ^ (0xa3 ^ 0x98)) & (0x2e ^ 0x1d ^ (0x94 ^ 0xaf)
                ^ -GuardStringDecoder.G("", (byte) 109, 71).length())) != 0) {
          return null;
        }
      } else {
        trailingDigits = narrowDigits;
      }

      // After the prefix drop, constants[1] leading characters and the same trailing digit count
      // are removed. For an offset k and digit count n, the payload runs from index k plus
      // constants[1] to length minus n of the original text.
      byte[] payload = data.substring(constants[1], dataEnd - trailingDigits).getBytes(utf8);
      return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), utf8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  @Override
  public void checkDependencies() {
    // Checks one dependency described by the first three decoded strings and logs a severe message
    // if it is absent.
    if (!plugin
            .core
            .getDependencyManager()
            .hasDependency(decodedStrings[constants[0]], decodedStrings[constants[1]], decodedStrings[constants[2]])) {
      ErrorLogger.logSevere(decodedStrings[constants[3]]);
    }
    try {
      // Registers a chart whose value joins every proxy server, formatted by formatServerEntry,
      // with a decoded separator.
      plugin
              .core
              .getMetrics()
              .addChart(
                      decodedStrings[4],
                      String.join(
                              decodedStrings[5],
                              (Iterable<? extends CharSequence>)
                                      plugin.getProxy().getServersCopy().entrySet().stream()
                                              .map(LoginPluginBridge::formatServerEntry)
                                              .collect(Collectors.toList())));
      "".length();
    } catch (NoSuchMethodError ignored) {
      // NoSuchMethodError means the metrics call is not available on this core, so the chart is
      // skipped without a message.
      return;
    }
    "".length();
    if (CheckStringDecoder.A("", (byte) 1, 65).length() < 0) {
      return;
    }
  }

  /**
   * Unmasks each character with a seed mixed from the input length and a stack frame's class name.
   * The result is Base64-decoded and decrypted with a truncated digest of the unmixed seed plus
   * salt. Calling it from a different class changes the mask and breaks the output.
   */
  public static String decryptAesWithCaller(String encryptedData, String salt, long seed) {
    try {
      StackTraceElement[] stack = Thread.currentThread().getStackTrace();
      // The line number is read and discarded.
      stack[constants[2]].getLineNumber();
      String className = stack[constants[2]].getClassName();
      // the key is derived from the seed as passed in; the caller-mixed seed only unmasks the characters
      long originalSeed = seed;

      int modifier = encryptedData.length() % constants[5];
      String callerName;
      if (className != null) {
        callerName = className;
        "".length();
        if (((214 + 29 - 185 + 181 ^ 159 + 37 - 58 + 25) & (179 + 203 - 218 + 55 ^ 140 + 80 - 83 + 14
                ^ -CallerStringDecoder.A("", (byte) 1, 65).length())) != 0) {
          return null;
        }
      } else {
        callerName = "";
      }
      // The int sum is widened to long before the XOR, and a null class name contributes the hash
      // of the empty string.
      seed ^= modifier + callerName.hashCode();
      char[] decryptedData = new char[encryptedData.length()];
      // The index starts at constants[22] and is pre-incremented, so the first character is masked
      // with constants[22] plus one.
      int index = constants[22];

      for (char c : encryptedData.toCharArray()) {
        // The cast to char keeps only the low 16 bits of the long mask.
        decryptedData[++index] = (char) (c ^ index ^ seed);
        "".length();
        if (((0xb1 ^ 0x92) & ~(0x19 ^ 0x3a)) > 0) {
          return null;
        }
      }

      encryptedData = new String(decryptedData);
      Charset utf8 = StandardCharsets.UTF_8;

      byte[] digestName = new byte[constants[3]];
      digestName[constants[1]] = (byte) constants[23];
      digestName[constants[2]] = (byte) constants[24];
      new String(digestName, utf8);
      digestName[constants[0]] = (byte) constants[25];
      String digestAlgorithm2 = new String(digestName, utf8);

      byte[] cipherName = new byte[constants[3]];
      cipherName[constants[2]] = (byte) constants[26];
      cipherName[constants[0]] = (byte) constants[23];
      cipherName[constants[1]] = (byte) constants[27];
      String cipherAlgorithm = new String(cipherName, utf8);

      // Arrays.copyOf cuts the digest to constants[8] bytes, or pads it with zeros if the digest
      // is shorter.
      byte[] truncatedKey =
              Arrays.copyOf(
                      MessageDigest.getInstance(digestAlgorithm2)
                              .digest(String.valueOf(originalSeed + salt).getBytes(utf8)),
                      constants[8]
              );

      SecretKeySpec secretKey = new SecretKeySpec(truncatedKey, cipherAlgorithm);
      Cipher aesCipher = Cipher.getInstance(cipherAlgorithm);

      aesCipher.init(constants[2], secretKey);

      return new String(
              aesCipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(utf8))), utf8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  /**
   * Fills each slot from a pair of key parts and a fixed seed, alternating between the two
   * decoders. The last two slots take their inputs from helper decoders instead, and keyParts is
   * cleared at the end.
   */
  static void initDecodedStrings() {
    decodedStrings = new String[constants[13]];
    decodedStrings[constants[0]] = decryptAes(keyParts[constants[0]], keyParts[constants[1]], -180302272768800335L);
    decodedStrings[constants[1]] = decryptAesWithCaller(keyParts[constants[2]], keyParts[constants[3]], -5491519903576899710L);
    decodedStrings[constants[2]] = decryptAesWithCaller(keyParts[constants[4]], keyParts[constants[5]], -9072290058067516595L);
    decodedStrings[constants[3]] = decryptAes(keyParts[constants[6]], keyParts[constants[7]], -7712946387608945952L);
    decodedStrings[constants[4]] = decryptAes(keyParts[constants[8]], keyParts[constants[9]], -1855530982422574836L);
    decodedStrings[constants[5]] = decryptAes(keyParts[constants[10]], keyParts[constants[11]], -6883085612278717644L);
    decodedStrings[constants[6]] = decryptAes(keyParts[constants[12]], keyParts[constants[13]], 5643321420960355830L);
    decodedStrings[constants[7]] = decryptAesWithCaller(keyParts[constants[14]], keyParts[constants[15]], -3651586441295303908L);
    decodedStrings[constants[8]] = decryptAesWithCaller(keyParts[constants[16]], keyParts[constants[17]], -6745674576827751114L);
    decodedStrings[constants[9]] = decryptAes(keyParts[constants[18]], keyParts[constants[19]], 382996355435802609L);
    decodedStrings[constants[10]] = decryptAes(keyParts[constants[20]], keyParts[constants[21]], 4144383820570354603L);
    decodedStrings[constants[11]] = decryptAes(StringDecoderB.D("", (byte) 13, 68), StringUnshifter.E("", (byte) 13, 69), -2535087596966516987L);
    decodedStrings[constants[12]] = decryptAes(ByteStringDecoder2.C("", (byte) 13, 67), StringDecoder7.C("", (byte) 13, 67), 141332259983898579L);
    keyParts = null;
  }

  /**
   * Several entries are lengths of helper-decoded strings, so those helpers must load first; any
   * exception here fails class initialization with ExceptionInInitializerError.
   */
  static void initConstants() {
    constants = new int[40];
    constants[0] = (3 ^ 0xf ^ (0x1c ^ 0xd)) & (0x2e ^ 0x52 ^ (3 ^ 0x62)
            ^ -ByteStringDecoder2.E("", (byte) 105, 69).length());
    constants[1] = ByteStringDecoder2.F("", (byte) 105, 70).length();
    constants[2] = FallbackStringDecoder.C("", (byte) 105, 67).length();
    constants[3] = StringDecoder.E("", (byte) 105, 69).length();
    constants[4] = 0x75 ^ 0x71;
    constants[5] = 0x2a ^ 0x21 ^ (0xa8 ^ 0xa6);
    constants[6] = 0x76 ^ 0x1c ^ (0xd4 ^ 0xb8);
    constants[7] = 85 + 37 - 112 + 143 ^ 28 + 37 - 4 + 97;
    constants[8] = 0x54 ^ 0x18 ^ (0 ^ 0x44);
    constants[9] = 0x49 ^ 4 ^ (0xda ^ 0x9e);
    constants[10] = 0x4f ^ 0x45;
    constants[11] = 0xc ^ 7;
    constants[12] = 0x35 ^ 0x39;
    constants[13] = StringDecrypter9.D("", (byte) 105, 68).length() ^ (0xb3 ^ 0xbf);
    constants[14] = 36 + 37 - -38 + 51 ^ 3 + 80 - 61 + 150;
    constants[15] = 0x1a ^ 0x22 ^ (0x58 ^ 0x6f);
    constants[16] = 0x59 ^ 0x28 ^ (0xf5 ^ 0x94);
    constants[17] = 0x52 ^ 0x72 ^ (0xf4 ^ 0xc5);
    constants[18] = 52 + 51 - 76 + 110 ^ 99 + 38 - 57 + 75;
    constants[19] = 0x37 ^ 0x4c ^ (0x36 ^ 0x5e);
    constants[20] = 0x23 ^ 0x37;
    constants[21] = 26 + 70 - 15 + 108 ^ 30 + 117 - 31 + 52;
    constants[22] = -StringDecoderB.A("", (byte) 105, 65).length();
    constants[23] = 13 + 64 - -39 + 105 ^ 2 + 23 - -44 + 84;
    constants[24] = 0x7a ^ 0x4f;
    constants[25] = 82 + 203 - 94 + 16 ^ 32 + 129 - 37 + 6;
    constants[26] = 0x97 ^ 0xc4;
    constants[27] = 0x76 ^ 0x33;
    constants[28] = 0xc8 ^ 0xa1;
    constants[29] = 0x21 ^ 0x56;
    constants[30] = 0x66;
    constants[31] = 0x76 ^ 5;
    constants[32] = 0xe2 ^ 0x8a;
    constants[33] = 0x4d ^ 0x21;
    constants[34] = 0xce ^ 0x9d ^ (1 ^ 0x10);
    constants[35] = 0x23 ^ 0xd ^ (0xf7 ^ 0xb6);
    constants[36] = 0xa5 ^ 0x97;
    constants[37] = 0xb1 ^ 0x88;
    constants[38] = 0x19 ^ 0x2e;
    constants[39] = 7 + 144 - 130 + 124 ^ 156 + 114 - 168 + 71;
  }
}
