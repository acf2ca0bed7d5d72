/*
 * Sends and formats per-state messages for players and command senders. Each sender picks a
 * MessageLoader from the shared SessionCache, using a key made of a table string plus an AuthState
 * name. initialize puts one loader per state into that cache and sets the server-wide currentState
 * from the configured prefix. The per-player methods read the account's state through
 * SessionManager, while getMessage uses currentState. The static initializer must fill intTable
 * first, because every later step indexes it, then fileNameParts, which initStringTable consumes
 * and then clears.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class AuthManager {
   static final TitleMessage messageHandler;
   /**
    * Index table behind nearly every array index, array size and byte value in the class; it has
    * to be filled before any other static step runs.
    */
   static int[] intTable;
   /**
    * Text table built by initStringTable; the message methods read fixed slots of it for cache-key
    * prefixes, separators, the name placeholder and help text, so its entry order must not change.
    */
   static String[] stringTable;
   /**
    * Pieces of this class's source file name, used as ciphertext and key parts for the first ten
    * string-table entries; initStringTable sets it to null when done.
    */
   static String[] fileNameParts;
   /**
    * Server-wide message state, DEFAULT from class load until initialize reassigns it from the
    * configured prefix.
    */
   static AuthState currentState;

   /**
    * Looks up the player's account state, fetches that state's loader, renders the key as lines,
    * joins and fills them, and sends the whole block as one chat message.
    */
   public static void sendLines(Player player, MessageKey messageKey, Object... args) {
      AuthState authState = SessionManager.getAccount(player).getState();
      SessionCache cache = ValueConverters.getStore();
      // The key is a table prefix plus the enum name, the same shape initialize uses when it
      // stores loaders, so a lookup only finds a loader whose state initialize registered.
      MessageLoader handler = cache.getValue(stringTable[intTable[20]] + authState.name(), MessageLoader.class);

      List lines = handler.renderLines(messageKey, args);

      // For rendered lines "Hi %" and "Bye", the result is "Hi %", the separator, then "Bye";
      // every occurrence of the placeholder string is then replaced by the player's name, and the
      // suffix is appended once at the end.
      player.sendMessage(String.join(stringTable[intTable[21]], lines).replace(stringTable[intTable[22]], player.getName()) + stringTable[intTable[23]]);
   }

   /**
    * The value initialize passes to AuthState.fromKey to pick currentState, and also the default
    * text for the NONE loader.
    */
   public static String getPrefix() {
      return FeatureFlags.instance.prefix();
   }

   /**
    * Renders a single string for the player's state and sends it only when non-empty, so a message
    * left blank in the loader produces no chat line at all.
    */
   public static void sendFormatted(Player player, MessageKey key, Object... args) {
      AuthState authState = SessionManager.getAccount(player).getState();
      SessionCache cache = ValueConverters.getStore();
      MessageLoader handler = cache.getValue(stringTable[intTable[18]] + authState.name(), MessageLoader.class);
      String formatted = MessageLoader.render(handler, key, args);

      if (!formatted.isEmpty()) {
         formatted = formatted.replace(stringTable[intTable[19]], player.getName());
         player.sendMessage(formatted);
      }
   }

   /**
    * Same lookup as sendFormatted but by nickname, returning the text instead of sending it; there
    * is no empty check, so an empty rendering comes back as an empty string.
    */
   public static String formatMessage(MessageKey key, String nick, Object... args) {
      AuthState authState = SessionManager.getAccount(nick).getState();
      SessionCache cache = ValueConverters.getStore();
      MessageLoader handler = cache.getValue(stringTable[intTable[12]] + authState.name(), MessageLoader.class);
      return MessageLoader.render(handler, key, args).replace(stringTable[intTable[13]], nick);
   }

   public static void sendNotice(CommandSender4 sender) {
      sender.sendMessage(stringTable[intTable[48]]);
   }

   /**
    * True from class load until initialize maps the prefix to some other state.
    */
   public static boolean isCurrentStateDefault() {
      return currentState == AuthState.DEFAULT;
   }

   public static AuthState getCurrentState() {
      return currentState;
   }

   /**
    * String form of sendLines for a nickname: lines are joined with the table separator, the
    * placeholder is replaced by the nick, and the suffix is appended.
    */
   public static String formatLines(MessageKey key, String nick, Object... args) {
      AuthState authState = SessionManager.getAccount(nick).getState();
      SessionCache cache = ValueConverters.getStore();
      MessageLoader handler = cache.getValue(stringTable[intTable[14]] + authState.name(), MessageLoader.class);
      List lines = handler.renderLines(key, args);

      return String.join(stringTable[intTable[15]], lines).replace(stringTable[intTable[16]], nick) + stringTable[intTable[17]];
   }

   /**
    * Sends four fixed header lines, then a body that depends on the sender kind, then one footer
    * line.
    */
   public static void sendHelp(CommandSender4 sender) {
      sender.sendMessage(stringTable[intTable[25]]);
      sender.sendMessage(stringTable[intTable[26]]);
      sender.sendMessage(stringTable[intTable[27]]);
      sender.sendMessage(stringTable[intTable[28]]);
      // Players get adaptive and clickable component messages through PlayerMessenger; any other
      // sender gets five plain text lines instead.
      if (sender instanceof PlayerSender) {
         // The cast expects a PlayerSender's original() to be a Bukkit Player; any other object
         // there would throw ClassCastException.
         PlayerMessenger screenSender = PlayerMessenger.forPlayer((Player)sender.original());
         screenSender.sendAdaptive(stringTable[intTable[29]], stringTable[intTable[30]]);
         screenSender.sendComponent(stringTable[intTable[31]], stringTable[intTable[32]], stringTable[intTable[33]]);
         screenSender.sendAdaptive(stringTable[intTable[34]], stringTable[intTable[35]]);
         screenSender.sendComponent(stringTable[intTable[36]], stringTable[intTable[37]], stringTable[intTable[38]]);
         screenSender.sendComponent(stringTable[intTable[39]], stringTable[intTable[40]], stringTable[intTable[41]]);
      } else {
         sender.sendMessage(stringTable[intTable[42]]);
         sender.sendMessage(stringTable[intTable[43]]);
         sender.sendMessage(stringTable[intTable[44]]);
         sender.sendMessage(stringTable[intTable[45]]);
         sender.sendMessage(stringTable[intTable[46]]);
      }

      sender.sendMessage(stringTable[intTable[47]]);
   }

   /**
    * Uses the server-wide currentState instead of an account, so it serves text where there is no
    * player, such as console output.
    */
   public static String getMessage(MessageKey key, Object... args) {
      AuthState authState = currentState;
      SessionCache cache = ValueConverters.getStore();
      MessageLoader handler = cache.getValue(stringTable[intTable[11]] + authState.name(), MessageLoader.class);
      return MessageLoader.render(handler, key, args);
   }

   /**
    * Must run before the message methods, since it is what puts the loaders into the cache they
    * read.
    */
   public static void initialize(nLoginBukkit plugin) {
      RelativeTime timer = new RelativeTime();
      String configPrefix = getPrefix();

      for (AuthState state : AuthState.values()) {
         // Every state except NONE gets a loader; NONE gets one only when fromKey maps the
         // configured prefix to NONE. Example: a prefix that maps to a named state skips NONE,
         // while an unknown prefix registers NONE with the raw prefix as its default text.
         if (state != AuthState.NONE || AuthState.fromKey(configPrefix) == AuthState.NONE) {
            SessionCache cache = ValueConverters.getStore();
            String key = stringTable[intTable[1]] + state.name();
            String defaultValue;
            if (state == AuthState.NONE) {
               defaultValue = configPrefix;
            } else {
               defaultValue = state.defaultMessage;
            }

            cache.put(key, new MessageLoader(plugin, state, defaultValue));
         }
      }

      // Set after the loaders are stored, so getMessage can find a loader for currentState from
      // this point on.
      currentState = AuthState.fromKey(configPrefix);
      ConfigReader nConfig = plugin.getNConfig();
      // Config migration path: it runs only when the key is present, the stored id is positive,
      // and the state's code is neither the getInt fallback nor that stored id.
      if (nConfig.contains2(stringTable[intTable[0]])) {
         int prefixId = nConfig.getInt(stringTable[intTable[2]], intTable[3]);
         if (prefixId > 0) {
            int stateCode = currentState.code;
            if (stateCode != intTable[3] && stateCode != prefixId) {
               // Target name for the old config inside the plugin's data folder.
               File outputConfig = new File(plugin.getDataFolder(), stringTable[intTable[4]]);
               // renameTo returns false on failure; nothing is then written, and the old config
               // stays where it was.
               if (nConfig.getFile().renameTo(outputConfig)) {
                  ConfigReader writer = new ConfigReader(stringTable[intTable[5]]);
                  // The new file is written only when absent, so an existing one is never
                  // overwritten; it gets a table prefix followed by the state's primaryValue.
                  if (!writer.exists()) {
                     writer.writeContent(stringTable[intTable[6]] + currentState.primaryValue);
                     MessageLogger2.logIfEnabled(stringTable[intTable[7]] + currentState.secondaryValue + stringTable[intTable[8]]);
                  }
               }
            }
         }
      }

      // Logs the timer created at entry, between two table strings, once loading and any migration
      // have finished.
      MessageLogger2.logIfEnabled(stringTable[intTable[9]] + timer.now() + stringTable[intTable[10]]);
   }

   /**
    * Per-nickname counterpart of isCurrentStateDefault, reading the account's own state.
    */
   public static boolean isStateDefault(String nick) {
      return SessionManager.getAccount(nick).getState() == AuthState.DEFAULT;
   }

   /**
    * Fetches the loader for the player's state and sends the title it maps to the given action.
    */
   public static void sendTitle(Player player, LoginAction action) {
      AuthState authState = SessionManager.getAccount(player).getState();
      SessionCache cache = ValueConverters.getStore();
      MessageLoader handler = (MessageLoader)cache.getValue(stringTable[intTable[24]] + authState.name(), MessageLoader.class);
      handler.titleFor(action).send(player);
   }

   static {
      // Order matters: loadFileNameParts and initStringTable both index intTable, and
      // initStringTable reads fileNameParts, so each step depends on the ones before it.
      initIntTable();
      loadFileNameParts();
      initStringTable();
      messageHandler = new TitleMessage();
      // Gives getCurrentState and getMessage a defined state before initialize runs.
      currentState = AuthState.DEFAULT;
   }

   // The key parts for the string table are taken from this class's source file name.
   static void loadFileNameParts() {
      // A new exception's stack trace supplies the frame whose source file name is read; which
      // frame that is depends on the slot in intTable, so moving this call changes the result.
      StackTraceElement[] stackTrace = new Exception().getStackTrace();
      StackTraceElement element = stackTrace[intTable[1]];
      String classFileName = element.getFileName();
      // Keeps the text after the first marker string and before the last, offset by an intTable
      // slot, then splits it on a third string into the parts initStringTable uses.
      classFileName = classFileName.substring(classFileName.indexOf(ShiftDecoder.decodeShift1212Alt("", (byte)117, 71)) + intTable[0], classFileName.lastIndexOf(FallbackStringDecoder.decodeOffsetLargeAlt("", (byte)117, 69)));
      fileNameParts = classFileName.split(StringDecoder5.decodeOffset1212("", (byte)117, 70));
   }

   static void initIntTable() {
      // Holds 67 slots. Slot 49 sizes the string table, and slots 50 onward supply the byte and
      // char values the two decrypt methods build their names and digits from.
      intTable = new int[67];
      intTable[0] = StringDecoder5.decodeOffset1212Alt("", (byte)8, 71).length();
      intTable[1] = (0x66 ^ 0x35) & ~(0x49 ^ 0x1a);
      intTable[2] = StringDecoder10.decodeOffset127("", (byte)8, 65).length();
      intTable[3] = -StringUnshifter.unshiftOffset1212("", (byte)8, 71).length();
      intTable[4] = StringDecoder4.decodeOffset949("", (byte)8, 69).length();
      intTable[5] = 59 + 134 - 66 + 58 ^ 132 + 0 - 78 + 135;
      intTable[6] = 27 + 82 - 86 + 132 ^ 142 + 16 - 41 + 41;
      intTable[7] = 0x8e ^ 0x88;
      intTable[8] = 0x83 ^ 0x84;
      intTable[9] = 0x33 ^ 0x3b;
      intTable[10] = 0x4f ^ 0x46;
      intTable[11] = 57 + 129 - 140 + 97 ^ 78 + 23 - 81 + 113;
      intTable[12] = 9 ^ 0x67 ^ (0xdc ^ 0xb9);
      intTable[13] = 1 ^ 0x33 ^ (0x8c ^ 0xb2);
      intTable[14] = 0x3a ^ 0x29 ^ (5 ^ 0x1b);
      intTable[15] = 0x96 ^ 0x98;
      intTable[16] = 0x6f ^ 0x60;
      intTable[17] = 0xa4 ^ 0xb4;
      intTable[18] = 0xbf ^ 0xae;
      intTable[19] = 0x54 ^ 0x68 ^ (0x80 ^ 0xae);
      intTable[20] = 0x62 ^ 0x71;
      intTable[21] = 0xc ^ 0x2a ^ (0x73 ^ 0x41);
      intTable[22] = 0x18 ^ 0xd;
      intTable[23] = 95 + 128 - 111 + 32 ^ 60 + 98 - 32 + 8;
      intTable[24] = 0x30 ^ 0x27;
      intTable[25] = 0xe0 ^ 0xb8 ^ (0x74 ^ 0x34);
      intTable[26] = 0xcf ^ 0x8b ^ (6 ^ 0x5b);
      intTable[27] = 0xb1 ^ 0x82 ^ (0x40 ^ 0x69);
      intTable[28] = 0x76 ^ 0x2a ^ (0x35 ^ 0x72);
      intTable[29] = 0xb6 ^ 0x83 ^ (0xba ^ 0x93);
      intTable[30] = 0xa9 ^ 0xb4;
      intTable[31] = 0x7d ^ 0x37 ^ (0x1d ^ 0x49);
      intTable[32] = 8 ^ 0x33 ^ (0xa1 ^ 0x85);
      intTable[33] = 0x68 ^ 0x48;
      intTable[34] = 0x23 ^ 2;
      intTable[35] = 0x16 ^ 0x34;
      intTable[36] = 11 + 69 - -38 + 23 ^ 163 + 5 - 51 + 57;
      intTable[37] = 122 + 113 - 133 + 35 ^ 166 + 137 - 158 + 28;
      intTable[38] = 0x74 ^ 0x51 ^ (0xc2 ^ 0x92) & ~(0x40 ^ 0x10);
      intTable[39] = 0x26 ^ 0x12 ^ (0xd1 ^ 0xc3);
      intTable[40] = 0x81 ^ 0x94 ^ (0x58 ^ 0x6a);
      intTable[41] = 0x8a ^ 0xa2;
      intTable[42] = 0xf2 ^ 0x84 ^ (0x5c ^ 3);
      intTable[43] = 3 ^ 0x29;
      intTable[44] = 0x25 ^ 0xe;
      intTable[45] = 0x15 ^ 0x62 ^ (0x64 ^ 0x3f);
      intTable[46] = 0x68 ^ 0x19 ^ (0x5c ^ 0);
      intTable[47] = 0x39 ^ 0x58 ^ (0x8e ^ 0xc1);
      intTable[48] = 7 ^ 0x62 ^ (0x18 ^ 0x52);
      intTable[49] = 0x5a ^ 0x79 ^ (0x40 ^ 0x53);
      intTable[50] = 0x4b ^ 0xf;
      intTable[51] = 206 + 36 - 237 + 241 ^ 12 + 166 - 38 + 55;
      intTable[52] = 0xb5 ^ 0xb8 ^ (0x2f ^ 0x6f);
      intTable[53] = 0x26 ^ 0x75;
      intTable[54] = 1 + 77 - 75 + 207 ^ 115 + 11 - 77 + 102;
      intTable[55] = 0x4d ^ 0x7e ^ (0x72 ^ 0x28);
      intTable[56] = 0x38 ^ 0x1c ^ (0x25 ^ 0x76);
      intTable[57] = 0xe8 ^ 0xac ^ (0xb8 ^ 0x9a);
      intTable[58] = 0x21 ^ 0x52;
      intTable[59] = 0xc1 ^ 0xa9;
      intTable[60] = 0xd5 ^ 0xa2 ^ (0x19 ^ 2);
      intTable[61] = 253 + 29 - 276 + 248 ^ 92 + 39 - 115 + 172;
      intTable[62] = 129 + 45 - 43 + 66 ^ 21 + 51 - -33 + 65;
      intTable[63] = 0x14 ^ 0 ^ (0x99 ^ 0xbf);
      intTable[64] = 0x54 ^ 0x6f ^ StringDecoder17.decodeLegacyCharsMinus949("", (byte)8, 69).length();
      intTable[65] = 0x29 ^ 0x1e;
      intTable[66] = 0x7a ^ 0x64 ^ (0xb6 ^ 0x94);
   }

   static void initStringTable() {
      // Entries are appended in sequence with index++, and the message methods read them by fixed
      // slot, so inserting or reordering a call shifts every later message.
      stringTable = new String[intTable[49]];
      int index = 0;
      // The first ten entries take both ciphertext and key part from fileNameParts; the later ones
      // take them from decoder calls. Any entry whose decryption fails is stored as null.
      stringTable[index++] = decryptString(fileNameParts[intTable[1]], fileNameParts[intTable[0]], 4108684717331081738L);
      stringTable[index++] = decryptString(fileNameParts[intTable[2]], fileNameParts[intTable[4]], -3517048435490631998L);
      stringTable[index++] = decryptString(fileNameParts[intTable[5]], fileNameParts[intTable[6]], -4233359632821210167L);
      stringTable[index++] = decryptString(fileNameParts[intTable[7]], fileNameParts[intTable[8]], -3163580139309934511L);
      // decryptStringForClass mixes the caller's class name into its seed, so these entries
      // decrypt correctly only when called from this class.
      stringTable[index++] = decryptStringForClass(fileNameParts[intTable[9]], fileNameParts[intTable[10]], 4321546341269193772L);
      stringTable[index++] = decryptString(fileNameParts[intTable[11]], fileNameParts[intTable[12]], 8675203705590147812L);
      stringTable[index++] = decryptStringForClass(fileNameParts[intTable[13]], fileNameParts[intTable[14]], -6771951525545627879L);
      stringTable[index++] = decryptString(fileNameParts[intTable[15]], fileNameParts[intTable[16]], -1879132084370654380L);
      stringTable[index++] = decryptString(fileNameParts[intTable[17]], fileNameParts[intTable[18]], -4615832927793977991L);
      stringTable[index++] = decryptString(fileNameParts[intTable[19]], fileNameParts[intTable[20]], 8806148765408600805L);
      stringTable[index++] = decryptString(StringDecoder9.decodeOffsetXL("", (byte)58, 70), StringDecoderA.decodeHigh("", (byte)58, 70), 3903323748266731604L);
      stringTable[index++] = decryptStringForClass(LookupStringDecoder.decodeShiftBack1212("", (byte)58, 70), StringDecoder13.decodeIndexed1212("", (byte)58, 71), -4707233246304339433L);
      stringTable[index++] = decryptStringForClass(ShiftDecoder.decodeShift1212Alt("", (byte)58, 71), StringDecoder9.decodeOffsetLargeAlt("", (byte)58, 69), 8189291029685590669L);
      stringTable[index++] = decryptString(StringDecryptor9.decryptShift127Copy("", (byte)58, 67), StringCipherUtils.unshiftCharsByOffset127("", (byte)58, 67), 2690278114037871941L);
      stringTable[index++] = decryptString(CharShiftCipher.unshiftChars949("", (byte)58, 68), StringDecoder12.decodeShift127Alt("", (byte)58, 67), 2341859616270516507L);
      stringTable[index++] = decryptString(StringDecoderA.decodeLow("", (byte)58, 68), StringCipherUtils.unshiftCharsBy127("", (byte)58, 65), 8202046461883874307L);
      stringTable[index++] = decryptStringForClass(StringDecoder22.decodeMidAlt("", (byte)58, 68), StringDecoder13.decodeIndexed127Alt("", (byte)58, 65), -3697437654072281238L);
      stringTable[index++] = decryptString(StringDecoder6.unshiftBy127("", (byte)58, 67), StringDecoder5.decodeOffset127("", (byte)58, 67), 4356636925710848173L);
      stringTable[index++] = decryptString(StringDecoder10.decodeOffset127("", (byte)58, 65), StringDecoder12.decodeShift127("", (byte)58, 65), 5809189264147301222L);
      stringTable[index++] = decryptStringForClass(StringDecoder21.decodeShiftedLow("", (byte)58, 67), StringDecoder12.decodeShift127("", (byte)58, 65), -2299273599272505920L);
      stringTable[index++] = decryptStringForClass(StringDecoder21.decodeShiftedMidAlt("", (byte)58, 69), StringDecoder14.decodeOffset127("", (byte)58, 67), -5047109780636239109L);
      stringTable[index++] = decryptStringForClass(StringDecoder5.decodeOffset1212("", (byte)58, 70), ShiftDecoder.decodeShift949Alt("", (byte)58, 69), 7248607440195430654L);
      stringTable[index++] = decryptStringForClass(StringDecoder21.decodeShiftedHigh("", (byte)58, 70), StringDecoder17.decodeLegacyCharsMinus1212("", (byte)58, 71), 2176356874373604191L);
      stringTable[index++] = decryptStringForClass(CharShiftCipher.unshiftChars1212("", (byte)58, 70), StringDecoder7.decodeShift949("", (byte)58, 68), 8366009760814105873L);
      stringTable[index++] = decryptString(StringDecoderB.decodeBase("", (byte)58, 65), StringCipherUtils.unshiftCharsBy1212("", (byte)58, 70), 2732911544117911211L);
      stringTable[index++] = decryptStringForClass(StringDecryptorAlt.decryptShift949Copy("", (byte)58, 69), StringDecoder15.decodeWithOffset949("", (byte)58, 68), -7001862092373123447L);
      stringTable[index++] = decryptString(FallbackStringDecoder.decodeOffsetLargeAlt("", (byte)58, 69), StringDecoder20.decodeOffset949("", (byte)58, 68), 907191254569148292L);
      stringTable[index++] = decryptStringForClass(StringDecoder5.decodeOffset949("", (byte)58, 69), StringDecoder12.decodeShift127Alt("", (byte)58, 67), 5473156405829325238L);
      stringTable[index++] = decryptStringForClass(StringDecoder7.decodeShift1212Alt("", (byte)58, 70), StringDecoder19.decodeShiftBack949Alt("", (byte)58, 69), 7747690022694293628L);
      stringTable[index++] = decryptString(StringDecoder12.decodeShift949Alt("", (byte)58, 69), StringDecoderA.decodeHigh("", (byte)58, 70), -5834265501482261867L);
      stringTable[index++] = decryptString(StringDecoder15.decodeWithOffset127("", (byte)58, 67), CharShiftCipher.unshiftBytes127("", (byte)58, 67), -3429853656089468109L);
      stringTable[index++] = decryptString(StringDecoderA.decodeBaseAlt("", (byte)58, 67), LookupStringDecoder.decodeShiftBack949("", (byte)58, 69), 964408280994571142L);
      stringTable[index++] = decryptString(StringDecoder6.unshiftBy127Alt("", (byte)58, 65), StringDecoder11.decodeOffset949Alt("", (byte)58, 69), -4497096479420926503L);
      stringTable[index++] = decryptString(ShiftDecoder.decodeShift1212Alt("", (byte)58, 71), StringDecoder8.shiftBack1212Alt("", (byte)58, 71), 7185129963564227912L);
      stringTable[index++] = decryptStringForClass(StringDecrypter2.decodeShift1212A("", (byte)58, 71), StringDecryptorAlt.decryptShift1212Copy("", (byte)58, 71), 6756041613498653611L);
      stringTable[index++] = decryptStringForClass(StringDecoder8.shiftBack1212Alt("", (byte)58, 71), StringDecoder11.decodeOffset127("", (byte)58, 67), 4791834038521230604L);
      stringTable[index++] = decryptString(StringDecoder10.decodeOffset1212("", (byte)58, 70), StringCipherUtils.unshiftCharsByOffset127("", (byte)58, 67), -1566497670715092862L);
      stringTable[index++] = decryptStringForClass(StringDecoder7.decodeShift949("", (byte)58, 68), ShiftDecoder.decodeShift949Alt("", (byte)58, 69), 1490128240762878269L);
      stringTable[index++] = decryptString(StringDecoder22.decodeShortAlt("", (byte)58, 65), StringDecoder14.decodeOffset949Alt("", (byte)58, 68), -4149635730822085261L);
      stringTable[index++] = decryptString(StringDecoder11.decodeOffset1212("", (byte)58, 70), StringDecoder13.decodeIndexed949("", (byte)58, 69), -6676732466932426865L);
      stringTable[index++] = decryptString(StringDecoder8.shiftBack1212("", (byte)58, 70), StringDecoder19.shiftBack1212Alt("", (byte)58, 71), -3130449734874326540L);
      stringTable[index++] = decryptString(StringDecoder6.unshiftBy1212("", (byte)58, 71), StringDecoderB.decodeLowAlt("", (byte)58, 69), 2354498610100575064L);
      stringTable[index++] = decryptStringForClass(StringDecoder6.unshiftBy127("", (byte)58, 67), StringDecoder20.decodeOffset127Alt("", (byte)58, 67), -6900364681012948438L);
      stringTable[index++] = decryptStringForClass(StringDecoder.decodeAsciiB("", (byte)58, 65), FallbackStringDecoder.decodeOffsetSmallAlt("", (byte)58, 67), 7481895706322554895L);
      stringTable[index++] = decryptString(StringDecoder21.decodeShiftedMid("", (byte)58, 68), StringDecoder6.unshiftBy1212Alt("", (byte)58, 70), -3118324112374520607L);
      stringTable[index++] = decryptStringForClass(LookupStringDecoder.shiftBack127Alt("", (byte)58, 67), StringDecoderB.decodeBaseAlt("", (byte)58, 67), -5138763172415307590L);
      stringTable[index++] = decryptStringForClass(StringDecoderA.decodeHighAlt("", (byte)58, 71), StringDecoder6.unshiftBy1212("", (byte)58, 71), -3366799199149604101L);
      stringTable[index++] = decryptString(StringDecoder21.decodeShiftedMidAlt("", (byte)58, 69), StringDecoder5.decodeOffset127Alt("", (byte)58, 65), 403498455286437081L);
      // Drops the file-name pieces once every entry that needs them has been built.
      fileNameParts = null;
   }

   /**
    * Decrypts in two stages. First each char is XORed with its position and a seed mixed from the
    * given seed, the text length and the caller's class name. The result is then read as Base64
    * and decrypted with a key hashed from the original seed and keyPart. It prints the stack trace
    * and returns null on any exception.
    */
   public static String decryptStringForClass(String encrypted, String keyPart, long seed) {
      try {
         // This frame identifies the calling class. Calling the method from a different class or
         // through another wrapper changes the class name and the seed, and decryption then fails.
         StackTraceElement stackElement = Thread.currentThread().getStackTrace()[intTable[2]];
         String callerClassName = stackElement.getClassName();
         long originalSeed = seed;
         int textLengthModulo = encrypted.length() % intTable[6];
         // Since + binds tighter than ^, the seed is XORed with the sum. Example: a length
         // remainder of 3 and a hash of 10 gives originalSeed ^ 13, not (originalSeed ^ 3) + 10.
         seed = originalSeed ^ textLengthModulo + (callerClassName != null ? callerClassName : "").hashCode();
         char[] decryptedChars = new char[encrypted.length()];
         int decryptedIndex = intTable[3];

         for (char encryptedChar : encrypted.toCharArray()) {
            decryptedIndex++;
            // decryptedIndex is advanced before each write; the long XOR result is cast down to a
            // char, keeping its low 16 bits.
            decryptedChars[decryptedIndex] = (char)(int)(encryptedChar ^ decryptedIndex ^ seed);
         }

         Charset utf8 = StandardCharsets.UTF_8;
         byte[] hashAlgorithmBytes = new byte[intTable[4]];
         hashAlgorithmBytes[intTable[0]] = (byte)intTable[50];
         hashAlgorithmBytes[intTable[2]] = (byte)intTable[51];
         String cipherText = new String(decryptedChars);
         hashAlgorithmBytes[intTable[1]] = (byte)intTable[52];
         String hashAlgorithm = new String(hashAlgorithmBytes, utf8);
         byte[] cipherAlgorithmBytes = new byte[intTable[4]];
         cipherAlgorithmBytes[intTable[2]] = (byte)intTable[53];
         cipherAlgorithmBytes[intTable[1]] = (byte)intTable[50];
         cipherAlgorithmBytes[intTable[0]] = (byte)intTable[54];
         String cipherAlgorithm = new String(cipherAlgorithmBytes, utf8);
         // The key uses the unmixed originalSeed as decimal text followed by keyPart. For example,
         // seed 42 and key part "ab" hash the bytes of "42ab".
         byte[] keyBytes = MessageDigest.getInstance(hashAlgorithm).digest((originalSeed + keyPart).getBytes(utf8));
         // The digest is cut to the length in an intTable slot before it becomes the key;
         // decryptString uses the full digest instead.
         SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, intTable[9]), cipherAlgorithm);
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(intTable[2], secretKeySpec);
         byte[] decodedBytes = Base64.getDecoder().decode(cipherText.getBytes(utf8));
         byte[] decryptedBytes = cipher.doFinal(decodedBytes);
         return new String(decryptedBytes, utf8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Unlike decryptStringForClass, the result does not depend on the caller. The key is the full
    * digest of the seed as text plus keyPart. The input carries a junk prefix, Base64 ciphertext
    * and trailing length digits, and the method returns null after printing the stack trace on any
    * failure.
    */
   public static String decryptString(String encrypted, String keyPart, long seed) {
      try {
         byte[] cipherAlgorithmBytes = new byte[intTable[9]];
         Charset utf8 = StandardCharsets.UTF_8;
         cipherAlgorithmBytes[intTable[6]] = (byte)intTable[55];
         cipherAlgorithmBytes[intTable[4]] = (byte)intTable[56];
         byte[] hashAlgorithmBytes = new byte[intTable[4]];
         cipherAlgorithmBytes[intTable[5]] = (byte)intTable[57];
         hashAlgorithmBytes[intTable[0]] = (byte)intTable[50];
         hashAlgorithmBytes[intTable[2]] = (byte)intTable[51];
         cipherAlgorithmBytes[intTable[7]] = (byte)intTable[58];
         cipherAlgorithmBytes[intTable[8]] = (byte)intTable[59];
         hashAlgorithmBytes[intTable[1]] = (byte)intTable[52];
         String hashAlgorithm = new String(hashAlgorithmBytes, utf8);
         cipherAlgorithmBytes[intTable[0]] = (byte)intTable[60];
         cipherAlgorithmBytes[intTable[1]] = (byte)intTable[61];
         cipherAlgorithmBytes[intTable[2]] = (byte)intTable[62];
         String cipherAlgorithm = new String(cipherAlgorithmBytes, utf8);
         byte[] keyBytes = MessageDigest.getInstance(hashAlgorithm).digest((seed + keyPart).getBytes(utf8));
         SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, cipherAlgorithm);
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(intTable[2], secretKeySpec);
         String remaining = encrypted;
         int encryptedLength = encrypted.length();
         // Two chars built from table values, parsed below as a decimal number when the marker
         // character is computed.
         char[] digitChars = new char[intTable[2]];
         digitChars[intTable[1]] = (char)intTable[63];
         digitChars[intTable[0]] = (char)intTable[64];
         String digits = new String(digitChars);
         int markerOffset = intTable[65];
         // The first character selects how many trailing characters hold the prefix length.
         int longSuffix;
         // The expected marker is built from table values and the parsed digits; a match selects
         // the longer trailing digit count, otherwise the shorter one is used.
         if (remaining.charAt(encryptedLength + encryptedLength * intTable[3]) == (char)(intTable[66] / (Integer.parseInt(digits) + intTable[0]) * intTable[11] + intTable[10]) + markerOffset) {
            longSuffix = intTable[0];
         } else {
            longSuffix = intTable[1];
         }

         int longSuffixLength = intTable[2];
         int shortSuffixLength = longSuffixLength - intTable[0];
         // The trailing digits give how many leading characters to skip. If they read 7, the first
         // seven characters are dropped before the payload is cut out.
         String lengthDigits = remaining.substring(remaining.length() - (longSuffix != 0 ? longSuffixLength : shortSuffixLength));
         int prefixLength = Integer.parseInt(lengthDigits);
         remaining = remaining.substring(prefixLength);
         // After the prefix is dropped, the payload runs from the intTable[0] offset up to the
         // trailing digits, which are cut off again, so the digit count chosen above must match
         // the input's layout.
         byte[] encryptedBytes = remaining.substring(intTable[0], remaining.length() - (longSuffix != 0 ? longSuffixLength : shortSuffixLength)).getBytes(utf8);
         byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);
         // doFinal throws if the key or padding is wrong, and the catch below then turns that into
         // a null table entry.
         byte[] decryptedBytes = cipher.doFinal(decodedBytes);
         return new String(decryptedBytes, utf8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }
}
