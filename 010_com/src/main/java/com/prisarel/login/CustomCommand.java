/*
 * Wraps a command object into a Bukkit PluginCommand and inserts it into the server's command map
 * by reflection. At class load a static block fills an integer index table, splits encoded parts
 * out of a stack-trace file name, and decodes them and some literals into a string table used for
 * check messages, a field name, a default description and toString text. Callers build an instance
 * with the constructor and the chaining setters, then call registerCommand, which builds the
 * PluginCommand through createPluginCommand and registers it under the lowercased plugin name. The
 * three static steps must run in their set order.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public final class CustomCommand {

    /**
     * Built once from the same AbstractCommand and later installed as both executor and tab
     * completer of the PluginCommand.
     */
    private final CommandExecutor executor;
    private String command;
    private String description;
    /**
     * Raw List that starts as an empty ArrayList and is handed unchanged to
     * PluginCommand.setAliases during registration.
     */
    private List aliases;

    /**
     * Decoded text table, filled once at class load; every read indexes it through the constants
     * table, and an entry is null if its decoding failed.
     */
    private static String[] strings;
    /**
     * Parts split out of the file name by initFileParts; initStrings reads them as triples of
     * payload, key suffix and key prefix.
     */
    private static String[] fileParts;
    /**
     * Index table used for every access to strings and fileParts, so changing an entry changes
     * which string or part a call site reads.
     */
    private static int[] constants;

    private final AbstractCommand abstractCommand;

    static {
        // initStrings indexes both constants and fileParts, and initFileParts indexes constants,
        // so the three calls only work in this order.
        initConstants();
        initFileParts();
        initStrings();
    }

    public String getDescription() {
        return this.description;
    }

    private static void initConstants() {
        CustomCommand.constants = new int[15];
        CustomCommand.constants[0] = "  ".length();
        CustomCommand.constants[1] = (0x27 ^ 0x32) & (0x53 ^ 0x64 ^ -" ".length());
        CustomCommand.constants[2] = " ".length();
        CustomCommand.constants[3] = "   ".length();
        CustomCommand.constants[4] = 0xB4 ^ 0xB0;
        CustomCommand.constants[5] = 0xAB ^ 0xAE;
        CustomCommand.constants[6] = (0x77 ^ 0x62) ^ (0xF ^ 0x1C);
        CustomCommand.constants[7] = 0x24 ^ 0x23;
        CustomCommand.constants[8] = 0x4 ^ 0xC;
        CustomCommand.constants[9] = 0xC9 ^ 0xC0;
        CustomCommand.constants[10] = 0x45 ^ 0x4F;
        CustomCommand.constants[11] = 0xD ^ 0x6;
        CustomCommand.constants[12] = 0x67 ^ 0x6B;
        CustomCommand.constants[13] = 0x96 ^ 0x9B;
        CustomCommand.constants[14] = 0x41 ^ 0x4F;
    }

    public String getCommand() {
        return this.command;
    }

    private static void initStrings() {
        // The first five entries come from fileParts triples (the first through decryptWithKey,
        // the next four through decryptIfPresent); the rest come from the literal triples below.
        CustomCommand.strings = new String[CustomCommand.constants[10]];
        CustomCommand.strings[CustomCommand.constants[1]] = decryptWithKey(CustomCommand.fileParts[CustomCommand.constants[1]], CustomCommand.fileParts[CustomCommand.constants[2]], CustomCommand.fileParts[CustomCommand.constants[0]]);
        CustomCommand.strings[CustomCommand.constants[2]] = decryptIfPresent(CustomCommand.fileParts[CustomCommand.constants[3]], CustomCommand.fileParts[CustomCommand.constants[4]], CustomCommand.fileParts[CustomCommand.constants[5]]);
        CustomCommand.strings[CustomCommand.constants[0]] = decryptIfPresent(CustomCommand.fileParts[CustomCommand.constants[6]], CustomCommand.fileParts[CustomCommand.constants[7]], CustomCommand.fileParts[CustomCommand.constants[8]]);
        CustomCommand.strings[CustomCommand.constants[3]] = decryptIfPresent(CustomCommand.fileParts[CustomCommand.constants[9]], CustomCommand.fileParts[CustomCommand.constants[10]], CustomCommand.fileParts[CustomCommand.constants[11]]);
        CustomCommand.strings[CustomCommand.constants[4]] = decryptIfPresent(CustomCommand.fileParts[CustomCommand.constants[12]], CustomCommand.fileParts[CustomCommand.constants[13]], CustomCommand.fileParts[CustomCommand.constants[14]]);
        CustomCommand.strings[CustomCommand.constants[5]] = decryptIfPresent("PRISAREL_OBF:qpFsMLKY0fZn/NyP22O/NRNcfXpH9+Qn", "REtdT", "N2NmMmNudWxsN2NmMmM=");
        CustomCommand.strings[CustomCommand.constants[6]] = decryptWithKey("PRISAREL_OBF:FHqTXdEFygLLUEnx6xje67SjA8XdkdQ==8", "iBAyR", "NGQ1ZGRudWxsNGQ1ZGQ=");
        CustomCommand.strings[CustomCommand.constants[7]] = decryptWithKey("PRISAREL_OBF:TwXkHosTJAkPAk4gH+GJ93kBRDVLqPHWcTVg==13", "VqbBu", "OGU3ODhudWxsOGU3ODg=");
        CustomCommand.strings[CustomCommand.constants[8]] = decryptIfPresent("PRISAREL_OBF:As3IyijmOnueAx+G+LMGcA==", "DqDeQ", "YWFiNGFudWxsYWFiNGE=");
        CustomCommand.strings[CustomCommand.constants[9]] = decryptWithKey("PRISAREL_OBF:THPRiLVZRHkkb9XexbPCUH8=11", "igoDG", "MjEyMzVudWxsMjEyMzU=");
        // fileParts is dropped after use, so initStrings cannot be rerun without first running
        // initFileParts again.
        CustomCommand.fileParts = null;
    }

    @Override
    public String toString() {
        // Interleaves decoded fragments with the executor, the wrapped command, name, aliases and
        // description; a null fragment or field is appended by StringBuilder as the text "null".
        return String.valueOf(new StringBuilder().append(CustomCommand.strings[CustomCommand.constants[4]]).append(this.executor).append(CustomCommand.strings[CustomCommand.constants[5]]).append(this.abstractCommand).append(CustomCommand.strings[CustomCommand.constants[6]]).append(this.getCommand()).append(CustomCommand.strings[CustomCommand.constants[7]]).append(this.getAliases()).append(CustomCommand.strings[CustomCommand.constants[8]]).append(this.getDescription()).append(CustomCommand.strings[CustomCommand.constants[9]]));
    }

    /**
     * Setters return this so calls can be chained before registerCommand.
     */
    public CustomCommand setDescription(final String description) {
        this.description = description;
        return this;
    }

    public List getAliases() {
        return this.aliases;
    }

    public CustomCommand setAliases(final List aliases) {
        this.aliases = aliases;
        return this;
    }

    public CustomCommand(final AbstractCommand abstractCommand) {
        this.executor = new CommandExecutor(abstractCommand);
        this.abstractCommand = abstractCommand;
        this.aliases = new ArrayList();
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    // Decodes an encoded string with a key made from the digest of both key parts;
    // the payload carries its own offset digits at the end.
    public static String decryptWithKey(final String encrypted, final String keySuffix, final Object keyPrefix) {
        try {
            // An empty abstract path has no parent, so this is null, and the File built from it
            // below is resolved against the working directory.
            final File fileSeparatorChar = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(CustomCommand.constants[0], secretKeySpec);
            // The payload is the text after the first colon of the encoded string.
            final String[] split = encrypted.split("\\:");
            final String payload = split[CustomCommand.constants[2]];
            final File pluginsFolder = new File(fileSeparatorChar, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A payload starting with "T" carries a two-digit offset at its end, any other payload
            // a one-digit offset; for example "T…12" gives digitCount 2 and offset 12.
            final boolean startsWith = payload.startsWith("T");
            final String source = payload;
            final int length = source.length();
            int digitCount;
            if (isNonZero(startsWith ? 1 : 0)) {
                digitCount = CustomCommand.constants[0];
                " ".length();
                if (-(0x70 ^ 0x74) >= "   ".length()) {
                    return null;
                }
            }
            else {
                digitCount = CustomCommand.constants[2];
            }
            // A tail that is not digits makes parseInt throw, which the catch below turns into a
            // null result.
            final int offset = Integer.parseInt(source.substring(length - digitCount));
            final double decoy = 25.6737373474;
            // The decoded span depends on whether the pluginsFolder path exists relative to the
            // working directory.
            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                final String trimmed = payload.substring(offset);
                // After skipping offset characters, the first character and the trailing offset
                // digits are cut; with a trimmed length of 20 and two digits, characters 1 through
                // 17 are kept.
                final String encoded = trimmed.substring(CustomCommand.constants[2], trimmed.length() - (isNonZero(startsWith ? 1 : 0) ? CustomCommand.constants[0] : CustomCommand.constants[2]));
                final Base64.Decoder decoder = Base64.getDecoder();
                final byte[] bytes = encoded.getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(decoder.decode(bytes)), StandardCharsets.UTF_8);
            }
            // When the folder is missing, a number is appended and a different span is cut before
            // decoding.
            String padded = payload.substring(offset) + (3 ^ CustomCommand.constants[4]);
            padded = padded.substring(CustomCommand.constants[1], padded.length() - (isZero(startsWith ? 1 : 0) ? CustomCommand.constants[4] : CustomCommand.constants[8]));
            final Base64.Decoder decoder2 = Base64.getDecoder();
            final byte[] bytes2 = padded.getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(decoder2.decode(bytes2)), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure, such as a bad key, bad Base64 or wrong padding, is printed and yields
            // null instead of an exception.
            ex.printStackTrace();
            return null;
        }
    }

    // Decodes an encoded string with a key made from the digest of both key parts,
    // only when the plugins folder exists.
    public static String decryptIfPresent(final String encrypted, final String keySuffix, final Object keyPrefix) {
        try {
            final File fileSeparatorChar = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), CustomCommand.constants[8]), cipherAlgorithm);
            final File pluginsFolder = new File(fileSeparatorChar, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(CustomCommand.constants[0], secretKeySpec);
            // Without the pluginsFolder path, no decoding happens and the method falls through to
            // return null.
            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                final String[] split = encrypted.split("\\:");
                final Base64.Decoder decoder = Base64.getDecoder();
                final byte[] bytes = split[CustomCommand.constants[2]].getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(decoder.decode(bytes)), StandardCharsets.UTF_8);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            "".length();
            if (-(0xBE ^ 0xBB) < 0) {
                return null;
            }
            return null;
        }
        return null;
    }

    public CustomCommand setCommand(final String command) {
        this.command = command;
        return this;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    /**
     * Fails early through ArgumentChecker if the command name or the built PluginCommand is null;
     * the messages come from the decoded table.
     */
    public final void registerCommand() {
        ArgumentChecker.checkNotNull(CustomCommand.strings[CustomCommand.constants[2]], this.command);
        final PluginCommand pluginCommand = this.createPluginCommand();
        ArgumentChecker.checkNotNull(CustomCommand.strings[CustomCommand.constants[0]], pluginCommand);
        try {
            // getDeclaredField looks only at the plugin manager's concrete class, not its
            // superclasses; the field name is a decoded entry.
            final Field declaredField = Bukkit.getPluginManager().getClass().getDeclaredField(CustomCommand.strings[CustomCommand.constants[3]]);
            declaredField.setAccessible(CustomCommand.constants[2] != 0);
            final Object value = declaredField.get(Bukkit.getPluginManager());
            // A field value that is not a CommandMap is skipped without any error, leaving the
            // command unregistered.
            if (isNonZero((value instanceof CommandMap) ? 1 : 0)) {
                ((CommandMap)value).register(this.abstractCommand.getPluginHost().getName().toLowerCase(), pluginCommand);
                "".length();
            }
        }
        catch (Exception ex) {
            // Reflection failures are printed and the method returns normally, so callers cannot
            // tell whether registration happened.
            ex.printStackTrace();
            if (-(0x66 ^ 0x49 ^ (0x8F ^ 0xAF)) <= (0x3A ^ 0x3D)) {
                return;
            }
            return;
        }
    }

    // Reads the encoded parts from the source file name recorded in the stack trace.
    private static void initFileParts() {
        final String fileName = new Exception().getStackTrace()[CustomCommand.constants[1]].getFileName();
        CustomCommand.fileParts = fileName.substring(fileName.indexOf("ä") + CustomCommand.constants[2], fileName.lastIndexOf("ü")).split("ö");
    }

    private PluginCommand createPluginCommand() {
        try {
            // PluginCommand's (String, Plugin) constructor is not public, so it is reached by
            // reflection and made accessible.
            final Constructor declaredConstructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            declaredConstructor.setAccessible(CustomCommand.constants[2] != 0);
            final PluginCommand pluginCommand = (PluginCommand) declaredConstructor.newInstance(this.command.toLowerCase(), this.abstractCommand.getPluginHost().getPlugin());
            pluginCommand.setAliases(this.aliases);
            "".length();
            final String descriptionText;
            // A null description falls back to a decoded default from the string table.
            if (isNull(this.description)) {
                descriptionText = CustomCommand.strings[CustomCommand.constants[1]];
                "".length();
                if ("   ".length() <= 0) {
                    return null;
                }
            }
            else {
                descriptionText = this.description;
            }
            pluginCommand.setDescription(descriptionText);
            "".length();
            pluginCommand.setExecutor(this.executor);
            pluginCommand.setTabCompleter(this.executor);
            return pluginCommand;
        }
        catch (Exception ex) {
            // On failure this returns null, which the second null check in registerCommand then
            // reports.
            ex.printStackTrace();
            "".length();
            if ((0x9C ^ 0xBF ^ (0x8F ^ 0x83)) != (0xAC ^ 0xA8)) {
                return null;
            }
            return null;
        }
    }
}
