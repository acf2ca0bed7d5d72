package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitVersion;
import com.prisarel.login.lib.ncore.bukkit.reflection.BukkitReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class PacketSender2 {
    private static int playerCandidateCount;
    private static int networkManagerCandidateCount;
    private static long packetFirstKeyMask;
    private static int legacyArgCount;
    private static int connectionFragmentIndex;
    private static int firstCandidateSlot;
    private static int nullPacketIndex;
    @Nullable
    public static final Class<?> craftServerClass;
    private static long failureCandidateKey;
    private static int connectionFieldIndex;
    @Nullable
    public static final Method getHandleMethod;
    private static int handleSecondIndexMask;
    private static int craftPlayerCandidateCount;
    @Nullable
    public static final Class<?> handleClass;
    private static int missingNetworkManagerIndex;
    private static int packetCandidateCount;
    @Nullable
    public static final Class<?> connectionClass;
    private static int craftPlayerSlot;
    private static int handleSecondIndex;
    @Nullable
    public static final Field connectionField;
    private static int playerSecondSlot;
    private static String[] encryptedStrings;
    private static long getHandleKey;
    private static int extraNameCount;
    @Nullable
    public static final Class<?> craftPlayerClass;
    private static int networkManagerSlot;
    private static int playerFirstIndex;
    private static long missingNetworkManagerKeyMask;
    private static int networkManagerFieldIndex;
    private static int expandStart;
    private static int packetFirstSlot;
    @Nullable
    public static Field networkManagerField;
    private static int handleThirdIndexMask;
    private static int noCandidateValue;
    private static long handleFirstKeyMask;
    private static int connectionCandidateCount;
    private static int playerSecondIndex;
    private static int packetSecondIndexMask;
    private static int legacyArgSlot;
    private static long connectionFirstKey;
    private static long craftPlayerKey;
    private static long packetSecondKey;
    private static int failureCandidateIndex;
    private static long playerSecondKey;
    private static int connectionFirstSlot;
    private static long handleThirdKey;
    private static int craftPlayerIndex;
    private static int connectionSecondIndex;
    private static int packetSecondIndex;
    private static int failureSuffixIndex;
    private static long packetFirstKey;
    private static int handleSecondSlot;
    private static int modernArgSlot;
    private static long failureSuffixKeyMask;
    private static long nullPacketKey;
    private static long missingConnectionKey;
    private static int failurePrefixIndex = Integer.reverse(0);
    private static long encryptionSeed;
    @Nullable
    public static final Class<?> playerClass;
    private static int getHandleArgCount;
    private static long missingNetworkManagerKey;
    private static int handleThirdIndex;
    private static long failurePrefixKey = Long.reverse(3542381402868753957L);
    private static long connectionSecondKeyMask;
    private static int missingConnectionIndex;
    private static long handleFirstKey;
    private static long craftServerKey;
    private static int connectionFirstIndex;
    private static int handleThirdSlot;
    private static long getHandleKeyMask;
    private static int lookupStart;
    @Nullable
    public static final Method sendPacketMethod;
    private static long connectionFragmentKey;
    private static long connectionSecondKey;
    private static int getHandleParamCount;
    private static int encryptedCount;
    private static long playerFirstKey;
    private static int craftServerCandidateCount;
    private static long failureCandidateKeyMask;
    private static long handleSecondKey;
    private static int connectionSecondSlot;
    private static int decryptedCount;
    private static int craftServerSlot;
    private static long networkManagerKeyMask;
    private static int sendPacketParamSlot;
    private static long connectionFragmentKeyMask;
    private static int networkManagerIndex;
    private static int packetSecondSlot;
    private static int craftServerIndex;
    private static int getHandleIndex;
    private static int playerFirstSlot;
    private static int sendPacketParamCount;
    private static int modernArgCount;
    private static String[] decryptedStrings;
    private static long failureSuffixKey;
    private static int handleCandidateCount;
    private static long networkManagerKey;
    private static int handleFirstIndex;
    private static int handleFirstSlot;
    private static int packetFirstIndex;

    static {
        failureCandidateIndex = (8192 >>> 173 | 8192 << ~173 + 1) & ~0;
        failureCandidateKey = Long.reverse(-9139755147806562779L);
        failureCandidateKeyMask = Long.reverse(-5764607523034234880L);
        firstCandidateSlot = Integer.reverse(0);
        noCandidateValue = (0 >>> 212 | 0 << ~212 + 1) & ~0;
        failureSuffixIndex = Integer.reverse(1073741824);
        failureSuffixKey = Long.reverse(-9139755147806562779L);
        failureSuffixKeyMask = Long.reverse(-5764607523034234880L);
        expandStart = (0 >>> 72 | 0 << -72) & ~0;
        lookupStart = Integer.reverse(0);
        extraNameCount = (0 >>> 55 | 0 << -55) & ~0;
        getHandleArgCount = (0 >>> 90 | 0 << -90) & ~0;
        nullPacketIndex = 1610612736 >>> 61 | 1610612736 << -61;
        nullPacketKey = Long.reverse(3542381402868753957L);
        missingConnectionIndex = (16384 >>> 172 | 16384 << -172) & ~0;
        missingConnectionKey = Long.reverse(3542381402868753957L);
        missingNetworkManagerIndex = 320 >>> 102 | 320 << ~102 + 1;
        missingNetworkManagerKey = Long.reverse(-9139755147806562779L);
        missingNetworkManagerKeyMask = Long.reverse(-5764607523034234880L);
        modernArgCount = Integer.reverse(Integer.MIN_VALUE);
        modernArgSlot = 0 >>> 46 | 0 << ~46 + 1;
        legacyArgCount = 8 >>> 67 | 8 << ~67 + 1;
        legacyArgSlot = 0 >>> 236 | 0 << -236;
        connectionFragmentIndex = Integer.reverse(1610612736);
        connectionFragmentKey = Long.reverse(-9139755147806562779L);
        connectionFragmentKeyMask = Long.reverse(-5764607523034234880L);
        decryptedCount = Integer.reverse(671088640);
        encryptedCount = 41943040 >>> 85 | 41943040 << ~85 + 1;
        playerCandidateCount = (262144 >>> 49 | 262144 << -49) & ~0;
        playerFirstSlot = 0 >>> 95 | 0 << ~95 + 1;
        playerFirstIndex = 917504 >>> 145 | 917504 << ~145 + 1;
        playerFirstKey = Long.reverse(3542381402868753957L);
        playerSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        playerSecondIndex = 2097152 >>> 82 | 2097152 << ~82 + 1;
        playerSecondKey = Long.reverse(3542381402868753957L);
        craftServerCandidateCount = 8192 >>> 205 | 8192 << -205;
        craftServerSlot = 0 >>> 51 | 0 << ~51 + 1;
        craftServerIndex = 18 >>> 225 | 18 << -225;
        craftServerKey = Long.reverse(3542381402868753957L);
        craftPlayerCandidateCount = (1024 >>> 234 | 1024 << ~234 + 1) & ~0;
        craftPlayerSlot = (0 >>> 34 | 0 << -34) & ~0;
        craftPlayerIndex = 1310720 >>> 49 | 1310720 << ~49 + 1;
        craftPlayerKey = Long.reverse(3542381402868753957L);
        getHandleIndex = Integer.reverse(-805306368);
        getHandleKey = Long.reverse(-9139755147806562779L);
        getHandleKeyMask = Long.reverse(-5764607523034234880L);
        getHandleParamCount = Integer.reverse(0);
        handleCandidateCount = (3 >>> 192 | 3 << ~192 + 1) & ~0;
        handleFirstSlot = (0 >>> 106 | 0 << ~106 + 1) & ~0;
        handleFirstIndex = Integer.reverse(805306368);
        handleFirstKey = Long.reverse(-9139755147806562779L);
        handleFirstKeyMask = Long.reverse(-5764607523034234880L);
        handleSecondSlot = (8388608 >>> 183 | 8388608 << -183) & ~0;
        handleSecondIndex = (6656 >>> 201 | 6656 << -201) & ~0;
        handleSecondIndexMask = Integer.reverse(-1);
        handleSecondKey = Long.reverse(3542381402868753957L);
        handleThirdSlot = (32768 >>> 238 | 32768 << ~238 + 1) & ~0;
        handleThirdIndex = (7168 >>> 201 | 7168 << -201) & ~0;
        handleThirdIndexMask = Integer.reverse(-1);
        handleThirdKey = Long.reverse(3542381402868753957L);
        connectionCandidateCount = Integer.reverse(1073741824);
        connectionFirstSlot = 0 >>> 120 | 0 << -120;
        connectionFirstIndex = (2013265920 >>> 251 | 2013265920 << ~251 + 1) & ~0;
        connectionFirstKey = Long.reverse(3542381402868753957L);
        connectionSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        connectionSecondIndex = (1 >>> 92 | 1 << -92) & ~0;
        connectionSecondKey = Long.reverse(-9139755147806562779L);
        connectionSecondKeyMask = Long.reverse(-5764607523034234880L);
        connectionFieldIndex = Integer.reverse(0);
        networkManagerCandidateCount = Integer.reverse(Integer.MIN_VALUE);
        networkManagerSlot = 0 >>> 134 | 0 << ~134 + 1;
        networkManagerIndex = Integer.reverse(-2013265920);
        networkManagerKey = Long.reverse(-9139755147806562779L);
        networkManagerKeyMask = Long.reverse(-5764607523034234880L);
        networkManagerFieldIndex = 0 >>> 120 | 0 << ~120 + 1;
        packetCandidateCount = (64 >>> 165 | 64 << ~165 + 1) & ~0;
        packetFirstSlot = 0 >>> 131 | 0 << -131;
        packetFirstIndex = Integer.reverse(1207959552);
        packetFirstKey = Long.reverse(-9139755147806562779L);
        packetFirstKeyMask = Long.reverse(-5764607523034234880L);
        packetSecondSlot = (65536 >>> 144 | 65536 << ~144 + 1) & ~0;
        packetSecondIndex = (1610612738 >>> 61 | 1610612738 << -61) & ~0;
        packetSecondIndexMask = -1 >>> 200 | -1 << -200;
        packetSecondKey = Long.reverse(3542381402868753957L);
        sendPacketParamCount = Integer.reverse(Integer.MIN_VALUE);
        sendPacketParamSlot = (0 >>> 178 | 0 << ~178 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        String[] playerNames = new String[playerCandidateCount];
        playerNames[playerFirstSlot] = firstPlayerClassName(playerFirstIndex, playerFirstKey);
        playerNames[playerSecondSlot] = secondPlayerClassName(playerSecondIndex, playerSecondKey);
        playerClass = findClass(playerNames);
        String[] craftServerNames = new String[craftServerCandidateCount];
        craftServerNames[craftServerSlot] = craftServerClassName(craftServerIndex, craftServerKey);
        craftServerClass = findClass(craftServerNames);
        String[] craftPlayerNames = new String[craftPlayerCandidateCount];
        craftPlayerNames[craftPlayerSlot] = craftPlayerClassName(craftPlayerIndex, craftPlayerKey);
        craftPlayerClass = findClass(craftPlayerNames);
        getHandleMethod = craftPlayerClass != null ? Reflections.getMethod(craftPlayerClass,
                getHandleMethodName(getHandleIndex, getHandleKey ^ getHandleKeyMask), new Class[getHandleParamCount]) : null;
        // The handle class falls back to the return type of getHandle
        Callable handleFallback = () -> getHandleMethod != null ? getHandleMethod.getReturnType() : null;
        String[] handleNames = new String[handleCandidateCount];
        handleNames[handleFirstSlot] = firstHandleClassName(handleFirstIndex, handleFirstKey ^ handleFirstKeyMask);
        handleNames[handleSecondSlot] = secondHandleClassName(handleSecondIndex & handleSecondIndexMask, handleSecondKey);
        handleNames[handleThirdSlot] = thirdHandleClassName(handleThirdIndex & handleThirdIndexMask, handleThirdKey);
        handleClass = findClassOrElse(handleFallback, handleNames);
        // The connection class falls back to the first field type of the handle whose name matches
        Callable connectionFallback = () -> handleClass != null
                ? (Class) Arrays.stream(handleClass.getDeclaredFields()).map(Field::getType)
                .filter(type -> type.getSimpleName().contains(connectionTypeFragment(connectionFragmentIndex,
                        connectionFragmentKey ^ connectionFragmentKeyMask))).findFirst().orElse(null) : null;
        String[] connectionNames = new String[connectionCandidateCount];
        connectionNames[connectionFirstSlot] = firstConnectionClassName(connectionFirstIndex, connectionFirstKey);
        connectionNames[connectionSecondSlot] = secondConnectionClassName(connectionSecondIndex,
                connectionSecondKey ^ connectionSecondKeyMask);
        connectionClass = findClassOrElse(connectionFallback, connectionNames);
        connectionField = handleClass != null && connectionClass != null
                ? Reflections.getField(handleClass, connectionClass, connectionFieldIndex) : null;
        Class receiverClass;
        if (BukkitVersion.getVersion().isNewerOrEqual(BukkitVersion.v1_18) && connectionClass != null) {
            String[] networkManagerNames = new String[networkManagerCandidateCount];
            networkManagerNames[networkManagerSlot] = networkManagerClassName(networkManagerIndex,
                    networkManagerKey ^ networkManagerKeyMask);
            Class networkManagerClass = findClass(networkManagerNames);
            networkManagerField = Reflections.getField(connectionClass, networkManagerClass, networkManagerFieldIndex);
            receiverClass = networkManagerClass;
        } else {
            networkManagerField = null;
            receiverClass = connectionClass;
        }
        String[] packetNames = new String[packetCandidateCount];
        packetNames[packetFirstSlot] = firstPacketClassName(packetFirstIndex, packetFirstKey ^ packetFirstKeyMask);
        packetNames[packetSecondSlot] = secondPacketClassName(packetSecondIndex & packetSecondIndexMask, packetSecondKey);
        Class packetClass = findClass(packetNames);
        Method method;
        if (packetClass != null && receiverClass != null) {
            Class returnType = void.class;
            Class[] parameterTypes = new Class[sendPacketParamCount];
            parameterTypes[sendPacketParamSlot] = packetClass;
            method = Reflections.findMethod(receiverClass, null, returnType, parameterTypes);
        } else {
            method = null;
        }
        sendPacketMethod = method;
    }

    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketSender2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 31, 67), PacketSender2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 31, 69) + name + StringDecoder7.A("", (byte) 31, 65)
                    + type.toString(), e);
        }
    }

    @Nullable
    public static Class<?> findClass(String... names) {
        for (int index = expandStart; index < names.length; index++) {
            names[index] = BukkitReflectionUtil.expandVariables(names[index]);
        }
        String[] candidates = names;
        int length = candidates.length;
        for (int index = lookupStart; index < length; index++) {
            String name = candidates[index];
            try {
                Class found;
                if ((found = ClassLookup.find(BukkitReflectionUtil.expandVariables(name),
                        new String[extraNameCount])) == null) {
                    continue;
                }
                return found;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void init() {}

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0xdL ^ 0x723a4c669d18f48aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 113, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (seed << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static Class<?> findClassOrElse(Callable<Class<?>> fallback, String... names) {
        Class found = findClass(names);
        if (found != null) {
            return found;
        }
        try {
            return fallback.call();
        } catch (Exception e) {
            throw new RuntimeException(lookupFailurePrefix(failurePrefixIndex, failurePrefixKey) + (names.length > 0
                    ? lookupFailureCandidatePrefix(failureCandidateIndex,
                    failureCandidateKey ^ failureCandidateKeyMask) + names[firstCandidateSlot]
                    : Integer.valueOf(noCandidateValue))
                    + lookupFailureSuffix(failureSuffixIndex, failureSuffixKey ^ failureSuffixKeyMask), e);
        }
    }

    public static void sendPacket(Player player, Object packet) {
        try {
            if (packet == null) {
                throw new IllegalArgumentException(nullPacketMessage(nullPacketIndex, nullPacketKey));
            }
            if (connectionField == null) {
                throw new IllegalArgumentException(missingConnectionFieldMessage(missingConnectionIndex,
                        missingConnectionKey));
            }
            if (networkManagerField == null) {
                throw new IllegalArgumentException(missingNetworkManagerFieldMessage(missingNetworkManagerIndex,
                        missingNetworkManagerKey ^ missingNetworkManagerKeyMask));
            }
            Object handle = getHandle(player);
            if (handle == null) {
                return;
            }
            Object connection = connectionField.get(handle);
            // From 1.18 on the packet goes through the connection's network manager
            if (BukkitVersion.getVersion().isNewerOrEqual(BukkitVersion.v1_18)) {
                Object networkManager = networkManagerField.get(connection);
                Method method = sendPacketMethod;
                Object[] arguments = new Object[modernArgCount];
                arguments[modernArgSlot] = packet;
                Reflections.invoke(method, networkManager, arguments);
            } else {
                Method method = sendPacketMethod;
                Object[] arguments = new Object[legacyArgCount];
                arguments[legacyArgSlot] = packet;
                Reflections.invoke(method, connection, arguments);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            encryptionSeed = -6600993818554100607L;
            long seed = encryptionSeed ^ 0x723a4c669d18f48aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (seed << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 43, 68);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 43, 65);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 43, 65);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 43, 67);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 43, 67);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 43, 67);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 43, 65);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 43, 68);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encryptedStrings[16] = StringDecoder7.D("",
                                (byte) 43, 68);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 43, 65);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[19] = StringDecoder7.A("",
                                (byte) 43, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 43, 65);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 43, 65);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 43, 67);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 43, 67);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 43, 67);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encryptedStrings[12] = StringDecoder7.C("",
                                (byte) 43, 67);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encryptedStrings[14] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 43, 67);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[17] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encryptedStrings[18] = StringDecoder7.D("",
                                (byte) 43, 68);
                        encryptedStrings[19] = StringDecoder7.A("",
                                (byte) 43, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 43, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 43, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Nullable
    public static Object getHandle(Player player) {
        return getHandleMethod != null ? Reflections.invoke(getHandleMethod, player, new Object[getHandleArgCount]) : null;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstPlayerClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                        .findStatic(PacketSender2.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondPlayerClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String craftServerClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String craftPlayerClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String getHandleMethodName(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String firstHandleClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String secondHandleClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String thirdHandleClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String connectionTypeFragment(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String firstConnectionClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String secondConnectionClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String networkManagerClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String firstPacketClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String secondPacketClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupFailurePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupFailureCandidatePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupFailureSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullPacketMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingConnectionFieldMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingNetworkManagerFieldMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) per cell
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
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
