/*
 * Intercepts proxy pre-login events and, when the account lookup reports a premium account, turns
 * on online mode and inserts an OnlineModeHandler into the player's network pipeline. The static
 * initializer runs its steps in a fixed order. It fills a table of small integers, reads encoded
 * parts from the class's recorded source file name, decrypts them into a string table, and then
 * uses those strings to look up InitialHandler members by reflection. The string table also
 * supplies the pipeline handler names, a log message and a cancel-reason prefix that onPreLogin
 * uses. pendingCache links each injected handler to a short-lived LoginFlags entry per name.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.prisarel.login.bungee.nLoginBungee;
import com.prisarel.login.ncore.bungee.events.AbstractPluginBinder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.netty.ChannelWrapper;

/**
 * Bound to nLoginBungee through AbstractPluginBinder; the plugin reference used in onPreLogin is
 * what registerIntent, runTask and completeIntent receive.
 */
public class PreLoginListener extends AbstractPluginBinder<nLoginBungee> {

  private boolean enabled;
  /**
   * Holds, per connection name, the LoginFlags created when a handler was injected. Entries expire
   * 20 seconds after being written. A present entry blocks a repeat lookup unless its recheck flag
   * is set.
   */
  final Cache<String, LoginFlags> pendingCache = CacheBuilder.newBuilder()
      .expireAfterWrite(20L, TimeUnit.SECONDS).build();

  /**
   * Reflective handles to InitialHandler members, each named by a string-table entry and made
   * accessible in the static block. A handle stays null if a lookup before it fails.
   */
  private static Field channelField;
  static Field nameField;
  static Field registeredField;
  static Field handshakeField;
  static Field loginTimeField;
  static Field pendingField;
  static Method initMethod;

  /**
   * Connection names in this set are never sent to the premium lookup in onPreLogin.
   */
  public static final Set<String> blockedNames;

  /**
   * Index table used in place of literal numbers; initIntConstants must fill it before any other
   * static step, because every later step indexes through it.
   */
  private static int[] intConstants;
  /**
   * Encoded, salt and seed parts taken from the file name; set to null once initStrings has
   * consumed them.
   */
  private static String[] encodedParts;
  /**
   * Decrypted strings used as reflective member names, pipeline handler names, a log message and a
   * cancel-reason prefix.
   */
  private static String[] strings;

  static {
    // Order matters: loadEncodedParts and initStrings index through intConstants, and initStrings
    // reads the encodedParts that loadEncodedParts sets.
    initIntConstants();
    loadEncodedParts();
    initStrings();
    Throwable throwable;
    try {
      channelField = InitialHandler.class.getDeclaredField(strings[intConstants[4]]);
      // intConstants[0] is the length of a one-space string, so each isTrue call passes true to
      // setAccessible.
      channelField.setAccessible(isTrue(intConstants[0]));
      nameField = InitialHandler.class.getDeclaredField(strings[intConstants[5]]);
      nameField.setAccessible(isTrue(intConstants[0]));
      registeredField = InitialHandler.class.getDeclaredField(strings[intConstants[6]]);
      registeredField.setAccessible(isTrue(intConstants[0]));
      handshakeField = InitialHandler.class.getDeclaredField(strings[intConstants[7]]);
      handshakeField.setAccessible(isTrue(intConstants[0]));
      pendingField = InitialHandler.class.getDeclaredField(strings[intConstants[8]]);
      pendingField.setAccessible(isTrue(intConstants[0]));
      loginTimeField = InitialHandler.class.getDeclaredField(strings[intConstants[9]]);
      loginTimeField.setAccessible(isTrue(intConstants[0]));
      initMethod = InitialHandler.class.getDeclaredMethod(strings[intConstants[10]], new Class[intConstants[1]]);
      initMethod.setAccessible(isTrue(intConstants[0]));
    }
    catch (NoSuchFieldException | NoSuchMethodException ex) {
      // A missing member only prints a stack trace; handles looked up after the failing one stay
      // null, and class loading continues.
      throwable = ex;
      throwable.printStackTrace();
    }
    // Created whether or not the reflective lookups succeeded.
    blockedNames = new HashSet<>();
  }

  /**
   * Key bytes are the digest of keySeed's string form followed by salt; the digest and cipher
   * names come from Base64 literals. On any exception it prints the stack trace and returns null.
   */
  public static String decryptConfig(String encoded, String salt, Object keySeed) {
    try {
      File baseDir = new File("").getParentFile();
      String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(keySeed).append(salt)).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
      Cipher cipher = Cipher.getInstance(cipherAlgorithm);
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(intConstants[2], secretKeySpec);
      // Only the piece between the first and second colon is used, so for prefix:payload this
      // yields payload.
      String payload = encoded.split("\\:")[intConstants[0]];
      // Which trimming applies depends on whether a directory, named by a Base64 literal, exists
      // under baseDir.
      if (new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes()))).exists()) {
        String trimmed;
        int suffixLength;
        // A payload starting with T ends in a two-digit offset; any other payload ends in one
        // digit.
        boolean longSuffix = isTrue(payload.startsWith("T") ? 1 : 0);
        String source = payload;
        int payloadLength = payload.length();
        if (isTrue(longSuffix ? 1 : 0)) {
          suffixLength = intConstants[2];
          "".length();
          if (-" ".length() != -" ".length()) {
            return null;
          }
        } else {
          suffixLength = intConstants[0];
        }
        // The trailing digits give the start offset. After cutting there, one leading character
        // and the digit suffix are dropped: for abcdEFGH2 the offset is 2, trimmed is cdEFGH2, and
        // the Base64 text is dEFGH.
        int offset = Integer.parseInt(source.substring(payloadLength - suffixLength));
        byte[] data = (trimmed = payload.substring(offset)).substring(intConstants[0], trimmed.length() - (isTrue(longSuffix ? 1 : 0) ? intConstants[2] : intConstants[0])).getBytes(StandardCharsets.UTF_8);
        // The remaining text is Base64-decoded and decrypted, and the plain bytes are read as
        // UTF-8.
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
      }
      boolean longSuffix = isTrue(payload.startsWith("T") ? 1 : 0);
      String source = payload;
      int payloadLength = payload.length();
      int offset = Integer.parseInt(source.substring(payloadLength - (isTrue(longSuffix ? 1 : 0) ? intConstants[2] : intConstants[0])));
      // In this branch a number from the constant table is appended, and both ends are trimmed by
      // table values, so the bytes passed to the cipher are cut differently from the branch above.
      String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(intConstants[4] ^ "   ".length()));
      int start = intConstants[1];
      int paddedLength = padded.length();
      int cut = isFalse(longSuffix ? 1 : 0) ? intConstants[4] : intConstants[8];
      byte[] data = padded.substring(start, paddedLength - cut).getBytes(StandardCharsets.UTF_8);
      return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
    catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  /**
   * isTrue and isFalse test an int flag against zero; callers first turn booleans into 1 or 0.
   */
  private static boolean isTrue(int n) {
    return n != 0;
  }

  /**
   * Uses the same key derivation as decryptConfig, but with a second cipher name and the digest
   * shortened by Arrays.copyOf to a length from the table. The text after the first colon is
   * decrypted whole, with no offset suffix. Returns null when the directory is missing or any
   * exception occurs.
   */
  public static String decryptPluginKey(String encoded, String salt, Object keySeed) {
    try {
      File baseDir = new File("").getParentFile();
      String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(keySeed).append(salt)).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherAlgorithm);
      File requiredDir = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
      Cipher cipher = Cipher.getInstance(cipherAlgorithm);
      cipher.init(intConstants[2], secretKeySpec);
      if (isTrue(requiredDir.exists() ? 1 : 0)) {
        return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[intConstants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      }
    }
    catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
    return null;
  }

  private static void initStrings() {
    // The first seven entries come from triples of file-name parts (encoded, salt, seed) and the
    // last four from literals. A failed decryption leaves its entry null.
    strings = new String[intConstants[11]];
    strings[intConstants[1]] = PreLoginListener.decryptConfig(encodedParts[intConstants[1]], encodedParts[intConstants[0]], encodedParts[intConstants[2]]);
    strings[intConstants[0]] = PreLoginListener.decryptConfig(encodedParts[intConstants[3]], encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
    strings[intConstants[2]] = PreLoginListener.decryptConfig(encodedParts[intConstants[6]], encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
    strings[intConstants[3]] = PreLoginListener.decryptPluginKey(encodedParts[intConstants[9]], encodedParts[intConstants[10]], encodedParts[intConstants[11]]);
    strings[intConstants[4]] = PreLoginListener.decryptPluginKey(encodedParts[intConstants[12]], encodedParts[intConstants[13]], encodedParts[intConstants[14]]);
    strings[intConstants[5]] = PreLoginListener.decryptPluginKey(encodedParts[intConstants[15]], encodedParts[intConstants[16]], encodedParts[intConstants[17]]);
    strings[intConstants[6]] = PreLoginListener.decryptPluginKey(encodedParts[intConstants[18]], encodedParts[intConstants[19]], encodedParts[intConstants[20]]);
    strings[intConstants[7]] = PreLoginListener.decryptConfig("PRISAREL_OBF:FkgLo27JXD6LdXs=3", "ngFfD", "YWEwMzRudWxsYWEwMzQ=");
    strings[intConstants[8]] = PreLoginListener.decryptPluginKey("PRISAREL_OBF:2JJyxNLf7WVaR+CFFGzUsw==", "LcQgH", "YTE0YjhudWxsYTE0Yjg=");
    strings[intConstants[9]] = PreLoginListener.decryptPluginKey("PRISAREL_OBF:JdYH4rc8AmQrcOgqGuu6kA==", "QpGXn", "YTQzOTJudWxsYTQzOTI=");
    strings[intConstants[10]] = PreLoginListener.decryptPluginKey("PRISAREL_OBF:O4EhyXwg9VI=", "xdpWY", "MzNhMzJudWxsMzNhMzI=");
    // Drops the parts so they are held only while the class is being set up.
    encodedParts = null;
  }

  // The encoded parts are carried in the class's source file name.
  private static void loadEncodedParts() {
    // Reads the source file name from a stack frame of a fresh exception. The parts lie between
    // the first ä and the last ü and are separated by ö. If the ü marker is absent, substring
    // throws and class initialization aborts.
    String fileName = new Exception().getStackTrace()[intConstants[1]].getFileName();
    int start = fileName.indexOf("\u00e4") + intConstants[0];
    int end = fileName.lastIndexOf("\u00fc");
    String joined = fileName.substring(start, end);
    encodedParts = joined.split("\u00f6");
  }

  private static void initIntConstants() {
    intConstants = new int[21];
    // Entries come from string lengths or from XOR and arithmetic expressions; entries 0, 2 and 3
    // are the lengths of one-, two- and three-space strings.
    intConstants[0] = " ".length();
    intConstants[1] = (0x89 ^ 0x93 ^ (0xB3 ^ 0xBB)) & (0x16 ^ 0x66 ^ (0x1F ^ 0x7D) ^ -" ".length());
    intConstants[2] = "  ".length();
    intConstants[3] = "   ".length();
    intConstants[4] = 0xDC ^ 0xA5 ^ (0xC9 ^ 0xB4);
    intConstants[5] = 0x36 ^ 0x15 ^ (0x4D ^ 0x6B);
    intConstants[6] = 0x9E ^ 0x98;
    intConstants[7] = 0x2F ^ 0x28;
    intConstants[8] = 0x71 ^ 0x4C ^ (0x37 ^ 2);
    intConstants[9] = 0x3A ^ 0x15 ^ (0x4A ^ 0x6C);
    intConstants[10] = 0x4B ^ 1 ^ (0x24 ^ 0x64);
    intConstants[11] = 42 + 132 - 60 + 33 ^ 86 + 19 - (-27) + 20;
    intConstants[12] = 0x86 ^ 0xAE ^ (0x72 ^ 0x56);
    intConstants[13] = 70 + 71 - 67 + 127 ^ 159 + 33 - 37 + 41;
    intConstants[14] = 0x64 ^ 0x6A;
    intConstants[15] = 102 + 154 - 243 + 173 ^ 156 + 154 - 186 + 57;
    intConstants[16] = 0x65 ^ 0x75;
    intConstants[17] = 144 + 57 - 185 + 129 ^ 57 + 66 - 113 + 118;
    intConstants[18] = 87 + 181 - 142 + 89 ^ 193 + 12 - 179 + 171;
    intConstants[19] = 0xCD ^ 0xA6 ^ (0x13 ^ 0x6B);
    intConstants[20] = 0x8C ^ 0x98;
  }

  private static boolean isNotNull(Object object) {
    return object != null;
  }

  /**
   * Reference comparison; the lookup result is matched against AccountStatus.PREMIUM this way.
   */
  private static boolean isSame(Object object, Object object2) {
    return object == object2;
  }

  private static boolean isFalse(int n) {
    return n == 0;
  }

  // Switches the connection to online mode when the account lookup reports a premium account.
  @EventHandler(priority = 127)
  public void onPreLogin(PreLoginEvent event) {
    String name = event.getConnection().getName();
    // The pending entry is read before the checks and is keyed by the name the client sent.
    LoginFlags cached = pendingCache.getIfPresent(name);
    // The lookup runs only for an uncancelled event with premiumCheck on and a name outside
    // blockedNames, and only when there is no pending entry or that entry's recheck flag is set.
    if (isFalse(event.isCancelled() ? 1 : 0)
        && isTrue(Settings.premiumCheck ? 1 : 0)
        && isFalse(blockedNames.contains(name) ? 1 : 0)
        && (!isNotNull(cached)
            || !isFalse(cached.recheck ? 1 : 0))) {
      // registerIntent holds the login until completeIntent, which the finally block reaches even
      // if the lookup throws.
      event.registerIntent(plugin);
      plugin.runTask(isTrue(intConstants[0]), () -> {
        try {
          // Cancellation is checked again inside the task, because the task runs after this
          // handler has returned.
          if (isSame(new AccountLookup(name).lookup(), AccountStatus.PREMIUM) && !event.isCancelled()) {
            event.getConnection().setOnlineMode(isTrue(intConstants[0]));
            // The cast relies on the connection being an InitialHandler, whose channel is then
            // read through the reflective handle.
            InitialHandler connection = (InitialHandler) event.getConnection();
            // The handler is added right after the pipeline entry named strings[intConstants[1]],
            // under the name strings[intConstants[0]].
            try {
              ((ChannelWrapper) channelField.get(connection)).getHandle().pipeline()
                  .addAfter(strings[intConstants[1]], strings[intConstants[0]], new OnlineModeHandler(this, connection));
              // Recording the entry under the connection's name means a new attempt within 20
              // seconds skips the lookup unless recheck is set.
              pendingCache.put(connection.getName(), new LoginFlags());
            } catch (Exception e) {
              // If the channel cannot be read or the handler cannot be added, the error is logged
              // and the login is cancelled. The reason is one component: the string-table prefix
              // followed by the exception message.
              ErrorLogger.log(strings[intConstants[2]], e);
              event.setCancelled(isTrue(intConstants[0]));
              BaseComponent[] components = new BaseComponent[intConstants[0]];
              components[intConstants[1]] = new TextComponent(String.valueOf(new StringBuilder()
                  .append(strings[intConstants[3]]).append(e.getMessage())));
              event.setCancelReason(components);
            }
          }
        } finally {
          event.completeIntent(plugin);
        }
      });
    }
  }
}
