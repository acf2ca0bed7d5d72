package com.prisarel.login;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class LoginCommand6 implements TabCompleter, CommandExecutor, Task {

    private static String[] encodedStrings;
    private static String[] strings;
    private final BaseCommand<?> baseCommand;

    static {
        loadEncodedStrings();
        decodeStrings();
    }

    /**
     * Returns null when the marker path is missing, when decryption fails, or when the text has no
     * ':'; only the part after the first ':' is decoded.
     */
    public static String decrypt(String encoded, String keyPart, Object keyPrefix) {
        try {
            // An empty path has no parent, so this is null and the marker below resolves against
            // the working directory.
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the first 8 bytes of the digest of keyPrefix followed by keyPart.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keyPart)).getBytes(StandardCharsets.UTF_8)), 8), cipherName);
            File marker = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, key);
            if (marker.exists()) return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    private PluginCommand createCommand() {
        try {
            Constructor<?> constructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            constructor.setAccessible(true);
            // The PluginCommand constructor is not public, so it is called through reflection.
            PluginCommand command = (PluginCommand) constructor.newInstance(baseCommand.getCommand(), baseCommand.getPlugin().original());
            command.setAliases(baseCommand.getAliases());
            String description = baseCommand.getDescriptionText();
            // A null description falls back to a fixed decoded text.
            String finalDescription = description == null ? strings[4] : description;
            command.setDescription(finalDescription);
            command.setExecutor(this);
            command.setTabCompleter(this);
            return command;
        } catch (Exception exception) {
            // Failure is logged and yields null, which run() treats as "do not register".
            ErrorLogger.logException(strings[5] + exception.getLocalizedMessage(), exception);
        }
        return null;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Always returns true, so Bukkit never prints a usage message for this command.
        if (baseCommand == null) return true;
        CommandSource source;
        if (sender instanceof Player) {
            source = ServerProvider.toPlayer(sender);
        } else {
            source = ServerProvider.getProfile(sender);
        }
        baseCommand.dispatch(source, label, args);
        return true;
    }

    private static void decodeStrings() {
        strings = new String[6];
        strings[0] = decrypt(encodedStrings[0], encodedStrings[1], encodedStrings[2]);
        strings[1] = decrypt(encodedStrings[3], encodedStrings[4], encodedStrings[5]);
        strings[2] = decryptTrimmed(encodedStrings[6], encodedStrings[7], encodedStrings[8]);
        strings[3] = decrypt(encodedStrings[9], encodedStrings[10], encodedStrings[11]);
        strings[4] = decrypt(encodedStrings[12], encodedStrings[13], encodedStrings[14]);
        strings[5] = decrypt(encodedStrings[15], encodedStrings[16], encodedStrings[17]);
        // Dropped after use, so a second decode would fail. It needs at least 18 entries, read as
        // triples of (text, key part, key prefix).
        encodedStrings = null;
    }

    // The payload ends with a numeric offset that tells how much of its start to skip.
    public static String decryptTrimmed(String encoded, String keyPart, Object keyPrefix) {
        try {
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Unlike decrypt(), the whole digest is used as the key.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keyPart)).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, key);
            String payload = encoded.split("\\:")[1];
            File marker = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A payload starting with "T" ends in a two-digit offset, otherwise a one-digit one.
            // For example, a 20-character payload ending in "3" skips 3 characters, leaving 17,
            // and Base64 decodes characters 1 to 15.
            boolean longSuffix = payload.startsWith("T");
            int suffixLength = longSuffix ? 2 : 1;
            String offsetText = payload.substring(payload.length() - suffixLength);
            int offset = Integer.parseInt(offsetText);
            if (marker.exists()) {
                payload = payload.substring(offset);
                int end = payload.length() - (longSuffix ? 2 : 1);
                byte[] data = payload.substring(1, end).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(Integer.valueOf(7)));
            int end = padded.length() - (longSuffix ? 8 : 4);
            byte[] data = padded.substring(0, end).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Returning null lets Bukkit fall back to its default completions.
        if (baseCommand == null) return null;
        if (sender instanceof Player) {
            // Only players are checked; console and other senders always get completions.
            if (!AccessCheck.isPermitted(sender.getName(), strings[0])) return null;
        }
        CommandSource source;
        if (sender instanceof Player) {
            source = ServerProvider.toPlayer(sender);
        } else {
            source = ServerProvider.getProfile(sender);
        }
        return baseCommand.tabComplete(source, label, args);
    }

    @Override
    public void run() {
        Validation.notNull(strings[1], baseCommand);
        PluginCommand command = createCommand();

        if (command == null) return;
        try {
            // The command map is read from a plugin manager field whose name is decoded at load
            // time. If the field holds no CommandMap, nothing is registered.
            Field field = ((Object) Bukkit.getPluginManager()).getClass().getDeclaredField(strings[2]);
            field.setAccessible(true);
            Object commandMap = field.get(Bukkit.getPluginManager());
            // The lower-cased plugin name becomes the fallback prefix for the command.
            if (commandMap instanceof CommandMap) ((CommandMap) commandMap).register(baseCommand.getPlugin().getName().toLowerCase(), command);
        } catch (Exception e) {
            ErrorLogger.logException(strings[3] + e.getLocalizedMessage(), e);
        }
    }

    // The encoded string table is carried in the class's source file name.
    private static void loadEncodedStrings() {
        String fileName = new Exception().getStackTrace()[0].getFileName();
        // The table lies between the first 'ä' and the last 'ü' and is split on 'ö'. A missing
        // file name fails class initialisation.
        encodedStrings = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    public LoginCommand6(BaseCommand<?> baseCommand) {
        this.baseCommand = baseCommand;
    }
}
