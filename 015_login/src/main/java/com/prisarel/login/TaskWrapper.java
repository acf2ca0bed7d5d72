package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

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

public final class TaskWrapper implements TabCompleter, CommandExecutor, LoginCommandContract {
    static int cachePrefixSeedA;
    static int descriptionSeedA;
    static long maskLongD;
    static int keySeparatorSeedA;
    static int pluginClassIndexA;
    static long commandMapKey;
    static int maskIntC;
    static int errorSeedC;
    static long maskLongR;
    static long maskLongN;
    static int busyResult;
    static long maskLongK;
    PluginCommand pluginCommand;
    static long maskLongF;
    static long knownCommandsKey;
    static long maskLongO;
    static long maskLongG;
    static int knownCommandsSeedA;
    static long maskLongM;
    static int commandMapSeedA;
    static String[] encryptedStrings;
    static final Set<String> runningKeys;
    static long maskLongJ;
    static long cachePrefixKey;
    static long stringKeySeed;
    static String[] decodedCache;
    static long maskLongA;
    static int nullMessageSeed;
    static int maskIntD;
    static int decodedCacheSize;
    static int maskIntA;
    static long maskLongE;
    static long maskLongB;
    static long maskLongH;
    static long maskLongI;
    static int zeroIndexA;
    static int trueResultA;
    static long maskLongQ;
    static int errorSeedA;
    static int pluginArgIndexB;
    @NonNull
    final AbstractMessenger<?> messenger;
    static int argumentArraySize;
    static long maskLongC;
    static int[] constants;
    static int maskIntB;
    static long createErrorKey;
    static int errorSeedB;
    static int encryptedStringsSize;
    static int permissionSeedA;
    static int zeroIndexB;
    static int arraySizeSeedA;
    static int deniedResult;

    static {
        assignConstants();
        permissionSeedA = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        maskLongA = Long.reverse(5203139350093903303L);
        maskLongB = Long.reverse(-1729382256910270464L);
        deniedResult = Integer.reverse(Integer.MIN_VALUE);
        cachePrefixSeedA = Integer.reverse(Integer.MIN_VALUE);
        cachePrefixKey = Long.reverse(-6902536448277989945L);
        busyResult = Integer.reverse(Integer.MIN_VALUE);
        trueResultA = constants[4] >>> constants[5] | constants[4] << -constants[5];
        maskIntC = (constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[2]) + constants[3]) & constants[2];
        maskLongE = Long.reverse(5203139350093903303L);
        maskLongD = Long.reverse(-1729382256910270464L);
        maskIntB = constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[2]) + constants[3];
        maskLongF = Long.reverse(-6902536448277989945L);
        maskIntA = constants[10] >>> constants[11] | constants[10] << (constants[11] ^ constants[2]) + constants[3];
        maskLongK = Long.reverse(-6902536448277989945L);
        errorSeedB = (constants[12] >>> constants[13] | constants[12] << -constants[13]) & constants[2];
        maskLongJ = Long.reverse(-6902536448277989945L);
        commandMapSeedA = constants[14] >>> constants[15] | constants[14] << (constants[15] ^ constants[2]) + constants[3];
        maskLongI = Long.reverse(5203139350093903303L);
        commandMapKey = Long.reverse(-1729382256910270464L);
        knownCommandsSeedA = constants[16] >>> constants[17] | constants[16] << -constants[17];
        knownCommandsKey = Long.reverse(-6902536448277989945L);
        keySeparatorSeedA = constants[18] >>> constants[19] | constants[18] << (constants[19] ^ constants[2]) + constants[3];
        maskLongH = Long.reverse(5203139350093903303L);
        maskLongG = Long.reverse(-1729382256910270464L);
        errorSeedA = Integer.reverse(constants[20]);
        maskIntD = Integer.reverse(constants[2]);
        maskLongC = Long.reverse(-6902536448277989945L);
        arraySizeSeedA = Integer.reverse(constants[21]);
        zeroIndexA = constants[0] >>> constants[22] | constants[0] << (constants[22] ^ constants[2]) + constants[3];
        pluginClassIndexA = Integer.reverse(Integer.MIN_VALUE);
        argumentArraySize = Integer.reverse(constants[21]);
        zeroIndexB = Integer.reverse(constants[0]);
        pluginArgIndexB = constants[23] >>> constants[24] | constants[23] << (constants[24] ^ constants[2]) + constants[3];
        descriptionSeedA = constants[25] >>> constants[26] | constants[25] << -constants[26];
        maskLongM = Long.reverse(5203139350093903303L);
        maskLongN = Long.reverse(-1729382256910270464L);
        errorSeedC = (constants[27] >>> constants[28] | constants[27] << -constants[28]) & constants[2];
        createErrorKey = Long.reverse(5203139350093903303L);
        maskLongQ = Long.reverse(-1729382256910270464L);
        nullMessageSeed = Integer.reverse(constants[29]);
        maskLongO = Long.reverse(5203139350093903303L);
        maskLongR = Long.reverse(-1729382256910270464L);
        decodedCacheSize = (constants[30] >>> constants[31] | constants[30] << (constants[31] ^ constants[2]) + constants[3]) & constants[2];
        encryptedStringsSize = Integer.reverse(constants[32]);
        decodedCache = new String[decodedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        loadEncryptedStrings();
        runningKeys = new HashSet<>();
    }

    static void assignConstants() {
        constants = new int[45];
        constants[0] = (0x52 ^ 0x77) & ~(0xb1 ^ 0x94);
        constants[1] = 0 ^ 0x49 ^ (0xac ^ 0xa7);
        constants[2] = -StringDecoder7.E("", (byte) 63, 69).length();
        constants[3] = StringDecoder7.E("", (byte) 63, 69).length();
        constants[4] = ~0x67c2 & 0x40067c2;
        constants[5] = 0xef ^ 0x8b ^ (0xf3 ^ 0x8d);
        constants[6] = ~0x13a9 & 0x213a9;
        constants[7] = 0x9e ^ 0xae;
        constants[8] = ~0x446a & 0x746a;
        constants[9] = (0xaa ^ 0xc3) + (0xa1 ^ 0x8f) - (0x12 ^ 0x21) + (0xee ^ 0x86);
        constants[10] = ~0x2c3d & 0x2d3d;
        constants[11] = 35 + 98 - 19 + 20;
        constants[12] = -(-(~0x130 & 0x7f7a) & (~0x34 & 0x60007e7d));
        constants[13] = StringDecoder7.E("", (byte) 63, 69).length()
                + StringDecoder7.C("", (byte) 63, 67).length() - -(0x21 ^ 0x32)
                + (178 + 170 - 303 + 154);
        constants[14] = -(~0xc60 & 0x1efd) & (~0x2d62 & 0x18003ffe);
        constants[15] = (0xa0 ^ 0x85) + (90 + 86 - 103 + 54) - (86 + 148 - 212 + 127) + (98 + 125 - 123 + 39);
        constants[16] = ~0x5169 & 0x1c05169;
        constants[17] = 0x13 ^ 0xc ^ (0x47 ^ 0x4e);
        constants[18] = -(~0x10c3 & 0x1fdf) & (~0x7020 & 0x47f3b);
        constants[19] = 206 + 158 - 198 + 69 ^ 84 + 93 - 18 + 5;
        constants[20] = -(-(~0x4294 & 0x77d6) & (~0x4a2c & 0x70007f6d));
        constants[21] = ~0x3973 & 0x40003973;
        constants[22] = 0xac ^ 0x98;
        constants[23] = ~0x36e9 & 0x80036e9;
        constants[24] = 141 + 169 - 121 + 62;
        constants[25] = ~0x4a9a & 0x5e9a;
        constants[26] = 0x1b ^ 0x52;
        constants[27] = ~0x4340 & 0x6f40;
        constants[28] = (0x69 ^ 2) + (0x66 ^ 0x77) - (0x80 ^ 0xae) + (0x73 ^ 0x4f);
        constants[29] = ~0x2323 & 0x30002323;
        constants[30] = -(0xe2 ^ 0xbf) & (~0x283 & 0x6adf);
        constants[31] = (0x1a ^ 0x5d) + (0x7c ^ 0x3c) - (0x26 ^ 0x53) + (0x10 ^ 0x69);
        constants[32] = -(-(~0x63 & 0x79ff) & (~0x424 & 0x50007dbf));
        constants[33] = 0x8e ^ 0x86;
        constants[34] = 88 + 81 - 45 + 33 ^ 121 + 164 - 178 + 58;
        constants[35] = StringDecoder7.D("", (byte) 63, 68).length();
        constants[36] = StringDecoder7.D("", (byte) 63, 68).length();
        constants[37] = 0x1e ^ 0x1a;
        constants[38] = 0x4d ^ 0x48;
        constants[39] = 0x3e ^ 0x38;
        constants[40] = 0x65 ^ 0x62;
        constants[41] = 61 + 17 - 52 + 107 ^ 58 + 56 - 19 + 45;
        constants[42] = 0x1c ^ 0x4a ^ (0x5c ^ 0);
        constants[43] = 0x19 ^ 0x12;
        constants[44] = 0x7c ^ 0x60 ^ (0x37 ^ 0x27);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String senderName = sender.getName();
        if (sender instanceof Player && !CooldownGuard.tryStartCooldown(senderName,
                linkString0(permissionSeedA, maskLongA ^ maskLongB), this.messenger.getScale())) {
            return deniedResult != 0;
        }

        String executeRecord = linkString1(cachePrefixSeedA, cachePrefixKey) + senderName.toLowerCase();
        boolean medium = this.messenger.isEnabled();

        if (medium && runningKeys.contains(executeRecord)) {
            return busyResult != 0;
        }

        try {
            if (medium) {
                runningKeys.add(executeRecord);
                "".length();
            }

            Nameable user;
            if (sender instanceof Player) {
                user = OnlinePlayers.toPlayer(sender);
                "".length();
                if (StringDecoder7.B("", (byte) 89, 66).length() >= (0x3b ^ 5 ^ (0x11 ^ 0x2b))) {
                    return ((0x13 ^ 0x2d ^ (0xba ^ 0x8c)) & (0x8e ^ 0x83 ^ (0x51 ^ 0x54)
                            ^ -StringDecoder7.F("", (byte) 89, 70).length()) & 1) != 0;
                }
            } else {
                user = OnlinePlayers.getConsole(sender);
            }

            this.messenger.send(user, label, args);
        } finally {
            runningKeys.remove(executeRecord);
            "".length();
        }
        "".length();

        if (StringDecoder7.D("", (byte) 89, 68).length() == 0) {
            return ((0x2c ^ 0x24 ^ (0xa ^ 0x2e)) & (148 + 126 - 223 + 129 ^ 112 + 38 - 82 + 84
                    ^ -StringDecoder7.C("", (byte) 89, 67).length()) & 1) != 0;
        }

        return trueResultA != 0;
    }

    // Decrypts an entry of the encrypted string table once and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x17L ^ 0xa0d153e57ef293adL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 30, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 30, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 30, 69));
            }
            "".length();
            if (((StringDecoder7.A("", (byte) 30, 65).length() ^ (0x35 ^ 0x27))
                    & (44 + 4 - -85 + 4 ^ 12 + 98 - 73 + 115
                    ^ -StringDecoder7.D("", (byte) 30, 68).length())) != 0) {
                return null;
            }
            byte[] keyBytes = new byte[constants[33]];
            keyBytes[constants[0]] = (byte) (mixedKey >>> constants[34]);
            int i = constants[3];
            while (i < constants[33]) {
                keyBytes[i] = (byte) (mixedKey << i * constants[33] >>> constants[34]);
                i++;
                "".length();
                if (((5 ^ 0x21 ^ (0x87 ^ 0x8c)) & (129 + 142 - 127 + 31 ^ 15 + 67 - 80 + 126
                        ^ -StringDecoder7.F("", (byte) 30, 70).length())) != 0) {
                    return null;
                }
            }
            cipher.init(constants[35], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[33]]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Override
    public synchronized void unregister() {
        if (this.pluginCommand != null) {
            try {
                PluginManager pluginManager = Bukkit.getServer().getPluginManager();
                Object found = ReflectionHelper.findField(pluginManager.getClass(),
                        linkString2(commandMapSeedA, maskLongI ^ commandMapKey)).get(pluginManager);
                if (found instanceof CommandMap) {
                    CommandMap commandMap = (CommandMap) found;
                    this.pluginCommand.unregister(commandMap);
                    "".length();
                    if (commandMap instanceof SimpleCommandMap) {
                        Map map = (Map) ReflectionHelper.findField(SimpleCommandMap.class,
                                linkString3(knownCommandsSeedA, knownCommandsKey)).get(commandMap);
                        String commandName = this.pluginCommand.getName();
                        map.remove(this.messenger.getPlugin().getName().toLowerCase()
                                + linkString4(keySeparatorSeedA, maskLongH ^ maskLongG) + commandName);
                        "".length();
                        map.remove(commandName);
                        "".length();
                    }
                }
            } catch (Exception e) {
                LoginLogger.logException(linkString5(errorSeedA & maskIntD, maskLongC) + e.getLocalizedMessage(), e);
                return;
            }
            "".length();
            if (-StringDecoder7.C("", (byte) 49, 67).length() > 0) {
                return;
            }
        }
    }

    // Bootstrap for the string call sites.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TaskWrapper.class,
                    StringDecoder7.C("", (byte) 22, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 22, 66),
                            TaskWrapper.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 22, 69) + name
                    + StringDecoder7.B("", (byte) 22, 66) + type.toString(), e);
        }
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        String senderName = sender.getName();
        if (sender instanceof Player && !CooldownGuard.tryStartCooldown(senderName,
                linkString6(maskIntC, maskLongE ^ maskLongD), this.messenger.getPriority())) {
            return null;
        }

        String executeRecord = linkString7(maskIntB, maskLongF) + senderName.toLowerCase();
        boolean medium = this.messenger.isEnabled();
        if (medium && runningKeys.contains(executeRecord)) {
            return null;
        }
        try {
            if (medium) {
                runningKeys.add(executeRecord);
                "".length();
            }

            Nameable permissionUser;
            if (sender instanceof Player) {
                permissionUser = OnlinePlayers.toPlayer(sender);
                "".length();
                if (StringDecoder7.E("", (byte) 21, 69).length()
                        > StringDecoder7.E("", (byte) 21, 69).length()) {
                    return null;
                }
            } else {
                permissionUser = OnlinePlayers.getConsole(sender);
            }

            return this.messenger.sendForResult(permissionUser, alias, args);
        } finally {
            runningKeys.remove(executeRecord);
            "".length();
        }
    }

    static void loadEncryptedStrings() {
        try {
            stringKeySeed = -2041207156870304750L;
            long key = stringKeySeed ^ 0xa0d153e57ef293adL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 35, 70));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("",
                    (byte) 35, 67));
            byte[] keyBytes = new byte[constants[33]];
            keyBytes[constants[0]] = (byte) (key >>> constants[34]);
            int i = constants[3];
            while (i < constants[33]) {
                keyBytes[i] = (byte) (key << i * constants[33] >>> constants[34]);
                i++;
                "".length();
                if (StringDecoder7.B("", (byte) 35, 66).length()
                        <= -StringDecoder7.E("", (byte) 35, 69).length()) {
                    return;
                }
            }
            cipher.init(constants[35], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[33]]));
            int count = constants[3];
            int index = constants[0];
            while (index < count) {
                switch (index) {
                    case 0:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 35, 66);
                            encryptedStrings[constants[3]] = StringDecoder7.A("", (byte) 35, 65);
                            encryptedStrings[constants[35]] = StringDecoder7.E("", (byte) 35, 69);
                            encryptedStrings[constants[36]] = StringDecoder7.A("", (byte) 35, 65);
                            encryptedStrings[constants[37]] = StringDecoder7.E("", (byte) 35, 69);
                            encryptedStrings[constants[38]] = StringDecoder7.C("", (byte) 35, 67);
                            encryptedStrings[constants[39]] = StringDecoder7.E("", (byte) 35, 69);
                            encryptedStrings[constants[40]] = StringDecoder7.F("", (byte) 35, 70);
                            encryptedStrings[constants[33]] = StringDecoder7.D("", (byte) 35, 68);
                            encryptedStrings[constants[41]] = StringDecoder7.B("", (byte) 35, 66);
                            encryptedStrings[constants[42]] = StringDecoder7.B("", (byte) 35, 66);
                            encryptedStrings[constants[43]] = StringDecoder7.B("", (byte) 35, 66);
                            encryptedStrings[constants[44]] = StringDecoder7.C("", (byte) 35, 67);
                            "".length();
                            if ((113 + 18 - -6 + 6 ^ 125 + 76 - 163 + 101) < 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 35, 70);
                            encryptedStrings[constants[3]] = StringDecoder7.C("", (byte) 35, 67);
                            encryptedStrings[constants[35]] = StringDecoder7.F("", (byte) 35, 70);
                            encryptedStrings[constants[36]] = StringDecoder7.D("", (byte) 35, 68);
                            encryptedStrings[constants[37]] = StringDecoder7.A("", (byte) 35, 65);
                            encryptedStrings[constants[38]] = StringDecoder7.D("", (byte) 35, 68);
                            encryptedStrings[constants[39]] = StringDecoder7.F("", (byte) 35, 70);
                            encryptedStrings[constants[40]] = StringDecoder7.F("", (byte) 35, 70);
                            encryptedStrings[constants[33]] = StringDecoder7.B("", (byte) 35, 66);
                            encryptedStrings[constants[41]] = StringDecoder7.E("", (byte) 35, 69);
                            encryptedStrings[constants[42]] = StringDecoder7.A("", (byte) 35, 65);
                            encryptedStrings[constants[43]] = StringDecoder7.A("", (byte) 35, 65);
                            encryptedStrings[constants[44]] = StringDecoder7.A("", (byte) 35, 65);
                            "".length();
                            if (StringDecoder7.A("", (byte) 35, 65).length() < 0) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 35, 70);
                            "".length();
                            if (StringDecoder7.F("", (byte) 35, 70).length()
                                    <= StringDecoder7.A("", (byte) 35, 65).length()) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 35, 67);
                        break;
                    default:
                        break;
                }
                index++;
                "".length();
                if (-StringDecoder7.D("", (byte) 35, 68).length()
                        != -StringDecoder7.E("", (byte) 35, 69).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.C("", (byte) 35, 67).length() < 0) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public TaskWrapper(@NonNull AbstractMessenger<?> messenger) {
        if (messenger == null) {
            throw new NullPointerException(linkString8(nullMessageSeed, maskLongO ^ maskLongR));
        }
        this.messenger = messenger;
    }

    @Override
    public void register() {
        this.pluginCommand = this.createCommand();
        if (this.pluginCommand == null) {
            return;
        }
        try {
            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
            Object found = ReflectionHelper.findField(pluginManager.getClass(),
                    linkString9(maskIntA, maskLongK)).get(pluginManager);
            if (found instanceof CommandMap) {
                ((CommandMap) found).register(this.messenger.getPlugin().getName().toLowerCase(), this.pluginCommand);
                "".length();
            }
        } catch (Exception e) {
            LoginLogger.logException(linkString10(errorSeedB, maskLongJ) + e.getLocalizedMessage(), e);
            return;
        }
        "".length();
        if (-StringDecoder7.E("", (byte) 112, 69).length() > 0) {
            return;
        }
    }

    final PluginCommand createCommand() {
        try {
            Class type = PluginCommand.class;
            Class[] parameterTypes = new Class[arraySizeSeedA];
            parameterTypes[zeroIndexA] = String.class;
            parameterTypes[pluginClassIndexA] = Plugin.class;
            Constructor constructor = ReflectionHelper.findConstructor(type, parameterTypes);
            Object[] arguments = new Object[argumentArraySize];
            arguments[zeroIndexB] = this.messenger.getPrefix();
            arguments[pluginArgIndexB] = this.messenger.getPlugin().getPlugin();
            PluginCommand command = (PluginCommand) constructor.newInstance(arguments);
            command.setAliases(this.messenger.getKeywords());
            "".length();
            String string = this.messenger.getChannel();
            String description;
            if (string == null) {
                description = linkString11(descriptionSeedA, maskLongM ^ maskLongN);
                "".length();
                if ((0x6b ^ 0x10 ^ 33 + 68 - -23 + 3) <= 0) {
                    return null;
                }
            } else {
                description = string;
            }
            command.setDescription(description);
            "".length();
            command.setExecutor(this);
            command.setTabCompleter(this);
            return command;
        } catch (Exception e) {
            LoginLogger.logException(linkString12(errorSeedC, createErrorKey ^ maskLongQ) + e.getLocalizedMessage(), e);
            return null;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle linkLookup$0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TaskWrapper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(linkLookup$0(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
