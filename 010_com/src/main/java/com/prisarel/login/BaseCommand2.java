package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base for a command bound to a target of type T. The target is assigned at register and read back
 * as the plugin bridge.
 */
public abstract class BaseCommand2<T> {

    private static int[] constants;
    private static String[] strings;
    private static String[] encodedParts;

    static {
        initConstants();
        initEncodedParts();
        initStrings();
    }

    private String command;
    private List<String> aliases;
    private List<String> permissions;
    private ExecutionMode mode = ExecutionMode.SYNC;
    protected T target;
    private String description;
    private String message;

    public BaseCommand2(String command) {
        this.command = command;
        this.aliases = new ArrayList<>();
        this.permissions = new ArrayList<>();
    }

    protected abstract void execute(MessageSenderCommand commandSender, String commandLabel, String[] arguments);

    /**
     * Default returns null, which tabComplete passes straight back as its result.
     */
    protected List<String> runCommand(MessageSenderCommand commandSender, String commandLabel, String[] arguments) {
        return null;
    }

    public void onRegistered() {
    }

    /**
     * Add an alias to this command
     *
     * @param alias the alias
     * @return command instance
     */
    public BaseCommand2<T> addAlias(String alias) {
        DebugLog.log(strings[0], alias);
        // Stored lowercased; duplicates are not filtered.
        this.aliases.add(alias.toLowerCase());
        return this;
    }

    /**
     * Add a permission to this command
     *
     * @param permission the permission
     * @return command instance
     */
    public BaseCommand2<T> addPermission(String permission) {
        DebugLog.log(strings[1], permission);
        this.permissions.add(permission.toLowerCase());
        return this;
    }

    /**
     * Set command execution to be processed async
     *
     * @return command instance
     */
    public BaseCommand2<T> setAsync() {
        this.mode = ExecutionMode.ASYNC;
        return this;
    }

    /**
     * Set command execution to be processed sync
     *
     * @return command instance
     */
    public BaseCommand2<T> setSync() {
        this.mode = ExecutionMode.SYNC;
        return this;
    }

    /**
     * Steps run in order: the cooldown, for timed senders only, then the permission gate, then
     * execution. Either check failing ends the call with no execution.
     */
    public void dispatch(MessageSenderCommand commandSender, String commandLabel, String[] arguments) {
        DebugLog.log(strings[2], commandSender);
        if (commandSender instanceof TimedMessageSender && !ActionCooldown.tryAcquireDefault(commandSender.getName(), strings[3])) {
            return;
        }
        // An empty permission list lets every sender through. Otherwise holding any one listed
        // permission is enough.
        if (!this.permissions.isEmpty()) {
            if (message != null) {
                // The stored message itself is overwritten on each gated dispatch, not only the
                // copy that gets sent.
                this.message = SecretStrings.lowerAfterMarker('&', message);
            }
            boolean dispatch = false;
            for (String permission : this.permissions) {
                if (commandSender.hasPermission(permission)) {
                    dispatch = true;
                    break;
                }
            }
            if (!dispatch) {
                if (message != null) {
                    commandSender.sendMessage(message);
                }
                return;
            }
        }
        // The sender is checked again when the task runs, since an async run can happen after the
        // sender is gone or disabled.
        Runnable runnable = () -> {
            if (commandSender.original() == null || (commandSender instanceof TimedMessageSender && !((TimedMessageSender) commandSender).isEnabled())) {
                return;
            }
            try {
                execute(commandSender, commandLabel, arguments);
            } catch (Exception ex) {
                commandSender.sendMessage(strings[8] + this.mode.name().toLowerCase() + strings[9]);
                ErrorLogger.logException(strings[10] + commandLabel.toLowerCase() + strings[11] + this.mode.name(), ex);
            }
        };
        // There is no default branch, so a mode other than SYNC or ASYNC silently runs nothing.
        switch (this.mode) {
            case SYNC:
                runnable.run();
                break;
            case ASYNC:
                this.getPlugin().runTask(true, runnable);
        }
    }

    @SuppressWarnings("unchecked")
    public void register(PluginBridge2<?> bridge) {
        // target must be assigned first, because getPlugin on the next line reads it. onRegistered
        // runs only after the shared server has applied the registration.
        this.target = (T) bridge;
        getPlugin().getSharedServer().registerCommand(this).apply();
        this.onRegistered();
    }

    public BaseCommand2<T> setDescription(String description) {
        this.description = description;
        return this;
    }

    public BaseCommand2<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Returns the live list, so callers' changes affect this command.
     */
    public List<String> getAliases() {
        return this.aliases;
    }

    public String getCommand() {
        return this.command;
    }

    public ExecutionMode getMode() {
        return this.mode;
    }

    public T getTarget() {
        return this.target;
    }

    public String getDescriptionText() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /**
     * Returns null before register. A target that is not a PluginBridge2 throws ClassCastException
     * here.
     */
    public PluginBridge2<?> getPlugin() {
        return (PluginBridge2<?>) this.target;
    }

    public BaseCommand2<T> setCommand(String command) {
        this.command = command;
        return this;
    }

    /**
     * The given list is kept as is, so addAlias later adds to the caller's list and throws if that
     * list is unmodifiable.
     */
    public BaseCommand2<T> setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    /**
     * Same sharing applies as with setAliases: addPermission writes into this exact list.
     */
    public BaseCommand2<T> setPermissions(List<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Uses the same cooldown and permission gates as dispatch, but runs inline and returns null
     * when blocked or when runCommand fails.
     */
    public List<String> tabComplete(MessageSenderCommand commandSender, String commandLabel, String[] arguments) {
        DebugLog.log(strings[4], commandSender);
        if (commandSender instanceof TimedMessageSender && !ActionCooldown.tryAcquireDefault(commandSender.getName(), strings[5])) {
            return null;
        }
        if (!this.permissions.isEmpty()) {
            boolean dispatch = false;
            for (String permission : this.permissions) {
                if (commandSender.hasPermission(permission)) {
                    dispatch = true;
                    break;
                }
            }
            if (!dispatch) {
                return null;
            }
        }
        try {
            return runCommand(commandSender, commandLabel, arguments);
        } catch (Exception ex) {
            commandSender.sendMessage(strings[6]);
            ErrorLogger.logException(strings[7] + commandLabel.toLowerCase(), ex);
            return null;
        }
    }

    private static void initConstants() {
        constants = new int[19];
        constants[0] = ((0x3C ^ 0x4C ^ (0xE7 ^ 0x90)) & (166 + 125 - 213 + 92 ^ 141 + 16 - 20 + 36 ^ -1));
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = (0xFE ^ 0xC0 ^ (0xDB ^ 0xC3));
        constants[5] = (0x78 ^ 0x51 ^ (0x36 ^ 0x1B));
        constants[6] = (2 ^ (0xB ^ 0xC));
        constants[7] = (0x23 ^ 0x65 ^ (0x26 ^ 0x66));
        constants[8] = (0xAB ^ 0xAC);
        constants[9] = (0x4E ^ 0xB ^ (0xB ^ 0x46));
        constants[10] = (0xB ^ 0x39 ^ (0x51 ^ 0x6A));
        constants[11] = (0x75 ^ 0x50 ^ (0x11 ^ 0x3E));
        constants[12] = (0xC9 ^ 0xC2);
        constants[13] = (0x7B ^ 0x77);
        constants[14] = (0x32 ^ 0x3F);
        constants[15] = (99 + 138 - 209 + 153 ^ 177 + 170 - 286 + 126);
        constants[16] = (0xAE ^ 0xA1);
        constants[17] = (68 + 112 - 36 + 6 ^ 46 + 59 - 85 + 114);
        constants[18] = (153 + 86 - 114 + 65 ^ 46 + 12 - -3 + 114);
    }

    // The encoded string parts are stored in this class's source file name
    private static void initEncodedParts() {
        // Parts come from the source file name in the stack trace, between the first 'ä' and the
        // last 'ü', split on 'ö'. If that name is null or lacks the 'ü' marker, this throws and
        // the class fails to initialise.
        String className = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedParts = className.substring(className.indexOf('ä') + constants[1], className.lastIndexOf('ü')).split("ö");
    }

    private static void initStrings() {
        strings = new String[constants[13]];
        strings[constants[0]] = decryptBlowfish(encodedParts[constants[0]], encodedParts[constants[1]], encodedParts[constants[2]]);
        strings[constants[1]] = decryptDes(encodedParts[constants[3]], encodedParts[constants[5]], encodedParts[constants[6]]);
        strings[constants[2]] = decryptDes(encodedParts[constants[7]], encodedParts[constants[8]], encodedParts[constants[9]]);
        strings[constants[3]] = decryptDes(encodedParts[constants[10]], encodedParts[constants[11]], encodedParts[constants[12]]);
        strings[constants[5]] = decryptBlowfish(encodedParts[constants[13]], encodedParts[constants[14]], encodedParts[constants[15]]);
        strings[constants[6]] = decryptBlowfish(encodedParts[constants[16]], encodedParts[constants[17]], encodedParts[constants[18]]);
        strings[constants[7]] = decryptDes("PRISAREL_OBF:ZsUsQaJD35ijnmVaQsb9VYgSeny0R1/IP15QVjPnrmbbvWev70nzQiSVw+EetvbYWWSQuBg8wSrZ7Na6ySOlMv0YSg86umaT5JiADHy2XDPW1i+YDuZWmjWAfALajK9n", "nQPJT", "MTNlMmNudWxsMTNlMmM=");
        strings[constants[8]] = decryptDes("PRISAREL_OBF:Oo91pESYnbWX92blLiX9zq5bB5JZa2ON3HHyvpZXO90=", "DwAHi", "MjRkMDFudWxsMjRkMDE=");
        strings[constants[9]] = decryptDes("PRISAREL_OBF:k5GdSPenNUzk0kWpAxy9l1cvBnpPl4TwKe0pAwbP3PX458zVvovIgtvy4FmB8LHn99P87aAo7mbh6kg46ILPxw==", "vUPjQ", "NTBlNjJudWxsNTBlNjI=");
        strings[constants[10]] = decryptDes("PRISAREL_OBF:bd4ZZUQ3vXO6Pb9rLEHJxPSOvGDDIazNz/WKbrxnmVAW5fTeMow4wQ==", "ZActd", "YjkzOThudWxsYjkzOTg=");
        strings[constants[11]] = decryptDes("PRISAREL_OBF:iJu8vdbO/WcefxYNAt52qJ3QjJ7f9Cwz", "qVLsI", "NDFkZjhudWxsNDFkZjg=");
        strings[constants[12]] = decryptDes("PRISAREL_OBF:qtGCaKcd5q4=", "oGlWC", "ZmE1YzJudWxsZmE1YzI=");
        // Parts are dropped once every entry of strings is filled, so no later code can read them.
        encodedParts = null;
    }

    /**
     * The key is a digest of instance's text followed by obfstring, cut to constants[9] bytes. The
     * payload is the field after the first ':' in string. Returns null if the folder check fails
     * or anything throws.
     */
    public static String decryptDes(String string, String obfstring, Object instance) {
        try {
            File file = new File("");
            File pluginsFolder = file.getParentFile();
            SecretKeySpec decryptKey;
            Cipher cipher;
            String method = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String input = new StringBuilder().append(instance).append(obfstring).toString();
            MessageDigest sha = MessageDigest.getInstance(method);
            decryptKey = new SecretKeySpec(Arrays.copyOf(sha.digest(input.getBytes(StandardCharsets.UTF_8)), constants[9]), algorithm);
            File pluginFolder = new File(pluginsFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, decryptKey);
            if (pluginFolder.exists()) {
                String data = string.split("\\:")[constants[1]];
                return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A leading "T" on the payload means its trailing offset takes two characters instead of one.
     * That offset selects where the cipher text starts, and the slice differs by whether the
     * folder exists. Returns null on any exception.
     */
    public static String decryptBlowfish(String string, String obfuscatedSeed, Object instance) {
        try {
            String finalString;
            File file = new File("");
            File pluginsFolder = file.getParentFile();
            SecretKeySpec decryptKey;
            Cipher cipher;
            String method = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String input = new StringBuilder().append(instance).append(obfuscatedSeed).toString();
            MessageDigest sha = MessageDigest.getInstance(method);
            decryptKey = new SecretKeySpec(sha.digest(input.getBytes(StandardCharsets.UTF_8)), algorithm);
            cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, decryptKey);
            String[] splittedData = string.split("\\:");
            string = splittedData[constants[1]];
            File pluginFolder = new File(pluginsFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean newChar = string.startsWith("T");
            int index = Integer.parseInt(string.substring(string.length() - (newChar ? constants[2] : constants[1])));
            if (pluginFolder.exists()) {
                string = string.substring(index);
                finalString = string.substring(constants[1], string.length() - (newChar ? constants[2] : constants[1]));
            } else {
                String padded = new StringBuilder().append(string.substring(index)).append(constants[3] ^ constants[5]).toString();
                finalString = padded.substring(constants[0], padded.length() - (newChar ? constants[9] : constants[5]));
            }
            byte[] decrypted = finalString.getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(decrypted)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
