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
import lombok.Getter;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgateAuthHandler implements SessionChecker {

    private static final Field ipField;
    private static int argsSite10;
    private static long siteKey1a;
    private static int argsSite11;
    private static int siteIdx16b;
    private static int argsSite18;
    private static int mixCorrectUsername;
    private static int classArgsLen;
    private static int siteIdx16a;
    private static int hostUsername;
    private static long siteKey17;
    private static long siteKey4b;
    private static long siteKey15b;
    private static int fieldNamesLen;
    private static int mixUsername;
    private static int argsSite15;
    private static long siteKey14;
    private static int enabledFlagB;
    private static int siteIdx6;
    private static long siteKey2b;
    private static long siteKey20b;
    private static int ixMessageA3;
    private static int hostCorrectUsername;
    private static int siteIdx20;
    private static long siteKey20a;
    private static int argsSite17;
    private static int siteIdx5a;
    private static int siteIdx0;
    private static long siteKey16;
    private static int uuidFallbackFlag;
    private static long siteKey21b;
    private static int sessionFlagTrue;
    private static int siteIdx10;
    private static int argsSite21;
    private static int siteIdx15;
    private static int sessionFlagFalse;
    private static int findArgs;
    private static final Class<?> targetClass;
    private static int argsSite12;
    private static int hostArgs;
    private static int siteIdx12;
    private static long siteKey19;
    private static long siteKey18;
    private static int siteIdx21;
    private static int hostStored;
    private static int argsSite19;
    private static int siteIdx13;
    private static long siteKey0a;
    private static long siteKey12;
    private static long siteKey4a;
    private static int ixMessageR;
    private static long siteKey5;
    private static long siteKey0b;
    private static int siteIdx5b;
    private static int siteIdx3;
    private static long siteKey13;
    private static int siteIdx17a;
    private static int siteIdx1;
    private static int siteIdx7;
    private static long siteKey2a;
    private static int siteIdx17b;
    private static int encryptedCount;
    private static int siteIdx8;
    private static int mixArgs;
    private static long siteKey10a;
    private static int enabledFlagA;
    private static int siteIdx19b;
    private static int siteIdx14;
    private static int decryptedCount;
    private static int publicFlagTrue;
    private static int siteIdx2;
    private static String[] decryptedStrings;
    private static long siteKey9;
    private static long siteKey7a;
    private static int argsSite14;
    private static long siteKey11a;
    private static int fieldNameIdx;
    private static long decryptKey;
    private static long siteKey11b;
    private static long siteKey15a;
    private static int siteIdx11;
    private static long siteKey6b;
    private static int argsSite20;
    private static int siteIdx4 =  Integer.reverse(0);
    private static long siteKey21a;
    private static int siteIdx19a;
    private static int publicFlagFalse;
    private static int hostLogArgs;
    private static long siteKey7b;
    private static int siteIdx9;
    private static long siteKey1b;
    private static long siteKey6a;
    private static int mixStored;
    private static int replaceFrom;
    private static long siteKey10b;
    private static int argsSite16;
    private static int replaceTo;
    private static int mixLogArgs;
    private static long siteKey8b;
    private static int ixMessageA;
    private static long siteKey3;
    private static int mixInput;
    private static int argsSite9;
    private static int siteIdx18;
    private static long siteKey8a;
    private static int hostInput;
    private static String[] encryptedStrings;

    private final AttributeKey<FloodgatePlayer> playerAttributeKey = AttributeKey.valueOf(decodeSite4(siteIdx4, siteKey4a ^ siteKey4b));

    @Nullable
    @Getter
    private final AuthSession session;

    static {
        siteKey4a = Long.reverse(3039001196460488414L);
        siteKey4b = Long.reverse(3458764513820540928L);
        siteIdx14 = Integer.reverse(Integer.MIN_VALUE);
        siteKey14 = Long.reverse(1886079691853641438L);
        argsSite14 = (0 >>> 52 | 0 << -52) & ~0;
        siteIdx15 = Integer.reverse(1073741824);
        siteKey15a = Long.reverse(3039001196460488414L);
        siteKey15b = Long.reverse(3458764513820540928L);
        argsSite15 = Integer.reverse(0);
        siteIdx16a = Integer.reverse(-1073741824);
        siteIdx16b = Integer.reverse(-1);
        siteKey16 = Long.reverse(1886079691853641438L);
        argsSite16 = Integer.reverse(0);
        siteIdx17a = (2048 >>> 137 | 2048 << ~137 + 1) & ~0;
        siteIdx17b = Integer.reverse(-1);
        siteKey17 = Long.reverse(1886079691853641438L);
        argsSite17 = (0 >>> 10 | 0 << -10) & ~0;
        siteIdx18 = 80 >>> 196 | 80 << ~196 + 1;
        siteKey18 = Long.reverse(1886079691853641438L);
        argsSite18 = 0 >>> 85 | 0 << -85;
        siteIdx19a = Integer.reverse(1610612736);
        siteIdx19b = -1 >>> 30 | -1 << ~30 + 1;
        siteKey19 = Long.reverse(1886079691853641438L);
        argsSite19 = Integer.reverse(0);
        sessionFlagTrue = Integer.reverse(Integer.MIN_VALUE);
        sessionFlagFalse = Integer.reverse(0);
        siteIdx9 = 1835008 >>> 50 | 1835008 << -50;
        siteKey9 = Long.reverse(1886079691853641438L);
        argsSite9 = Integer.reverse(Integer.MIN_VALUE);
        ixMessageA = Integer.reverse(0);
        siteIdx10 = 16384 >>> 171 | 16384 << -171;
        siteKey10a = Long.reverse(3039001196460488414L);
        siteKey10b = Long.reverse(3458764513820540928L);
        argsSite10 = 0 >>> 246 | 0 << -246;
        uuidFallbackFlag = 0 >>> 101 | 0 << -101;
        enabledFlagA = Integer.reverse(Integer.MIN_VALUE);
        enabledFlagB = 0 >>> 148 | 0 << ~148 + 1;
        siteIdx11 = Integer.reverse(-1879048192);
        siteKey11a = Long.reverse(3039001196460488414L);
        siteKey11b = Long.reverse(3458764513820540928L);
        argsSite11 = 512 >>> 105 | 512 << -105;
        ixMessageR = Integer.reverse(0);
        siteIdx12 = Integer.reverse(1342177280);
        siteKey12 = Long.reverse(1886079691853641438L);
        argsSite12 = Integer.reverse(0);
        siteIdx13 = (92274688 >>> 55 | 92274688 << ~55 + 1) & ~0;
        siteKey13 = Long.reverse(1886079691853641438L);
        replaceFrom = (2048 >>> 230 | 2048 << -230) & ~0;
        replaceTo = 398458880 >>> 150 | 398458880 << -150;
        siteIdx5a = (100663296 >>> 87 | 100663296 << -87) & ~0;
        siteIdx5b = Integer.reverse(-1);
        siteKey5 = Long.reverse(1886079691853641438L);
        siteIdx6 = Integer.reverse(-1342177280);
        siteKey6a = Long.reverse(3039001196460488414L);
        siteKey6b = Long.reverse(3458764513820540928L);
        hostArgs = Integer.reverse(536870912);
        hostUsername = (0 >>> 209 | 0 << ~209 + 1) & ~0;
        hostCorrectUsername = (524288 >>> 211 | 524288 << -211) & ~0;
        hostInput = Integer.reverse(1073741824);
        hostStored = (96 >>> 229 | 96 << -229) & ~0;
        hostLogArgs = Integer.reverse(0);
        siteIdx7 = Integer.reverse(1879048192);
        siteKey7a = Long.reverse(3039001196460488414L);
        siteKey7b = Long.reverse(3458764513820540928L);
        mixArgs = 4194304 >>> 52 | 4194304 << ~52 + 1;
        mixUsername = 0 >>> 66 | 0 << -66;
        mixCorrectUsername = 4 >>> 66 | 4 << -66;
        mixStored = Integer.reverse(1073741824);
        mixInput = Integer.reverse(-1073741824);
        mixLogArgs = Integer.reverse(0);
        siteIdx8 = Integer.reverse(-268435456);
        siteKey8a = Long.reverse(3039001196460488414L);
        siteKey8b = Long.reverse(3458764513820540928L);
        findArgs = 0 >>> 44 | 0 << -44;
        publicFlagFalse = Integer.reverse(Integer.MIN_VALUE);
        publicFlagTrue = (0 >>> 237 | 0 << -237) & ~0;
        siteIdx20 = (67108864 >>> 150 | 67108864 << -150) & ~0;
        siteKey20a = Long.reverse(3039001196460488414L);
        siteKey20b = Long.reverse(3458764513820540928L);
        argsSite20 = Integer.reverse(Integer.MIN_VALUE);
        ixMessageA3 = Integer.reverse(0);
        siteIdx21 = Integer.reverse(-2013265920);
        siteKey21a = Long.reverse(3039001196460488414L);
        siteKey21b = Long.reverse(3458764513820540928L);
        argsSite21 = Integer.reverse(0);
        decryptedCount = Integer.reverse(1744830464);
        encryptedCount = Integer.reverse(1744830464);
        siteIdx0 = Integer.reverse(1207959552);
        siteKey0a = Long.reverse(3039001196460488414L);
        siteKey0b = Long.reverse(3458764513820540928L);
        classArgsLen = Integer.reverse(0);
        siteIdx1 = (9961472 >>> 115 | 9961472 << -115) & ~0;
        siteKey1a = Long.reverse(3039001196460488414L);
        siteKey1b = Long.reverse(3458764513820540928L);
        fieldNamesLen = (256 >>> 200 | 256 << ~200 + 1) & ~0;
        fieldNameIdx = (0 >>> 186 | 0 << -186) & ~0;
        siteIdx2 = 20480 >>> 138 | 20480 << -138;
        siteKey2a = Long.reverse(3039001196460488414L);
        siteKey2b = Long.reverse(3458764513820540928L);
        siteIdx3 = Integer.reverse(-1476395008);
        siteKey3 = Long.reverse(1886079691853641438L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        targetClass = ReflectionChecks.findClass(decodeSite0(siteIdx0, siteKey0a ^ siteKey0b), new String[classArgsLen]);
        if (targetClass == null) {
            throw new IllegalArgumentException(decodeSite1(siteIdx1, siteKey1a ^ siteKey1b));
        }

        Class fieldClass = targetClass;
        String[] fieldNames = new String[fieldNamesLen];
        fieldNames[fieldNameIdx] = decodeSite2(siteIdx2, siteKey2a ^ siteKey2b);

        ipField = ReflectionHelper.findField(fieldClass, fieldNames);

        if (ipField == null) {
            throw new IllegalArgumentException(decodeSite3(siteIdx3, siteKey3));
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0xcL ^ 0xaea13a7562c505a6L;
        if (decryptedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory keyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 61, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }
            instance.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            decryptKey = 8893976792521323604L;
            long key = decryptKey ^ 0xaea13a7562c505a6L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }
            instance.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 52, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 52, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 52, 67);
                        break;
                }
            }
        }
        catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public boolean isEnabled() {
        return (getPrefixLength() != 0 ? (enabledFlagA & 1) : (enabledFlagB & 1)) != 0;
    }

    @Nullable
    public FloodgatePlayer findMatchingPlayer(String name, String address) {
        try {
            for (FloodgatePlayer player : FloodgateApi.getInstance().getPlayers()) {
                String username = player.getUsername().replace((char) (replaceFrom & 0xffffffffL), (char) (replaceTo & 0xffffffffL));
                String correctUsername = player.getCorrectUsername();
                if (username.equals(name) || correctUsername.equals(name)) {
                    String storedAddress;
                    try {
                        storedAddress = (String) ipField.get(player);
                    }
                    catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    if (!storedAddress.equals(address)) {
                        InetAddress inet;
                        try {
                            inet = InetAddress.getByName(address);
                        }
                        catch (UnknownHostException e) {
                            String message = decodeSite5(siteIdx5a & siteIdx5b, siteKey5) + e.getMessage() + decodeSite6(siteIdx6, siteKey6a ^ siteKey6b);
                            Object[] args = new Object[hostArgs];
                            args[hostUsername] = player.getUsername();
                            args[hostCorrectUsername] = player.getCorrectUsername();
                            args[hostInput] = address;
                            args[hostStored] = storedAddress;
                            Logger2.log(String.format(message, args),
                                new Object[hostLogArgs]);
                            return null;
                        }
                        if (!isPublicAddress(inet)) {
                            String message = decodeSite7(siteIdx7, siteKey7a ^ siteKey7b);
                            Object[] args = new Object[mixArgs];
                            args[mixUsername] = player.getUsername();
                            args[mixCorrectUsername] = player.getCorrectUsername();
                            args[mixStored] = storedAddress;
                            args[mixInput] = address;
                            Logger2.log(String.format(message, args),
                                new Object[mixLogArgs]);
                            return null;
                        }
                    }
                    return player;
                }
            }
            return null;
        }
        catch (Throwable th) {
            Logger2.log(decodeSite8(siteIdx8, siteKey8a ^ siteKey8b), th,
                    new Object[findArgs]);
            return null;
        }
    }

    @Generated
    public AttributeKey<FloodgatePlayer> getAttributeKey() {
        return this.playerAttributeKey;
    }

    @Override
    public boolean isRegistered(UUID uuid) {
        try {
            return uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid) ? (sessionFlagTrue & 1) != 0 : (sessionFlagFalse & 1) != 0;
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                String msg = decodeSite9(siteIdx9, siteKey9);
                Object[] args = new Object[argsSite9];
                args[ixMessageA] = e.getMessage();
                Logger2.log(msg, args);
            } else {
                Logger2.logError(decodeSite10(siteIdx10, siteKey10a ^ siteKey10b), e,
                        new Object[argsSite10]);
            }
            return uuidFallbackFlag != 0;
        }
    }

    public String getPlayerPrefix2() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                String msg = decodeSite11(siteIdx11, siteKey11a ^ siteKey11b);
                Object[] args = new Object[argsSite11];
                args[ixMessageR] = e.getMessage();
                Logger2.log(msg, args);
            } else {
                Logger2.logError(decodeSite12(siteIdx12, siteKey12), e, new Object[argsSite12]);
            }
            return decodeSite13(siteIdx13, siteKey13);
        }
    }

    public FloodgateAuthHandler(PluginContext2 authContext) {
        if (authContext.getLoader().getType() == ActionType4.ENABLED && !StringDecoder4.propertyFlagB) {
            Logger2.log(decodeSite14(siteIdx14, siteKey14),
                new Object[argsSite14]);
            Logger2.log(decodeSite15(siteIdx15, siteKey15a ^ siteKey15b),
                new Object[argsSite15]);
            this.session = null;
        } else {
            this.session = new AuthSession(authContext, this);
        }
        if (!isEnabled()) {
            if (MessageSender2.isEnabled()) {
                Logger2.log(decodeSite16(siteIdx16a & siteIdx16b, siteKey16),
                    new Object[argsSite16]);
                Logger2.log(decodeSite17(siteIdx17a & siteIdx17b, siteKey17),
                    new Object[argsSite17]);
            } else {
                Logger2.log(decodeSite18(siteIdx18, siteKey18),
                    new Object[argsSite18]);
                Logger2.log(decodeSite19(siteIdx19a & siteIdx19b, siteKey19),
                    new Object[argsSite19]);
            }
        }
    }

    public int getPrefixLength() {
        return getPlayerPrefix2().length();
    }

    @Nullable
    public FloodgatePlayer getPlayer2(UUID uuid) {
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                String msg = decodeSite20(siteIdx20, siteKey20a ^ siteKey20b);
                Object[] args = new Object[argsSite20];
                args[ixMessageA3] = e.getMessage();
                Logger2.log(msg, args);
            } else {
                Logger2.logError(decodeSite21(siteIdx21, siteKey21a ^ siteKey21b), e,
                        new Object[argsSite21]);
            }
            return null;
        }
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(FloodgateAuthHandler.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 37, 66),
                            FloodgateAuthHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 37, 66) + name + StringDecoder7.B("", (byte) 37, 66) + type.toString(), e);
        }
    }

    private boolean isPublicAddress(InetAddress address) {
        return (!address.isLoopbackAddress() && !address.isAnyLocalAddress() && !CidrMatcher.LOOPBACK_MATCHER.matches(address) && !CidrMatcher.ANY_MATCHER.matches(address) && !CidrMatcher.DEFAULT_MATCHER.matches(address)) ? (publicFlagTrue & 1) != 0 : (publicFlagFalse & 1) != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private final static class CallSiteLinkage {

        final static AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object made = bsm.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(FloodgateAuthHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] p = { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, p);
    }

    private static java.lang.invoke.MethodType decodeType() {
        Class<?>[] p = { int.class, long.class };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, p);
    }

    private static String decodeSite0(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite1(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite2(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite3(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite4(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite5(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite6(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite7(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite8(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite9(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite10(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite11(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite12(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite13(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite14(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite15(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite16(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite17(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite18(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite19(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite20(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite21(int a1, long a2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
