package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;
import com.comphenix.protocol.wrappers.MinecraftKey;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginHook implements EventListener {
    private static final Pattern NAMESPACE_PATTERN;
    private static String[] decryptedStrings;
    private static String[] decodedStrings;
    private static int nameSeed = Integer.reverse(0);
    private static int encodedStrings = Integer.reverse(-1);
    private static long keyMaskD = Long.reverse(-851281658262564355L);
    private static int decryptKey = (0 >>> 33 | 0 << ~33 + 1) & ~0;
    private static int keyMaskF = (8388608 >>> 215 | 8388608 << -215) & ~0;
    private static int keyMaskG = -1 >>> 244 | -1 << ~244 + 1;
    private static long keyMaskH = Long.reverse(-851281658262564355L);
    private static int keyMaskI = 0 >>> 241 | 0 << -241;
    private static int enabledMask = 0 >>> 104 | 0 << ~104 + 1;
    private static int disabledMask = Integer.reverse(0);
    private static int keyMaskL = 1024 >>> 202 | 1024 << -202;
    private static int keyMaskM = Integer.reverse(0);
    private static int keyMaskN = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskO = 0 >>> 236 | 0 << ~236 + 1;
    private static int keyMaskP = (4 >>> 66 | 4 << -66) & ~0;
    private static int keyMaskQ = Integer.reverse(1073741824);
    private static long keyMaskR = Long.reverse(4048634736316535293L);
    private static long keyMaskS = Long.reverse(-3746994889972252672L);
    private static int keyMaskT = Integer.reverse(-1073741824);
    private static long keyMaskU = Long.reverse(-851281658262564355L);
    private static int keyMaskV = Integer.reverse(536870912);
    private static long keyMaskW = Long.reverse(4048634736316535293L);
    private static long keyMaskX = Long.reverse(-3746994889972252672L);
    private static int keyMaskY = Integer.reverse(-1610612736);
    private static int keyMaskZ = Integer.reverse(-1);
    private static long keyMaskAA = Long.reverse(-851281658262564355L);
    private static int keyMaskAB = 12288 >>> 171 | 12288 << -171;
    private static long keyMaskAC = Long.reverse(-851281658262564355L);
    private static int keyMaskAD = (469762048 >>> 90 | 469762048 << ~90 + 1) & ~0;
    private static long keyMaskAE = Long.reverse(4048634736316535293L);
    private static long keyMaskAF = Long.reverse(-3746994889972252672L);
    private static int keyMaskAG = Integer.reverse(Integer.MIN_VALUE);
    private static int flagAh = 0 >>> 65 | 0 << ~65 + 1;
    private static int keyMaskAI = Integer.reverse(0);
    private static int delayTotalAj = Integer.reverse(Integer.MIN_VALUE);
    private static int delayCountAk = Integer.reverse(268435456);
    private static long keyMaskAL = Long.reverse(-851281658262564355L);
    private static int keyMaskAM = Integer.reverse(-1879048192);
    private static long keyMaskAN = Long.reverse(-851281658262564355L);
    private static int keyMaskAO = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskAP = Integer.reverse(1342177280);
    private static long keyMaskAQ = Long.reverse(4048634736316535293L);
    private static long keyMaskAR = Long.reverse(-3746994889972252672L);
    private static int keyMaskAS = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskAT = Integer.reverse(-805306368);
    private static long decodedStringCount = Long.reverse(4048634736316535293L);
    private static long encodedStringCount = Long.reverse(-3746994889972252672L);
    private static int sessionKeyAw = (8192 >>> 141 | 8192 << -141) & ~0;
    private static int keyMaskAX = (384 >>> 5 | 384 << -5) & ~0;
    private static long keyMaskAY = Long.reverse(-851281658262564355L);
    private static int maskAz = Integer.reverse(-1342177280);
    private static int keyMaskBA = Integer.reverse(-1);
    private static long keyBb = Long.reverse(-851281658262564355L);
    private static int stringTableSize = Integer.reverse(1879048192);
    private static long encryptedTableSize = Long.reverse(-851281658262564355L);
    private static int keyMaskBE = (-1073741821 >>> 190 | -1073741821 << ~190 + 1) & ~0;
    private static long keyMaskBF = Long.reverse(4048634736316535293L);
    private static long keyMaskBG = Long.reverse(-3746994889972252672L);
    private static int keyMaskBH = Integer.reverse(134217728);
    private static long keyMaskBI = Long.reverse(-851281658262564355L);
    private static int keyMaskBJ = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskBK = Integer.reverse(-2013265920);
    private static int keyMaskBL = (-1 >>> 108 | -1 << -108) & ~0;
    private static long keyMaskBM = Long.reverse(-851281658262564355L);
    private static int keyMaskBN = Integer.reverse(0);
    private static int keyMaskBO = 294912 >>> 46 | 294912 << -46;
    private static long keyMaskBP = Long.reverse(-851281658262564355L);
    private static int keyMaskBT = (9961472 >>> 179 | 9961472 << -179) & ~0;
    private static long keyMaskBU = Long.reverse(-851281658262564355L);
    private static int keyMaskBV = Integer.reverse(671088640);
    private static long keyMaskBW = Long.reverse(4048634736316535293L);
    private static long primaryPattern = Long.reverse(-3746994889972252672L);
    private static int decryptedTableSize = (176 >>> 35 | 176 << ~35 + 1) & ~0;
    private static int decodedTableSize = (-2147483643 >>> 30 | -2147483643 << -30) & ~0;
    private static int patternIndex = 1073741829 >>> 254 | 1073741829 << -254;
    private static long patternKey = Long.reverse(4048634736316535293L);
    private static long patternKeyMask = Long.reverse(-3746994889972252672L);
    private static long stringKeySeed;

    static {
        decryptedStrings = new String[decryptedTableSize];
        decodedStrings = new String[decodedTableSize];
        initStrings();
        NAMESPACE_PATTERN = Pattern.compile(decryptSite0(patternIndex, patternKey ^ patternKeyMask));
    }

    private ChatMessageRewriter proxyHandler;
    private AccountStore AccountStore;
    private HandshakeHostFilter tabManager;
    private InventoryHider AuthManager;
    private TabCompletePacketListener PluginProvider;
    private PacketLoginListener scoreboardManager;
    private PacketStringCache LoginPlugin;
    private final nLoginBukkit plugin;
    private final boolean bungeeMode;
    private boolean disabled;

    public LoginHook(nLoginBukkit plugin, boolean bungeeMode) {
        this.plugin = plugin;
        this.bungeeMode = bungeeMode;
        initServices();
    }

    public void start() {
        try {
            if (proxyHandler != null) {
                proxyHandler.start3();
            }
            if (AccountStore != null) {
                AccountStore.start3();
            }
            if (PluginProvider != null) {
                PluginProvider.start3();
            }
            if (AuthManager != null) {
                AuthManager.start3();
            }
            if (tabManager != null) {
                tabManager.start3();
            }
            if (scoreboardManager != null) {
                scoreboardManager.start3();
            }
            if (LoginPlugin != null) {
                LoginPlugin.start3();
            }
        } catch (Exception e) {
            ErrorLogger.logError(decryptSite1(keyMaskF & keyMaskG, keyMaskH), e);
        }
    }

    public void hideInventory(Player player) {
        if (AuthManager != null) {
            AuthManager.sendEmptyInventory(player);
        }
    }

    private MinecraftKey toMinecraftKey(String keyString) {
        String[] parts = keyString.split(decryptSite2(keyMaskBO, keyMaskBP));
        return parts.length == 2
                ? new MinecraftKey(parts[0], parts[1])
                : new MinecraftKey(
                        decryptSite3(keyMaskBT, keyMaskBU),
                        NAMESPACE_PATTERN
                                .matcher(keyString.toLowerCase(Locale.ROOT))
                                .replaceAll(
                                        decryptSite4(
                                                keyMaskBV,
                                                keyMaskBW ^ primaryPattern)));
    }

    // Fills the encrypted string table that decryptString entries are read from.
    private static void initStrings() {
        try {
            stringKeySeed = -4644848620900322276L;
            long stringDecryptionKey = stringKeySeed ^ 0x95d2cc64a56fcb68L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (stringDecryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (stringDecryptionKey << i * 8 >>> 56);
            }
            SecretKey sk = skf.generateSecret(new DESKeySpec(rawKey));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, sk, iv);

            int stringBatch = 1;

            for (int i = 0; i < stringBatch; i++) {
                switch (i) {
                    case 0:
                        decodedStrings[0] =
                                StringDecoder7.C(
                                        "", (byte) 93, 67);
                        decodedStrings[1] =
                                StringDecoder7.B(
                                        "", (byte) 93, 66);
                        decodedStrings[2] =
                                StringDecoder7.A(
                                        "", (byte) 93, 65);
                        decodedStrings[3] =
                                StringDecoder7.D(
                                        "", (byte) 93, 68);
                        decodedStrings[4] =
                                StringDecoder7.C(
                                        "", (byte) 93, 67);
                        decodedStrings[5] =
                                StringDecoder7.B(
                                        "", (byte) 93, 66);
                        decodedStrings[6] =
                                StringDecoder7.E(
                                        "", (byte) 93, 69);
                        decodedStrings[7] =
                                StringDecoder7.D(
                                        "", (byte) 93, 68);
                        decodedStrings[8] =
                                StringDecoder7.C(
                                        "", (byte) 93, 67);
                        decodedStrings[9] =
                                StringDecoder7.C(
                                        "", (byte) 93, 67);
                        decodedStrings[10] =
                                StringDecoder7.A(
                                        "", (byte) 93, 65);
                        decodedStrings[11] =
                                StringDecoder7.D(
                                        "", (byte) 93, 68);
                        decodedStrings[12] =
                                StringDecoder7.E(
                                        "", (byte) 93, 69);
                        decodedStrings[13] =
                                StringDecoder7.E(
                                        "", (byte) 93, 69);
                        decodedStrings[14] =
                                StringDecoder7.B(
                                        "", (byte) 93, 66);
                        decodedStrings[15] =
                                StringDecoder7.D(
                                        "", (byte) 93, 68);
                        decodedStrings[16] =
                                StringDecoder7.F(
                                        "", (byte) 93, 70);
                        decodedStrings[17] =
                                StringDecoder7.E(
                                        "", (byte) 93, 69);
                        decodedStrings[18] =
                                StringDecoder7.A(
                                        "", (byte) 93, 65);
                        decodedStrings[19] =
                                StringDecoder7.C(
                                        "", (byte) 93, 67);
                        decodedStrings[20] =
                                StringDecoder7.B(
                                        "", (byte) 93, 66);
                        decodedStrings[21] =
                                StringDecoder7.C(
                                        "", (byte) 93, 67);
                        break;
                    case 1:
                        decodedStrings[0] =
                                StringDecoder7.E(
                                        "", (byte) 93, 69);
                        decodedStrings[1] =
                                StringDecoder7.D(
                                        "", (byte) 93, 68);
                        decodedStrings[2] =
                                StringDecoder7.B(
                                        "", (byte) 93, 66);
                        decodedStrings[3] =
                                StringDecoder7.F(
                                        "", (byte) 93, 70);
                        decodedStrings[4] =
                                StringDecoder7.E(
                                        "", (byte) 93, 69);
                        decodedStrings[5] =
                                StringDecoder7.B(
                                        "", (byte) 93, 66);
                        decodedStrings[6] =
                                StringDecoder7.F(
                                        "", (byte) 93, 70);
                        decodedStrings[7] =
                                StringDecoder7.C(
                                        "", (byte) 93, 67);
                        decodedStrings[8] =
                                StringDecoder7.E(
                                        "", (byte) 93, 69);
                        decodedStrings[9] =
                                StringDecoder7.F(
                                        "", (byte) 93, 70);
                        decodedStrings[10] =
                                StringDecoder7.F(
                                        "", (byte) 93, 70);
                        decodedStrings[11] =
                                StringDecoder7.C(
                                        "", (byte) 93, 67);
                        decodedStrings[12] =
                                StringDecoder7.A(
                                        "", (byte) 93, 65);
                        decodedStrings[13] =
                                StringDecoder7.A(
                                        "", (byte) 93, 65);
                        decodedStrings[14] =
                                StringDecoder7.A(
                                        "", (byte) 93, 65);
                        decodedStrings[15] =
                                StringDecoder7.A(
                                        "", (byte) 93, 65);
                        decodedStrings[16] =
                                StringDecoder7.E(
                                        "", (byte) 93, 69);
                        decodedStrings[17] =
                                StringDecoder7.E(
                                        "", (byte) 93, 69);
                        decodedStrings[18] =
                                StringDecoder7.E(
                                        "", (byte) 93, 69);
                        decodedStrings[19] =
                                StringDecoder7.F(
                                        "", (byte) 93, 70);
                        decodedStrings[20] =
                                StringDecoder7.A(
                                        "", (byte) 93, 65);
                        decodedStrings[21] =
                                StringDecoder7.B(
                                        "", (byte) 93, 66);
                        break;
                    case 2:
                        decodedStrings[0] =
                                StringDecoder7.A(
                                        "", (byte) 93, 65);
                        break;
                    case 4:
                        decodedStrings[0] =
                                StringDecoder7.F(
                                        "", (byte) 93, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void initServices() {
        if (!bungeeMode) {
            proxyHandler = new ChatMessageRewriter(plugin);
            proxyHandler.stop();
            if (ServerVersion.getCurrent().isAtLeast(ServerVersion.V1_8)
                    && ReflectionChecks.isClassAvailable(
                            decryptSite5(nameSeed & encodedStrings, keyMaskD),
                            new String[decryptKey])) {
                AccountStore = new AccountStore(plugin);
                AccountStore.stop();
            }
            PluginProvider = new TabCompletePacketListener(plugin);
            PluginProvider.stop();
            tabManager = new HandshakeHostFilter(plugin);
            tabManager.stop();
            scoreboardManager = new PacketLoginListener(plugin);
            scoreboardManager.stop();
        } else {
            LoginPlugin = new PacketStringCache(plugin);
            LoginPlugin.stop();
        }
        if (LengthLimits.FEATURE.isEnabled()) {
            AuthManager = new InventoryHider(plugin);
            AuthManager.stop();
        }
    }

    @Override
    public void handle(CallSiteStrings event) {
        nLoginBukkit bukkit = (nLoginBukkit) event.getPlugin();
        if (LengthLimits.FEATURE.isEnabled()) {
            if (AuthManager == null) {
                AuthManager = new InventoryHider(bukkit);
                AuthManager.stop();
            }
        } else if (AuthManager != null) {
            AuthManager.start3();
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int key, long encryptionKey)
            throws InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    InvalidKeySpecException,
                    BadPaddingException,
                    IllegalBlockSizeException {
        long stringDecryptionKey = encryptionKey ^ 0x33L ^ 0x95d2cc64a56fcb68L;
        if (decryptedStrings[key] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69));
            }

            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (stringDecryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (stringDecryptionKey << i * 8 >>> 56);
            }
            SecretKey sk = skf.generateSecret(new DESKeySpec(rawKey));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, sk, iv);

            decryptedStrings[key] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(decodedStrings[key])),
                            StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

    public boolean send(Player player, String channel, byte[] data) {
        if (disabled) {
            return keyMaskI != 0;
        }

        try {
            int sent = enabledMask;
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.CUSTOM_PAYLOAD);

            if (ServerVersion.getCurrent().isAtLeast(ServerVersion.V1_8)
                    && packet.getCustomPacketPayloads().size() > 0) {
                packet.getCustomPacketPayloads()
                        .write(
                                disabledMask,
                                new CustomPacketPayloadWrapper(data, toMinecraftKey(channel)));
                sent = keyMaskL;
            } else {
                if (packet.getStrings().size() > 0) {
                    packet.getStrings().write(keyMaskM, channel);
                    sent = keyMaskN;
                } else if (packet.getMinecraftKeys().size() > 0) {
                    packet.getMinecraftKeys().write(keyMaskO, toMinecraftKey(channel));
                    sent = keyMaskP;
                } else {
                    if (LoginMessages.isLegacyProtocol()) {
                        ErrorLogger.logInfo(
                                decryptSite6(keyMaskQ, keyMaskR ^ LoginHook.keyMaskS)
                                        + packet.getType()
                                        + decryptSite7(keyMaskT, keyMaskU));
                        ErrorLogger.logInfo(decryptSite8(keyMaskV, keyMaskW ^ keyMaskX));
                    } else {
                        ErrorLogger.logInfo(
                                decryptSite9(keyMaskY & keyMaskZ, keyMaskAA)
                                        + packet.getType()
                                        + decryptSite10(keyMaskAB, keyMaskAC));
                        ErrorLogger.logInfo(decryptSite11(keyMaskAD, keyMaskAE ^ keyMaskAF));
                    }
                    disabled = keyMaskAG != 0;
                }

                if (sent != 0) {
                    ByteBuf bytebuf = Unpooled.wrappedBuffer(data);
                    Class<?> serializerClass;
                    try {
                        serializerClass = MinecraftReflection.getPacketDataSerializerClass();
                    } catch (NoSuchMethodError e) {
                        serializerClass = null;
                    }
                    if (serializerClass != null
                            && serializerClass.isAssignableFrom(bytebuf.getClass())) {
                        packet.getModifier().withType(ByteBuf.class).write(flagAh, bytebuf);
                    } else {
                        Object serializer = MinecraftReflection.getPacketDataSerializer(bytebuf);
                        packet.getModifier()
                                .withType(ByteBuf.class)
                                .write(keyMaskAI, serializer);
                    }
                }
            }

            if (sent != 0) {
                PacketSender2.send(player, packet);
                return delayTotalAj != 0;
            }
        } catch (NoSuchMethodError e) {
            if (ErrorLogger.isDebugEnabled()) {
                e.printStackTrace();
            }
            ErrorLogger.logInfo(
                    LoginMessages.isLegacyProtocol()
                            ? decryptSite12(delayCountAk, keyMaskAL)
                            : decryptSite13(keyMaskAM, keyMaskAN));
            disabled = keyMaskAO != 0;
        } catch (Throwable t) {
            String message = t.getMessage();
            if (t.getCause() != null
                    && decryptSite14(keyMaskAP, keyMaskAQ ^ keyMaskAR)
                            .equals(t.getCause().getMessage())) {
                disabled = keyMaskAS != 0;
            } else if (decryptSite15(keyMaskAT, decodedStringCount ^ encodedStringCount)
                    .equals(t.getMessage())) {
                disabled = sessionKeyAw != 0;
            } else if (decryptSite16(keyMaskAX, keyMaskAY).equals(message)) {
                if (ErrorLogger.isDebugEnabled()) {
                    t.printStackTrace();
                }
                ErrorLogger.logWarning(
                        decryptSite17(maskAz & keyMaskBA, keyBb)
                                + message
                                + decryptSite18(stringTableSize, encryptedTableSize));
                ErrorLogger.logWarning(
                        decryptSite19(keyMaskBE, keyMaskBF ^ keyMaskBG));
                ErrorLogger.logWarning(decryptSite20(keyMaskBH, keyMaskBI));
                disabled = keyMaskBJ != 0;
            } else {
                ErrorLogger.logError(decryptSite21(keyMaskBK & keyMaskBL, keyMaskBM), t);
            }
        }

        return keyMaskBN != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType mt) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    LoginHook.class,
                                    new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.A(
                                                    "",
                                                    (byte) 30,
                                                    65),
                                            LoginHook.class.getClassLoader()))
                            .asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 30, 67)
                            + methodName
                            + StringDecoder7.F(
                                    "", (byte) 30, 70)
                            + mt.toString(),
                    e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(0);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        0,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite1(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(2);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        2,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite2(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(3);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        3,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite3(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(4);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        4,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite4(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(5);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        5,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite5(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(6);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        6,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite6(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(7);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        7,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite7(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(8);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        8,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite8(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(9);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        9,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite9(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(10);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        10,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite10(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(11);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        11,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite11(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(12);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        12,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite12(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(13);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        13,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite13(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(14);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        14,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite14(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(15);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        15,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite15(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(16);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        16,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite16(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(17);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        17,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite17(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(18);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        18,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite18(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(19);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        19,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite19(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(20);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        20,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite20(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(21);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        21,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static String decryptSite21(int key, long encryptionKey) {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(22);
        if (s == null) {
            try {
                s = CallSiteBootstrapper.store(
                        22,
                        CallSiteBootstrapper.callsite(handleSite(), MethodHandles.lookup(), "", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.resolve()).getTarget().invokeExact(key, encryptionKey);
        } catch (Throwable t) {
            throw CallSiteBootstrapper.propagate(t);
        }
    }

    private static MethodHandle handleSite() {
        CallSiteBootstrapper s = CallSiteBootstrapper.cs.get(1);
        if (s == null) {
            try {
                s =
                        CallSiteBootstrapper.store(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                LoginHook.class,
                                                "",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                s =
                        CallSiteBootstrapper.store(
                                1, null, CallSiteBootstrapper.toError(e));
            } catch (LinkageError e) {
                s = CallSiteBootstrapper.store(1, null, e);
            }
        }
        return (MethodHandle) s.resolve();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptSiteType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static final class CallSiteBootstrapper {
        static final AtomicReferenceArray<CallSiteBootstrapper> cs =
                new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteBootstrapper(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteBootstrapper store(int index, Object v, LinkageError e) {
            cs.compareAndSet(index, null, new CallSiteBootstrapper(v, e));
            return cs.get(index);
        }

        Object resolve() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object callsite(MethodHandle target, Object... args) {
            try {
                Object site = target.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2
                        || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException propagate(Throwable t) throws T {
            throw (T) t;
        }
    }
}
