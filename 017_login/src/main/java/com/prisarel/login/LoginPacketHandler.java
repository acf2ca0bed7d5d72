package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.injector.temporary.TemporaryPlayerFactory;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginPacketHandler implements Runnable {

    static String[] encodedParts;
    static String[] strings;

    static int[] constants;
    static {
        initConstants();
        loadEncodedParts();
        initStrings();
    }

    static void initConstants() {
        constants = new int[68];
        constants[0] = (0x65 ^ 0x70 ^ (0x33 ^ 0x11)) & (70 + 49 - -9 + 2 ^ 138 + 62 - 29 + 10 ^ (- StringDecoder7.E(new String(), (byte) 102, 69).length())); // 0
        constants[1] = StringDecoder7.F(new String(), (byte) 102, 70).length(); // 1
        constants[2] = StringDecoder7.E(new String(), (byte) 102, 69).length(); // 2
        constants[3] = StringDecoder7.D(new String(), (byte) 102, 68).length(); // 3
        constants[4] = 0xaa ^ 0xae; // 4
        constants[5] = 0x97 ^ 0x92; // 5
        constants[6] = 0xbe ^ 0xb8; // 6
        constants[7] = 115 + 117 - 193 + 90 ^ 66 + 100 - 36 + 4; // 7
        constants[8] = 0x67 ^ 0x37 ^ (0x16 ^ 0x4e); // 8
        constants[9] = 0x4f ^ 0x46; // 9
        constants[10] = 0x5b ^ 0x4c ^ (0x4d ^ 0x50); // 10
        constants[11] = 84 + 124 - 108 + 55 ^ 102 + 119 - 133 + 56; // 11
        constants[12] = 0x42 ^ 0x31 ^ 18 + 52 - -21 + 36; // 12
        constants[13] = 0x6b ^ 0x6d ^ (0xd ^ 6); // 13
        constants[14] = 0xd5 ^ 0xae ^ (0x58 ^ 0x2d); // 14
        constants[15] = 0x26 ^ 0x29; // 15
        constants[16] = 0x18 ^ 8; // 16
        constants[17] = 0x38 ^ 0x29; // 17
        constants[18] = 0x3e ^ 0x2c; // 18
        constants[19] = 0x7e ^ 0x35 ^ (0x3c ^ 0x64); // 19
        constants[20] = 0x15 ^ 1; // 20
        constants[21] = 0xb8 ^ 0x9c ^ (0x6a ^ 0x5b); // 21
        constants[22] = 0x5d ^ 0x4b; // 22
        constants[23] = 0xeb ^ 0xbe ^ (0xd4 ^ 0x96); // 23
        constants[24] = 0xaf ^ 0xb7; // 24
        constants[25] = 0xa1 ^ 0xb8; // 25
        constants[26] = 0x45 ^ 0x5f; // 26
        constants[27] = 0xd ^ 0x16; // 27
        constants[28] = 0x2d ^ 0x31; // 28
        constants[29] = 0x1a ^ 1 ^ (6 ^ 0); // 29
        constants[30] = 0x56 ^ 0x48; // 30
        constants[31] = 95 + 82 - 72 + 46 ^ 110 + 21 - 37 + 42; // 31
        constants[32] = 26 + 96 - 32 + 38 ^ 76 + 97 - 163 + 150; // 32
        constants[33] = 0x34 ^ 0x15; // 33
        constants[34] = 0xc7 ^ 0xa7 ^ (0x4d ^ 0xf); // 34
        constants[35] = 0x3a ^ 0x3e ^ (0x63 ^ 0x44); // 35
        constants[36] = 0x1a ^ 0x50 ^ (0x29 ^ 0x47); // 36
        constants[37] = 0xdd ^ 0xac ^ (0x11 ^ 0x45); // 37
        constants[38] = 0xd6 ^ 0x98 ^ (0x2b ^ 0x43); // 38
        constants[39] = 0xb3 ^ 0x94; // 39
        constants[40] = 0xe9 ^ 0xb2 ^ (0x50 ^ 0x23); // 40
        constants[41] = 0x2f ^ 0x1e ^ (0x38 ^ 0x20); // 41
        constants[42] = 126 + 16 - 124 + 145 ^ 8 + 126 - 97 + 100; // 42
        constants[43] = 0x15 ^ 0x3e; // 43
        constants[44] = 0xed ^ 0xc1; // 44
        constants[45] = 0xdd ^ 0x89 ^ (0x57 ^ 0x2e); // 45
        constants[46] = 0x4e ^ 0x1a ^ (0xdb ^ 0xa1); // 46
        constants[47] = 0xc3 ^ 0xb2 ^ (0xdb ^ 0x85); // 47
        constants[48] = 37 + 168 - 172 + 157 ^ 8 + 111 - 85 + 108; // 48
        constants[49] = 0x7e ^ 0x4f; // 49
        constants[50] = 0x41 ^ 0xb ^ (0x7e ^ 0x5d); // 50
        constants[51] = 0x4d ^ 0x3a; // 51
        constants[52] = 0xca ^ 0xac; // 52
        constants[53] = 0x2d ^ 0x5c ^ (1 ^ 0x34); // 53
        constants[54] = 80 + 127 - 105 + 78 ^ 54 + 16 - -53 + 6; // 54
        constants[55] = 0xb ^ 0x78; // 55
        constants[56] = 0x1f ^ 0x77; // 56
        constants[57] = 0xa6 ^ 0x8f ^ (0xea ^ 0x8e); // 57
        constants[58] = 0xaa ^ 0xb1 ^ (0xfb ^ 0x8c); // 58
        constants[59] = 0xc6 ^ 0x84; // 59
        constants[60] = 0x16 ^ 0x79; // 60
        constants[61] = 0x39 ^ 0x60 ^ (0xea ^ 0x81); // 61
        constants[62] = 0xee ^ 0xa9 ^ (0x54 ^ 0x2a); // 62
        constants[63] = 0xae ^ 0x99; // 63
        constants[64] = - StringDecoder7.G(new String(), (byte) 102, 71).length(); // 64
        constants[65] = 140 + 138 - 247 + 118 ^ 130 + 13 - 10 + 36; // 65
        constants[66] = 0xf8 ^ 0xab; // 66
        constants[67] = 0xe3 ^ 0xa6; // 67
    }

    static void loadEncodedParts() {
        final StackTraceElement[] stackTraces = new Exception().getStackTrace();
        final String fileName = stackTraces[constants[0]].getFileName();
        encodedParts = fileName
                .substring(fileName.indexOf(StringDecoder7.F(new String(), (byte) 91, 70)) + constants[1],
                        fileName.lastIndexOf(StringDecoder7.C(new String(), (byte) 91, 67)))
                .split(StringDecoder7.A(new String(), (byte) 91, 65));
    }

    static void initStrings() {
        strings = new String[constants[49]];
        strings[constants[0]] = decryptCallerKeyed(
                encodedParts[constants[0]], encodedParts[constants[1]], 8338763310591298882L);
        strings[constants[1]] = decryptCallerKeyed(
                encodedParts[constants[2]], encodedParts[constants[3]], 5146911871395269527L);
        strings[constants[2]] = decryptIndexKeyed(
                encodedParts[constants[4]], encodedParts[constants[5]], -4352473014956710275L);
        strings[constants[3]] = decryptIndexKeyed(
                encodedParts[constants[6]], encodedParts[constants[7]], -6646114969399089359L);
        strings[constants[4]] = decryptCallerKeyed(
                encodedParts[constants[8]], encodedParts[constants[9]], -6137833611492108906L);
        strings[constants[5]] = decryptIndexKeyed(
                encodedParts[constants[10]], encodedParts[constants[11]], 3493030240620870824L);
        strings[constants[6]] = decryptCallerKeyed(
                encodedParts[constants[12]], encodedParts[constants[13]], -5600564800352623276L);
        strings[constants[7]] = decryptIndexKeyed(
                StringDecoder7.A(new String(), (byte) 32, 65), StringDecoder7.C(new String(), (byte) 32, 67),
                6603381222858802465L);
        strings[constants[8]] = decryptIndexKeyed(
                StringDecoder7.G(new String(), (byte) 32, 71), StringDecoder7.D(new String(), (byte) 32, 68),
                -6966442293716221802L);
        strings[constants[9]] = decryptIndexKeyed(
                StringDecoder7.F(new String(), (byte) 32, 70), StringDecoder7.C(new String(), (byte) 32, 67),
                3785402792917025865L);
        strings[constants[10]] = decryptCallerKeyed(
                StringDecoder7.G(new String(), (byte) 32, 71), StringDecoder7.C(new String(), (byte) 32, 67),
                3100814384145047338L);
        strings[constants[11]] = decryptCallerKeyed(
                StringDecoder7.F(new String(), (byte) 32, 70), StringDecoder7.E(new String(), (byte) 32, 69),
                -6713650477164317104L);
        strings[constants[12]] = decryptCallerKeyed(
                StringDecoder7.C(new String(), (byte) 32, 67), StringDecoder7.C(new String(), (byte) 32, 67),
                8319047936456285946L);
        strings[constants[13]] = decryptIndexKeyed(
                StringDecoder7.C(new String(), (byte) 32, 67), StringDecoder7.F(new String(), (byte) 32, 70),
                6045874158687304923L);
        strings[constants[14]] = decryptCallerKeyed(
                StringDecoder7.E(new String(), (byte) 32, 69), StringDecoder7.E(new String(), (byte) 32, 69),
                2111274384242773707L);
        strings[constants[15]] = decryptIndexKeyed(
                StringDecoder7.A(new String(), (byte) 32, 65), StringDecoder7.C(new String(), (byte) 32, 67),
                -1494326247609115780L);
        strings[constants[16]] = decryptIndexKeyed(
                StringDecoder7.G(new String(), (byte) 32, 71), StringDecoder7.D(new String(), (byte) 32, 68),
                -8394842240563556483L);
        strings[constants[17]] = decryptIndexKeyed(
                StringDecoder7.C(new String(), (byte) 32, 67), StringDecoder7.A(new String(), (byte) 32, 65),
                -7323964727519743957L);
        strings[constants[18]] = decryptIndexKeyed(
                StringDecoder7.A(new String(), (byte) 32, 65), StringDecoder7.F(new String(), (byte) 32, 70),
                -1344561433334891148L);
        strings[constants[19]] = decryptIndexKeyed(
                StringDecoder7.G(new String(), (byte) 32, 71), StringDecoder7.D(new String(), (byte) 32, 68),
                -2156254005230593047L);
        strings[constants[20]] = decryptIndexKeyed(
                StringDecoder7.F(new String(), (byte) 32, 70), StringDecoder7.E(new String(), (byte) 32, 69),
                -5247742593058972597L);
        strings[constants[21]] = decryptIndexKeyed(
                StringDecoder7.A(new String(), (byte) 32, 65), StringDecoder7.E(new String(), (byte) 32, 69),
                -9180659352496745563L);
        strings[constants[22]] = decryptCallerKeyed(
                StringDecoder7.F(new String(), (byte) 32, 70), StringDecoder7.C(new String(), (byte) 32, 67),
                3513766669352032657L);
        strings[constants[23]] = decryptIndexKeyed(
                StringDecoder7.A(new String(), (byte) 32, 65), StringDecoder7.E(new String(), (byte) 32, 69),
                209852268715131181L);
        strings[constants[24]] = decryptIndexKeyed(
                StringDecoder7.E(new String(), (byte) 32, 69), StringDecoder7.C(new String(), (byte) 32, 67),
                7529993197663792634L);
        strings[constants[25]] = decryptCallerKeyed(
                StringDecoder7.D(new String(), (byte) 32, 68), StringDecoder7.G(new String(), (byte) 32, 71),
                -905157256469949569L);
        strings[constants[26]] = decryptCallerKeyed(
                StringDecoder7.A(new String(), (byte) 32, 65), StringDecoder7.F(new String(), (byte) 32, 70),
                7535758818482877529L);
        strings[constants[27]] = decryptCallerKeyed(
                StringDecoder7.G(new String(), (byte) 32, 71), StringDecoder7.E(new String(), (byte) 32, 69),
                9156404783091806095L);
        strings[constants[28]] = decryptCallerKeyed(
                StringDecoder7.D(new String(), (byte) 32, 68), StringDecoder7.E(new String(), (byte) 32, 69),
                -393033273061395860L);
        strings[constants[29]] = decryptIndexKeyed(
                StringDecoder7.G(new String(), (byte) 32, 71), StringDecoder7.C(new String(), (byte) 32, 67),
                -6980668205405736321L);
        strings[constants[30]] = decryptIndexKeyed(
                StringDecoder7.D(new String(), (byte) 32, 68), StringDecoder7.C(new String(), (byte) 32, 67),
                9191526011256616602L);
        strings[constants[31]] = decryptIndexKeyed(
                StringDecoder7.F(new String(), (byte) 32, 70), StringDecoder7.C(new String(), (byte) 32, 67),
                2375403172793073378L);
        strings[constants[32]] = decryptCallerKeyed(
                StringDecoder7.A(new String(), (byte) 32, 65), StringDecoder7.F(new String(), (byte) 32, 70),
                858991860151603405L);
        strings[constants[33]] = decryptCallerKeyed(
                StringDecoder7.F(new String(), (byte) 32, 70), StringDecoder7.A(new String(), (byte) 32, 65),
                -9129896071174350002L);
        strings[constants[34]] = decryptCallerKeyed(
                StringDecoder7.G(new String(), (byte) 32, 71), StringDecoder7.A(new String(), (byte) 32, 65),
                -2059074792543407789L);
        strings[constants[35]] = decryptCallerKeyed(
                StringDecoder7.C(new String(), (byte) 32, 67), StringDecoder7.E(new String(), (byte) 32, 69),
                1597456181273855280L);
        strings[constants[36]] = decryptIndexKeyed(
                StringDecoder7.A(new String(), (byte) 32, 65), StringDecoder7.C(new String(), (byte) 32, 67),
                1972115998617874729L);
        strings[constants[37]] = decryptCallerKeyed(
                StringDecoder7.E(new String(), (byte) 32, 69), StringDecoder7.C(new String(), (byte) 32, 67),
                1056722466335796113L);
        strings[constants[38]] = decryptIndexKeyed(
                StringDecoder7.C(new String(), (byte) 32, 67), StringDecoder7.A(new String(), (byte) 32, 65),
                7548308938777586023L);
        strings[constants[39]] = decryptIndexKeyed(
                StringDecoder7.F(new String(), (byte) 32, 70), StringDecoder7.D(new String(), (byte) 32, 68),
                -5897075088573734006L);
        strings[constants[40]] = decryptCallerKeyed(
                StringDecoder7.G(new String(), (byte) 32, 71), StringDecoder7.A(new String(), (byte) 32, 65),
                -6630144390495497864L);
        strings[constants[41]] = decryptIndexKeyed(
                StringDecoder7.F(new String(), (byte) 32, 70), StringDecoder7.C(new String(), (byte) 32, 67),
                7013078174483965159L);
        strings[constants[42]] = decryptCallerKeyed(
                StringDecoder7.A(new String(), (byte) 32, 65), StringDecoder7.C(new String(), (byte) 32, 67),
                -6440055044052732899L);
        strings[constants[43]] = decryptIndexKeyed(
                StringDecoder7.C(new String(), (byte) 32, 67), StringDecoder7.A(new String(), (byte) 32, 65),
                8284579011415586991L);
        strings[constants[44]] = decryptCallerKeyed(
                StringDecoder7.G(new String(), (byte) 32, 71), StringDecoder7.C(new String(), (byte) 32, 67),
                5169719942459162457L);
        strings[constants[45]] = decryptIndexKeyed(
                StringDecoder7.A(new String(), (byte) 32, 65), StringDecoder7.A(new String(), (byte) 32, 65),
                3940802141923938924L);
        strings[constants[46]] = decryptCallerKeyed(
                StringDecoder7.D(new String(), (byte) 32, 68), StringDecoder7.F(new String(), (byte) 32, 70),
                -4517918221219512320L);
        strings[constants[47]] = decryptIndexKeyed(
                StringDecoder7.G(new String(), (byte) 32, 71), StringDecoder7.F(new String(), (byte) 32, 70),
                5602458531335849535L);
        strings[constants[48]] = decryptIndexKeyed(
                StringDecoder7.F(new String(), (byte) 32, 70), StringDecoder7.E(new String(), (byte) 32, 69),
                2001585796456600537L);
        // clear
        encodedParts = null;
    }

    public static String decryptCallerKeyed(String source, String key, long seed) {
        try {
            final StackTraceElement frame = Thread.currentThread().getStackTrace()[constants[2]];
            frame.getLineNumber();
            final String callerName = frame.getClassName();
            long caller = seed;
            caller ^= (source.length() % constants[5]) + (callerName != null ? callerName : new String()).hashCode();
            final char[] chars = new char[source.length()];
            int charIndex = constants[64];
            for (char c : source.toCharArray()) {
                chars[++charIndex] = (char) (c ^ charIndex ^ caller);
            }
            final String block = new String(chars);
            final String variable = new String(new byte[]{ (byte) constants[57], (byte) constants[53], (byte) constants[54] },
                    StandardCharsets.UTF_8);
            final String pool = new String(new byte[]{ (byte) constants[53], (byte) constants[67], (byte) constants[66] },
                    StandardCharsets.UTF_8);
            final SecretKey signature = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance(variable)
                                    .digest((seed + key).getBytes(StandardCharsets.UTF_8)),
                            constants[8]),
                    pool);
            final Cipher handle = Cipher.getInstance(pool);
            handle.init(constants[2], signature);
            return new String(handle.doFinal(Base64.getDecoder().decode(block.getBytes(StandardCharsets.UTF_8)))
                    , StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static String decryptIndexKeyed(String source, String key, long seed) {
        try {
            final String cipherName = new String(new byte[]{
                    (byte) constants[59], (byte) constants[58], (byte) constants[60],
                    (byte) constants[51], (byte) constants[52], (byte) constants[50],
                    (byte) constants[55], (byte) constants[56]}, StandardCharsets.UTF_8);
            final String digestName = new String(new byte[]{
                    (byte) constants[57], (byte) constants[53], (byte) constants[54]}, StandardCharsets.UTF_8);
            final SecretKeySpec signature = new SecretKeySpec(
                    MessageDigest.getInstance(digestName)
                            .digest((seed + key).getBytes(StandardCharsets.UTF_8)),
                    cipherName);
            final Cipher handle = Cipher.getInstance(cipherName);
            handle.init(constants[2], signature);
            final String block = source;
            boolean specialChar = block.charAt(block.length() + block.length() * constants[64])
                    == (char) (constants[65] / (Integer.parseInt(new String(new char[]{(char) constants[61], (char) constants[62]})) + constants[1]) * constants[10] + constants[9])
                    + constants[63];
            int n = constants[2] - constants[1];
            if (specialChar)
                n = constants[2];
            final int sub = (Integer.parseInt(block.substring(block.length() - n)));
            final char[] characters = block.substring(sub).toCharArray();
            final String finalBlock = new String(characters);
            final byte[] finalStage = finalBlock.substring(constants[1], finalBlock.length() - (specialChar ? constants[2] : n))
                    .getBytes(StandardCharsets.UTF_8);
            final byte[] array = Base64.getDecoder().decode(finalStage);
            final byte[] arr = handle.doFinal(array);
            return new String(arr, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static final byte[] modeZero = new byte[constants[1]],
            modeOne = new byte[constants[1]],
            modeTwo = new byte[constants[1]];

    static final String marker;
    static Method setKeyMethod;
    static Method cipherMethod;
    static final Field connectionField;
    static Method connectionMethod;
    static final Method kickMethod;

    static {
        marker = strings[constants[36]];

        modeZero[constants[0]] = (byte) constants[0];
        modeOne[constants[0]] = (byte) constants[1];
        modeTwo[constants[0]] = (byte) constants[2];

        final Class<?> networkManagerClass = MinecraftReflection.getNetworkManagerClass();
        try {
            FuzzyReflection fuzzyNM = FuzzyReflection.fromClass(networkManagerClass);
            setKeyMethod = fuzzyNM.getMethodByParameters(strings[constants[37]],
                    SecretKey.class);
        } catch (IllegalArgumentException ex1) {
            FuzzyReflection fuzzyNM = FuzzyReflection.fromClass(networkManagerClass);
            setKeyMethod = fuzzyNM.getMethodByParameters(strings[constants[38]], Cipher.class, Cipher.class);
            FuzzyReflection fuzzyMC = FuzzyReflection.fromClass(MinecraftReflection
                    .getMinecraftClass(strings[constants[39]]));
            cipherMethod = fuzzyMC.getMethodByParameters(strings[constants[40]],
                    int.class, Key.class);
        }
        final Class<?> networkManager = ReflectionChecks.findClass(
                strings[constants[41]], strings[constants[42]]);
        connectionField = ReflectionHelper.findFieldByType(networkManagerClass,
                networkManager, constants[0]);
        connectionMethod = ReflectionHelper.findMethodOrNull(networkManager,
                strings[constants[43]]);
        if (connectionMethod == null)
            connectionMethod = ReflectionHelper.findMethodOrNull(ReflectionChecks.findClass(
                    strings[constants[44]]), strings[constants[45]]);
        kickMethod = ReflectionHelper.findMethodOrNull(ReflectionChecks.findClass(
                strings[constants[46]], strings[constants[47]]),
                strings[constants[48]], String.class);
    }

    public LoginPacketHandler(nLogin plugin, PacketEvent packetEvent, Player player, byte[] verifyToken, KeyPair keyPair) {
        this.server = plugin;
        this.packetEvent = packetEvent;
        this.player = player;
        this.verifyToken = Arrays.copyOf(verifyToken, verifyToken.length);
        this.keyPair = keyPair;
    }

    final nLogin server;
    final PacketEvent packetEvent;

    final Player player;
    final KeyPair keyPair;
    final byte[] verifyToken;

    @Override
    public void run() {
        try {
            String ip = player.getAddress().toString();
            if (PremiumCache.getPending().containsKey(ip)) {
                authenticate(PremiumCache.getPending().get(ip));
            } else {
                kick(strings[constants[0]]);
            }
        } finally {
            synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
                packetEvent.setCancelled(constants[1] != 0);
            }
            ProtocolLibrary.getProtocolManager().getAsynchronousManager()
                    .signalPacketTransmission(packetEvent);
        }
    }

    final void kick(String reason) {
        sendDisconnect(reason, reason);
    }

    final Object getPlayerInjector() {
        try {
            Object holder = FuzzyReflection.getFieldValue(
                        TemporaryPlayerFactory.getInjectorFromPlayer(player),
                        Class.forName(strings[constants[22]]),
                        constants[1] != 0);
            return Accessors.getFieldAccessor(FuzzyReflection.fromObject(holder, constants[1] != 0)
                    .getFieldByName(strings[constants[23]])).get(holder);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    final void sendDisconnect(String reason, String consoleMessage) {
        PacketContainer packet = new PacketContainer(PacketType.Login.Server.DISCONNECT);
        packet.getChatComponents().write(constants[0], WrappedChatComponent.fromText(reason));
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (Exception ex) {
            LoginLogger.logMessage(strings[constants[28]] + player);
            try {
                player.kickPlayer(strings[constants[29]]);
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
        LoginLogger.logMessage(strings[constants[30]] + player + strings[constants[31]] + consoleMessage);
    }

    final void sendLoginStart(String name) {
        WrappedGameProfile profile = new WrappedGameProfile(UUID.randomUUID(), name);

        PacketContainer loginStart = new PacketContainer(PacketType.Login.Client.START);
        loginStart.getGameProfiles().write(constants[0], profile);
        try {
            ProtocolLibrary.getProtocolManager().receiveClientPacket(player, loginStart, constants[0] != 0);
        } catch (Exception ex) {
            LoginLogger.logException(strings[constants[32]] + profile.getName(), ex);
            kick(strings[constants[33]] + ex.getMessage());
            return;
        }
    }

    private void setUniqueId(UUID uuid) {
        try {
            Object injector = getPlayerInjector();
            if (ConfigSetting.uuidSupport.isEnabled())
                Accessors.getFieldAccessor(FuzzyReflection.fromObject(injector, constants[1] != 0)
                        .getFieldByName(strings[constants[16]])).set(injector, uuid);
        } catch (Exception e) {
            LoginLogger.logException(strings[constants[17]] + player, e);
        }
    }

    private boolean applyKey(SecretKey key) {
        try {
            Object injector = getPlayerInjector();

            if (connectionField != null && connectionMethod != null && kickMethod != null) {
                Object networkManager = connectionField.get(injector);
                Object connection = ReflectionHelper.invokeQuietly(connectionMethod, networkManager);
                if (connection != null) {
                    Object result = ReflectionHelper.invokeQuietly(kickMethod, connection, strings[constants[24]]);
                    if (result == null) {
                        kick(strings[constants[25]]);
                        return constants[0] != 0;
                    }
                }
            }

            if (cipherMethod == null) {
                setKeyMethod.invoke(injector, key);
            } else {
                Object local1 = cipherMethod.invoke(null, constants[2], key);
                Object local2 = cipherMethod.invoke(null, constants[1], key);
                setKeyMethod.invoke(injector, local1, local2);
            }
        } catch (Exception e) {
            kick(strings[constants[26]]);
            LoginLogger.logException(strings[constants[27]], e);
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    private boolean verifySignature(ResourceEntry playerData) {
        byte[] original = playerData.getData();
        byte[] fromClient = packetEvent.getPacket().getByteArrays().read(constants[1]);
        byte[] bytes = CryptoKeys.decryptWithPrivateKey(keyPair.getPrivate(), fromClient);
        if (!Arrays.equals(original, bytes)) {
            kick(strings[constants[18]] + playerData.getName() + strings[constants[19]] + packetEvent.getPlayer().getAddress() +
                    strings[constants[20]] + original + strings[constants[21]] + fromClient);
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    final void handleBungeeLogin(String id) {
        String name = id;
        byte[] data = packetEvent.getPacket().getByteArrays().read(constants[1]);
        String[] split = new String(data, StandardCharsets.UTF_8).split(strings[constants[34]]);
        if (split.length == constants[2]) {
            UUID uuid = UUID.fromString(split[constants[0]]);
            name = split[constants[1]];
            setUniqueId(uuid);
        }
        PremiumCache.usernames.put(name.toLowerCase(), strings[constants[35]]);
        sendLoginStart(name);
    }

    final void authenticate(ResourceEntry playerData) {
        final String loginName = playerData.getName();
        Runnable bungeeHandler = null;

        final boolean bungeeMode = CallSiteTable.isAuthenticated();
        if (bungeeMode) {
            bungeeHandler = () -> handleBungeeLogin(loginName);
            if (Arrays.equals(modeTwo, verifyToken)) {
                bungeeHandler.run();
                return;
            }
        }

        if (bungeeMode) {
            if (Arrays.equals(modeOne, verifyToken))
                bungeeHandler.run();
            else if (Arrays.equals(modeZero, verifyToken))
                kick(strings[constants[2]]);
            else
                kick(strings[constants[3]]);
            return;
        }

        SecretKey secretKey;
        try {
            secretKey = CryptoKeys.decryptToSecretKey(keyPair.getPrivate(), verifyToken);
        } catch (Exception ex) {
            kick(strings[constants[4]]);
            return;
        }

        try {
            if (!verifySignature(playerData))
                return;
        } catch (Exception e) {
            kick(strings[constants[5]]);
            return;
        }

        try {
            if (!applyKey(secretKey))
                return;
        } catch (Exception e) {
            kick(strings[constants[6]]);
            return;
        }

        final String serverId = CryptoKeys.digestToString(strings[constants[7]], secretKey, keyPair.getPublic());

        try {
            InetSocketAddress socketAddress = player.getAddress();
            LoginLogger.logMessage(strings[constants[8]] + socketAddress);
            Optional<Profile> profileHolder = SessionVerifier.lookupProfile(server,
                    loginName, serverId, socketAddress.getAddress().getHostAddress());
            final AccountRecord logic = playerData.getKind();
            final boolean autoLogin = logic.isValid();

            if (!profileHolder.isPresent()) {
                if (autoLogin)
                    sendDisconnect(MessageService.format(MessageKey.PREMIUM_CHECK_FAILED, loginName), strings[constants[14]]);
                return;
            }

            if (logic.isProcessing() && !autoLogin)
                return;

            Profile profile = profileHolder.get();
            final String id = profile.getUuid().toString();
            if (logic.getLoginHandler().contains(strings[constants[9]]) && !id.equals(
                    logic.getLoginHandler().get(strings[constants[10]]))) {
                sendDisconnect(MessageService.format(MessageKey.PREMIUM_CHECK_FAILED, loginName), strings[constants[11]]);
                return;
            }

            String name = profile.getName();
            if (name == null) {
                kick(strings[constants[12]] + logic.getName());
                return;
            }

            SignedProperty[] handlers = profile.getEntries();
            if (handlers.length > constants[0])
                playerData.setHandler(handlers[constants[0]]);

            setUniqueId(profile.getUuid());
            logic.getLoginHandler().put(strings[constants[13]], id);

            PremiumCache.usernames.put(loginName.toLowerCase(), packetEvent.getPlayer().getAddress().getAddress().getHostAddress());
            sendLoginStart(name);

        } catch (Exception e) {
            kick(strings[constants[15]]);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
