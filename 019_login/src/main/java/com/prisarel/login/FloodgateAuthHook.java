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
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

@Getter
public class FloodgateAuthHook implements UuidMatcher {

    // Opaque ids, masks and keys handed to the encrypted string call sites.
    private static final int keySeed = 0 >>> 19 | 0 << -19;
    private static final long playerKeyNameKeyA = Long.reverse(-2725277426952079183L);
    private static final long playerKeyNameKeyB = Long.reverse(5908722711110090752L);
    private static final int noSessionNoticeId = Integer.reverse(Integer.MIN_VALUE);
    private static final long noSessionNoticeKeyA = Long.reverse(-2725277426952079183L);
    private static final long noSessionNoticeKeyB = Long.reverse(5908722711110090752L);
    private static final int noSessionHintId = 4096 >>> 203 | 4096 << -203;
    private static final long noSessionHintKeyA = Long.reverse(-2725277426952079183L);
    private static final long noSessionHintKeyB = Long.reverse(5908722711110090752L);
    private static final int emptyPrefixActiveNoticeId = Integer.reverse(-1073741824);
    private static final int emptyPrefixActiveNoticeMask = -1 >>> 136 | -1 << -136;
    private static final long emptyPrefixActiveNoticeKey = Long.reverse(-8634000138062169935L);
    private static final int emptyPrefixActiveHintId = 16 >>> 98 | 16 << ~98 + 1;
    private static final long emptyPrefixActiveHintKey = Long.reverse(-8634000138062169935L);
    private static final int emptyPrefixNoticeId = (163840 >>> 47 | 163840 << ~47 + 1) & ~0;
    private static final long emptyPrefixNoticeKeyA = Long.reverse(-2725277426952079183L);
    private static final long emptyPrefixNoticeKeyB = Long.reverse(5908722711110090752L);
    private static final int emptyPrefixHintId = Integer.reverse(1610612736);
    private static final int emptyPrefixHintMask = -1 >>> 28 | -1 << ~28 + 1;
    private static final long emptyPrefixHintKey = Long.reverse(-8634000138062169935L);
    private static final int bedrockUuidResult = Integer.reverse(Integer.MIN_VALUE);
    private static final int javaUuidResult = (0 >>> 194 | 0 << ~194 + 1) & ~0;
    private static final int uuidApiMissingId = 28672 >>> 236 | 28672 << -236;
    private static final long uuidApiMissingKey = Long.reverse(-8634000138062169935L);
    private static final int uuidCheckErrorId = Integer.reverse(268435456);
    private static final int uuidCheckErrorMask = Integer.reverse(-1);
    private static final long uuidCheckErrorKey = Long.reverse(-8634000138062169935L);
    private static final int uuidCheckFailedResult = Integer.reverse(0);
    private static final int prefixedResult = (536870912 >>> 61 | 536870912 << -61) & ~0;
    private static final int unprefixedResult = (0 >>> 8 | 0 << ~8 + 1) & ~0;
    private static final int prefixApiMissingId = Integer.reverse(-1879048192);
    private static final int prefixApiMissingMask = (-1 >>> 252 | -1 << ~252 + 1) & ~0;
    private static final long prefixApiMissingKey = Long.reverse(-8634000138062169935L);
    private static final int prefixErrorId = (5 >>> 63 | 5 << ~63 + 1) & ~0;
    private static final long prefixErrorKey = Long.reverse(-8634000138062169935L);
    private static final int fallbackPrefixId = Integer.reverse(-805306368);
    private static final long fallbackPrefixKey = Long.reverse(-8634000138062169935L);
    private static final int usernameSearchChar = Integer.reverse(67108864);
    private static final int usernameReplaceChar = (12451840 >>> 49 | 12451840 << -49) & ~0;
    private static final int unresolvedPrefixId = Integer.reverse(805306368);
    private static final int unresolvedPrefixMask = (-1 >>> 138 | -1 << ~138 + 1) & ~0;
    private static final long unresolvedPrefixKey = Long.reverse(-8634000138062169935L);
    private static final int unresolvedSuffixId = Integer.reverse(-1342177280);
    private static final int unresolvedSuffixMask = -1 >>> 43 | -1 << -43;
    private static final long unresolvedSuffixKey = Long.reverse(-8634000138062169935L);
    private static final int addressMismatchId = Integer.reverse(1879048192);
    private static final long addressMismatchKeyA = Long.reverse(-2725277426952079183L);
    private static final long addressMismatchKeyB = Long.reverse(5908722711110090752L);
    private static final int findErrorId = (-1073741821 >>> 126 | -1073741821 << -126) & ~0;
    private static final long findErrorKeyA = Long.reverse(-2725277426952079183L);
    private static final long findErrorKeyB = Long.reverse(5908722711110090752L);
    private static final int localAddressResult = 536870912 >>> 29 | 536870912 << -29;
    private static final int remoteAddressResult = Integer.reverse(0);
    private static final int playerApiMissingId = Integer.reverse(134217728);
    private static final int playerApiMissingMask = (-1 >>> 16 | -1 << ~16 + 1) & ~0;
    private static final long playerApiMissingKey = Long.reverse(-8634000138062169935L);
    private static final int playerLookupErrorId = Integer.reverse(-2013265920);
    private static final long playerLookupErrorKeyA = Long.reverse(-2725277426952079183L);
    private static final long playerLookupErrorKeyB = Long.reverse(5908722711110090752L);
    private static final int decodedCacheSize = Integer.reverse(1744830464);
    private static final int encodedCount = 88 >>> 130 | 88 << -130;
    private static final int playerClassNameId = Integer.reverse(1207959552);
    private static final long playerClassNameKeyA = Long.reverse(-2725277426952079183L);
    private static final long playerClassNameKeyB = Long.reverse(5908722711110090752L);
    private static final int playerClassAltCount = 0 >>> 120 | 0 << -120;
    private static final int playerClassMissingId = Integer.reverse(-939524096);
    private static final int playerClassMissingMask = Integer.reverse(-1);
    private static final long playerClassMissingKey = Long.reverse(-8634000138062169935L);
    private static final int usernameFieldNameCount = (524288 >>> 115 | 524288 << ~115 + 1) & ~0;
    private static final int usernameFieldNameIndex = Integer.reverse(0);
    private static final int usernameFieldNameId = Integer.reverse(671088640);
    private static final long usernameFieldNameKeyA = Long.reverse(-2725277426952079183L);
    private static final long usernameFieldNameKeyB = Long.reverse(5908722711110090752L);
    private static final int usernameFieldMissingId = Integer.reverse(-1476395008);
    private static final int usernameFieldMissingMask = Integer.reverse(-1);
    private static final long usernameFieldMissingKey = Long.reverse(-8634000138062169935L);
    private final AttributeKey<FloodgatePlayer> playerKey = AttributeKey.valueOf(stringSite4(keySeed,
            playerKeyNameKeyA ^ playerKeyNameKeyB));
    private static final Class<?> playerClass;
    private static final Field usernameField;
    private static final String[] decodedStrings;
    private static final String[] encodedStrings;
    private static long stringSeed;
    static {
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        loadEncoded();
        playerClass = ClassFinder.findClass(stringSite0(playerClassNameId, playerClassNameKeyA ^ playerClassNameKeyB),
                new String[playerClassAltCount]);
        if (playerClass == null) {
            throw new IllegalArgumentException(stringSite1(playerClassMissingId & playerClassMissingMask,
                    playerClassMissingKey));
        }
        String[] fieldNames = new String[usernameFieldNameCount];
        fieldNames[usernameFieldNameIndex] = stringSite2(usernameFieldNameId,
                usernameFieldNameKeyA ^ usernameFieldNameKeyB);
        usernameField = FieldFinder.findField(playerClass, fieldNames);
        if (usernameField == null) {
            throw new IllegalArgumentException(stringSite3(usernameFieldMissingId & usernameFieldMissingMask,
                    usernameFieldMissingKey));
        }
    }

    @Nullable
    private final SessionHandle session;
    public FloodgateAuthHook(ConnectionSettings settings) {
        if (settings.getCommandSettings().getType() == CommandType.UNSUPPORTED && !SettingKey.allowUnsupported) {
            Logger3.warn(stringSite14(noSessionNoticeId, noSessionNoticeKeyA ^ noSessionNoticeKeyB), new Object[0]);
            Logger3.warn(stringSite15(noSessionHintId, noSessionHintKeyA ^ noSessionHintKeyB), new Object[0]);
            this.session = null;
        } else {
            this.session = new SessionHandle(settings, this);
        }
        if (!this.isOnline()) {
            if (MessageService.isActive()) {
                Logger3.warn(stringSite16(emptyPrefixActiveNoticeId & emptyPrefixActiveNoticeMask,
                        emptyPrefixActiveNoticeKey), new Object[0]);
                Logger3.warn(stringSite17(emptyPrefixActiveHintId, emptyPrefixActiveHintKey), new Object[0]);
            } else {
                Logger3.warn(stringSite18(emptyPrefixNoticeId, emptyPrefixNoticeKeyA ^ emptyPrefixNoticeKeyB),
                        new Object[0]);
                Logger3.warn(stringSite19(emptyPrefixHintId & emptyPrefixHintMask, emptyPrefixHintKey),
                        new Object[0]);
            }
        }
    }

    @Override
    public boolean matchesUuid(UUID playerUuid) {
        try {
            return playerUuid != null && FloodgateApi.getInstance().isFloodgatePlayer(playerUuid)
                    ? (bedrockUuidResult & 1) != 0 : (javaUuidResult & 1) != 0;
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                Logger3.warn(stringSite5(uuidApiMissingId, uuidApiMissingKey), new Object[] {e.getMessage()});
            } else {
                Logger3.error(stringSite6(uuidCheckErrorId & uuidCheckErrorMask, uuidCheckErrorKey), e,
                        new Object[0]);
            }
            return uuidCheckFailedResult != 0;
        }
    }

    @Override
    public boolean isOnline() {
        return getPrefixLength() != 0 ? (prefixedResult & 1) != 0 : (unprefixedResult & 1) != 0;
    }

    public int getPrefixLength() {
        return getPlayerPrefix2().length();
    }

    public String getPlayerPrefix2() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                Logger3.warn(stringSite7(prefixApiMissingId & prefixApiMissingMask, prefixApiMissingKey),
                        new Object[] {e.getMessage()});
            } else {
                Logger3.error(stringSite8(prefixErrorId, prefixErrorKey), e, new Object[0]);
            }
            return stringSite9(fallbackPrefixId, fallbackPrefixKey);
        }
    }

    private boolean isLocalAddress(InetAddress address) {
        return !address.isLoopbackAddress()
                && !address.isAnyLocalAddress()
                && !AddressRanges.firstPrivateRange.contains(address)
                && !AddressRanges.secondPrivateRange.contains(address)
                && !AddressRanges.thirdPrivateRange.contains(address)
                ? (remoteAddressResult & 1) != 0 : (localAddressResult & 1) != 0;
    }

    @Nullable
    public FloodgatePlayer getPlayer2(UUID uuid) {
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                Logger3.warn(stringSite20(playerApiMissingId & playerApiMissingMask, playerApiMissingKey),
                        new Object[] {e.getMessage()});
            } else {
                Logger3.error(stringSite21(playerLookupErrorId, playerLookupErrorKeyA ^ playerLookupErrorKeyB), e,
                        new Object[0]);
            }
            return null;
        }
    }

    @Nullable
    public FloodgatePlayer findPlayer(String bedrockUsername, String sourceAddress) {
        try {
            FloodgateApi api = FloodgateApi.getInstance();
            Collection<FloodgatePlayer> players = api.getPlayers();
            for (FloodgatePlayer player : players) {
                String username = player.getUsername().replace((char) usernameSearchChar, (char) usernameReplaceChar);
                String correctUsername = player.getCorrectUsername();
                if (username.equals(bedrockUsername) || correctUsername.equals(bedrockUsername)) {
                    String playerAddress;
                    try {
                        playerAddress = (String) usernameField.get(player);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    if (!playerAddress.equals(sourceAddress)) {
                        InetAddress floodgateAddress;
                        try {
                            floodgateAddress = InetAddress.getByName(sourceAddress);
                        } catch (UnknownHostException e) {
                            String message = String.format(
                                    stringSite10(unresolvedPrefixId & unresolvedPrefixMask, unresolvedPrefixKey)
                                            + e.getMessage()
                                            + stringSite11(unresolvedSuffixId & unresolvedSuffixMask,
                                                    unresolvedSuffixKey),
                                    player.getUsername(), player.getCorrectUsername(),
                                    sourceAddress, playerAddress);
                            Logger3.warn(message, new Object[0]);
                            return null;
                        }
                        if (!isLocalAddress(floodgateAddress)) {
                            String message = String.format(
                                    stringSite12(addressMismatchId, addressMismatchKeyA ^ addressMismatchKeyB),
                                    player.getUsername(), player.getCorrectUsername(), playerAddress, sourceAddress);
                            Logger3.warn(message, new Object[0]);
                            return null;
                        }
                    }
                    return player;
                }
            }
            return null;
        } catch (Throwable e) {
            Logger3.warn(stringSite13(findErrorId, findErrorKeyA ^ findErrorKeyB), e, new Object[0]);
            return null;
        }
    }

    // Decrypts an entry of the encrypted string table and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x4aL ^ 0xde95d6cad14bdc55L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 103, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FloodgateAuthHook.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 31, 69),
                            FloodgateAuthHook.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 31, 67) + name
                    + StringDecoder7.C("", (byte) 31, 67) + type.toString(), e);
        }
    }

    // Fills the encrypted string table; only the first pass runs.
    private static void loadEncoded() {
        try {
            stringSeed = -8278033717033978789L;
            long key = stringSeed ^ 0xde95d6cad14bdc55L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 66, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(0, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object handle = lookup.findStatic(FloodgateAuthHook.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String stringSite1(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(2, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite2(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(3, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite3(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(4, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite4(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(5, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite5(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(6, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite6(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(7, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite7(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(8, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite8(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(9, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite9(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(10, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite10(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(11, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite11(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(12, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite12(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(13, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite13(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(14, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite14(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(15, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite15(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(16, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite16(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(17, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite17(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(18, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite18(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(19, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite19(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(20, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite20(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(21, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String stringSite21(int site, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = stringIntLongType();
                Object callSite = CallSiteLinkage.createSite(bootstrapHandle(), lookup, name, type);
                linkage = CallSiteLinkage.keep(22, callSite, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);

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
            } else {
                return this.value;
            }
        }

        static Object createSite(MethodHandle factory, Object... args) {
            try {
                Object site = factory.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    MethodType target = ((CallSite) site).getTarget().type();
                    Object expected = args[2];
                    if (!target.equals(expected)) {
                        throw new WrongMethodTypeException();
                    } else {
                        return site;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() >= 2 && factory.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                    Object value = factory.invokeWithArguments(args);
                    return identity.invoke(value);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
                if (failure instanceof IllegalAccessException) {
                    error = new IllegalAccessError(failure.getMessage());
                }

                if (failure instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(failure.getMessage());
                }

                if (failure instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(failure.getMessage());
                }

                error.initCause(failure.getCause() == null ? failure : failure.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
