package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LoginCommand5 extends AbstractMessageProvider {
   static int[] numbers;
   static String[] strings;
   static String[] encodedParts;

   static {
      initNumbers();
      loadEncodedParts();
      initStrings();
   }

   public LoginCommand5(String name) {
      super(name);
      register();
   }

   @Override
   public void onMessagesLoaded(CommandSender4 sender, String label, String[] args) {
      if (sender != null && sender.original() != null) {
         if (!(sender instanceof PlayerSender)) {
            plugin.runTask(numbers[0] != 0, () -> runAsConsole(sender, args));
            return;
         }

         Player player = (Player)sender.original();
         String name = player.getName();
         PlayerAccount account = AccountManager.getAccount(name);
         if (!account.hasLevel(AccessLevel.JOINED) || account.checkLevel(AccessLevel.JOINED)) {
            return;
         }

         if (account.checkLevel(AccessLevel.REGISTERED)) {
            Object[] placeholders = new Object[numbers[1]];
            placeholders[numbers[0]] = name;
            LoginHelper.sendFormatted(player, MessageKey.SESSION_INFO, placeholders);
            if (FeatureFlags.SOUND.isEnabled()) {
               player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0F, 1.0F);
            }

            LoginHelper.runPlayerAction(player, LoginAction.FINISH);
            return;
         }

         if (args.length == 0) {
            PlayerMessenger.forPlayer(player)
               .sendWithDetail(
                  LoginHelper.formatMessage(MessageKey.LOGIN_PROMPT, name, new Object[numbers[0]]),
                  LoginHelper.formatMessage(MessageKey.REGISTER_PROMPT, name, new Object[numbers[0]]),
                  label.toLowerCase() + strings[numbers[1]]
               );
            return;
         }

         AccountData data = account.getData();
         if (data == null) {
            LoginHelper.sendFormatted(player, MessageKey.NOT_REGISTERED, new Object[numbers[0]]);
            return;
         }

         if (data.isEnabled()) {
            player.sendMessage(LoginHelper.formatMessage(MessageKey.ALREADY_LOGGED_IN, name, new Object[numbers[0]]));
            if (FeatureFlags.SOUND.isEnabled()) {
               player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0F, 1.0F);
            }

            LoginHelper.runPlayerAction(player, LoginAction.LOGIN);
            return;
         }

         if (FeatureFlags.IP_CHECK.isEnabled() && new IpAddressChecker(player.getAddress().getAddress().getHostAddress()).isBlocked()) {
            LoginHelper.sendFormatted(player, MessageKey.IP_BLOCKED, new Object[numbers[0]]);
            if (FeatureFlags.SOUND.isEnabled()) {
               player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0F, 1.0F);
            }

            return;
         }

         if (args.length == numbers[1]) {
            player.sendMessage(LoginHelper.formatMessage(MessageKey.USAGE, name, new Object[numbers[0]]));
            if (FeatureFlags.SOUND.isEnabled()) {
               player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0F, 1.0F);
            }

            return;
         }

         String password = args[numbers[0]];
         int length = password.length();
         if (length < FeatureFlags.MIN_PASSWORD_LENGTH.getValue()) {
            LoginHelper.sendFormatted(player, MessageKey.PASSWORD_TOO_SHORT, new Object[numbers[0]]);
            if (FeatureFlags.SOUND.isEnabled()) {
               player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0F, 1.0F);
            }

            return;
         }

         if (length > FeatureFlags.MAX_PASSWORD_LENGTH.getValue()) {
            LoginHelper.sendFormatted(player, MessageKey.PASSWORD_TOO_LONG, new Object[numbers[0]]);
            if (FeatureFlags.SOUND.isEnabled()) {
               player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0F, 1.0F);
            }

            return;
         }

         if (!password.equals(args[numbers[1]])) {
            LoginHelper.sendFormatted(player, MessageKey.PASSWORDS_DIFFER, new Object[numbers[0]]);
            if (FeatureFlags.SOUND.isEnabled()) {
               player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0F, 1.0F);
            }

            LoginHelper.runPlayerAction(player, LoginAction.REGISTER);
            return;
         }

         if (password.startsWith(strings[numbers[2]])) {
            sender.sendMessage(strings[numbers[3]]);
            return;
         }

         plugin.getLoginManagement().login(data, password, numbers[1] != 0, numbers[1] != 0);
      } else {
         PluginLogger.log(strings[numbers[0]] + sender);
      }
   }

   final void runAsConsole(CommandSender4 sender, String[] args) {
      plugin.getServer().dispatchCommand((CommandSender)sender.original(), strings[numbers[4]] + String.join(strings[numbers[5]], args));
   }

   // The encoded parts are taken from this class's source file name.
   static void loadEncodedParts() {
      String fileName = new Exception().getStackTrace()[numbers[0]].getFileName();
      encodedParts = fileName.substring(fileName.indexOf(TextShifter.shift("", (byte)103, 68)) + numbers[1],
            fileName.lastIndexOf(TextMasker.mask("", (byte)103, 65)))
         .split(TextFolder.fold("", (byte)103, 68));
   }

   static void initStrings() {
      strings = new String[numbers[6]];
      strings[numbers[0]] = decryptWithCallerKey(encodedParts[numbers[0]], encodedParts[numbers[1]], -555542179500303868L);
      strings[numbers[1]] = decryptWithCallerKey(encodedParts[numbers[2]], encodedParts[numbers[3]], 8739455221986334240L);
      strings[numbers[2]] = decryptWithSuffix(encodedParts[numbers[4]], encodedParts[numbers[5]], -8014827038640926667L);
      strings[numbers[3]] = decryptWithSuffix(encodedParts[numbers[6]], encodedParts[numbers[7]], -8561288723136806891L);
      strings[numbers[4]] = decryptWithCallerKey(encodedParts[numbers[8]], encodedParts[numbers[9]], -450204836258449636L);
      strings[numbers[5]] = decryptWithCallerKey(encodedParts[numbers[10]], encodedParts[numbers[11]], 5990158769953594929L);
      encodedParts = null;
   }

   // Decrypts a payload whose start offset is stored in its trailing digits.
   public static String decryptWithSuffix(String encoded, String secret, long seed) {
      try {
         byte[] cipherBytes = new byte[numbers[8]];
         Charset charset = StandardCharsets.UTF_8;
         cipherBytes[numbers[5]] = (byte)numbers[12];
         cipherBytes[numbers[3]] = (byte)numbers[13];
         byte[] digestBytes = new byte[numbers[3]];
         cipherBytes[numbers[4]] = (byte)numbers[14];
         digestBytes[numbers[1]] = (byte)numbers[15];
         digestBytes[numbers[2]] = (byte)numbers[16];
         cipherBytes[numbers[6]] = (byte)numbers[17];
         cipherBytes[numbers[7]] = (byte)numbers[18];
         new String(digestBytes, charset);
         digestBytes[numbers[0]] = (byte)numbers[19];
         String digestName = new String(digestBytes, charset);
         cipherBytes[numbers[1]] = (byte)numbers[20];
         cipherBytes[numbers[0]] = (byte)numbers[21];
         cipherBytes[numbers[2]] = (byte)numbers[22];
         String cipherName = new String(cipherBytes, charset);
         SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((seed + secret).getBytes(charset)), cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(numbers[2], key);
         String text = encoded;
         int encodedLength = encoded.length();
         char[] digits = new char[numbers[2]];
         digits[numbers[0]] = (char)numbers[23];
         digits[numbers[1]] = (char)numbers[24];
         String divisor = new String(digits);
         int offset = numbers[25];
         int wideSuffix;
         if (text.charAt(encodedLength + encodedLength * numbers[26])
               == (char)(numbers[27] / (Integer.parseInt(divisor) + numbers[1]) * numbers[10] + numbers[9]) + offset) {
            wideSuffix = numbers[1];
            if (((0x36 ^ 0x7b ^ (0xab ^ 0x86)) & (0x2f ^ 0x22 ^ (0xe2 ^ 0x8f)
                  ^ -TextMixer.mix("", (byte)23, 71).length())) != 0) {
               return null;
            }
         } else {
            wideSuffix = numbers[0];
         }

         int wideWidth = numbers[2];
         int narrowWidth = wideWidth - numbers[1];
         int textLength = text.length();
         int suffixWidth;
         if (wideSuffix != 0) {
            suffixWidth = wideWidth;
            if (TextFolder.unfold("", (byte)23, 67).length() <= 0) {
               return null;
            }
         } else {
            suffixWidth = narrowWidth;
         }

         int start = Integer.parseInt(text.substring(textLength - suffixWidth));
         text = text.substring(start);
         encoded.length();
         int trimmedLength = text.length();
         int endWidth;
         if (wideSuffix != 0) {
            endWidth = wideWidth;
            if (-(0xb4 ^ 0xb0) > 0) {
               return null;
            }
         } else {
            endWidth = narrowWidth;
         }

         byte[] payload = text.substring(numbers[1], trimmedLength - endWidth).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Unmasks the payload with a key mixed from the calling class's name before decrypting it.
   public static String decryptWithCallerKey(String encoded, String secret, long seed) {
      try {
         StackTraceElement caller = Thread.currentThread().getStackTrace()[numbers[2]];
         caller.getLineNumber();
         String callerName = caller.getClassName();
         long originalSeed = seed;
         int lengthMod = encoded.length() % numbers[5];
         String hashSource;
         if (callerName != null) {
            hashSource = callerName;
            if (TextMixer.unmix("", (byte)51, 69).length() != TextMasker.scramble("", (byte)51, 71).length()) {
               return null;
            }
         } else {
            hashSource = "";
         }

         seed = originalSeed ^ lengthMod + hashSource.hashCode();
         char[] chars = new char[encoded.length()];

         int index = numbers[26];
         for (char ch : encoded.toCharArray()) {
            index++;
            chars[index] = (char)(int)(ch ^ index ^ seed);
            if ((0xa7 ^ 0xa3) < 0) {
               return null;
            }
         }

         Charset charset = StandardCharsets.UTF_8;
         byte[] digestBytes = new byte[numbers[3]];
         digestBytes[numbers[1]] = (byte)numbers[15];
         digestBytes[numbers[2]] = (byte)numbers[16];
         new String(digestBytes, charset);
         String unmasked = new String(chars);
         digestBytes[numbers[0]] = (byte)numbers[19];
         String digestName = new String(digestBytes, charset);
         byte[] cipherBytes = new byte[numbers[3]];
         cipherBytes[numbers[2]] = (byte)numbers[28];
         cipherBytes[numbers[0]] = (byte)numbers[15];
         cipherBytes[numbers[1]] = (byte)numbers[29];
         String cipherName = new String(cipherBytes, charset);
         SecretKeySpec key = new SecretKeySpec(
            Arrays.copyOf(MessageDigest.getInstance(digestName).digest((originalSeed + secret).getBytes(charset)), numbers[8]), cipherName
         );
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(numbers[2], key);
         return new String(cipher.doFinal(Base64.getDecoder().decode(unmasked.getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static void initNumbers() {
      numbers = new int[30];
      numbers[0] = (0x39 ^ 0x60 ^ (2 ^ 0x6d)) & (0x40 ^ 0x5d ^ (0x41 ^ 0x6a)
            ^ -StringDecoder22.decode("", (byte)98, 69).length());
      numbers[1] = TextRotator.rotate("", (byte)98, 71).length();
      numbers[2] = StringUnshifter.unshift("", (byte)98, 69).length();
      numbers[3] = TextMasker.unmask("", (byte)98, 68).length();
      numbers[4] = 5 ^ 1;
      numbers[5] = 0x54 ^ 0x11 ^ (0x36 ^ 0x76);
      numbers[6] = 146 ^ 148;
      numbers[7] = 113 + 64 - 18 + 33 ^ 11 + 91 - 53 + 150;
      numbers[8] = 37 ^ 45;
      numbers[9] = 6 ^ 111 ^ 96;
      numbers[10] = 126 ^ 97 ^ 209 ^ 196;
      numbers[11] = 114 + 95 - 86 + 29 ^ 42 + 60 - -12 + 33;
      numbers[12] = 34 + 38 - -102 + 18 ^ 56 + 127 - 61 + 47;
      numbers[13] = 24 ^ 111;
      numbers[14] = 185 + 188 - 288 + 169 ^ 104 + 14 - 105 + 139;
      numbers[15] = 125 ^ 120 ^ 19 ^ 82;
      numbers[16] = 0x37 ^ 0x7b ^ (0x44 ^ 0x3d);
      numbers[17] = 0x36 ^ 4 ^ (0xd9 ^ 0x98);
      numbers[18] = 0x55 ^ 0x66 ^ (0xd4 ^ 0x8f);
      numbers[19] = 0x42 ^ 0x3f ^ (0x48 ^ 0x78);
      numbers[20] = 86 ^ 58;
      numbers[21] = 218 + 28 - 95 + 69 ^ 48 + 39 - 59 + 130;
      numbers[22] = 0x49 ^ 0x26;
      numbers[23] = 0x84 ^ 0xb6;
      numbers[24] = 70 + 38 - -19 + 6 ^ 172 + 185 - 266 + 97;
      numbers[25] = 0x78 ^ 0x4f;
      numbers[26] = -StringDecoder12.decode("", (byte)98, 70).length();
      numbers[27] = 0x96 ^ 0xaa;
      numbers[28] = 91 + 136 - 200 + 224 ^ 92 + 80 - 161 + 157;
      numbers[29] = 0xff ^ 0x88 ^ (0x16 ^ 0x24);
   }
}
