/*
 * Wraps an AbstractCommand handler as a proxy command and tab executor. Each call checks a
 * per-player cooldown, can refuse to run while an earlier call for the same sender is still in
 * progress, turns the sender into a LoginSender through SharedServerRegistry, and then hands the
 * work to the handler. Static setup must run in a fixed order: initConstants fills the integer
 * table, initClassNameParts cuts pieces out of the source file name, and initStrings decodes those
 * pieces into the cooldown names and key prefixes that execute and onTabComplete read. start
 * removes the command from the proxy's plugin manager.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

public final class ProxyLoginCommand
  extends Command
  implements TabExecutor, ProxiedCommandLifecycle {
  /**
   * Shared immutable empty result, returned whenever tab completion is refused or the handler
   * returns null.
   */
  private static final Iterable<String> EMPTY_ITERABLE;
  /**
   * Filled by initStrings with four decoded values: the cooldown names and key prefixes for
   * execute and onTabComplete. An entry is null if its decoding failed.
   */
  private static String[] strings;
  /**
   * Table of 29 integers used as indexes, array sizes, byte values and cipher modes by every other
   * static method, so initConstants must run before any of them.
   */
  private static int[] intConstants;
  // Keys of senders whose command or tab completion is currently running
  private static final Set<String> processingCommands;
  /**
   * The command logic all calls are passed to; execute and onTabComplete still check it for null
   * before use.
   */
  @NonNull
  private AbstractCommand<?> handler;
  /**
   * Encoded text and password pieces read only by initStrings, which sets this back to null once
   * it has decoded them.
   */
  private static String[] classNameParts;

  static {
    // The order matters: initClassNameParts and initStrings index through intConstants, and
    // initStrings consumes classNameParts.
    initConstants();
    initClassNameParts();
    initStrings();
    EMPTY_ITERABLE = Collections.emptyList();
    processingCommands = new HashSet<>();
  }

  public ProxyLoginCommand(@NonNull AbstractCommand<?> handler) {
    // Name and aliases come from the handler. A null permission means the proxy does not require
    // any permission before dispatching the command.
    super(handler.getName(), null, handler.getAliases());
    if (handler == null) throw new NullPointerException("handler is marked non-null but is null");
    this.handler = handler;
  }

  // Decodes a string constant: XOR with a seed derived from the caller, then a block cipher keyed from seed and password
  public static String decryptText(String encodedText, String password, long seed) {
    try {
      // Reads a stack frame at a table-selected depth to get the calling class, so the decoded
      // result depends on which class makes the call.
      StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[2]];
      caller.getLineNumber();
      String className = caller.getClassName();
      // Keeps the untouched seed for key derivation, because seed itself is changed by the XOR
      // mixing below.
      long keySeed = seed;

      String callerName;
      if (className != null) {
        callerName = className;
        "".length();
        if ((0x27 ^ 0x23) < AlphaCodec.decode("", (byte)6, 70).length()) {
          return null;
        }
      } else {
        callerName = "";
      }
      // Mixes the input length (reduced by a table modulus) and the caller class name's hash into
      // seed, so the same input decodes differently for a different caller.
      seed ^= (encodedText.length() % intConstants[5]) + callerName.hashCode();

      char[] charArray = new char[encodedText.length()];
      int i = intConstants[23];
      char[] chars = encodedText.toCharArray();
      int length = chars.length;
      int position = intConstants[0];
      // Each character is XORed with its output index and the low bits of seed. Because i is
      // pre-incremented before each write, its start value must be one below the first index
      // written.
      while (position < length) {
        char ch = chars[position];
        charArray[++i] = (char)(ch ^ i ^ seed);
        position++;
        "".length();
        if (BetaCodec.mask("", (byte)6, 69).length() < -BetaCodec.transform("", (byte)6, 71).length()) {
          return null;
        }
      }

      Charset charset = StandardCharsets.UTF_8;
      byte[] digestNameBytes = new byte[intConstants[3]];
      digestNameBytes[intConstants[1]] = (byte)intConstants[12];
      digestNameBytes[intConstants[2]] = (byte)intConstants[13];
      new String(digestNameBytes, charset);
      String finalString = new String(charArray);
      digestNameBytes[intConstants[0]] = (byte)intConstants[16];
      String digestName = new String(digestNameBytes, charset);

      byte[] cipherNameBytes = new byte[intConstants[3]];
      cipherNameBytes[intConstants[2]] = (byte)intConstants[27];
      cipherNameBytes[intConstants[0]] = (byte)intConstants[12];
      cipherNameBytes[intConstants[1]] = (byte)intConstants[28];
      String cipherName = new String(cipherNameBytes, charset);
      // The key is a digest of the original seed's decimal text followed by the password, cut to a
      // table-given byte count.
      SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keySeed).append(password)).getBytes(charset)), intConstants[8]), cipherName);

      Cipher cipher = Cipher.getInstance(cipherName);
      cipher.init(intConstants[2], key);
      // The reversed characters are read as Base64, decrypted, and the resulting bytes read as
      // UTF-8 text.
      return new String(cipher.doFinal(Base64.getDecoder().decode(finalString.getBytes(charset))), charset);
    } catch (Exception e) {
      // Any failure, such as a bad Base64 string, an unknown algorithm or a wrong key, is printed
      // and turned into null.
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public void start() {
    // Removes this command's registration from the proxy, so the proxy stops dispatching it to
    // execute or onTabComplete.
    BungeeCord.getInstance().getPluginManager().unregisterCommand(this);
  }

  // Decodes a string constant that is wrapped in a length-prefixed frame and encrypted with a key derived from seed and password
  public static String decryptSegment(String encodedText, String password, long seed) {
    try {
      byte[] cipherNameBytes = new byte[intConstants[8]];
      Charset charset = StandardCharsets.UTF_8;
      cipherNameBytes[intConstants[5]] = (byte)intConstants[9];
      cipherNameBytes[intConstants[3]] = (byte)intConstants[10];
      byte[] digestNameBytes = new byte[intConstants[3]];
      cipherNameBytes[intConstants[4]] = (byte)intConstants[11];
      digestNameBytes[intConstants[1]] = (byte)intConstants[12];
      digestNameBytes[intConstants[2]] = (byte)intConstants[13];
      cipherNameBytes[intConstants[6]] = (byte)intConstants[14];
      cipherNameBytes[intConstants[7]] = (byte)intConstants[15];
      new String(digestNameBytes, charset);
      digestNameBytes[intConstants[0]] = (byte)intConstants[16];
      String digestName = new String(digestNameBytes, charset);
      cipherNameBytes[intConstants[1]] = (byte)intConstants[17];
      cipherNameBytes[intConstants[0]] = (byte)intConstants[18];
      cipherNameBytes[intConstants[2]] = (byte)intConstants[19];
      String cipherName = new String(cipherNameBytes, charset);
      // Unlike decryptText, the whole digest of seed plus password is used as the key, without
      // shortening it.
      SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(seed).append(password)).getBytes(charset)), cipherName);

      Cipher cipher = Cipher.getInstance(cipherName);
      cipher.init(intConstants[2], key);

      String text = encodedText;
      int textLength = encodedText.length();
      char[] digits = new char[intConstants[2]];
      digits[intConstants[0]] = (char)intConstants[20];
      digits[intConstants[1]] = (char)intConstants[21];
      String number = new String(digits);
      int charOffset = intConstants[22];
      int marker;
      // Compares a character at a length-derived position with a computed character to decide
      // whether the frame uses the longer trailing count.
      if (text.charAt(textLength + textLength * intConstants[23])
          == (char)(intConstants[24] / (Integer.parseInt(number) + intConstants[1]) * intConstants[25] + intConstants[26]) + charOffset) {
        marker = intConstants[1];
        "".length();
        if (-GammaCodec.transform("", (byte)32, 71).length() >= DeltaCodec.unshift("", (byte)32, 67).length()) {
          return null;
        }
      } else {
        marker = intConstants[0];
      }
      int hasMarker = marker;
      int longSuffix = intConstants[2];
      int shortSuffix = longSuffix - intConstants[1];

      String source = text;
      int sourceLength = text.length();
      int suffixLength;
      // The marker picks how many trailing characters hold the prefix count: longSuffix, or one
      // fewer.
      if (hasMarker != 0) {
        suffixLength = longSuffix;
        "".length();
        if (EpsilonCodec.unshift("", (byte)32, 67).length() >= (0x4a ^ 0x4e)) {
          return null;
        }
      } else {
        suffixLength = shortSuffix;
      }
      String countText = source.substring(sourceLength - suffixLength);
      // The trailing digits give how many leading characters to drop. Non-numeric digits throw
      // here and end up as a null result.
      int prefixLength = Integer.parseInt(countText);
      double filler = 25.6737373474;
      text = text.substring(prefixLength);
      encodedText.length();

      String body = text;
      int start = intConstants[1];
      int bodyLength = text.length();
      int endLength;
      if (hasMarker != 0) {
        endLength = longSuffix;
        "".length();
        if ((42 + 1 - 25 + 132 ^ 48 + 19 - -76 + 3) <= -ZetaCodec.mask("", (byte)32, 69).length()) {
          return null;
        }
      } else {
        endLength = shortSuffix;
      }
      // After the prefix is removed, the Base64 payload starts at index one and stops before the
      // trailing count characters.
      byte[] decodedKeyBytes = body.substring(start, bodyLength - endLength).getBytes(charset);
      return new String(cipher.doFinal(Base64.getDecoder().decode(decodedKeyBytes)), charset);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Builds the four entries by switching between the two decoders, each taking a text part and a
   * password part from classNameParts together with a fixed seed.
   */
  private static void initStrings() {
    strings = new String[intConstants[4]];
    strings[intConstants[0]] = decryptText(classNameParts[intConstants[0]], classNameParts[intConstants[1]], -99875037442058721L);
    strings[intConstants[1]] = decryptSegment(classNameParts[intConstants[2]], classNameParts[intConstants[3]], -767840457915125085L);

    strings[intConstants[2]] = decryptText(classNameParts[intConstants[4]], classNameParts[intConstants[5]], -4962440179082691489L);
    strings[intConstants[3]] = decryptSegment(classNameParts[intConstants[6]], classNameParts[intConstants[7]], 1961424491743206467L);
    // Releases the parts once decoded, so this method can only be run once.
    classNameParts = null;
  }

  public void execute(CommandSender sender, String[] args) {
    if (this.handler == null) {
      return;
    }

    String senderName = sender.getName();
    // Only players go through the cooldown check; other senders, such as the console, skip it.
    if (sender instanceof ProxiedPlayer &&
      !CooldownGuard.checkCooldown(senderName, strings[intConstants[0]], this.handler.getCommandCooldown())) {
      return;
    }

    // The key joins the decoded prefix with the lowercased sender name, so different
    // capitalisations of one name share one slot. String.valueOf turns a null prefix into the text
    // "null".
    String key = String.valueOf(strings[intConstants[1]]) + sender.getName().toLowerCase();
    boolean concurrent = this.handler.isExclusive();
    // For exclusive handlers, a second call from the same sender returns without doing anything
    // while the first is still running.
    if (concurrent && processingCommands.contains(key)) {
      return;
    }

    try {
      if (concurrent) {
        processingCommands.add(key);
        "".length();
      }

      LoginSender commandSender;
      if (sender instanceof ProxiedPlayer) {
        commandSender = SharedServerRegistry.getPlayerProfile(sender);
        "".length();
        if (((0x3e ^ 0xe) & ~(0xb0 ^ 0x80)) != ((0x5d ^ 0x15) & ~(0x2f ^ 0x67))) {
          return;
        }
      } else {
        commandSender = SharedServerRegistry.getProfile(sender);
      }

      this.handler.execute(commandSender, getName(), args);
    } finally {
      // Runs on every exit, including exceptions. For non-exclusive handlers nothing was added, so
      // the removal changes nothing.
      processingCommands.remove(key);
      "".length();
    }
    "".length();
    if (EtaCodec.shift("", (byte)29, 65).length() < ((0x84 ^ 0xb3) & ~(0x80 ^ 0xb7))) {
      return;
    }
  }

  private static void initClassNameParts() {
    // Frame zero of a new exception is this method itself, so its source file name is the text
    // being cut.
    String fileName = (new Exception()).getStackTrace()[intConstants[0]].getFileName();

    int startIndex = fileName.indexOf(ThetaCodec.unshift("", (byte)23, 67)) + intConstants[1];
    int endIndex = fileName.lastIndexOf(IotaCodec.mask("", (byte)23, 69));

    // Keeps the text between the first start marker (plus a table offset) and the last end marker,
    // then splits it on a separator.
    String obfuscatedName = fileName.substring(startIndex, endIndex);
    classNameParts = obfuscatedName.split(KappaCodec.transform("", (byte)23, 71));
  }

  public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
    if (this.handler == null) {
      return EMPTY_ITERABLE;
    }

    String senderName = sender.getName();
    if (sender instanceof ProxiedPlayer &&
      !CooldownGuard.checkCooldown(senderName, strings[intConstants[2]], this.handler.getTabCompleteCooldown())) {
      return EMPTY_ITERABLE;
    }

    // The tab-completion key uses its own prefix, so exclusivity for completions is tracked apart
    // from command execution.
    String key = String.valueOf(strings[intConstants[3]]) + senderName.toLowerCase();
    boolean concurrent = this.handler.isExclusive();
    if (concurrent && processingCommands.contains(key)) {
      return EMPTY_ITERABLE;
    }

    try {
      if (concurrent) {
        processingCommands.add(key);
        "".length();
      }

      LoginSender commandSender;
      if (sender instanceof ProxiedPlayer) {
        commandSender = SharedServerRegistry.getPlayerProfile(sender);
        "".length();
        if (LambdaCodec.mask("", (byte)117, 69).length() < 0) {
          return null;
        }
      } else {
        commandSender = SharedServerRegistry.getProfile(sender);
      }

      List<String> result = this.handler.tabComplete(commandSender, getName(), args);

      Iterable<String> completions;
      // A null result from the handler is replaced with the shared empty iterable.
      if (result == null) {
        completions = EMPTY_ITERABLE;
        "".length();
        if (null != null) {
          return null;
        }
      } else {
        completions = result;
      }
      return completions;
    } finally {
      processingCommands.remove(key);
      "".length();
    }
  }

  private static void initConstants() {
    // Values are built from XOR expressions and the lengths of codec outputs.
    intConstants = new int[29];
    intConstants[0] = (0x39 ^ 0x44 ^ (0x55 ^ 0x77)) & (0x7a ^ 0x30 ^ (0xbe ^ 0xab)
      ^ -MuCodec.transform("", (byte)65, 71).length());
    intConstants[1] = NuCodec.decode("", (byte)65, 70).length();
    intConstants[2] = XiCodec.shift("", (byte)65, 65).length();
    intConstants[3] = OmicronCodec.transform("", (byte)65, 71).length();
    intConstants[4] = 0x75 ^ 0x54 ^ (0x6b ^ 0x4e);
    intConstants[5] = 0 + 103 - 58 + 110 ^ 5 + 154 - 82 + 81;
    intConstants[6] = 0xc0 ^ 0x91 ^ (0xe3 ^ 0xb4);
    intConstants[7] = 0x4b ^ 0x4f ^ AlphaCodec.unshift("", (byte)65, 67).length();
    intConstants[8] = 0x90 ^ 0x9a ^ ZetaCodec.mask("", (byte)65, 69).length();
    intConstants[9] = 0xea ^ 0x83;
    intConstants[10] = 0x67 ^ 0x49 ^ (0x35 ^ 0x6c);
    intConstants[11] = 5 ^ 0x45 ^ (0x1e ^ 0x38);
    intConstants[12] = 0x28 ^ 0x24 ^ (0x2d ^ 0x65);
    intConstants[13] = 0x6d ^ 0x6b ^ (0xf2 ^ 0xc1);
    intConstants[14] = 0x2a ^ 0x4a ^ (0x1c ^ 0xf);
    intConstants[15] = 0x14 ^ 0xe ^ (0x22 ^ 0x50);
    intConstants[16] = 30 + 3 - 18 + 234 ^ 27 + 173 - 147 + 127;
    intConstants[17] = 0x26 ^ 0x33 ^ (0xc5 ^ 0xbc);
    intConstants[18] = 0xf8 ^ 0xba;
    intConstants[19] = 0x1d ^ 0x72;
    intConstants[20] = 0x6a ^ 0x58;
    intConstants[21] = 0x5b ^ 0x62;
    intConstants[22] = 0x1f ^ 0x28;
    intConstants[23] = -EtaCodec.decode("", (byte)65, 70).length();
    intConstants[24] = 0x22 ^ 0x12 ^ (0x97 ^ 0x9b);
    intConstants[25] = 178 + 119 - 115 + 0 ^ 87 + 51 - 117 + 167;
    intConstants[26] = 0x6c ^ 0x65;
    intConstants[27] = 0x76 ^ 0x42 ^ (0x5c ^ 0x3b);
    intConstants[28] = 0xdd ^ 0x98;
  }
}
