package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgateBridge implements SessionChecker {

    private static long seedU;
    private static int errorSeedA;
    private static int playerArgIndex;
    private static long fieldNameKey;
    private static int filterName;
    private static int shiftS;
    private static int errorSeedB;
    private static long apiClassMissingKey;
    private static long xorKeyLong1;
    private static long xorKeyLong7;
    private static int unknownHostArgCount;
    private static int sizeA;
    private static long keyLow;
    private static int playerMissingMask;
    private static long xorKeyLong3;
    private static int deniedValue;
    private static long flagMask;
    private static int errorCodeA;
    private static int stringSizeA;
    private static long enabled;
    private static int nameIndexB;
    private static int messageSeedA;
    private static int remoteArgCount;
    private static int shiftCount;
    private static long messageLongA;
    private static int seedH;
    private static int seedW;
    private static int unknownHostClientIndex;
    private static int seedAC;
    private static int verboseFlag;
    private static int xorKeyLong5;
    private static final Class<?> apiClass;
    private static int unknownHostCorrectIndex;
    private static long keyHigh;
    private static int hashMask;
    private static int allowedValue;
    private static long timeoutHigh;
    private static int seedI;
    private static int seedT;
    private static long zeroLength;
    private static int messageCountB;
    private static long seedC;
    private static int playerErrorArgCount;
    private static int messageCountA;
    private static int messageSeedB;
    private static long playerErrorMask;
    private static int messageIndexD;
    private static int checked;
    private static long startIndex;
    private static long playerMissingKey;
    private static long sizeCode;
    private static int arrayLengthA;
    private static long messageLongB;
    private static int unknownHostAddressIndex;
    private static int prefixErrorArgCount;
    private static long xorKeyInt9;
    private static int seedL;
    private static long label;
    private static int prefixArgCount;
    private static int xorKeyInt5;
    private static int xorKeyInt8;
    private static int remoteClientIndex;
    private static long messageLongC;
    private static long fieldMissingKey;
    private static long pageLimit;
    private static int lookupErrorArgCount;
    private static int errorMaskA;
    private static int fieldNameMask;
    private static String[] encryptedStrings;
    private static int playerMissingSlot;
    private static int messageLenA;
    private final AttributeKey<FloodgatePlayer> playerKey = AttributeKey.valueOf(linkedString4(cachedStrings, keyHigh ^ enabled));
    private static long saltSize;
    private static int remoteCorrectIndex;
    private static long lockFlag;
    private static int registeredArgIndex;
    private static int hashKey;
    private static int mask;
    private static int timeoutLow;
    private static long xorKeyInt7;
    private static long apiClassKey;
    private static int fieldMissingSlot;
    private static int fillMode;
    private static long nameLongD;
    private static int mapIndexA;
    private static int apiClassArgCount;
    private static int remoteUsernameIndex;
    private static long decryptKeyLong;
    private static int registeredArgCount;
    private static long levelMask;
    private static final Field usernameField;
    private static int sizeB;
    private static int playerErrorSlot;
    private static int prefixArgIndex;
    private static long seedG;
    private static int debugArgCount;
    private static int cachedStrings = Integer.reverse(0);
    private static int stringCount;
    @Nullable
    private final FloodgateHandler handler;
    private static int playerArgCount;
    private static int unknownHostUsernameIndex;
    private static int widthCode;
    private static long playerErrorKey;
    private static int remoteAddressIndex;
    private static String[] decryptedCache;
    private static int mapSeedA;
    private static long apiClassMissingMask;
    private static int mapSeedB;

    static {
        keyHigh = Long.reverse(5491612325402975599L);
        enabled = Long.reverse(5188146770730811392L);
        checked = 8388608 >>> 151 | 8388608 << -151;
        decryptKeyLong = Long.reverse(5491612325402975599L);
        seedG = Long.reverse(5188146770730811392L);
        seedH = (0 >>> 217 | 0 << -217) & ~0;
        seedI = (8192 >>> 172 | 8192 << -172) & ~0;
        startIndex = Long.reverse(303465554672164207L);
        hashMask = Integer.reverse(0);
        seedL = (12 >>> 194 | 12 << ~194 + 1) & ~0;
        mask = Integer.reverse(-1);
        saltSize = Long.reverse(303465554672164207L);
        debugArgCount = Integer.reverse(0);
        shiftCount = Integer.reverse(536870912);
        flagMask = Long.reverse(5491612325402975599L);
        keyLow = Long.reverse(5188146770730811392L);
        shiftS = Integer.reverse(0);
        seedT = Integer.reverse(-1610612736);
        seedU = Long.reverse(5491612325402975599L);
        sizeCode = Long.reverse(5188146770730811392L);
        seedW = 0 >>> 232 | 0 << ~232 + 1;
        hashKey = Integer.reverse(1610612736);
        levelMask = Long.reverse(5491612325402975599L);
        label = Long.reverse(5188146770730811392L);
        filterName = 0 >>> 136 | 0 << -136;
        widthCode = 8388608 >>> 215 | 8388608 << ~215 + 1;
        seedAC = 0 >>> 219 | 0 << -219;
        timeoutLow = Integer.reverse(-536870912);
        pageLimit = Long.reverse(5491612325402975599L);
        timeoutHigh = Long.reverse(5188146770730811392L);
        registeredArgCount = Integer.reverse(Integer.MIN_VALUE);
        registeredArgIndex = (0 >>> 246 | 0 << -246) & ~0;
        verboseFlag = (262144 >>> 79 | 262144 << -79) & ~0;
        lockFlag = Long.reverse(5491612325402975599L);
        zeroLength = Long.reverse(5188146770730811392L);
        fillMode = (0 >>> 59 | 0 << -59) & ~0;
        stringCount = (0 >>> 96 | 0 << -96) & ~0;
        mapSeedA = Integer.reverse(Integer.MIN_VALUE);
        xorKeyInt8 = 0 >>> 126 | 0 << -126;
        errorCodeA = 2359296 >>> 210 | 2359296 << -210;
        xorKeyInt7 = Long.reverse(303465554672164207L);
        prefixArgCount = Integer.reverse(Integer.MIN_VALUE);
        prefixArgIndex = (0 >>> 253 | 0 << -253) & ~0;
        messageSeedB = Integer.reverse(1342177280);
        xorKeyLong1 = Long.reverse(303465554672164207L);
        prefixErrorArgCount = 0 >>> 238 | 0 << -238;
        xorKeyInt5 = Integer.reverse(-805306368);
        xorKeyLong7 = Long.reverse(303465554672164207L);
        mapSeedB = Integer.reverse(67108864);
        xorKeyLong5 = (-134217726 >>> 155 | -134217726 << ~155 + 1) & ~0;
        mapIndexA = 768 >>> 6 | 768 << ~6 + 1;
        nameLongD = Long.reverse(5491612325402975599L);
        xorKeyLong3 = Long.reverse(5188146770730811392L);
        messageSeedA = (416 >>> 133 | 416 << -133) & ~0;
        xorKeyInt9 = Long.reverse(5491612325402975599L);
        messageLongA = Long.reverse(5188146770730811392L);
        unknownHostArgCount = Integer.reverse(536870912);
        unknownHostUsernameIndex = 0 >>> 167 | 0 << -167;
        unknownHostCorrectIndex = Integer.reverse(Integer.MIN_VALUE);
        unknownHostAddressIndex = Integer.reverse(1073741824);
        unknownHostClientIndex = 24 >>> 163 | 24 << -163;
        messageCountA = Integer.reverse(0);
        messageLenA = Integer.reverse(1879048192);
        messageLongC = Long.reverse(303465554672164207L);
        remoteArgCount = 32 >>> 131 | 32 << ~131 + 1;
        remoteUsernameIndex = (0 >>> 145 | 0 << ~145 + 1) & ~0;
        remoteCorrectIndex = 64 >>> 166 | 64 << -166;
        remoteClientIndex = Integer.reverse(1073741824);
        remoteAddressIndex = (768 >>> 200 | 768 << -200) & ~0;
        messageCountB = (0 >>> 221 | 0 << ~221 + 1) & ~0;
        errorSeedB = Integer.reverse(-268435456);
        errorMaskA = -1 >>> 32 | -1 << ~32 + 1;
        messageLongB = Long.reverse(303465554672164207L);
        lookupErrorArgCount = Integer.reverse(0);
        deniedValue = Integer.reverse(Integer.MIN_VALUE);
        allowedValue = Integer.reverse(0);
        playerMissingSlot = 67108864 >>> 246 | 67108864 << ~246 + 1;
        playerMissingMask = Integer.reverse(-1);
        playerMissingKey = Long.reverse(303465554672164207L);
        playerArgCount = 4096 >>> 204 | 4096 << ~204 + 1;
        playerArgIndex = 0 >>> 73 | 0 << -73;
        playerErrorSlot = (34 >>> 225 | 34 << ~225 + 1) & ~0;
        playerErrorKey = Long.reverse(5491612325402975599L);
        playerErrorMask = Long.reverse(5188146770730811392L);
        playerErrorArgCount = (0 >>> 57 | 0 << -57) & ~0;
        arrayLengthA = Integer.reverse(1744830464);
        sizeB = 88 >>> 98 | 88 << -98;
        stringSizeA = 9437184 >>> 147 | 9437184 << ~147 + 1;
        apiClassKey = Long.reverse(303465554672164207L);
        apiClassArgCount = Integer.reverse(0);
        errorSeedA = 19456 >>> 234 | 19456 << ~234 + 1;
        apiClassMissingKey = Long.reverse(5491612325402975599L);
        apiClassMissingMask = Long.reverse(5188146770730811392L);
        nameIndexB = Integer.reverse(Integer.MIN_VALUE);
        messageIndexD = Integer.reverse(0);
        sizeA = (5 >>> 158 | 5 << -158) & ~0;
        fieldNameMask = Integer.reverse(-1);
        fieldNameKey = Long.reverse(303465554672164207L);
        fieldMissingSlot = -2147483638 >>> 127 | -2147483638 << -127;
        fieldMissingKey = Long.reverse(303465554672164207L);
        decryptedCache = new String[arrayLengthA];
        encryptedStrings = new String[sizeB];
        initStrings();
        apiClass = ClassResolver.findClass(linkedString0(stringSizeA, apiClassKey), new String[apiClassArgCount]);
        if (apiClass == null)
            throw new IllegalArgumentException(linkedString1(errorSeedA, apiClassMissingKey ^ apiClassMissingMask));
        Class<?> apiType = apiClass;
        String[] names = new String[nameIndexB];
        names[messageIndexD] = linkedString2(sizeA & fieldNameMask, fieldNameKey);
        usernameField = ReflectionUtils2.findFieldByAnyName(apiType, names);
        if (usernameField == null)
            throw new IllegalArgumentException(linkedString3(fieldMissingSlot, fieldMissingKey));
    }

    public FloodgateBridge(CommandLabel commandLabel) {
        if (commandLabel.getSession().getAction() != Action.ACTIVE || ServerFlags.propertyFlagTwo) {
            this.handler = new FloodgateHandler(commandLabel, this);
        } else {
            handler = null;
            Logger2.log(linkedString12(checked, decryptKeyLong ^ seedG), new Object[seedH]);
            Logger2.log(linkedString13(seedI, startIndex), new Object[hashMask]);
        }
        if (!isEnabled()) {
            if (Messenger2.isDebugEnabled()) {
                Logger2.log(linkedString14(seedL & mask, saltSize), new Object[debugArgCount]);
                Logger2.log(linkedString15(shiftCount, flagMask ^ keyLow), new Object[shiftS]);
            } else {
                Logger2.log(linkedString16(seedT, seedU ^ sizeCode), new Object[seedW]);
                Logger2.log(linkedString17(hashKey, levelMask ^ label), new Object[filterName]);
            }
        }
    }

    public String getPrefix() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                String message = linkedString5(errorCodeA, xorKeyInt7);
                Object[] args = new Object[prefixArgCount];
                args[prefixArgIndex] = e.getMessage();
                Logger2.log(message, args);
            } else {
                Logger2.logError(linkedString6(messageSeedB, xorKeyLong1), e, new Object[prefixErrorArgCount]);
            }
            return linkedString7(xorKeyInt5, xorKeyLong7);
        }
    }

    public int getPrefixLength() {
        return getPrefix().length();
    }

    @Override
    public boolean isEnabled() {
        return getPrefixLength() != 0 ? (mapSeedA & 1) != 0 : (xorKeyInt8 & 1) != 0;
    }

    @Override
    public boolean isRegistered(UUID uuid) {
        try {
            return uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid) ? (widthCode & 1) != 0 : (seedAC & 1) != 0;
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                String message = linkedString8(timeoutLow, pageLimit ^ timeoutHigh);
                Object[] args = new Object[registeredArgCount];
                args[registeredArgIndex] = e.getMessage();
                Logger2.log(message, args);
            } else {
                Logger2.logError(linkedString9(verboseFlag, lockFlag ^ zeroLength), e, new Object[fillMode]);
            }
            return stringCount != 0;
        }
    }

    @Nullable
    public FloodgatePlayer getPlayer(UUID uuid) {
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                String message = linkedString10(playerMissingSlot & playerMissingMask, playerMissingKey);
                Object[] args = new Object[playerArgCount];
                args[playerArgIndex] = e.getMessage();
                Logger2.log(message, args);
            } else {
                Logger2.logError(linkedString11(playerErrorSlot, playerErrorKey ^ playerErrorMask), e, new Object[playerErrorArgCount]);
            }
            return null;
        }
    }

    @Nullable
    public FloodgatePlayer findFloodgatePlayer(String recentUsername, String hostname) {
        try {
            for (FloodgatePlayer player : FloodgateApi.getInstance().getPlayers()) {
                String username = player.getUsername().replace((char) mapSeedB, (char) xorKeyLong5);
                String correctUsername = player.getCorrectUsername();
                if (username.equals(recentUsername) || correctUsername.equals(recentUsername)) {
                    String clientHostname;
                    try {
                        clientHostname = (String) usernameField.get(player);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    if (clientHostname.equals(hostname)) {
                        return player;
                    }
                    InetAddress address;
                    try {
                        address = InetAddress.getByName(hostname);
                    } catch (UnknownHostException e) {
                        String format = linkedString18(mapIndexA, nameLongD ^ xorKeyLong3) + e.getMessage() + linkedString19(messageSeedA, xorKeyInt9 ^ messageLongA);
                        Object[] args = new Object[unknownHostArgCount];
                        args[unknownHostUsernameIndex] = player.getUsername();
                        args[unknownHostCorrectIndex] = player.getCorrectUsername();
                        args[unknownHostAddressIndex] = hostname;
                        args[unknownHostClientIndex] = clientHostname;
                        Logger2.log(String.format(format, args), new Object[messageCountA]);
                        return null;
                    }
                    if (!isAllowedAddress(address)) {
                        String format = linkedString20(messageLenA, messageLongC);
                        Object[] args = new Object[remoteArgCount];
                        args[remoteUsernameIndex] = player.getUsername();
                        args[remoteCorrectIndex] = player.getCorrectUsername();
                        args[remoteClientIndex] = clientHostname;
                        args[remoteAddressIndex] = hostname;
                        Logger2.log(String.format(format, args), new Object[messageCountB]);
                        return null;
                    } else {
                        return player;
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.logWarning(linkedString21(errorSeedB & errorMaskA, messageLongB), e, new Object[lookupErrorArgCount]);
        }
        return null;
    }

    // True for loopback, wildcard and matcher-listed addresses.
    private boolean isAllowedAddress(InetAddress inetAddress) {
        return !inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress()
                && !IpAddressMatcher.IPV4_ANY.matches(inetAddress) && !IpAddressMatcher.IPV6_ANY.matches(inetAddress)
                && !IpAddressMatcher.INSTANCE.matches(inetAddress) ? (allowedValue & 1) != 0 : (deniedValue & 1) != 0;
    }

    @Generated
    public AttributeKey<FloodgatePlayer> getPlayerKey() {
        return playerKey;
    }

    @Nullable
    @Generated
    public FloodgateHandler getHandler() {
        return handler;
    }

    // Bootstrap that links each string call site to the static decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FloodgateBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 11, 67),
                            FloodgateBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65) + name
                    + StringDecoder7.C("", (byte) 11, 67) + type.toString(), e);
        }
    }

    private static String linkedString0(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1,
                        MethodHandles.lookup().findStatic(FloodgateBridge.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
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

    private static String linkedString1(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString2(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString3(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString4(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString5(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString6(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString7(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString8(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.keep(9, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString9(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.keep(10, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString10(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCell.keep(11, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString11(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkCell.keep(12, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString12(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCell.keep(13, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString13(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkCell.keep(14, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString14(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkCell.keep(15, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString15(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkCell.keep(16, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString16(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkCell.keep(17, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString17(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkCell.keep(18, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString18(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkCell.keep(19, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString19(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkCell.keep(20, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString20(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkCell.keep(21, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String linkedString21(int slot, long key) {
        LinkCell linked = LinkCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkCell.keep(22, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static final class LinkCell {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... staticArguments) {
            try {
                Object result = bootstrap.invokeWithArguments(staticArguments);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(staticArguments[2]))
                    throw new WrongMethodTypeException();
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... staticArguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) staticArguments[2]).invoke(bootstrap.invokeWithArguments(staticArguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new java.lang.IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new java.lang.NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new java.lang.NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looked up by name from the call site bootstrap.
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x12L ^ 0xb96cea242b7decc4L;

        if (decryptedCache[slot] == null) {
            Cipher cipher;
            SecretKeyFactory sec;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sec = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 13, 65));
            }
            byte[] bb = new byte[8];
            bb[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                bb[i] = (byte) ((seed << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, sec.generateSecret(new DESKeySpec(bb)), new IvParameterSpec(new byte[8]));

            decryptedCache[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedCache[slot];
    }

    private static void initStrings() {
        try {
            seedC = -668586812792083406L;
            long keySeed = seedC ^ 0xb96cea242b7decc4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] bb = new byte[8];
            bb[0] = (byte) (keySeed >>> 56);

            for (int i = 1; i < 8; ++i) {
                bb[i] = (byte) ((keySeed << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bb)), new IvParameterSpec(new byte[8]));

            for (int j = 0, k = 1; j < k; ++j) {

                switch (j) {


                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 42, 65);
                    break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 42, 70);
                    break;



                    case 4:
                      encryptedStrings[0] = StringDecoder7.E("", (byte) 42, 69);
                    break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
