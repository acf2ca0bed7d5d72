package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.temporary.TemporaryPlayerFactory;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

import org.bukkit.entity.Player;

public class PlayerAuthHandler {
    static final Class<?> playerInjectorClass;
    static int[] constants;
    static long cipherKey;
    static String[] decryptedCache;
    static String[] encryptedStrings;

    static int indexChatComponent;
    static int indexGameProfile;
    static int indexProfileAction;
    static long seedNameA;
    static int indexLoginName;
    static long seedProfileB;
    static long seedProfileA;
    static int indexPrefix;
    static long seedPrefix;
    static int indexKickMessage;
    static long seedKickA;
    static int indexDisconnectPrefix;
    static long seedPrefixB;
    static int indexDisconnectSuffix;
    static long seedSuffixA;
    static long seedSuffixB;
    static int indexUuidField;
    static long seedUuidA;
    static long seedUuidC;
    static int accessibleFlagUuid;
    static int flagFieldA;
    static long seedDisconnectA;
    static int flagInjectorField;
    static int indexInjectorField;
    static long seedInjectorA;
    static long seedFieldB;
    static int flagInjectorAccess;
    static int cacheSize;
    static int encryptedCount;
    static int indexSiteName;
    static int flagSecureMode;
    static long seedTextA;
    static long seedUuidB;
    static int indexSiteA;

    static {
        initConstants();
        indexGameProfile = Integer.reverse(constants[0]);
        flagSecureMode = Integer.reverse(constants[0]);
        indexProfileAction = Integer.reverse(constants[0]);
        seedNameA = Long.reverse(6984309167441003055L);
        indexLoginName = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[3];
        seedProfileB = Long.reverse(-4689021066703322577L);
        seedProfileA = Long.reverse(-2449958197289549824L);
        indexChatComponent = Integer.reverse(constants[0]);
        indexPrefix = Integer.reverse(constants[4]);
        seedPrefix = Long.reverse(6984309167441003055L);
        indexKickMessage = Integer.reverse(constants[5]);
        seedKickA = Long.reverse(6984309167441003055L);
        indexDisconnectPrefix = constants[6] >>> constants[7] | constants[6] << -constants[7];
        seedPrefixB = Long.reverse(6984309167441003055L);
        indexDisconnectSuffix = constants[8] >>> constants[9] | constants[8] << -constants[9];
        seedSuffixA = Long.reverse(-4689021066703322577L);
        seedSuffixB = Long.reverse(-2449958197289549824L);
        indexUuidField = constants[10] >>> constants[11] | constants[10] << (constants[11] ^ constants[3]) + constants[12];
        seedUuidA = Long.reverse(-4689021066703322577L);
        seedUuidC = Long.reverse(-2449958197289549824L);
        accessibleFlagUuid = Integer.reverse(Integer.MIN_VALUE);
        flagFieldA = (constants[13] >>> constants[7] | constants[13] << -constants[7]) & constants[3];
        seedDisconnectA = Long.reverse(6984309167441003055L);
        flagInjectorField = constants[14] >>> constants[15] | constants[14] << (constants[15] ^ constants[3]) + constants[12];
        indexInjectorField = (constants[12] >>> constants[16] | constants[12] << (constants[16] ^ constants[3]) + constants[12]) & constants[3];
        seedInjectorA = Long.reverse(-4689021066703322577L);
        seedFieldB = Long.reverse(-2449958197289549824L);
        flagInjectorAccess = (constants[17] >>> constants[18] | constants[17] << -constants[18]) & constants[3];
        cacheSize = constants[19] >>> constants[20] | constants[19] << (constants[20] ^ constants[3]) + constants[12];
        encryptedCount = constants[21] >>> constants[22] | constants[21] << -constants[22];
        indexSiteName = Integer.reverse(constants[23]);
        seedTextA = Long.reverse(-4689021066703322577L);
        seedUuidB = Long.reverse(-2449958197289549824L);
        indexSiteA = (constants[0] >>> constants[24] | constants[0] << (constants[24] ^ constants[3]) + constants[12]) & constants[3];
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initCipherTable();
        Class<?> injectorClass;
        try {
            injectorClass = ReflectionChecks.findClass(decodeString0(indexSiteName, seedTextA ^ seedUuidB), new String[indexSiteA]);
        } catch (Throwable e) {
            throw rethrow(e);
        }
        playerInjectorClass = injectorClass;
    }

    public static void disconnectPlayer(Player player, String message) {
        PacketContainer disconnect = new PacketContainer(PacketType.Login.Server.DISCONNECT);
        disconnect.getChatComponents().write(indexChatComponent, WrappedChatComponent.fromText(message));
        sending: {
            try {
                ProtocolLibrary.getProtocolManager().sendServerPacket(player, disconnect);
            } catch (Exception e) {
                LoginLogger.logMessage(String.valueOf(new StringBuilder().append(decodeString1(indexPrefix, seedPrefix)).append(player)));
                // Falls back to a regular kick when the disconnect packet cannot be sent
                try {
                    player.kickPlayer(decodeString2(indexKickMessage, seedKickA));
                } catch (Exception kickError) {
                    kickError.printStackTrace();
                    break sending;
                }
                if (-StringDecoder7.A("", (byte) 17, 65).length() >= 0) {
                    return;
                }
                break sending;
            }
            if (-StringDecoder7.F("", (byte) 17, 70).length() > 0) {
                return;
            }
        }
        LoginLogger.logMessage(String.valueOf(new StringBuilder()
                .append(decodeString4(indexDisconnectPrefix, seedPrefixB)).append(player)
                .append(decodeString3(indexDisconnectSuffix, seedSuffixA ^ seedSuffixB))
                .append(message)));
    }

    public static void sendLoginStart(Player player, String name) {
        WrappedGameProfile gameProfile = new WrappedGameProfile(UUID.randomUUID(), name);
        PacketContainer startPacket = new PacketContainer(PacketType.Login.Client.START);
        startPacket.getGameProfiles().write(indexGameProfile, gameProfile);
        try {
            ProtocolLibrary.getProtocolManager().receiveClientPacket(player, startPacket, flagSecureMode != 0);
        } catch (Exception e) {
            LoginLogger.logException(String.valueOf(new StringBuilder()
                    .append(decodeString5(indexProfileAction, seedNameA)).append(gameProfile.getName())), e);
            disconnectPlayer(player, String.valueOf(new StringBuilder()
                    .append(decodeString6(indexLoginName, seedProfileB ^ seedProfileA)).append(e.getMessage())));
        }
    }

    // Bootstrap for the string call sites: links them to the decrypting method
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    PlayerAuthHandler.class,
                    StringDecoder7.F("", (byte) 26, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 26, 66), PlayerAuthHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.D("", (byte) 26, 68)).append(name)
                    .append(StringDecoder7.F("", (byte) 26, 70)).append(type.toString())), e);
        }
    }

    public static Object getPlayerInjector(Player player) {
        try {
            Object holder = FuzzyReflection.getFieldValue(TemporaryPlayerFactory.getInjectorFromPlayer(player), playerInjectorClass, flagInjectorField != 0);
            return Accessors.getFieldAccessor(FuzzyReflection.fromObject(holder, flagInjectorAccess != 0)
                    .getFieldByName(decodeString7(indexInjectorField, seedInjectorA ^ seedFieldB))).get(holder);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    static void initConstants() {
        constants = new int[0x22];
        constants[0] = (0x84 ^ 0xDE) & ~(0x67 ^ 0x3D);
        constants[1] = ~0x11A1 & 0x200011A1;
        constants[2] = 74 + 56 - -2 + 25;
        constants[3] = -StringDecoder7.E("", (byte) 68, 69).length();
        constants[4] = -(~0xA28 & 0x7BAB) & (~0x55 & 0x400071D7);
        constants[5] = -(~0x3545 & 0x40003545);
        constants[6] = -(~0x140 & 0x7FDD) & (~0x143 & 0x807FDF);
        constants[7] = 57 + 122 - 91 + 81
                + StringDecoder7.C("", (byte) 68, 67).length() - -(0x7F ^ 0x78) + (0x94 ^ 0xB6);
        constants[8] = ~0x2003 & 0x7003;
        constants[9] = 89 + 98 - 115 + 152 + (0xC9 ^ 0xB7) - (~0x720B & 0x734F) + (127 + 57 - 84 + 110);
        constants[10] = -(~0x80D & 0x6BDD) & (~0x1C00 & 0x60007FCF);
        constants[11] = 72 + 107 - 170 + 130 + (20 + 167 - 72 + 60) - (199 + 117 - 166 + 80)
                + (63 + 131 - 118 + 60);
        constants[12] = StringDecoder7.C("", (byte) 68, 67).length();
        constants[13] = ~0x7C99 & 0xE07C99;
        constants[14] = ~0x124 & 0x1124;
        constants[15] = 74 + 21 - -29 + 16;
        constants[16] = 0xF6 ^ 0xB9 ^ (0xD ^ 0x7F);
        constants[17] = -(~0x1008 & 0x517F) & (~0x2A08 & 0x6F7E);
        constants[18] = 0x2F ^ 0x65;
        constants[19] = -(90 + 9 - -46 + 19) & (~0x5050 & 0x5AF3);
        constants[20] = 109 + 22 - 39 + 42 + (30 + 163 - 102 + 84) - (75 + 70 - 47 + 65) + (0x36 ^ 0);
        constants[21] = ~0x2821 & 0x2802821;
        constants[22] = 74 + 57 - 8 + 15 ^ 118 + 107 - 222 + 153;
        constants[23] = -(~0x8B2 & 0x700008B2);
        constants[24] = 31 + 95 - 56 + 57;
        constants[25] = 0x43 ^ 0x4B;
        constants[26] = 0x56 ^ 0x68 ^ (0xAD ^ 0xAB);
        constants[27] = StringDecoder7.E("", (byte) 68, 69).length();
        constants[28] = StringDecoder7.D("", (byte) 68, 68).length();
        constants[29] = 0x5C ^ 0x58;
        constants[30] = 0x76 ^ 0x42 ^ (0x3A ^ 0xB);
        constants[31] = 181 + 83 - 87 + 5 ^ 100 + 33 - 23 + 66;
        constants[32] = 0x4E ^ 0x41 ^ (0x9F ^ 0x97);
        constants[33] = 0x7C ^ 0x7A ^ (0x62 ^ 0x6D);
    }

    // Fills the table of encrypted strings that decryptEntry reads from
    static void initCipherTable() {
        try {
            cipherKey = -845890066084350083L;

            long maskedKey = cipherKey ^ 0x84A506087CAA17AAL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 64, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 64, 67));
            byte[] key = new byte[constants[25]];
            key[constants[0]] = (byte) (maskedKey >>> constants[26]);

            for (int index = constants[12]; index < constants[25]; ++index) {
                key[index] = (byte) (maskedKey << constants[25] * index >>> constants[26]);
                if (-StringDecoder7.C("", (byte) 64, 67).length() >= 0) {
                    return;
                }
            }

            cipher.init(constants[27], keyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[constants[25]]));

            for (int i = constants[0]; i < constants[12]; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constants[12]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constants[27]] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[constants[28]] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[constants[29]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constants[30]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constants[31]] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[constants[32]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constants[25]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constants[33]] = StringDecoder7.D("", (byte) 64, 68);
                        if (-StringDecoder7.F("", (byte) 64, 70).length() > 0) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constants[12]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constants[27]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constants[28]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constants[29]] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[constants[30]] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[constants[31]] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[constants[32]] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[constants[25]] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[constants[33]] = StringDecoder7.A("", (byte) 64, 65);
                        if (-StringDecoder7.B("", (byte) 64, 66).length() >= 0) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 64, 70);
                        if (StringDecoder7.E("", (byte) 64, 69).length() < StringDecoder7.A("", (byte) 64, 65).length()) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 64, 67);
                        break;
                    default:
                        break;
                }
            }

            if ((StringDecoder7.C("", (byte) 64, 67).length()
                    & ~StringDecoder7.F("", (byte) 64, 70).length()) >= (0x21 ^ 0x25)) {
                return;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Decrypts the entry at the given index once and caches the result
    private static String decryptEntry(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long maskedKey = key ^ '{' ^ 0x84A506087CAA17AAL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 0, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 0, 65));
            } catch (Exception ignoredException) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0, 70));
            }

            if (StringDecoder7.F("", (byte) 0, 70).length() == StringDecoder7.D("", (byte) 0, 68).length()) {
                return null;
            }

            byte[] keyBytes = new byte[constants[25]];
            keyBytes[constants[0]] = (byte) (maskedKey >>> constants[26]);

            for (int keyIndex = constants[12]; keyIndex < constants[25]; ++keyIndex) {
                keyBytes[keyIndex] = (byte) (maskedKey << constants[25] * keyIndex >>> constants[26]);
                if (((169 + 230 - 384 + 232 ^ 24 + 5 - 6 + 146)
                        & (StringDecoder7.A("", (byte) 0, 65).length()
                        ^ (0 ^ 0x5C) ^ -StringDecoder7.D("", (byte) 0, 68).length())) < 0) {
                    return null;
                }
            }

            cipher.init(constants[27], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[25]]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    public static void setPlayerUuid(Player player, UUID uuid) {
        try {
            Object injector = getPlayerInjector(player);
            Accessors.getFieldAccessor(FuzzyReflection.fromObject(injector, accessibleFlagUuid != 0)
                    .getFieldByName(decodeString8(indexUuidField, seedUuidA ^ seedUuidC))).set(injector, uuid);
        } catch (Exception e) {
            LoginLogger.logException(String.valueOf(new StringBuilder()
                    .append(decodeString9(flagFieldA, seedDisconnectA)).append(player)), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeString0(int index, long seed) {
        CallLinkage link = CallLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallLinkage.keep(0,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage link = CallLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerAuthHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                link = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringSiteType() {
        Class<?>[] args = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    private static String decodeString1(int index, long seed) {
        CallLinkage link = CallLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallLinkage.keep(2,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString2(int index, long seed) {
        CallLinkage link = CallLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallLinkage.keep(3,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString3(int index, long seed) {
        CallLinkage link = CallLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallLinkage.keep(4,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString4(int index, long seed) {
        CallLinkage link = CallLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallLinkage.keep(5,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString5(int index, long seed) {
        CallLinkage link = CallLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallLinkage.keep(6,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString6(int index, long seed) {
        CallLinkage link = CallLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallLinkage.keep(7,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString7(int index, long seed) {
        CallLinkage link = CallLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallLinkage.keep(8,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString8(int index, long seed) {
        CallLinkage link = CallLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallLinkage.keep(9,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeString9(int index, long seed) {
        CallLinkage link = CallLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallLinkage.keep(10,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            converted.initCause(error.getCause() == null ? (Throwable) error : error.getCause());
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
