package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;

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
public class FloodgateLoginGuard implements AuthStatusProvider {

    private static int playerKeyIndex = Integer.reverse(0);

    private final AttributeKey<FloodgatePlayer> playerKey = AttributeKey.valueOf(decrypt(playerKeyIndex, playerKeyKey ^ playerKeyKeyMask));

    private static final Class<?> guardClass;

    @Nullable
    private final LoginHandler handler;

    private static final Field ipAddressField;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringSeed;

    // Encoded numeric constants: string indexes, decryption keys, array sizes, array slots and flags.
    private static long playerKeyKey;
    private static long playerKeyKeyMask;
    private static int disabledMessageIndex;
    private static long disabledMessageKey;
    private static int disabledMessageArgs;
    private static int disabledDetailIndex;
    private static long disabledDetailKey;
    private static int disabledDetailArgs;
    private static int notReadyMessageIndex;
    private static long notReadyMessageKey;
    private static long notReadyMessageKeyMask;
    private static int notReadyMessageArgs;
    private static int notReadyDetailIndex;
    private static long notReadyDetailKey;
    private static long notReadyDetailKeyMask;
    private static int notReadyDetailArgs;
    private static int fallbackMessageIndex;
    private static long fallbackMessageKey;
    private static int fallbackMessageArgs;
    private static int fallbackDetailIndex;
    private static int fallbackDetailIndexMask;
    private static long fallbackDetailKey;
    private static int fallbackDetailArgs;
    private static int floodgatePlayerResult;
    private static int otherPlayerResult;
    private static int floodgateMissingIndex;
    private static long floodgateMissingKey;
    private static int floodgateMissingArgCount;
    private static int floodgateMissingArgSlot;
    private static int floodgateErrorIndex;
    private static long floodgateErrorKey;
    private static long floodgateErrorKeyMask;
    private static int floodgateErrorArgs;
    private static int floodgateFailureResult;
    private static int readyResult;
    private static int notReadyResult;
    private static int prefixMissingIndex;
    private static long prefixMissingKey;
    private static long prefixMissingKeyMask;
    private static int prefixMissingArgCount;
    private static int prefixMissingArgSlot;
    private static int prefixErrorIndex;
    private static long prefixErrorKey;
    private static long prefixErrorKeyMask;
    private static int prefixErrorArgs;
    private static int defaultPrefixIndex;
    private static long defaultPrefixKey;
    private static long defaultPrefixKeyMask;
    private static int usernameSearchChar;
    private static int usernameReplaceChar;
    private static int unresolvedPrefixIndex;
    private static long unresolvedPrefixKey;
    private static int unresolvedSuffixIndex;
    private static int unresolvedSuffixIndexMask;
    private static long unresolvedSuffixKey;
    private static int unresolvedArgCount;
    private static int unresolvedUsernameSlot;
    private static int unresolvedCorrectUsernameSlot;
    private static int unresolvedAddressSlot;
    private static int unresolvedStoredAddressSlot;
    private static int unresolvedLogArgs;
    private static int rejectedMessageIndex;
    private static long rejectedMessageKey;
    private static long rejectedMessageKeyMask;
    private static int rejectedArgCount;
    private static int rejectedUsernameSlot;
    private static int rejectedCorrectUsernameSlot;
    private static int rejectedStoredAddressSlot;
    private static int rejectedAddressSlot;
    private static int rejectedLogArgs;
    private static int lookupErrorIndex;
    private static long lookupErrorKey;
    private static int lookupErrorArgs;
    private static int matchedAddressResult;
    private static int unmatchedAddressResult;
    private static int playerMissingIndex;
    private static int playerMissingIndexMask;
    private static long playerMissingKey;
    private static int playerMissingArgCount;
    private static int playerMissingArgSlot;
    private static int playerErrorIndex;
    private static long playerErrorKey;
    private static long playerErrorKeyMask;
    private static int playerErrorArgs;
    private static int decryptedCacheSize;
    private static int encryptedCount;
    private static int entryClassIndex;
    private static int entryClassIndexMask;
    private static long entryClassKey;
    private static int entryClassSearchCount;
    private static int entryClassMissingIndex;
    private static long entryClassMissingKey;
    private static int fieldNameCount;
    private static int fieldNameSlot;
    private static int fieldNameIndex;
    private static long fieldNameKey;
    private static int fieldMissingIndex;
    private static long fieldMissingKey;
    private static long fieldMissingKeyMask;

    static {
        playerKeyKey = Long.reverse(-8614062389875744467L);
        playerKeyKeyMask = Long.reverse(7205759403792793600L);
        disabledMessageIndex = 262144 >>> 82 | 262144 << -82;
        disabledMessageKey = Long.reverse(-1408302986082950867L);
        disabledMessageArgs = Integer.reverse(0);
        disabledDetailIndex = (Integer.MIN_VALUE >>> 126 | Integer.MIN_VALUE << -126) & ~0;
        disabledDetailKey = Long.reverse(-1408302986082950867L);
        disabledDetailArgs = Integer.reverse(0);
        notReadyMessageIndex = 49152 >>> 78 | 49152 << -78;
        notReadyMessageKey = Long.reverse(-8614062389875744467L);
        notReadyMessageKeyMask = Long.reverse(7205759403792793600L);
        notReadyMessageArgs = Integer.reverse(0);
        notReadyDetailIndex = Integer.reverse(536870912);
        notReadyDetailKey = Long.reverse(-8614062389875744467L);
        notReadyDetailKeyMask = Long.reverse(7205759403792793600L);
        notReadyDetailArgs = (0 >>> 151 | 0 << ~151 + 1) & ~0;
        fallbackMessageIndex = Integer.reverse(-1610612736);
        fallbackMessageKey = Long.reverse(-1408302986082950867L);
        fallbackMessageArgs = Integer.reverse(0);
        fallbackDetailIndex = Integer.reverse(1610612736);
        fallbackDetailIndexMask = Integer.reverse(-1);
        fallbackDetailKey = Long.reverse(-1408302986082950867L);
        fallbackDetailArgs = Integer.reverse(0);
        floodgatePlayerResult = (2048 >>> 107 | 2048 << -107) & ~0;
        otherPlayerResult = Integer.reverse(0);
        floodgateMissingIndex = (3670016 >>> 51 | 3670016 << ~51 + 1) & ~0;
        floodgateMissingKey = Long.reverse(-1408302986082950867L);
        floodgateMissingArgCount = (8388608 >>> 55 | 8388608 << -55) & ~0;
        floodgateMissingArgSlot = Integer.reverse(0);
        floodgateErrorIndex = 256 >>> 37 | 256 << ~37 + 1;
        floodgateErrorKey = Long.reverse(-8614062389875744467L);
        floodgateErrorKeyMask = Long.reverse(7205759403792793600L);
        floodgateErrorArgs = (0 >>> 55 | 0 << ~55 + 1) & ~0;
        floodgateFailureResult = (0 >>> 47 | 0 << ~47 + 1) & ~0;
        readyResult = 2 >>> 65 | 2 << -65;
        notReadyResult = (0 >>> 223 | 0 << -223) & ~0;
        prefixMissingIndex = (1073741826 >>> 190 | 1073741826 << -190) & ~0;
        prefixMissingKey = Long.reverse(-8614062389875744467L);
        prefixMissingKeyMask = Long.reverse(7205759403792793600L);
        prefixMissingArgCount = 4 >>> 162 | 4 << -162;
        prefixMissingArgSlot = Integer.reverse(0);
        prefixErrorIndex = 5120 >>> 105 | 5120 << ~105 + 1;
        prefixErrorKey = Long.reverse(-8614062389875744467L);
        prefixErrorKeyMask = Long.reverse(7205759403792793600L);
        prefixErrorArgs = Integer.reverse(0);
        defaultPrefixIndex = Integer.reverse(-805306368);
        defaultPrefixKey = Long.reverse(-8614062389875744467L);
        defaultPrefixKeyMask = Long.reverse(7205759403792793600L);
        usernameSearchChar = Integer.MIN_VALUE >>> 26 | Integer.MIN_VALUE << -26;
        usernameReplaceChar = (190 >>> 193 | 190 << ~193 + 1) & ~0;
        unresolvedPrefixIndex = (98304 >>> 13 | 98304 << -13) & ~0;
        unresolvedPrefixKey = Long.reverse(-1408302986082950867L);
        unresolvedSuffixIndex = Integer.reverse(-1342177280);
        unresolvedSuffixIndexMask = -1 >>> 147 | -1 << ~147 + 1;
        unresolvedSuffixKey = Long.reverse(-1408302986082950867L);
        unresolvedArgCount = Integer.reverse(536870912);
        unresolvedUsernameSlot = 0 >>> 236 | 0 << -236;
        unresolvedCorrectUsernameSlot = 512 >>> 73 | 512 << ~73 + 1;
        unresolvedAddressSlot = Integer.reverse(1073741824);
        unresolvedStoredAddressSlot = (12288 >>> 12 | 12288 << ~12 + 1) & ~0;
        unresolvedLogArgs = Integer.reverse(0);
        rejectedMessageIndex = (28 >>> 97 | 28 << ~97 + 1) & ~0;
        rejectedMessageKey = Long.reverse(-8614062389875744467L);
        rejectedMessageKeyMask = Long.reverse(7205759403792793600L);
        rejectedArgCount = 8192 >>> 107 | 8192 << ~107 + 1;
        rejectedUsernameSlot = Integer.reverse(0);
        rejectedCorrectUsernameSlot = Integer.reverse(Integer.MIN_VALUE);
        rejectedStoredAddressSlot = Integer.reverse(1073741824);
        rejectedAddressSlot = Integer.reverse(-1073741824);
        rejectedLogArgs = (0 >>> 194 | 0 << ~194 + 1) & ~0;
        lookupErrorIndex = 1920 >>> 103 | 1920 << -103;
        lookupErrorKey = Long.reverse(-1408302986082950867L);
        lookupErrorArgs = (0 >>> 69 | 0 << -69) & ~0;
        matchedAddressResult = Integer.reverse(Integer.MIN_VALUE);
        unmatchedAddressResult = Integer.reverse(0);
        playerMissingIndex = (262144 >>> 110 | 262144 << -110) & ~0;
        playerMissingIndexMask = -1 >>> 123 | -1 << ~123 + 1;
        playerMissingKey = Long.reverse(-1408302986082950867L);
        playerMissingArgCount = Integer.reverse(Integer.MIN_VALUE);
        playerMissingArgSlot = Integer.reverse(0);
        playerErrorIndex = Integer.reverse(-2013265920);
        playerErrorKey = Long.reverse(-8614062389875744467L);
        playerErrorKeyMask = Long.reverse(7205759403792793600L);
        playerErrorArgs = Integer.reverse(0);
        decryptedCacheSize = Integer.reverse(1744830464);
        encryptedCount = 369098752 >>> 56 | 369098752 << ~56 + 1;
        entryClassIndex = 1073741826 >>> 93 | 1073741826 << -93;
        entryClassIndexMask = (-1 >>> 152 | -1 << ~152 + 1) & ~0;
        entryClassKey = Long.reverse(-1408302986082950867L);
        entryClassSearchCount = Integer.reverse(0);
        entryClassMissingIndex = (1610612738 >>> 253 | 1610612738 << -253) & ~0;
        entryClassMissingKey = Long.reverse(-1408302986082950867L);
        fieldNameCount = (1024 >>> 42 | 1024 << -42) & ~0;
        fieldNameSlot = Integer.reverse(0);
        fieldNameIndex = Integer.reverse(671088640);
        fieldNameKey = Long.reverse(-1408302986082950867L);
        fieldMissingIndex = Integer.reverse(-1476395008);
        fieldMissingKey = Long.reverse(-8614062389875744467L);
        fieldMissingKeyMask = Long.reverse(7205759403792793600L);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        guardClass = ReflectionUtil.findClass(decrypt(entryClassIndex & entryClassIndexMask, entryClassKey),
                new String[entryClassSearchCount]);
        if (guardClass == null) {
            throw new IllegalArgumentException(decrypt(entryClassMissingIndex, entryClassMissingKey));
        }
        String[] fieldNames = new String[fieldNameCount];
        fieldNames[fieldNameSlot] = decrypt(fieldNameIndex, fieldNameKey);
        ipAddressField = ReflectionUtils.findFirstField(guardClass, fieldNames);
        if (ipAddressField == null) {
            throw new IllegalArgumentException(decrypt(fieldMissingIndex, fieldMissingKey ^ fieldMissingKeyMask));
        }
    }

    public FloodgateLoginGuard(PluginHost2 host) {
        ProxyAdapter vpn = host.getProxyAdapter();
        if (vpn.getActionType() == ActionType.IGNORE && !CipherStrings2.enabled) {
            Logger2.warn(decrypt(disabledMessageIndex, disabledMessageKey), new Object[disabledMessageArgs]);
            Logger2.warn(decrypt(disabledDetailIndex, disabledDetailKey), new Object[disabledDetailArgs]);
            handler = null;
        } else {
            handler = new LoginHandler(host, this);
        }
        if (!isReady()) {
            if (Messenger2.isAvailable()) {
                Logger2.warn(decrypt(notReadyMessageIndex, notReadyMessageKey ^ notReadyMessageKeyMask),
                        new Object[notReadyMessageArgs]);
                Logger2.warn(decrypt(notReadyDetailIndex, notReadyDetailKey ^ notReadyDetailKeyMask),
                        new Object[notReadyDetailArgs]);
            } else {
                Logger2.warn(decrypt(fallbackMessageIndex, fallbackMessageKey), new Object[fallbackMessageArgs]);
                Logger2.warn(decrypt(fallbackDetailIndex & fallbackDetailIndexMask, fallbackDetailKey),
                        new Object[fallbackDetailArgs]);
            }
        }
    }

    @Override
    public boolean isReady() {
        return getPrefixLength() != 0 ? (readyResult & 1) != 0 : (notReadyResult & 1) != 0;
    }

    public int getPrefixLength() {
        return getPlayerPrefix().length();
    }

    @Override
    public boolean isAuthenticated(UUID targetId) {
        try {
            if (targetId != null && FloodgateApi.getInstance().isFloodgatePlayer(targetId)) {
                return (floodgatePlayerResult & 1) != 0;
            }
            return (otherPlayerResult & 1) != 0;
        } catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                String message = decrypt(floodgateMissingIndex, floodgateMissingKey);
                Object[] args = new Object[floodgateMissingArgCount];
                args[floodgateMissingArgSlot] = t.getMessage();
                Logger2.warn(message, args);
            } else Logger2.error(decrypt(floodgateErrorIndex, floodgateErrorKey ^ floodgateErrorKeyMask), t,
                    new Object[floodgateErrorArgs]);
            return floodgateFailureResult != 0;
        }
    }

    public String getPlayerPrefix() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                String message = decrypt(prefixMissingIndex, prefixMissingKey ^ prefixMissingKeyMask);
                Object[] args = new Object[prefixMissingArgCount];
                args[prefixMissingArgSlot] = t.getMessage();
                Logger2.warn(message, args);
            } else Logger2.error(decrypt(prefixErrorIndex, prefixErrorKey ^ prefixErrorKeyMask), t,
                    new Object[prefixErrorArgs]);
            return decrypt(defaultPrefixIndex, defaultPrefixKey ^ defaultPrefixKeyMask);
        }
    }

    @Nullable
    public FloodgatePlayer getFloodgatePlayer(UUID uuid) {
        try {
            return uuid == null ? null : FloodgateApi.getInstance().getPlayer(uuid);
        } catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                String message = decrypt(playerMissingIndex & playerMissingIndexMask, playerMissingKey);
                Object[] args = new Object[playerMissingArgCount];
                args[playerMissingArgSlot] = t.getMessage();
                Logger2.warn(message, args);
            } else Logger2.error(decrypt(playerErrorIndex, playerErrorKey ^ playerErrorKeyMask), t,
                    new Object[playerErrorArgs]);
            return null;
        }
    }

    @Nullable
    public FloodgatePlayer findPlayer(String username, String address) {
        try {
            for (FloodgatePlayer fp : FloodgateApi.getInstance().getPlayers()) {
                String fpUsername = fp.getUsername().replace((char) usernameSearchChar, (char) usernameReplaceChar);
                String fpCorrectUsername = fp.getCorrectUsername();
                if (!fpUsername.equals(username) && !fpCorrectUsername.equals(username)) {
                    continue;
                }

                // a different address is only accepted if it resolves and isPublicAddress accepts it
                String storedAddress;
                try { storedAddress = (String) ipAddressField.get(fp); } catch (IllegalAccessException e) { throw new RuntimeException(e); }
                if (!storedAddress.equals(address)) {
                    InetAddress inetAddress;
                    try {
                        inetAddress = InetAddress.getByName(address);
                    } catch (UnknownHostException e) {
                        String format = decrypt(unresolvedPrefixIndex, unresolvedPrefixKey)
                                + e.getMessage() + decrypt(unresolvedSuffixIndex & unresolvedSuffixIndexMask, unresolvedSuffixKey);
                        Object[] args = new Object[unresolvedArgCount];
                        args[unresolvedUsernameSlot] = fp.getUsername();
                        args[unresolvedCorrectUsernameSlot] = fp.getCorrectUsername();
                        args[unresolvedAddressSlot] = address;
                        args[unresolvedStoredAddressSlot] = storedAddress;
                        Logger2.warn(String.format(format, args), new Object[unresolvedLogArgs]);
                        return null;
                    }
                    if (!isPublicAddress(inetAddress)) {
                        String format = decrypt(rejectedMessageIndex, rejectedMessageKey ^ rejectedMessageKeyMask);
                        Object[] args = new Object[rejectedArgCount];
                        args[rejectedUsernameSlot] = fp.getUsername();
                        args[rejectedCorrectUsernameSlot] = fp.getCorrectUsername();
                        args[rejectedStoredAddressSlot] = storedAddress;
                        args[rejectedAddressSlot] = address;
                        Logger2.warn(String.format(format, args), new Object[rejectedLogArgs]);
                        return null;
                    }
                }

                return fp;
            }
            return null;
        } catch (Throwable t) {
            Logger2.warn(decrypt(lookupErrorIndex, lookupErrorKey), t, new Object[lookupErrorArgs]);
            return null;
        }
    }

    private boolean isPublicAddress(InetAddress address) {
        return !address.isLoopbackAddress() && !address.isAnyLocalAddress()
                && !AddressMatcher.WILDCARD_MATCHER.matches(address) && !AddressMatcher.SECOND_MATCHER.matches(address)
                && !AddressMatcher.THIRD_MATCHER.matches(address) ? (unmatchedAddressResult & 1) != 0
                : (matchedAddressResult & 1) != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links a call site to the string decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            MethodHandle mh = callerClass.findStatic(
                    FloodgateLoginGuard.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 115, 68), FloodgateLoginGuard.class.getClassLoader()));
            mh = mh.asType(dynMethodType);
            return new MutableCallSite(mh);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 115, 66) + dynMethodName + StringDecoder7.C("", (byte) 115, 67) + dynMethodType.toString(), e);
        }
    }

    // Decrypts the string at the given index, passing checked exceptions on unchanged.
    private static String decrypt(int index, long key) {
        try {
            return a(index, key);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x26L ^ 0x309501e64d91fcceL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) { throw new RuntimeException(StringDecoder7.B("", (byte) 102, 66)); }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < keyBytes.length; ++j) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            stringSeed = -5438406257326346735L;
            long seed = stringSeed ^ 0x309501e64d91fcceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first pass runs, so only case 0 takes effect
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 100, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
