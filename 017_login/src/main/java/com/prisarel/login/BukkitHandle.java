package com.prisarel.login;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class BukkitHandle implements TabCompleter, CommandExecutor, LifecycleHook {

    static final Set<String> activeKeys = new HashSet<>();
    @NonNull final AbstractCommand<?> handler;
    PluginCommand command;

    public BukkitHandle(@NonNull AbstractCommand<?> handler) {
        if (handler == null) {
            throw new NullPointerException(strings[intConstants[12]]);
        }
        this.handler = handler;
    }

    @Override
    public synchronized void start() {
        PluginCommand command = this.command;
        if (command != null) {
            try {
                // remove the command from the bukkit command map
                PluginManager pluginManager = Bukkit.getServer().getPluginManager();
                Object value = ReflectionUtil.findField(pluginManager.getClass(), strings[intConstants[6]]).get(pluginManager);
                if (value instanceof CommandMap) {
                    CommandMap commandMap = (CommandMap) value;
                    command.unregister(commandMap);
                    if (commandMap instanceof SimpleCommandMap) {
                        @SuppressWarnings("unchecked")
                        Map<String, Command> map = (Map<String, Command>) ReflectionUtil.findField(SimpleCommandMap.class,
                                strings[intConstants[7]]).get(commandMap);

                        // remove the command from known list.
                        String name = command.getName();
                        String fullName = handler.getPlugin().getName().toLowerCase() + strings[intConstants[8]] + name;
                        map.remove(fullName);
                        map.remove(name);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.logError(strings[intConstants[9]] + ex.getLocalizedMessage(), ex);
            }
        }
    }

    @Override
    public void stop() {
        command = createCommand();
        if (command == null) {
            return;
        }

        try {
            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
            Object commandMap = ReflectionUtil.findField(pluginManager.getClass(), strings[intConstants[4]]).get(pluginManager);
            if (commandMap instanceof CommandMap) {
                ((CommandMap) commandMap).register(handler.getPlugin().getName().toLowerCase(), command);
            }
        } catch (Exception ex) {
            ErrorLogger.logError(strings[intConstants[5]] + ex.getLocalizedMessage(), ex);
        }
    }

    final PluginCommand createCommand() {
        try {
            Constructor<?> constructor = ReflectionUtil.findConstructor(PluginCommand.class, new Class<?>[]{String.class, Plugin.class});

            PluginCommand command = (PluginCommand) constructor.newInstance(handler.getCommand(), handler.getPlugin().original());
            command.setAliases(handler.getAliases());
            String description = handler.getDescription();
            command.setDescription(description == null ? strings[intConstants[10]] : description);
            command.setExecutor(this);
            command.setTabCompleter(this);
            return command;
        } catch (Exception ex) {
            ErrorLogger.logError(strings[intConstants[11]] + ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (handler == null) {
            return true;
        }

        String senderName = sender.getName();
        if (sender instanceof Player && !PermissionUtil.checkCooldown(senderName, strings[intConstants[1]], handler.getCooldown())) {
            return true;
        }

        String lockKey = strings[intConstants[0]] + senderName.toLowerCase();
        boolean exclusive = handler.isExclusive();
        if (exclusive && activeKeys.contains(lockKey)) {
            return true;
        }
        try {
            if (exclusive) activeKeys.add(lockKey);
            CommandSender3 target = sender instanceof Player ? SenderResolver.getPlayerProfile(sender) : SenderResolver.getProfile(sender);
            handler.execute(target, label, args);
        } finally {
            activeKeys.remove(lockKey);
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (handler == null) {
            return null;
        }

        String senderName = sender.getName();
        if (sender instanceof Player && !PermissionUtil.checkCooldown(senderName, strings[intConstants[2]], handler.getTabCooldown())) {
            return null;
        }

        List<String> suggestions;
        String lockKey = strings[intConstants[3]] + senderName.toLowerCase();
        boolean exclusive = handler.isExclusive();
        if (exclusive && activeKeys.contains(lockKey)) {
            return null;
        }
        try {
            if (exclusive) activeKeys.add(lockKey);
            CommandSender3 target = sender instanceof Player ? SenderResolver.getPlayerProfile(sender) : SenderResolver.getProfile(sender);
            suggestions = handler.tabComplete(target, label, args);
        } finally {
            activeKeys.remove(lockKey);
        }
        return suggestions;
    }

    // the encrypted string table is stored in the source file name of this class
    static void initEncryptedParts() {
        String fileName = new Exception().getStackTrace()[intConstants[1]].getFileName();
        encryptedParts = fileName.substring(fileName.indexOf(StringDecoder7.E("", (byte) 23, 69)) + intConstants[0],
                fileName.lastIndexOf(StringDecoder7.C("", (byte) 23, 67)))
                .split(StringDecoder7.D("", (byte) 23, 68));
    }

    public static String decryptWithClass(String encrypted, String salt, long seed) {
        try {
            StackTraceElement element = Thread.currentThread().getStackTrace()[intConstants[2]];
            String className = element.getClassName();

            final long originalSeed = seed;
            int lengthFactor = encrypted.length() % intConstants[5];
            seed = seed ^ lengthFactor + (className != null ? className : "").hashCode();

            char[] xorIndices = new char[encrypted.length()];
            int index = intConstants[36];

            for (char c : encrypted.toCharArray()) {
                xorIndices[++index] = (char) (c ^ index ^ seed);
            }

            String base64 = new String(xorIndices);

            byte[] hashBytes = new byte[intConstants[3]];
            hashBytes[intConstants[0]] = (byte) intConstants[25];
            hashBytes[intConstants[1]] = (byte) intConstants[29];
            hashBytes[intConstants[2]] = (byte) intConstants[26];
            String keyAlgorithm = new String(hashBytes, StandardCharsets.UTF_8);

            byte[] cipherBytes = new byte[intConstants[3]];
            cipherBytes[intConstants[2]] = (byte) intConstants[38];
            cipherBytes[intConstants[1]] = (byte) intConstants[25];
            cipherBytes[intConstants[0]] = (byte) intConstants[39];
            String cipherAlgorithm = new String(cipherBytes, StandardCharsets.UTF_8);

            MessageDigest hash = MessageDigest.getInstance(keyAlgorithm);
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(
                            hash.digest((originalSeed + salt).getBytes(StandardCharsets.UTF_8)),
                            intConstants[8]
                    ),
                    cipherAlgorithm
            );

            // Descriptografar os dados
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String decryptString(String encrypted, String salt, long seed) {
        try {
            byte[] cipherBytes = new byte[intConstants[8]];
            cipherBytes[intConstants[5]] = (byte) intConstants[22];
            cipherBytes[intConstants[3]] = (byte) intConstants[23];

            byte[] temp = new byte[intConstants[3]];
            cipherBytes[intConstants[4]] = (byte) intConstants[24];

            temp[intConstants[0]] = (byte) intConstants[25];
            temp[intConstants[2]] = (byte) intConstants[26];

            cipherBytes[intConstants[6]] = (byte) intConstants[27];
            cipherBytes[intConstants[7]] = (byte) intConstants[28];

            temp[intConstants[1]] = (byte) intConstants[29];
            String hashAlgorithm = new String(temp, StandardCharsets.UTF_8);

            cipherBytes[intConstants[0]] = (byte) intConstants[30];
            cipherBytes[intConstants[1]] = (byte) intConstants[31];
            cipherBytes[intConstants[2]] = (byte) intConstants[32];
            String cipherAlgorithm = new String(cipherBytes, StandardCharsets.UTF_8);

            MessageDigest hash = MessageDigest.getInstance(hashAlgorithm);
            SecretKeySpec secretKey = new SecretKeySpec(
                    hash.digest((seed + salt).getBytes(StandardCharsets.UTF_8)),
                    cipherAlgorithm
            );

            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intConstants[2], secretKey);

            // a marker character selects the size of the trailing length field
            char[] charArray = new char[intConstants[2]];
            charArray[intConstants[1]] = (char) intConstants[33];
            charArray[intConstants[0]] = (char) intConstants[34];
            String charSum = new String(charArray);

            int secretCode = intConstants[35];

            char target = encrypted.charAt(encrypted.length() + encrypted.length() * intConstants[36]);
            boolean wideSuffix = target == (char) (intConstants[37] / (Integer.parseInt(charSum) + intConstants[0])
                    * intConstants[10] + intConstants[9]) + secretCode;
            int suffixLength = wideSuffix ? intConstants[2] : intConstants[2] - intConstants[0];

            // drop the leading padding whose length is stored at the end
            String number = encrypted.substring(encrypted.length() - suffixLength);
            int removeSize = Integer.parseInt(number);
            encrypted = encrypted.substring(removeSize);

            String code = encrypted.substring(intConstants[0], encrypted.length() - suffixLength);
            return new String(cipher.doFinal(Base64.getDecoder().decode(code.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    static {
        initIntConstants();
        initEncryptedParts();
        initStrings();
    }

    static void initIntConstants() {
        intConstants = new int[40];
        intConstants[0] = StringDecoder7.F("", (byte) 112, 70).length();
        intConstants[1] = (139 + 56 - 175 + 133 ^ 125 + 133 - 125 + 13) & (0xa7 ^ 0x83 ^ (0xb5 ^ 0x9a)
                ^ -StringDecoder7.A("", (byte) 112, 65).length());
        intConstants[2] = StringDecoder7.E("", (byte) 112, 69).length();
        intConstants[3] = StringDecoder7.A("", (byte) 112, 65).length();
        intConstants[4] = 0x60 ^ 0x64;
        intConstants[5] = 117 + 44 - 76 + 45 ^ 10 + 132 - 97 + 90;
        intConstants[6] = 0x5a ^ 0x5c;
        intConstants[7] = 0xc1 ^ 0xc6;
        intConstants[8] = 0xad ^ 0xa5;
        intConstants[9] = 0xd5 ^ 0xaf ^ (0xcd ^ 0xbe);
        intConstants[10] = 0x11 ^ 0x1b ^ (4 ^ 0x2e) & ~(0x32 ^ 0x18);
        intConstants[11] = 97 + 141 - 159 + 79 ^ 50 + 129 - 79 + 49;
        intConstants[12] = 0x93 ^ 0x9f;
        intConstants[13] = 0x2a ^ 0x27;
        intConstants[14] = 0x4f ^ 0x53 ^ (0x80 ^ 0x92);
        intConstants[15] = 0xb0 ^ 0xbf;
        intConstants[16] = 0x72 ^ 0x62;
        intConstants[17] = 8 ^ 0x19;
        intConstants[18] = 105 + 157 - 260 + 163 ^ 44 + 166 - 153 + 126;
        intConstants[19] = 104 + 147 - 207 + 131 ^ 47 + 168 - 64 + 37;
        intConstants[20] = 0xba ^ 0xae;
        intConstants[21] = 46 + 137 - 129 + 99 ^ 138 + 16 - 93 + 79;
        intConstants[22] = 185 + 14 - 39 + 54 ^ 168 + 172 - 308 + 159;
        intConstants[23] = 0xb2 ^ 0x84 ^ (0x7f ^ 0x3e);
        intConstants[24] = 0x67 ^ 5 ^ (0x28 ^ 0x2c);
        intConstants[25] = 0x43 ^ 7;
        intConstants[26] = 0xf0 ^ 0xc5;
        intConstants[27] = 0x5e ^ 0x2d;
        intConstants[28] = 224 + 105 - 110 + 21 ^ 9 + 143 - 0 + 0;
        intConstants[29] = 190 + 7 - -19 + 6 ^ 54 + 118 - 74 + 49;
        intConstants[30] = 23 + 12 - -53 + 81 ^ 50 + 145 - 125 + 127;
        intConstants[31] = 0x3e ^ 0x7c;
        intConstants[32] = 0xd0 ^ 0xbf;
        intConstants[33] = 98 + 145 - 171 + 117 ^ 111 + 82 - 125 + 75;
        intConstants[34] = 89 + 10 - 27 + 62 ^ 155 + 73 - 127 + 90;
        intConstants[35] = 0x67 ^ 0x35 ^ (0x6b ^ 0xe);
        intConstants[36] = -StringDecoder7.A("", (byte) 112, 65).length();
        intConstants[37] = 0xc2 ^ 0x9d ^ (0xc1 ^ 0xa2);
        intConstants[38] = 33 + 41 - -38 + 80 ^ 5 + 97 - -35 + 10;
        intConstants[39] = 79 + 71 - 123 + 198 ^ 59 + 144 - 164 + 125;
    }

    static void initStrings() {
        strings = new String[intConstants[13]];
        strings[intConstants[1]] = decryptString(encryptedParts[intConstants[1]], encryptedParts[intConstants[0]], -1442567353046076495L);
        strings[intConstants[0]] = decryptString(encryptedParts[intConstants[2]], encryptedParts[intConstants[3]], -6236504988504685630L);
        strings[intConstants[2]] = decryptString(encryptedParts[intConstants[4]], encryptedParts[intConstants[5]], -2837145005891198159L);
        strings[intConstants[3]] = decryptWithClass(encryptedParts[intConstants[6]], encryptedParts[intConstants[7]], 1947412473194428091L);
        strings[intConstants[4]] = decryptString(encryptedParts[intConstants[8]], encryptedParts[intConstants[9]], 8749488813962905909L);
        strings[intConstants[5]] = decryptString(encryptedParts[intConstants[10]], encryptedParts[intConstants[11]], -5069816666771797347L);
        strings[intConstants[6]] = decryptString(encryptedParts[intConstants[12]], encryptedParts[intConstants[13]], -671660259072930053L);
        strings[intConstants[7]] = decryptWithClass(encryptedParts[intConstants[14]], encryptedParts[intConstants[15]], -1767967218380934617L);
        strings[intConstants[8]] = decryptString(encryptedParts[intConstants[16]], encryptedParts[intConstants[17]], -5050792499099902788L);
        strings[intConstants[9]] = decryptString(encryptedParts[intConstants[18]], encryptedParts[intConstants[19]], 1213025292545129916L);
        strings[intConstants[10]] = decryptString(encryptedParts[intConstants[20]], encryptedParts[intConstants[21]], 2690132895864830682L);
        strings[intConstants[11]] = decryptWithClass(StringDecoder7.G("",
                (byte) 115, 71), StringDecoder7.E("",
                (byte) 115, 69), 18021646745940419L);
        strings[intConstants[12]] = decryptWithClass(StringDecoder7.F("",
                (byte) 115, 70), StringDecoder7.E("",
                (byte) 115, 69), -5976701961664110392L);
        encryptedParts = null;
    }

    static int[] intConstants;
    static String[] strings;
    static String[] encryptedParts;
}
