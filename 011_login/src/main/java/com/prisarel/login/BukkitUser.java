package com.prisarel.login;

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
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BukkitUser implements PlayerConnection {

    private static long site16ValueB;
    private static int prefixChar;
    private static int site2ArrayLen;
    private static int site1ArrayLen;
    private static int site3ClassLen;
    private static long site7ValueA;
    private static int rawPayload = Integer.reverse(Integer.MIN_VALUE);
    private static int handshakeFlagB;
    private static int site0KeyB;
    private static int checkIndexA;
    private static long site1Value;
    private static long site15ValueA;
    private static int site21Key;
    private static int hashIndex1;
    private static int codeB;
    private static long site0Value;
    private static long seedI;
    private static int site1Index;
    private static int stackOffset;
    private static int equalsTrueFlag;
    private static final Field localeField;
    private static long site25ValueB;
    private static long site13ValueA;
    private static int site8ClassIndex;
    private static final Class<?> playerClass;
    private static int stackIndexMin;
    private static Method componentSetter;
    private static long site9Value;
    private static int loopStart;
    private static int encodedStringsLength;
    private static int site4Key;
    private static long site3ValueA;
    private static int seedR;
    private static int indexE;
    private static int stateCode;
    private static Method sendMethod;
    private static long site10ValueB;
    private static int arrayLenC;
    private static Method componentMethod;
    private static long site22ValueA;
    private static int site7Key;
    private static int setDebugFlag;
    private static long site22ValueB;
    private static int site5ClassLen;
    private final Player player;
    private static long site3ValueB;
    private static int site22Key;
    private static int site10Key;
    private static int hashIndex0;
    private static final Field pingField;
    private static long site2ValueB;
    private static int site7ArrayLen;
    private static long arrayLenA;
    private static int debugFlagB = (0 >>> 107 | 0 << ~107 + 1) & ~0;
    private static long site5Value;
    private static int site5ClassIndex;
    private static int auditIndex1;
    private static int site15Key;
    private static int charOffsetA;
    private static long site17Value;
    private static long site11ValueB;
    private static long divisorB;
    private static int seedN;
    private static int site17Key;
    private static int site0ArrayLen;
    private static int notEqualsFlag;
    private static String[] cachedStrings;
    private static int seedC;
    private final UUID uniqueId = UUID.randomUUID();
    private final Server server;
    private static int hashArrayLen;
    private static int replaceSeedB;
    private static int errorProtocolVersion;
    private static long site10ValueA;
    private final TaskScheduler2 platform;
    private static int prefixIndex;
    private static long expectedByte;
    private static int site3Key;
    private static int site11Key;
    static final Map<Player, BukkitUser> sessions;
    private static int site8ClassLen;
    private static int separatorChar;
    private static int pendingPackets;
    private static long site8ValueA;
    private static int site2Key;
    private static long site21ValueB;
    private static long site21ValueA;
    private static long seedT;
    private static long site13ValueB;
    private static int seedP;
    private static long site6ValueA;
    private static String[] encodedStrings;
    private static long site6ValueB;
    private static int site23Key;
    private static int auditArgLength;
    private static int site13Key;
    private static int site9KeyB;
    private static long indexD;
    private static long site2ValueA;
    private static long site12Value;
    private static int site0KeyA;
    private static final Class<?> componentClass;
    private static long site14ValueB;
    private static int argIndexB;
    private static int site1KeyA;
    private static int arrayLenB;
    private static int site14Key;
    private static int maskF;
    private static long site16ValueA;
    private static int site8Key;
    private static long seedL;
    private static long site4Value;
    private static int indexC;
    private static int site25Key;
    private static int site4ArrayLen;
    private static long site14ValueA;
    private static int site16Key;
    private static long cipherSeed;
    private static int maskC;
    private static int errorSeedB;
    private static int site5Key;
    private static int codeA;
    private static int auditIndex0;
    private PacketSender packetSender;
    private static int jsonCodeA;
    private static int decodedStringsLength;
    private static long site8ValueB;
    private static int site6Key;
    private static int errorArgLength;
    private static int replaceSeedA;
    private static int site6ArrayLen;
    private static int maskB;
    private static int site1KeyB;
    private static int metadataFlag;
    private static int commandPrefixLength;
    private static int prefixSubstringStart;
    private static long site25ValueA;
    private static int site0Index;
    private static int equalsFalseFlag;
    private static long site11ValueA;
    private static long site15ValueB;
    private static int handshakeFlagA;
    private static long site7ValueB;
    private static int site12Key;
    private static int site9KeyA;

    static {
        stateCode = Integer.reverse(Integer.MIN_VALUE);
        seedR = Integer.reverse(0);
        site22Key = Integer.reverse(0);
        site22ValueA = Long.reverse(-6999265206419748992L);
        site22ValueB = Long.reverse(-3026418949592973312L);
        site23Key = Integer.reverse(Integer.MIN_VALUE);
        indexD = Long.reverse(-6999265206419748992L);
        divisorB = Long.reverse(-3026418949592973312L);
        maskB = Integer.reverse(1073741824);
        seedT = Long.reverse(-6999265206419748992L);
        arrayLenA = Long.reverse(-3026418949592973312L);
        metadataFlag = Integer.reverse(Integer.MIN_VALUE);
        indexE = Integer.reverse(0);
        replaceSeedB = (4194304 >>> 246 | 4194304 << ~246 + 1) & ~0;
        charOffsetA = (0 >>> 55 | 0 << ~55 + 1) & ~0;
        maskF = Integer.reverse(Integer.MIN_VALUE);
        replaceSeedA = Integer.reverse(Integer.MIN_VALUE);
        jsonCodeA = (16 >>> 164 | 16 << ~164 + 1) & ~0;
        seedP = Integer.reverse(0);
        pendingPackets = Integer.reverse(0);
        arrayLenB = Integer.reverse(Integer.MIN_VALUE);
        argIndexB = Integer.reverse(0);
        indexC = (201326592 >>> 218 | 201326592 << ~218 + 1) & ~0;
        maskC = Integer.reverse(-1);
        seedL = Long.reverse(5250525780028000128L);
        codeA = Integer.reverse(536870912);
        seedI = Long.reverse(5250525780028000128L);
        seedC = 2560 >>> 169 | 2560 << ~169 + 1;
        checkIndexA = -1 >>> 144 | -1 << ~144 + 1;
        expectedByte = Long.reverse(5250525780028000128L);
        codeB = Integer.reverse(Integer.MIN_VALUE);
        seedN = Integer.reverse(Integer.MIN_VALUE);
        errorSeedB = Integer.reverse(0);
        arrayLenC = 0 >>> 159 | 0 << ~159 + 1;
        site9KeyA = Integer.reverse(1610612736);
        site9KeyB = Integer.reverse(-1);
        site9Value = Long.reverse(5250525780028000128L);
        site10Key = (57344 >>> 109 | 57344 << ~109 + 1) & ~0;
        site10ValueA = Long.reverse(-6999265206419748992L);
        site10ValueB = Long.reverse(-3026418949592973312L);
        errorArgLength = Integer.reverse(0);
        errorProtocolVersion = Integer.reverse(0);
        site25Key = (16384 >>> 171 | 16384 << ~171 + 1) & ~0;
        site25ValueA = Long.reverse(-6999265206419748992L);
        site25ValueB = Long.reverse(-3026418949592973312L);
        commandPrefixLength = 524288 >>> 146 | 524288 << -146;
        prefixIndex = 0 >>> 221 | 0 << -221;
        prefixChar = Integer.reverse(-201326592);
        prefixSubstringStart = Integer.reverse(Integer.MIN_VALUE);
        handshakeFlagA = (33554432 >>> 89 | 33554432 << -89) & ~0;
        handshakeFlagB = Integer.reverse(Integer.MIN_VALUE);
        notEqualsFlag = (0 >>> 117 | 0 << ~117 + 1) & ~0;
        equalsTrueFlag = Integer.reverse(Integer.MIN_VALUE);
        equalsFalseFlag = (0 >>> 48 | 0 << ~48 + 1) & ~0;
        hashArrayLen = 268435456 >>> 27 | 268435456 << ~27 + 1;
        hashIndex0 = Integer.reverse(0);
        hashIndex1 = Integer.reverse(Integer.MIN_VALUE);
        site16Key = Integer.reverse(-1879048192);
        site16ValueA = Long.reverse(-6999265206419748992L);
        site16ValueB = Long.reverse(-3026418949592973312L);
        site17Key = (5 >>> 223 | 5 << ~223 + 1) & ~0;
        site17Value = Long.reverse(5250525780028000128L);
        separatorChar = (16384000 >>> 17 | 16384000 << ~17 + 1) & ~0;
        site13Key = 90112 >>> 237 | 90112 << -237;
        site13ValueA = Long.reverse(-6999265206419748992L);
        site13ValueB = Long.reverse(-3026418949592973312L);
        site14Key = Integer.reverse(805306368);
        site14ValueA = Long.reverse(-6999265206419748992L);
        site14ValueB = Long.reverse(-3026418949592973312L);
        site15Key = (-805306368 >>> 188 | -805306368 << -188) & ~0;
        site15ValueA = Long.reverse(-6999265206419748992L);
        site15ValueB = Long.reverse(-3026418949592973312L);
        stackIndexMin = 25165824 >>> 151 | 25165824 << ~151 + 1;
        stackOffset = 131072 >>> 81 | 131072 << -81;
        site11Key = (14 >>> 128 | 14 << -128) & ~0;
        site11ValueA = Long.reverse(-6999265206419748992L);
        site11ValueB = Long.reverse(-3026418949592973312L);
        site12Key = -536870911 >>> 93 | -536870911 << ~93 + 1;
        site12Value = Long.reverse(5250525780028000128L);
        auditArgLength = Integer.reverse(1073741824);
        auditIndex0 = Integer.reverse(0);
        auditIndex1 = 128 >>> 39 | 128 << ~39 + 1;
        setDebugFlag = (0 >>> 251 | 0 << -251) & ~0;
        loopStart = 0 >>> 117 | 0 << -117;
        site21Key = (32 >>> 97 | 32 << -97) & ~0;
        site21ValueA = Long.reverse(-6999265206419748992L);
        site21ValueB = Long.reverse(-3026418949592973312L);
        decodedStringsLength = Integer.reverse(1476395008);
        encodedStringsLength = 13631488 >>> 83 | 13631488 << -83;
        site0ArrayLen = Integer.reverse(Integer.MIN_VALUE);
        site0Index = Integer.reverse(0);
        site0KeyA = Integer.reverse(-2013265920);
        site0KeyB = Integer.reverse(-1);
        site0Value = Long.reverse(5250525780028000128L);
        site1ArrayLen = (1073741824 >>> 126 | 1073741824 << -126) & ~0;
        site1Index = Integer.reverse(0);
        site1KeyA = Integer.reverse(1207959552);
        site1KeyB = (-1 >>> 124 | -1 << ~124 + 1) & ~0;
        site1Value = Long.reverse(5250525780028000128L);
        site2Key = (637534208 >>> 25 | 637534208 << ~25 + 1) & ~0;
        site2ValueA = Long.reverse(-6999265206419748992L);
        site2ValueB = Long.reverse(-3026418949592973312L);
        site2ArrayLen = (0 >>> 214 | 0 << -214) & ~0;
        site3Key = (10 >>> 127 | 10 << -127) & ~0;
        site3ValueA = Long.reverse(-6999265206419748992L);
        site3ValueB = Long.reverse(-3026418949592973312L);
        site3ClassLen = Integer.reverse(0);
        site4Key = (2752512 >>> 209 | 2752512 << ~209 + 1) & ~0;
        site4Value = Long.reverse(5250525780028000128L);
        site4ArrayLen = Integer.reverse(0);
        site5Key = (11 >>> 31 | 11 << -31) & ~0;
        site5Value = Long.reverse(5250525780028000128L);
        site5ClassLen = (16384 >>> 46 | 16384 << -46) & ~0;
        site5ClassIndex = Integer.reverse(0);
        site6Key = Integer.reverse(-402653184);
        site6ValueA = Long.reverse(-6999265206419748992L);
        site6ValueB = Long.reverse(-3026418949592973312L);
        site6ArrayLen = Integer.reverse(0);
        site7Key = Integer.reverse(402653184);
        site7ValueA = Long.reverse(-6999265206419748992L);
        site7ValueB = Long.reverse(-3026418949592973312L);
        site7ArrayLen = Integer.reverse(0);
        site8Key = Integer.reverse(-1744830464);
        site8ValueA = Long.reverse(-6999265206419748992L);
        site8ValueB = Long.reverse(-3026418949592973312L);
        site8ClassLen = Integer.reverse(Integer.MIN_VALUE);
        site8ClassIndex = Integer.reverse(0);
        cachedStrings = new String[decodedStringsLength];
        encodedStrings = new String[encodedStringsLength];
        initStrings();

        Field pingFieldValue;
        if (ReflectionBridge.playerClass != null) {
            String[] site0Names = new String[site0ArrayLen];
            site0Names[site0Index] = decryptSite0(site0KeyA & site0KeyB, site0Value);
            pingFieldValue = ReflectionHelper.findFirstField(ReflectionBridge.playerClass, site0Names);
        } else {
            pingFieldValue = null;
        }
        pingField = pingFieldValue;

        Field localeFieldValue;
        if (ReflectionBridge.playerClass != null) {
            String[] site1Names = new String[site1ArrayLen];
            site1Names[site1Index] = decryptSite1(site1KeyA & site1KeyB, site1Value);
            localeFieldValue = ReflectionHelper.findFirstField(ReflectionBridge.playerClass, site1Names);
        } else {
            localeFieldValue = null;
        }
        localeField = localeFieldValue;

        playerClass = ReflectionChecks.findClass(decryptSite2(site2Key, site2ValueA ^ site2ValueB), new String[site2ArrayLen]);
        if (playerClass != null) {
            sendMethod = ReflectionHelper.findMethod(Player.class, decryptSite3(site3Key, site3ValueA ^ site3ValueB), new Class<?>[site3ClassLen]);
            Class<?> chatComponentClass = ReflectionChecks.findClass(decryptSite4(site4Key, site4Value), new String[site4ArrayLen]);
            if (chatComponentClass != null) {
                Class<?>[] setterParameters = new Class<?>[site5ClassLen];
                setterParameters[site5ClassIndex] = chatComponentClass;
                componentSetter = ReflectionHelper.findMethod(playerClass, decryptSite5(site5Key, site5Value), setterParameters);
            }
        }
        componentClass = ReflectionChecks.findClass(decryptSite6(site6Key, site6ValueA ^ site6ValueB), new String[site6ArrayLen]);
        Class<?> commandSenderClass = ReflectionChecks.findClass(decryptSite7(site7Key, site7ValueA ^ site7ValueB), new String[site7ArrayLen]);
        if (componentClass != null && commandSenderClass != null && commandSenderClass.isAssignableFrom(Player.class)) {
            Class<?>[] methodParameters = new Class<?>[site8ClassLen];
            methodParameters[site8ClassIndex] = componentClass;
            componentMethod = ReflectionHelper.findMethod(commandSenderClass, decryptSite8(site8Key, site8ValueA ^ site8ValueB), methodParameters);
        }
        sessions = new ConcurrentHashMap<>();
    }

    @Override
    public void kick(String message) {
        player.setDisplayName(message);
    }

    @Override
    public int getProtocolVersion() {
        if (pingField == null) {
            return errorSeedB;
        }

        Object playerHandle = ReflectionBridge.getPlayerHandle(player);
        if (playerHandle == null) {
            return arrayLenC;
        }

        try {
            return (int) pingField.get(playerHandle);
        } catch (Exception ex) {
            Logger3.log(decryptSite9(site9KeyA & site9KeyB, site9Value) + this + decryptSite10(site10Key, site10ValueA ^ site10ValueB), ex,
                    new Object[errorArgLength]);
            return errorProtocolVersion;
        }
    }

    private static BukkitUser createSession(PluginConfig serverInfo, Server server, Player player) {
        BukkitUser session = sessions.get(player);
        if (session != null) {
            return session;
        }

        if (Logger3.isDebug()) {
            StackTraceElement[] stack = new Exception().getStackTrace();

            String caller = stack.length > 0
                    ? stack[Math.min(stackIndexMin, stack.length - stackOffset)].toString()
                    : decryptSite11(site11Key, site11ValueA ^ site11ValueB);
            String message = decryptSite12(site12Key, site12Value);
            Object[] auditArgs = new Object[auditArgLength];
            auditArgs[auditIndex0] = player.getName();
            auditArgs[auditIndex1] = caller;
            Logger3.log(message, auditArgs);
        }
        return wrapPlayer(serverInfo, server, player);
    }

    public static BukkitUser getUser(PluginConfig serverInfo, Server server, Object target) {
        if (target instanceof String) {
            Player playerExact = server.getPlayerExact(((String) target).toLowerCase(Locale.ENGLISH));
            if (playerExact == null) {
                return null;
            }
            return createSession(serverInfo, server, playerExact);
        }
        if (target instanceof Player) {
            return createSession(serverInfo, server, (Player) target);
        }
        throw new IllegalArgumentException(decryptSite13(site13Key, site13ValueA ^ site13ValueB) + target
                + decryptSite14(site14Key, site14ValueA ^ site14ValueB)
                + (target != null ? target.getClass().getCanonicalName() : decryptSite15(site15Key, site15ValueA ^ site15ValueB)));
    }

    // Resolved by name ("a") from bootstrapCallSite, so the name must stay.
    private static String a(int role, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long localKey = key ^ 0x6bL ^ 0xfa0f7efdd9765e2eL;
        if (cachedStrings[role] == null) {
            Base64.Decoder decoder = Base64.getDecoder();
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x1D, 0x46));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (localKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (localKey << (i * 8) >>> 56);
            }
            DESKeySpec dks = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(dks),
                    new IvParameterSpec(new byte[8]));
            cachedStrings[role] = new String(cipher.doFinal(decoder.decode(encodedStrings[role])), StandardCharsets.UTF_8);
        }
        return cachedStrings[role];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void initStrings() {
        try {
            cipherSeed = 135557994132388729L;
            long localKey = cipherSeed ^ 0xfa0f7efdd9765e2eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (localKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (localKey << (i * 8) >>> 56);
            }
            DESKeySpec dks = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(dks),
                    new IvParameterSpec(new byte[8]));
            int switchValue = 1;
            for (int j = 0; j < switchValue; j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    private BukkitUser(Player player, Server server, TaskScheduler2 platform) {
        this.player = player;
        this.server = server;
        this.platform = platform;
    }

    public static boolean isDebugEnabled() {
        return componentMethod != null
                ? (rawPayload & 1) != 0
                : (debugFlagB & 1) != 0;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodHandle bootstrapper = caller.findStatic(BukkitUser.class, new String(new byte[]{
                    0x61
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x25, 0x42), BukkitUser.class.getClassLoader()));
            MethodHandle handle = bootstrapper;
            return new MutableCallSite(handle.asType(invokedType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x25, 0x46) + invokedName
                    + StringDecoder7.C("", (byte) 0x25, 0x43) + invokedType.toString(), ex);
        }
    }

    @Override
    public String getName() {
        return player.getName();
    }

    static BukkitUser wrapPlayer(PluginConfig serverInfo, Server server, Player player) {
        TaskScheduler2 taskScheduler;
        if (BukkitPlayerUtils.isLegacyServer()) {
            taskScheduler = new BukkitTaskScheduler(serverInfo.getBukkitPlugin(), player);
        } else {
            taskScheduler = serverInfo.setDebug(setDebugFlag != 0);
        }
        return new BukkitUser(player, server, taskScheduler);
    }

    @Override
    public PacketSender getBridge() {
        if (packetSender == null) {
            packetSender = (msg, msg2) -> {
                if (!player.isOnline()) {
                    return;
                }

                try {
                    ReflectionBridge.setPlayerData(player, msg);
                    Object[] stateMessages = msg2;
                    for (int index = loopStart; index < stateMessages.length; index++) {
                        ReflectionBridge.setPlayerData(player, stateMessages[index]);
                    }
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException(decryptSite21(site21Key, site21ValueA ^ site21ValueB) + getName(), ex);
                }
            };
        }
        return packetSender;
    }

    @Override
    public boolean isOnline() {
        return !player.hasMetadata(decryptSite22(site22Key, site22ValueA ^ site22ValueB)) &&
                !player.hasMetadata(decryptSite23(site23Key, indexD ^ divisorB)) &&
                !player.hasMetadata(decryptSite24(maskB, seedT ^ arrayLenA)) ? (indexE & 1) != 0 : (metadataFlag & 1) != 0;
    }

    @Override
    public <T> T getAttribute() {
        return (T) player;
    }

    @Override
    public void sendMessage2(String message) {
        player.chat(message);
    }

    @Override
    public TaskScheduler2 getServerInfo() {
        return platform;
    }

    @Override
    public void setDisplayName(String command) {
        if (command.length() >= commandPrefixLength && command.charAt(prefixIndex) == prefixChar) {
            command = command.substring(prefixSubstringStart);
        }
        server.dispatchCommand(player, command);
    }

    @Override
    public void disconnectQuietly() {
        PlayerLoginHandler.getInstance().hideTitle(player);
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public CompletableFuture<Void> sendAsync(String message) {
        return BukkitPlayerUtils.kickPlayer(player, StringCaseConverter.lowercaseMatches(message, seedN != 0));
    }

    @Override
    public boolean hasExactPlayer() {
        Player player = server.getPlayerExact(this.player.getName());
        return player != null && player.equals(this.player)
                ? (stateCode & 1) != 0
                : (seedR & 1) != 0;
    }

    @Override
    public void sendPluginMessage(PluginWrapper<?> plugin, Channel2 channel, Object id, byte[] data) {
        if (!(id instanceof String)) {
            throw new IllegalArgumentException(decryptSite25(site25Key, site25ValueA ^ site25ValueB));
        }
        player.sendPluginMessage((Plugin) plugin.getPluginInstance(), (String) id, data);
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public Optional<String> getLocale() {
        try {
            return Optional.of(player.getLocale());
        } catch (NoSuchMethodError ex) {
            if (localeField == null) {
                return Optional.empty();
            }
            Object playerHandle = ReflectionBridge.getPlayerHandle(player);
            if (playerHandle == null) {
                return Optional.empty();
            }
            try {
                return Optional.ofNullable((String) localeField.get(playerHandle));
            } catch (Exception fieldEx) {
                return Optional.empty();
            }
        }
    }

    @Override
    public void sendObject(Object msg) {
        if (msg instanceof String) {
            if (componentMethod != null) {
                Object[] legacyArgs = new Object[replaceSeedB];
                legacyArgs[charOffsetA] = LegacyTextUtils.fromLegacyText((String) msg, maskF != 0);
                ReflectionHelper.invokeQuietlyOn(componentMethod, player, legacyArgs);
            } else {
                player.sendMessage(StringCaseConverter.lowercaseMatches((String) msg, replaceSeedA != 0));
            }
        } else if (componentMethod != null && msg instanceof Component) {
            Object[] componentArgs = new Object[jsonCodeA];
            componentArgs[seedP] = msg;
            ReflectionHelper.invokeQuietlyOn(componentMethod, player, componentArgs);
        } else if (playerClass != null
                && sendMethod != null
                && componentSetter != null
                && msg instanceof BaseComponent) {
            try {
                Object chatComponent = sendMethod.invoke(player, new Object[pendingPackets]);
                Object[] setterArgs = new Object[arrayLenB];
                setterArgs[argIndexB] = msg;
                componentSetter.invoke(chatComponent, setterArgs);
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(decryptSite20(indexC & maskC, seedL) + getName(), ex);
            }
        } else {
            throw new IllegalArgumentException(decryptSite18(codeA, seedI) + msg + decryptSite19(seedC & checkIndexA, expectedByte) + msg.getClass().getCanonicalName());
        }
    }

    @Override
    public void setName(String command) {
        PlayerMessenger.getInstance().send(player, StringCaseConverter.lowercaseMatches(command, codeB != 0));
    }

    @Override
    public String getName2() {
        return player.getDisplayName();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return notEqualsFlag != 0;
        }

        BukkitUser that = (BukkitUser) o;
        return Objects.equals(uniqueId, that.uniqueId)
                && Objects.equals(player, that.player)
                ? (equalsTrueFlag & 1) != 0
                : (equalsFalseFlag & 1) != 0;
    }

    @Override
    public void handshake(String text1, String text2, int fadeIn, int stay, int fadeOut) {
        PlayerLoginHandler.getInstance().sendTitle(player, StringCaseConverter.lowercaseMatches(text1, handshakeFlagA != 0),
                StringCaseConverter.lowercaseMatches(text2, handshakeFlagB != 0), fadeIn, stay, fadeOut);
    }

    @Override
    public String toString() {
        return decryptSite16(site16Key, site16ValueA ^ site16ValueB) + uniqueId + decryptSite17(site17Key, site17Value) + player + (char) separatorChar;
    }

    @Override
    @Nullable
    public InetSocketAddress getRemoteAddress() {
        try {
            return player.getAddress();
        } catch (NullPointerException ex) {
            return null;
        }
    }

    @Override
    public int hashCode() {
        Object[] hashParts = new Object[hashArrayLen];
        hashParts[hashIndex0] = uniqueId;
        hashParts[hashIndex1] = player;
        return Objects.hash(hashParts);
    }

    private static String decryptSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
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
                        .findStatic(BukkitUser.class, "", bootstrapType()), null);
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

    private static String decryptSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite22(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite23(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite24(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite25(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites used by the decryptSite methods.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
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
