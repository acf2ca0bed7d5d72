package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.Reflection;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BukkitAuthPlayer extends AbstractPlayer<Player> {

    static final Field pingField;
    static final Field localeField;
    static final Class<?> playerHandleClass;
    static Method getHandleMethod;
    static Method sendPacketMethod;

    static int localeNameIndex;
    static long pingErrorSuffixKey;
    static long defaultLocaleKey;
    static long sendPacketKey;
    static int sendPacketParamCount;
    static long localeErrorPrefixKey;
    static int localeNameSlot;
    static long pingNameMask;
    static int sendPacketParamSlot;
    static int getHandleArgCount;
    static long localeNameKey;
    static int getHandleParamCount;
    static int sendPacketIndex;
    static int sendPacketArgSlot;
    static int missingAddressIndex;
    static long sendObjectErrorKey;
    static int localeHandleArgCount;
    static long sendObjectErrorMask;
    static int pingErrorSuffixIndex;
    static String[] encryptedStrings;
    static long localeErrorSuffixKey;
    static int pingNameIndex;
    static int encryptedCount;
    static int[] constants;
    static long packetClassKey;
    static int pingHandleArgCount;
    static int packetClassIndex;
    static long pingNameKey;
    static int sendObjectErrorIndex;
    static long handleClassKey;
    static int sendPacketArgCount;
    static int localeErrorPrefixIndex;
    static int defaultPing;
    static long localeErrorPrefixMask;
    static int getHandleIndexMask;
    static int getHandleIndexBits;
    static int pingNameSlot;
    static int pingErrorPrefixIndex;
    static int pingNameCount;
    static long defaultLocaleMask;
    static String[] decryptedStrings;
    static int localeErrorSuffixIndex;
    static int defaultLocaleIndex;
    static long pingErrorPrefixKey;
    static long getHandleKey;
    static long missingAddressKey;
    static int stringCount;
    static int packetClassAltCount;
    static long pingErrorPrefixMask;
    static long keySeed;
    static int handleClassIndex;
    static long localeErrorSuffixMask;
    static int handleClassAltCount;
    static int localeNameCount;
    static long pingErrorSuffixMask;

    static {
        initConstants();
        // Table indices, array sizes and decryption keys used by the members below
        localeHandleArgCount = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3])
                & constants[2];
        localeErrorPrefixIndex = Integer.reverse(constants[0]);
        localeErrorPrefixKey = Long.reverse(3850956505978134540L);
        localeErrorPrefixMask = Long.reverse(-5620492334958379008L);
        localeErrorSuffixIndex = (constants[4] >>> constants[5] | constants[4] << -constants[5]) & constants[2];
        localeErrorSuffixKey = Long.reverse(3850956505978134540L);
        localeErrorSuffixMask = Long.reverse(-5620492334958379008L);
        defaultLocaleIndex = Integer.reverse(constants[6]);
        defaultLocaleKey = Long.reverse(3850956505978134540L);
        defaultLocaleMask = Long.reverse(-5620492334958379008L);
        getHandleArgCount = Integer.reverse(constants[0]);
        sendPacketArgCount = (constants[7] >>> constants[8] | constants[7] << -constants[8]) & constants[2];
        sendPacketArgSlot = Integer.reverse(constants[0]);
        sendObjectErrorIndex = (constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[2]) + constants[3])
                & constants[2];
        sendObjectErrorKey = Long.reverse(3850956505978134540L);
        sendObjectErrorMask = Long.reverse(-5620492334958379008L);
        pingHandleArgCount = Integer.reverse(constants[0]);
        pingErrorPrefixIndex = (constants[3] >>> constants[11] | constants[3] << -constants[11]) & constants[2];
        pingErrorPrefixKey = Long.reverse(3850956505978134540L);
        pingErrorPrefixMask = Long.reverse(-5620492334958379008L);
        pingErrorSuffixIndex = Integer.reverse(constants[12]);
        pingErrorSuffixKey = Long.reverse(3850956505978134540L);
        pingErrorSuffixMask = Long.reverse(-5620492334958379008L);
        defaultPing = constants[0] >>> constants[13] | constants[0] << (constants[13] ^ constants[2]) + constants[3];
        missingAddressIndex = constants[14] >>> constants[15] | constants[14] << -constants[15];
        missingAddressKey = Long.reverse(-8687064856621326324L);
        stringCount = Integer.reverse(constants[16]);
        encryptedCount = (constants[17] >>> constants[18] | constants[17] << -constants[18]) & constants[2];
        pingNameCount = Integer.reverse(Integer.MIN_VALUE);
        pingNameSlot = (constants[0] >>> constants[19] | constants[0] << -constants[19]) & constants[2];
        pingNameIndex = (constants[20] >>> constants[21] | constants[20] << -constants[21]) & constants[2];
        pingNameKey = Long.reverse(3850956505978134540L);
        pingNameMask = Long.reverse(-5620492334958379008L);
        localeNameCount = (constants[22] >>> constants[23] | constants[22] << (constants[23] ^ constants[2]) + constants[3])
                & constants[2];
        localeNameSlot = Integer.reverse(constants[0]);
        localeNameIndex = (constants[24] >>> constants[25] | constants[24] << (constants[25] ^ constants[2]) + constants[3])
                & constants[2];
        localeNameKey = Long.reverse(-8687064856621326324L);
        handleClassIndex = constants[26] >>> constants[27] | constants[26] << -constants[27];
        handleClassKey = Long.reverse(-8687064856621326324L);
        handleClassAltCount = Integer.reverse(constants[0]);
        getHandleIndexBits = constants[28] >>> constants[29] | constants[28] << (constants[29] ^ constants[2]) + constants[3];
        getHandleIndexMask = Integer.reverse(constants[2]);
        getHandleKey = Long.reverse(-8687064856621326324L);
        getHandleParamCount = Integer.reverse(constants[0]);
        packetClassIndex = Integer.reverse(constants[30]);
        packetClassKey = Long.reverse(-8687064856621326324L);
        packetClassAltCount = constants[0] >>> constants[31] | constants[0] << (constants[31] ^ constants[2]) + constants[3];
        sendPacketIndex = (constants[32] >>> constants[33] | constants[32] << (constants[33] ^ constants[2]) + constants[3])
                & constants[2];
        sendPacketKey = Long.reverse(-8687064856621326324L);
        sendPacketParamCount = (constants[34] >>> constants[35] | constants[34] << -constants[35]) & constants[2];
        sendPacketParamSlot = Integer.reverse(constants[0]);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();

        String[] pingNames = new String[pingNameCount];
        pingNames[pingNameSlot] = pingFieldName(pingNameIndex, pingNameKey ^ pingNameMask);
        pingField = ReflectionHelper.findFirstField(Reflection.entityPlayerClass, pingNames);
        String[] localeNames = new String[localeNameCount];
        localeNames[localeNameSlot] = localeFieldName(localeNameIndex, localeNameKey);
        localeField = ReflectionHelper.findFirstField(Reflection.entityPlayerClass, localeNames);
        playerHandleClass = ReflectionChecks.findClass(handleClassName(handleClassIndex, handleClassKey),
                new String[handleClassAltCount]);

        if (playerHandleClass != null) {
            getHandleMethod = ReflectionHelper.findMethodOrNull(Player.class,
                    getHandleName(getHandleIndexBits & getHandleIndexMask, getHandleKey), new Class[getHandleParamCount]);

            Class<?> packetClass = ReflectionChecks.findClass(packetClassName(packetClassIndex, packetClassKey),
                    new String[packetClassAltCount]);
            if (packetClass != null) {
                String methodName = sendPacketName(sendPacketIndex, sendPacketKey);
                Class<?>[] parameterTypes = new Class[sendPacketParamCount];
                parameterTypes[sendPacketParamSlot] = packetClass;
                sendPacketMethod = ReflectionHelper.findMethodOrNull(playerHandleClass, methodName, parameterTypes);
            }
        }
    }

    BukkitAuthPlayer(Player subject, int slot, long lastAccessMillis) {
        super(subject, slot, lastAccessMillis);
    }

    @Override
    public boolean exists(String permission) {
        pruneCache();
        return this.player.hasPermission(permission);
    }

    @Override
    public void sendMessage(String message) {
        pruneCache();
        this.player.chat(message);
    }

    @Override
    public void setPassword(String password) {
        pruneCache();
        this.player.setDisplayName(password);
    }

    @Override
    public String getHost() {
        pruneCache();
        InetSocketAddress inetSocketAddress = this.player.getAddress();
        if (inetSocketAddress == null) {
            throw new IllegalArgumentException(missingAddressText(missingAddressIndex, missingAddressKey) + this);
        } else {
            return inetSocketAddress.getAddress().getHostAddress();
        }
    }

    @Override
    public void setIp(String ip) {
        pruneCache();
        BukkitPlayers.kickPlayer(this.player, ip);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        pruneCache();
        TitleAPI.sendTitle(this.player, fadeIn, stay, fadeOut, title, subtitle);
    }

    @Override
    public void send(MessageType mode, String message) {
        pruneCache();
        switch (mode) {
            case CHAT:
                this.player.sendMessage(message);
                break;
            case ACTION_BAR:
                ActionBarAPI.sendActionBar(this.player, message);
                break;
        }
    }

    @Override
    public String getName() {
        pruneCache();
        return this.player.getName();
    }

    @Override
    public UUID getUniqueId() {
        pruneCache();
        return this.player.getUniqueId();
    }

    @Override
    public void dispatch(PlatformPlugin<?> pluginBridge, DataChannel eventType, String tag, byte[] data) {
        pruneCache();
        this.player.sendPluginMessage((Plugin) pluginBridge.getPlugin(), tag, data);
    }

    @Override
    public boolean isRegistered() {
        return this.player.isOnline();
    }

    @Override
    public PlayerPacketSender getSender() {
        pruneCache();
        if (this.extras == null) {
            this.extras = new BukkitPacketSender(this);
        }
        return this.extras;
    }

    @Override
    public <T> void set(T object) {
        pruneCache();
        try {
            if (object instanceof String) {
                this.send(MessageType.CHAT, (String) object);
            } else {
                if (playerHandleClass != null && getHandleMethod != null && sendPacketMethod != null) {
                    Object playerHandle = getHandleMethod.invoke(this.player, new Object[getHandleArgCount]);
                    Object[] arguments = new Object[sendPacketArgCount];
                    arguments[sendPacketArgSlot] = object;
                    sendPacketMethod.invoke(playerHandle, arguments);
                }
            }
        } catch (Exception e) {
            LoginLogger.logSevere(sendObjectErrorText(sendObjectErrorIndex, sendObjectErrorKey ^ sendObjectErrorMask)
                    + this);
        }
    }

    @Override
    public int getAttempts() {
        pruneCache();
        if (BukkitAuthPlayer.pingField != null) {
            try {
                return (Integer) pingField.get(Reflection.getHandleMethod.invoke(this.player,
                        new Object[pingHandleArgCount]));
            } catch (Exception e) {
                LoginLogger.logException(
                        pingErrorPrefix(pingErrorPrefixIndex, pingErrorPrefixKey ^ pingErrorPrefixMask)
                                + this
                                + pingErrorSuffix(pingErrorSuffixIndex, pingErrorSuffixKey ^ pingErrorSuffixMask),
                        e);
            }
        }
        return defaultPing;
    }

    @Override
    public String getNameKey() {
        pruneCache();
        String localeString = null;
        if (BukkitAuthPlayer.localeField != null) {
            try {
                localeString = (String) localeField.get(Reflection.getHandleMethod.invoke(this.player,
                        new Object[localeHandleArgCount]));
            } catch (Exception e) {
                LoginLogger.logException(
                        localeErrorPrefix(localeErrorPrefixIndex, localeErrorPrefixKey ^ localeErrorPrefixMask)
                                + this
                                + localeErrorSuffix(localeErrorSuffixIndex, localeErrorSuffixKey ^ localeErrorSuffixMask),
                        e);
            }
        }
        if (localeString == null) {
            localeString = defaultLocale(defaultLocaleIndex, defaultLocaleKey ^ defaultLocaleMask);
        }
        return localeString;
    }

    @Override
    public String getIp() {
        pruneCache();
        return this.player.getDisplayName();
    }

    public static BukkitAuthPlayer getOrCreate(Server server, Object subject) {
        if (subject instanceof String) {
            String lowercaseName = ((String) subject).toLowerCase();
            BukkitAuthPlayer playerAccount =
                    (BukkitAuthPlayer) players.get(lowercaseName);
            if (playerAccount == null || !playerAccount.isRegistered()) {
                Player player = server.getPlayerExact(lowercaseName);
                if (player == null) {
                    return null;
                }
                int hashCode = ((Object) player).hashCode();
                long currentTimeMillis = System.currentTimeMillis();
                if (playerAccount == null) {
                    playerAccount = new BukkitAuthPlayer(player, hashCode, currentTimeMillis);
                    players.put(lowercaseName, playerAccount);
                } else {
                    playerAccount.timestamp = currentTimeMillis;
                    playerAccount.player = player;
                    playerAccount.id = hashCode;
                }
                return playerAccount;
            }
            return playerAccount;
        }
        if (!(subject instanceof Player)) {
            return null;
        }
        Player player = (Player) subject;
        String name = player.getName().toLowerCase();
        BukkitAuthPlayer playerAccount = (BukkitAuthPlayer) players.get(name);
        int hashCode = ((Object) player).hashCode();
        long currentTimeMillis = System.currentTimeMillis();
        if (playerAccount == null) {
            playerAccount = new BukkitAuthPlayer(player, hashCode, currentTimeMillis);
            players.put(name, playerAccount);
        } else {
            playerAccount.timestamp = currentTimeMillis;
            playerAccount.player = player;
            playerAccount.id = hashCode;
        }
        return playerAccount;
    }

    // Bootstrap for the string call sites; links them to the decrypting method
    static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle =
                    caller.findStatic(
                            BukkitAuthPlayer.class,
                            StringDecoder7.F("", (byte) 29, 70),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 29, 70),
                                    BukkitAuthPlayer.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception bootstrapMethodError) {
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 29, 66) +
                            name +
                            StringDecoder7.E("", (byte) 29, 69) +
                            type.toString(),
                    bootstrapMethodError);
        }
    }

    static void initConstants() {
        constants = new int[46];
        constants[0] = (0x7c ^ 0x2c) & ~(0xdb ^ 0x8b);
        constants[1] = 0xd1 ^ 0x9c ^ (0xf0 ^ 0x8c);
        constants[2] = -StringDecoder7.A("", (byte) 22, 65).length();
        constants[3] = StringDecoder7.C("", (byte) 22, 67).length();
        constants[4] = 0x39 ^ 0x31;
        constants[5] = StringDecoder7.D("", (byte) 22, 68).length() + (0xf5 ^ 0x8b)
                - -(0xcd ^ 0xc5) + (0x88 ^ 0x94);
        constants[6] = -(~0x1830 & 0x7b7d) & (~0x490 & 0x400067dc);
        constants[7] = ~0x2e90 & 0x20002e90;
        constants[8] = 153 + 24 - 112 + 110 + (0x2b ^ 0xc) - (0x95 ^ 0x8f) + (0x7c ^ 0x3d);
        constants[9] = 0x5e ^ 0x2c ^ (0x7e ^ 0xa);
        constants[10] = 116 + 37 - -2 + 4 + (6 ^ 0xa) - (0xde ^ 0xaa) + (105 + 80 - 146 + 131);
        constants[11] = 148 + 33 - 164 + 205;
        constants[12] = -(~0x319 & 0x60000319);
        constants[13] = 129 + 130 - 241 + 165;
        constants[14] = -(~0x160a & 0x7ffb) & (~0x100a & 0x7ffa);
        constants[15] = 152 + 148 - 179 + 45 + (0x48 ^ 0x76) - (38 + 20 - -101 + 0) + (67 + 22 - 34 + 76);
        constants[16] = -(-(~0x2190 & 0x65f3) & (~0x231c & 0x5000677e));
        constants[17] = -(~0xc02 & 0x7fe7) & (~0xc00 & 0x6ffe4);
        constants[18] = 153 + 35 - 135 + 186;
        constants[19] = 0xa4 ^ 0xa2 ^ (0xfc ^ 0x8b);
        constants[20] = ~0x20aa & 0xe020aa;
        constants[21] = 0x96 ^ 0xa3;
        constants[22] = -(~0x2058 & 0x6fdb) & (~0x3028 & 0x27faa);
        constants[23] = 0x1a ^ 0x4b;
        constants[24] = ~0x7b9a & 0x4007b9a;
        constants[25] = 168 + 90 - 58 + 15;
        constants[26] = ~0x6330 & 0x96330;
        constants[27] = 39 + 107 - 41 + 103;
        constants[28] = ~0x26b1 & 0x27f1;
        constants[29] = (0x2c ^ 7) + (0x7f ^ 0x75) - -(0x11 ^ 0x26) + (0x95 ^ 0x8c);
        constants[30] = -(~0x2ee & 0x300002ee);
        constants[31] = 0x50 ^ 0x19;
        constants[32] = ~0x250b & 0x60250b;
        constants[33] = 150 + 22 - 67 + 138;
        constants[34] = ~0x4431 & 0x14431;
        constants[35] = 0x7f ^ 0xf;
        constants[36] = 0x64 ^ 0x51 ^ (0xab ^ 0xa6);
        constants[37] = StringDecoder7.E("", (byte) 22, 69).length();
        constants[38] = StringDecoder7.C("", (byte) 22, 67).length();
        constants[39] = 0x64 ^ 0x27 ^ (0xe3 ^ 0xa4);
        constants[40] = 81 + 8 - -21 + 79 ^ 52 + 176 - 72 + 28;
        constants[41] = 0x15 ^ 0x2f ^ (0x51 ^ 0x6c);
        constants[42] = 0xa8 ^ 0x8c ^ (0x47 ^ 0x6a);
        constants[43] = 0xb ^ 1;
        constants[44] = 0x52 ^ 0x59;
        constants[45] = 0x4f ^ 0x43;
    }

    // Fills the table of Base64 encoded, DES encrypted strings
    static void initEncryptedStrings() {
        try {
            keySeed = 3460578843584794284L;
            long key = keySeed ^ 0x18a95f07d319f2cfL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 46, 70));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 46, 68));
            byte[] keyBytes = new byte[constants[4]];
            keyBytes[constants[0]] = (byte) (int) (key >>> constants[36]);
            int index = constants[3];
            while (index < constants[4]) {
                keyBytes[index] = (byte) (int) (key << index * constants[4] >>> constants[36]);
                index++;
            }
            cipher.init(constants[37], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[4]]));
            int variantCount = constants[3];
            int variant = constants[0];
            while (variant < variantCount) {
                switch (variant) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[constants[3]] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[constants[37]] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[constants[38]] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[constants[39]] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[constants[40]] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[constants[9]] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[constants[41]] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[constants[4]] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[constants[42]] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[constants[43]] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[constants[44]] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[constants[45]] = StringDecoder7.E("", (byte) 46, 69);
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[constants[3]] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[constants[37]] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[constants[38]] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[constants[39]] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[constants[40]] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[constants[9]] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[constants[41]] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[constants[4]] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[constants[42]] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[constants[43]] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[constants[44]] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[constants[45]] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 46, 67);
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    default:
                        break;
                }
                variant++;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by the bootstrap method; decrypts and caches one table entry
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x4dL ^ 0x18a95f07d319f2cfL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 22, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 22, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 22, 69));
            }
            byte[] keyBytes = new byte[constants[4]];
            keyBytes[constants[0]] = (byte) (int) (seed >>> constants[36]);
            int position = constants[3];
            while (position < constants[4]) {
                keyBytes[position] = (byte) (int) (seed << position * constants[4] >>> constants[36]);
                position++;
            }
            cipher.init(constants[37], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[4]]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String pingFieldName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BukkitAuthPlayer.class, "", bootstrapType()), null);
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

    private static String localeFieldName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static String handleClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static String getHandleName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static String packetClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static String sendPacketName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static String missingAddressText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String sendObjectErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static String pingErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static String pingErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static String localeErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static String localeErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    private static String defaultLocale(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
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

    // Lazily linked call sites and method handles, one cell each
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
