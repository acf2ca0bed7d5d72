package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.NonNull;

public abstract class AbstractCommand<T> {

    static String[] strings;

    static String[] fileParts;

    static int[] constants;

    static {
        initConstants();
        initFileParts();
        initStrings();
    }

    @Getter
    double ratio = 0.5;
    @Getter
    double weight = 0.5;

    @Getter
    String label, message, command;

    @Getter
    List<String> aliases;

    @Getter
    protected T owner;

    @Getter
    boolean async = constants[0] != 0;

    @Getter
    List<String> permissions;

    @Getter
    AuthMode authMode = AuthMode.SYNC;

    public AbstractCommand(String command) {
        this.command = command;
        aliases = new ArrayList<>();
        permissions = new ArrayList<>();
    }

    public AbstractCommand<T> setCommand(String command) {
        this.command = command;
        return this;
    }

    public AbstractCommand<T> setLabel(String label) {
        this.label = label;
        return this;
    }

    public AbstractCommand<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public AbstractCommand<T> setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    public AbstractCommand<T> addAlias(String alias) {
        MessageSender.checkNotNull(strings[constants[1]], alias);
        aliases.add(alias.toLowerCase());
        return this;
    }

    public AbstractCommand<T> setPermissions(List<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    public AbstractCommand<T> addPermission(String permission) {
        MessageSender.checkNotNull(strings[constants[0]], permission);
        permissions.add(permission.toLowerCase());
        return this;
    }

    public AbstractCommand<T> setWeight(double weight) {
        this.weight = weight;
        return this;
    }

    public AbstractCommand<T> setRatio(double ratio) {
        this.ratio = ratio;
        return this;
    }

    public AbstractCommand<T> setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public AbstractCommand<T> setSyncMode() {
        authMode = AuthMode.SYNC;
        return this;
    }

    public AbstractCommand<T> setAsyncMode() {
        authMode = AuthMode.ASYNC;
        return this;
    }

    public void onRegister() {
    }

    public void register(PluginBridge6<?> core) {
        this.owner = (T) core;
        getPluginCore().getSharedServer().addCommand(this).register();
        onRegister();
    }

    public PluginBridge6<?> getPluginCore() {
        return (PluginBridge6<?>) owner;
    }

    protected abstract void execute(CommandSender3 sender, String commandLabel, String[] args);

    protected List<String> tabComplete(CommandSender3 sender, String commandLabel, String[] args) {
        return null;
    }

    private void dispatchCommand(CommandSender3 sender, String commandLabel, String[] args) {
        Object originalSender = sender.original();
        if (originalSender == null || sender instanceof PlayerSender && !((PlayerSender) sender).isReady())
            return;

        try {
            execute(sender, commandLabel, args);
        } catch (Exception ex) {
            sender.sendMessage(strings[constants[7]] + authMode.name().toLowerCase() + strings[constants[8]]);
            MessageLogger2.logError(strings[constants[9]] + commandLabel.toLowerCase() + strings[constants[10]] + authMode.name(), ex);
        }
    }

    public void handle(@NonNull CommandSender3 sender, String commandLabel, String[] args) {
        if (!permissions.isEmpty()) {
            if (message != null)
                message = ColorFormatter.translate((char) constants[3], message);
            boolean hasPermission = constants[1] != 0;
            for (String permission : permissions) {
                if (sender.hasPermission(permission)) {
                    hasPermission = constants[0] != 0;
                    break;
                }
            }

            if (!hasPermission) {
                if (message != null)
                    sender.sendMessage(message);
                return;
            }
        }

        final Runnable r = () -> dispatchCommand(sender, commandLabel, args);

        switch (authMode) {
            case SYNC:
                r.run();
                break;
            case ASYNC:
                getPluginCore().runTask(constants[0] != 0, r);
                break;
        }
    }

    public List<String> onTabComplete(@NonNull CommandSender3 sender, String commandLabel, String[] args) {
        if (!permissions.isEmpty()) {
            boolean hasPermission = constants[1] != 0;
            for (String permission : permissions) {
                if (sender.hasPermission(permission)) {
                    hasPermission = constants[0] != 0;
                    break;
                }
            }
            if (!hasPermission)
                return null;
        }

        try {
            return tabComplete(sender, commandLabel, args);
        } catch (Exception e) {
            sender.sendMessage(strings[constants[5]]);
            MessageLogger2.logError(strings[constants[6]] + commandLabel.toLowerCase(), e);
            return null;
        }
    }

    // the encrypted parts of the string table are carried in this class's source file name
    static void initFileParts() {
        StackTraceElement[] trace = new Exception().getStackTrace();
        String fileName = trace[constants[1]].getFileName();
        int start = fileName.indexOf(StringDecoder7.D("", (byte) 64, 68)) + constants[0];
        int end = fileName.lastIndexOf(StringDecoder7.F("", (byte) 64, 70));
        String extracted = fileName.substring(start, end);
        fileParts = extracted.split(StringDecoder7.E("", (byte) 64, 69));
    }

    static void initStrings() {
        strings = new String[constants[11]];
        strings[constants[1]] = decryptWithLength(fileParts[constants[1]], fileParts[constants[0]], -4807993491240136505L);
        strings[constants[0]] = decryptWithLength(fileParts[constants[2]], fileParts[constants[4]], -4147938946513187662L);
        strings[constants[2]] = decryptWithLength(fileParts[constants[5]], fileParts[constants[6]], -8283267350545466654L);
        strings[constants[4]] = decryptWithLength(fileParts[constants[7]], fileParts[constants[8]], -5754173334851516827L);
        strings[constants[5]] = decryptWithLength(fileParts[constants[9]], fileParts[constants[10]], 5644128700556636156L);
        strings[constants[6]] = decryptWithLength(fileParts[constants[11]], fileParts[constants[12]], -6258227299287080947L);

        strings[constants[7]] = decryptWithClassName(StringDecoder7.A("", (byte) 71, 65), StringDecoder7.D("", (byte) 71, 68), -2380023912582935319L);
        strings[constants[8]] = decryptWithLength(StringDecoder7.A("", (byte) 71, 65), StringDecoder7.G("", (byte) 71, 71), -3255396478570371704L);
        strings[constants[9]] = decryptWithLength(StringDecoder7.E("", (byte) 71, 69), StringDecoder7.A("", (byte) 71, 65), 3454745461433415504L);
        strings[constants[10]] = decryptWithClassName(StringDecoder7.G("", (byte) 71, 71), StringDecoder7.G("", (byte) 71, 71), 2895954893612072391L);

        fileParts = null;
    }

    // unmasks the input with a seed bound to the calling class, then decrypts it with a key derived from seed and suffix
    public static String decryptWithClassName(String encryptedBase64, String suffix, long seed) {
        try {
            StackTraceElement trace = Thread.currentThread().getStackTrace()[constants[2]];
            trace.getLineNumber();

            String className = trace.getClassName();
            long baseSeed = seed;
            String clsName = className != null ? className : "";
            long derivedSeed = baseSeed ^ (encryptedBase64.length() % constants[6] + clsName.hashCode());

            char[] decoded = new char[encryptedBase64.length()];
            int idx = constants[27];
            for (char c : encryptedBase64.toCharArray()) {
                decoded[++idx] = (char) (c ^ idx ^ derivedSeed);
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] saltBytes = new byte[constants[4]];
            saltBytes[constants[0]] = (byte) constants[16];
            saltBytes[constants[2]] = (byte) constants[17];
            new String(saltBytes, charset);

            String base64Data = new String(decoded);

            saltBytes[constants[1]] = (byte) constants[20];
            String algoName = new String(saltBytes, charset);

            byte[] keyBytes = new byte[constants[4]];
            keyBytes[constants[2]] = (byte) constants[29];
            keyBytes[constants[1]] = (byte) constants[16];
            keyBytes[constants[0]] = (byte) constants[30];
            String aesName = new String(keyBytes, charset);

            MessageDigest md = MessageDigest.getInstance(algoName);
            byte[] keyHash = md.digest((seed + suffix).getBytes(charset));
            byte[] shortKey = Arrays.copyOf(keyHash, constants[9]);

            SecretKeySpec key = new SecretKeySpec(shortKey, aesName);
            Cipher cipher = Cipher.getInstance(aesName);
            cipher.init(constants[2], key);

            byte[] decodedBytes = Base64.getDecoder().decode(base64Data.getBytes(charset));
            return new String(cipher.doFinal(decodedBytes), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // strips the length-prefixed padding around the payload, then decrypts it with a key derived from seed and suffix
    public static String decryptWithLength(String encryptedBase64, String suffix, long seed) {
        try {
            byte[] keyBytes = new byte[constants[9]];
            Charset charset = StandardCharsets.UTF_8;
            keyBytes[constants[6]] = (byte) constants[13];
            keyBytes[constants[4]] = (byte) constants[14];

            byte[] algoBytes = new byte[constants[4]];
            keyBytes[constants[5]] = (byte) constants[15];
            algoBytes[constants[0]] = (byte) constants[16];
            algoBytes[constants[2]] = (byte) constants[17];
            keyBytes[constants[7]] = (byte) constants[18];
            keyBytes[constants[8]] = (byte) constants[19];
            new String(algoBytes, charset);

            algoBytes[constants[1]] = (byte) constants[20];
            String algoName = new String(algoBytes, charset);

            keyBytes[constants[0]] = (byte) constants[21];
            keyBytes[constants[1]] = (byte) constants[22];
            keyBytes[constants[2]] = (byte) constants[23];
            String aesName = new String(keyBytes, charset);

            MessageDigest md = MessageDigest.getInstance(algoName);
            byte[] keyHash = md.digest((seed + suffix).getBytes(charset));

            SecretKeySpec key = new SecretKeySpec(keyHash, aesName);
            Cipher cipher = Cipher.getInstance(aesName);
            cipher.init(constants[2], key);

            String payload = encryptedBase64;
            int totalLength = payload.length();
            char[] lenCharsS = new char[constants[2]];
            lenCharsS[constants[1]] = (char) constants[24];
            lenCharsS[constants[0]] = (char) constants[25];
            String paddedLength = new String(lenCharsS);
            int base = constants[26];
            int lastIdx = payload.charAt(totalLength + (totalLength * constants[27]));
            int targetVal = (char) ((constants[28] / (Integer.parseInt(paddedLength) + constants[0])) * constants[11] + constants[10]) + base;

            boolean lengthConsistent = (lastIdx == targetVal ? constants[0] : constants[1]) != 0;

            int chunkLen = lengthConsistent ? constants[2] : constants[2] - constants[0];
            String remaining = payload;
            int lastSegOffset = remaining.length() - chunkLen;
            String lengthStr = remaining.substring(lastSegOffset);
            int prefixLength = Integer.parseInt(lengthStr);

            String dataB64 = payload.substring(prefixLength);
            String trimmedB64 = dataB64.substring(constants[0], dataB64.length() - chunkLen);

            byte[] dataBytes = trimmedB64.getBytes(charset);
            byte[] finalDecoded = Base64.getDecoder().decode(dataBytes);
            return new String(cipher.doFinal(finalDecoded), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void initConstants() {
        constants = new int[31];
        constants[0] = StringDecoder7.C("", (byte) 0, 67).length();
        constants[1] = (74 + 214 - 72 + 30 ^ 113 + 84 - 75 + 46) & (142 + 77 - 98 + 87 ^ 20 + 114 - 60 + 68
                ^ -StringDecoder7.D("", (byte) 0, 68).length());
        constants[2] = StringDecoder7.C("", (byte) 0, 67).length();
        constants[3] = 0xc ^ 0x2a;
        constants[4] = StringDecoder7.C("", (byte) 0, 67).length();
        constants[5] = 0x7e ^ 0x7a;
        constants[6] = 0xe2 ^ 0x8b ^ (0xde ^ 0xb2);
        constants[7] = 0x3f ^ 0x6c ^ (0x63 ^ 0x36);
        constants[8] = 0x6d ^ 0x6a;
        constants[9] = 0x80 ^ 0x88;
        constants[10] = 0xaf ^ 0xa6;
        constants[11] = 0xfd ^ 0xa5 ^ (0xc0 ^ 0x92);
        constants[12] = 0x51 ^ 0x7e ^ (0x5b ^ 0x7f);
        constants[13] = 0x5f ^ 0x36;
        constants[14] = 0x27 ^ 0x50;
        constants[15] = 0xa5 ^ 0xc3;
        constants[16] = 44 + 129 - 32 + 112 ^ 36 + 135 - -5 + 9;
        constants[17] = 0x55 ^ 0x4e ^ (0x4f ^ 0x61);
        constants[18] = 0xea ^ 0x99;
        constants[19] = 201 + 145 - 119 + 6 ^ 55 + 33 - 39 + 80;
        constants[20] = 0xff ^ 0xb2;
        constants[21] = 0xb3 ^ 0xc4 ^ (0x86 ^ 0x9d);
        constants[22] = 0x4a ^ 8;
        constants[23] = 14 + 120 - 31 + 96 ^ 17 + 35 - 43 + 159;
        constants[24] = 98 + 30 - 90 + 131 ^ 92 + 130 - 220 + 153;
        constants[25] = 0x91 ^ 0xa8;
        constants[26] = 0x7b ^ 0x4c;
        constants[27] = -StringDecoder7.F("", (byte) 0, 70).length();
        constants[28] = 0x7a ^ 0x5e ^ (0x91 ^ 0x89);
        constants[29] = 0x55 ^ 2 ^ (0 ^ 4);
        constants[30] = 0xf3 ^ 0xb6;
    }
}
