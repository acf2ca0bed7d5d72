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
import java.util.Iterator;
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

    private final AttributeKey<FloodgatePlayer> playerKey = AttributeKey.valueOf(linkedString4(site4Index & site4Mask, site4Key));

    // Scrambled call-site indices, decryption keys and array sizes, resolved during class initialization.
    private static int site4Index = Integer.reverse(0);
    private static int site4Mask = Integer.reverse(-1);
    private static long site4Key;
    private static int site10IndexA;
    private static int site10IndexB;
    private static long site10Key;
    private static int ctorArgCount0;
    private static int site11Index;
    private static long site11Key;
    private static int ctorArgCount1;
    private static int site12Index;
    private static long site12KeyA;
    private static long site12KeyB;
    private static int ctorArgCount2;
    private static int site13IndexA;
    private static int site13IndexB;
    private static long site13Key;
    private static int ctorArgCount3;
    private static int site14Index;
    private static long site14KeyA;
    private static long site14KeyB;
    private static int ctorArgCount4;
    private static int site15Index;
    private static long site15Key;
    private static int ctorArgCount5;
    private static int uuidFloodgateFlag;
    private static int uuidDefaultFlag;
    private static int site5Index;
    private static long site5KeyA;
    private static long site5KeyB;
    private static int uuidErrArgCount;
    private static int uuidErrIndex;
    private static int site6Index;
    private static long site6KeyA;
    private static long site6KeyB;
    private static int uuidFailArgCount;
    private static int uuidDefaultReturn;
    private static int enabledFlagPrefixed;
    private static int enabledFlagPlain;
    private static int site7IndexA;
    private static int site7IndexB;
    private static long site7Key;
    private static int prefixArgCount;
    private static int prefixArgIndex;
    private static int site8Index;
    private static long site8Key;
    private static int prefixFailArgCount;
    private static int site9Index;
    private static long site9KeyA;
    private static long site9KeyB;
    private static int replaceCharA;
    private static int replaceCharB;
    private static int site18Index;
    private static long site18Key;
    private static int site19Index;
    private static long site19Key;
    private static int unknownHostArgCount;
    private static int unknownHostArg0;
    private static int unknownHostArg1;
    private static int unknownHostArg2;
    private static int unknownHostArg3;
    private static int unknownHostNoArgs;
    private static int site20Index;
    private static long site20KeyA;
    private static long site20KeyB;
    private static int ipMismatchArgCount;
    private static int ipMismatchArg0;
    private static int ipMismatchArg1;
    private static int ipMismatchArg2;
    private static int ipMismatchArg3;
    private static int ipMismatchNoArgs;
    private static int site21Index;
    private static long site21KeyA;
    private static long site21KeyB;
    private static int findPlayerErrArgCount;
    private static int internalFlag;
    private static int externalFlag;
    private static int site16Index;
    private static long site16KeyA;
    private static long site16KeyB;
    private static int floodgateErrArgCount;
    private static int floodgateErrIndex;
    private static int site17Index;
    private static long site17Key;
    private static int floodgateFailArgCount;
    private static int decryptedTableCount;
    private static int decoderTableCount;
    private static int site0Index;
    private static long site0KeyA;
    private static long site0KeyB;
    private static int findClassNameCount;
    private static int site1Index;
    private static long site1Key;
    private static int fieldNameCount;
    private static int fieldNameIndex;
    private static int site2Index;
    private static long site2Key;
    private static int site3Index;
    private static long site3KeyA;
    private static long site3KeyB;
    private static long bootstrapSeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static final Class<?> floodgateApiClass;

    private static final Field usernameField;
    static {
        site4Key = Long.reverse(6473027322118921172L);
        site10IndexA = (4096 >>> 12 | 4096 << -12) & ~0;
        site10IndexB = Integer.reverse(-1);
        site10Key = Long.reverse(6473027322118921172L);
        ctorArgCount0 = Integer.reverse(0);
        site11Index = 268435456 >>> 187 | 268435456 << ~187 + 1;
        site11Key = Long.reverse(6473027322118921172L);
        ctorArgCount1 = Integer.reverse(0);
        site12Index = 1536 >>> 137 | 1536 << -137;
        site12KeyA = Long.reverse(708419799084686292L);
        site12KeyB = Long.reverse(5764607523034234880L);
        ctorArgCount2 = Integer.reverse(0);
        site13IndexA = Integer.reverse(536870912);
        site13IndexB = Integer.reverse(-1);
        site13Key = Long.reverse(6473027322118921172L);
        ctorArgCount3 = Integer.reverse(0);
        site14Index = Integer.reverse(-1610612736);
        site14KeyA = Long.reverse(708419799084686292L);
        site14KeyB = Long.reverse(5764607523034234880L);
        ctorArgCount4 = 0 >>> 19 | 0 << ~19 + 1;
        site15Index = 1536 >>> 232 | 1536 << -232;
        site15Key = Long.reverse(6473027322118921172L);
        ctorArgCount5 = (0 >>> 25 | 0 << ~25 + 1) & ~0;
        uuidFloodgateFlag = (262144 >>> 114 | 262144 << ~114 + 1) & ~0;
        uuidDefaultFlag = 0 >>> 65 | 0 << -65;
        site5Index = Integer.reverse(-536870912);
        site5KeyA = Long.reverse(708419799084686292L);
        site5KeyB = Long.reverse(5764607523034234880L);
        uuidErrArgCount = Integer.reverse(Integer.MIN_VALUE);
        uuidErrIndex = Integer.reverse(0);
        site6Index = (8388608 >>> 52 | 8388608 << ~52 + 1) & ~0;
        site6KeyA = Long.reverse(708419799084686292L);
        site6KeyB = Long.reverse(5764607523034234880L);
        uuidFailArgCount = Integer.reverse(0);
        uuidDefaultReturn = Integer.reverse(0);
        enabledFlagPrefixed = (128 >>> 103 | 128 << -103) & ~0;
        enabledFlagPlain = Integer.reverse(0);
        site7IndexA = (576 >>> 6 | 576 << -6) & ~0;
        site7IndexB = -1 >>> 100 | -1 << ~100 + 1;
        site7Key = Long.reverse(6473027322118921172L);
        prefixArgCount = (8388608 >>> 55 | 8388608 << -55) & ~0;
        prefixArgIndex = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        site8Index = Integer.reverse(1342177280);
        site8Key = Long.reverse(6473027322118921172L);
        prefixFailArgCount = Integer.reverse(0);
        site9Index = Integer.reverse(-805306368);
        site9KeyA = Long.reverse(708419799084686292L);
        site9KeyB = Long.reverse(5764607523034234880L);
        replaceCharA = (32 >>> 224 | 32 << -224) & ~0;
        replaceCharB = 760 >>> 67 | 760 << -67;
        site18Index = 402653184 >>> 89 | 402653184 << ~89 + 1;
        site18Key = Long.reverse(6473027322118921172L);
        site19Index = 218103808 >>> 24 | 218103808 << ~24 + 1;
        site19Key = Long.reverse(6473027322118921172L);
        unknownHostArgCount = Integer.reverse(536870912);
        unknownHostArg0 = Integer.reverse(0);
        unknownHostArg1 = (8388608 >>> 247 | 8388608 << -247) & ~0;
        unknownHostArg2 = 8388608 >>> 22 | 8388608 << ~22 + 1;
        unknownHostArg3 = Integer.reverse(-1073741824);
        unknownHostNoArgs = Integer.reverse(0);
        site20Index = (469762048 >>> 25 | 469762048 << -25) & ~0;
        site20KeyA = Long.reverse(708419799084686292L);
        site20KeyB = Long.reverse(5764607523034234880L);
        ipMismatchArgCount = (32768 >>> 109 | 32768 << -109) & ~0;
        ipMismatchArg0 = Integer.reverse(0);
        ipMismatchArg1 = (2 >>> 33 | 2 << -33) & ~0;
        ipMismatchArg2 = 4194304 >>> 53 | 4194304 << ~53 + 1;
        ipMismatchArg3 = Integer.reverse(-1073741824);
        ipMismatchNoArgs = (0 >>> 168 | 0 << -168) & ~0;
        site21Index = Integer.reverse(-268435456);
        site21KeyA = Long.reverse(708419799084686292L);
        site21KeyB = Long.reverse(5764607523034234880L);
        findPlayerErrArgCount = Integer.reverse(0);
        internalFlag = Integer.reverse(Integer.MIN_VALUE);
        externalFlag = Integer.reverse(0);
        site16Index = Integer.reverse(134217728);
        site16KeyA = Long.reverse(708419799084686292L);
        site16KeyB = Long.reverse(5764607523034234880L);
        floodgateErrArgCount = (262144 >>> 18 | 262144 << ~18 + 1) & ~0;
        floodgateErrIndex = Integer.reverse(0);
        site17Index = Integer.reverse(-2013265920);
        site17Key = Long.reverse(6473027322118921172L);
        floodgateFailArgCount = Integer.reverse(0);
        decryptedTableCount = Integer.reverse(1744830464);
        decoderTableCount = 1476395008 >>> 154 | 1476395008 << -154;
        site0Index = 589824 >>> 111 | 589824 << -111;
        site0KeyA = Long.reverse(708419799084686292L);
        site0KeyB = Long.reverse(5764607523034234880L);
        findClassNameCount = (0 >>> 58 | 0 << -58) & ~0;
        site1Index = Integer.reverse(-939524096);
        site1Key = Long.reverse(6473027322118921172L);
        fieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        fieldNameIndex = Integer.reverse(0);
        site2Index = Integer.reverse(671088640);
        site2Key = Long.reverse(6473027322118921172L);
        site3Index = Integer.reverse(-1476395008);
        site3KeyA = Long.reverse(708419799084686292L);
        site3KeyB = Long.reverse(5764607523034234880L);
        decryptedStrings = new String[decryptedTableCount];
        encryptedStrings = new String[decoderTableCount];
        initEncryptedStrings();

        floodgateApiClass = ReflectionChecks.findClass(linkedString0(site0Index, site0KeyA ^ site0KeyB), new String[findClassNameCount]);
        if (floodgateApiClass == null) throw new IllegalArgumentException(linkedString1(site1Index, site1Key));

        String[] fieldNames = new String[fieldNameCount];
        fieldNames[fieldNameIndex] = linkedString2(site2Index, site2Key);
        usernameField = ReflectionHelper.findField(floodgateApiClass, fieldNames);
        if (usernameField == null) throw new IllegalArgumentException(linkedString3(site3Index, site3KeyA ^ site3KeyB));
    }

    @Nullable
    private final PlayerHook hook;

    public FloodgateBridge(PluginHost pluginMessaging) {
        if (pluginMessaging.getPlatform().getMode() == CipherMode.SUPPORTED && !EncryptedStrings.flagTwo) {
            Logger2.warn(linkedString10(site10IndexA & site10IndexB, site10Key), new Object[ctorArgCount0]);
            Logger2.warn(linkedString11(site11Index, site11Key), new Object[ctorArgCount1]);
            hook = null;
        } else {
            hook = new PlayerHook(pluginMessaging, this);
        }
        if (!this.isEnabled()) {
            if (Messages.isSecondaryFlagSet()) {
                Logger2.warn(linkedString12(site12Index, site12KeyA ^ site12KeyB), new Object[ctorArgCount2]);
                Logger2.warn(linkedString13(site13IndexA & site13IndexB, site13Key), new Object[ctorArgCount3]);
            } else {
                Logger2.warn(linkedString14(site14Index, site14KeyA ^ site14KeyB), new Object[ctorArgCount4]);
                Logger2.warn(linkedString15(site15Index, site15Key), new Object[ctorArgCount5]);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        if (getPrefixLength() != 0) return (enabledFlagPrefixed & 1) != 0;
        return (enabledFlagPlain & 1) != 0;
    }

    @Override
    public boolean isAuthenticated(UUID uniqueId) {
        try {
            return uniqueId != null && FloodgateApi.getInstance().isFloodgatePlayer(uniqueId)
                    ? (uuidFloodgateFlag & 1) != 0
                    : (uuidDefaultFlag & 1) != 0;
        } catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                String message = linkedString5(site5Index, site5KeyA ^ site5KeyB);
                Object[] args = new Object[uuidErrArgCount];
                args[uuidErrIndex] = t.getMessage();
                Logger2.warn(message, args);
            } else {
                Logger2.error(linkedString6(site6Index, site6KeyA ^ site6KeyB), t, new Object[uuidFailArgCount]);
            }
            return uuidDefaultReturn != 0;
        }
    }

    private boolean isExternalAddress(InetAddress inetAddress) {
        if (inetAddress.isLoopbackAddress()
                || inetAddress.isAnyLocalAddress()
                || IpNetworkMatcher.ANY_IPV4.contains(inetAddress)
                || IpNetworkMatcher.ANY_IPV6.contains(inetAddress)
                || IpNetworkMatcher.LOOPBACK.contains(inetAddress)) {
            return (internalFlag & 1) != 0;
        }

        return (externalFlag & 1) != 0;
    }

    public String getPlayerPrefix2() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                String message = linkedString7(site7IndexA & site7IndexB, site7Key);
                Object[] args = new Object[prefixArgCount];
                args[prefixArgIndex] = t.getMessage();
                Logger2.warn(message, args);
            } else {
                Logger2.error(linkedString8(site8Index, site8Key), t, new Object[prefixFailArgCount]);
            }
            return linkedString9(site9Index, site9KeyA ^ site9KeyB);
        }
    }

    public int getPrefixLength() {
        return getPlayerPrefix2().length();
    }

    @Generated
    public AttributeKey<FloodgatePlayer> getPlayerKey() {
        return this.playerKey;
    }

    @Nullable
    public FloodgatePlayer findPlayer(UUID uniqueId) {
        try {
            return uniqueId != null ? FloodgateApi.getInstance().getPlayer(uniqueId) : null;
        } catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                String message = linkedString16(site16Index, site16KeyA ^ site16KeyB);
                Object[] args = new Object[floodgateErrArgCount];
                args[floodgateErrIndex] = t.getMessage();
                Logger2.warn(message, args);
            } else {
                Logger2.error(linkedString17(site17Index, site17Key), t, new Object[floodgateFailArgCount]);
            }
            return null;
        }
    }

    @Nullable
    @Generated
    public PlayerHook getHook() {
        return this.hook;
    }

    @Nullable
    public FloodgatePlayer findPlayerByName(String playerName, String playerHost) {
        try {
            Iterator iterator = FloodgateApi.getInstance().getPlayers().iterator();
            while (iterator.hasNext()) {
                FloodgatePlayer player = (FloodgatePlayer) iterator.next();

                String floodgateUsername = player.getUsername().replace((char) replaceCharA, (char) replaceCharB);
                String floodgateCorrectUsername = player.getCorrectUsername();
                if (floodgateUsername.equals(playerName) || floodgateCorrectUsername.equals(playerName)) {
                    String floodgateAddress;
                    try {
                        floodgateAddress = (String) usernameField.get(player);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }

                    if (!floodgateAddress.equals(playerHost)) {
                        InetAddress floodgateInetAddress;
                        try {
                            floodgateInetAddress = InetAddress.getByName(playerHost);
                        } catch (UnknownHostException e) {
                            String format = linkedString18(site18Index, site18Key) + e.getMessage() + linkedString19(site19Index, site19Key);
                            Object[] args = new Object[unknownHostArgCount];
                            args[unknownHostArg0] = player.getUsername();
                            args[unknownHostArg1] = player.getCorrectUsername();
                            args[unknownHostArg2] = playerHost;
                            args[unknownHostArg3] = floodgateAddress;
                            Logger2.warn(String.format(format, args), new Object[unknownHostNoArgs]);
                            return null;
                        }

                        boolean sameInetAddress = isExternalAddress(floodgateInetAddress);
                        if (!sameInetAddress) {
                            String format = linkedString20(site20Index, site20KeyA ^ site20KeyB);
                            Object[] args = new Object[ipMismatchArgCount];
                            args[ipMismatchArg0] = player.getUsername();
                            args[ipMismatchArg1] = player.getCorrectUsername();
                            args[ipMismatchArg2] = floodgateAddress;
                            args[ipMismatchArg3] = playerHost;
                            Logger2.warn(String.format(format, args), new Object[ipMismatchNoArgs]);
                            return null;
                        }
                    }

                    return player;
                }
            }
        } catch (Throwable t) {
            Logger2.warn(linkedString21(site21Index, site21KeyA ^ site21KeyB), t, new Object[findPlayerErrArgCount]);
        }

        return null;
    }

    private static Object bootstrap(MethodHandles.Lookup callerLookup, String string, MethodType methodType) {
        try {
            MutableCallSite mutableCallSite = new MutableCallSite(callerLookup.findStatic(
                    FloodgateBridge.class,
                    new String(new byte[]{/*a*/97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 5, 70), FloodgateBridge.class.getClassLoader())
            ).asType(methodType));

            return mutableCallSite;
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 5, 70) + string + StringDecoder7.C("", (byte) 5, 67) + methodType.toString(), exception);
        }
    }

    private static String linkedString0(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString1(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString7(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString8(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString9(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString10(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString11(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString12(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString13(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString14(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString15(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString16(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString17(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString18(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString19(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString20(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString21(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Decrypts and caches a string table entry; the bootstrap method looks this method up by its name.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0xaL ^ 0x890670c058bae132L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 119, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((int) (key << 8 * index >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    private static void initEncryptedStrings() {
        try {
            bootstrapSeed = 3160350682969222032L;
            long seed = bootstrapSeed ^ 0x890670c058bae132L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (seed >>> 56));
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((int) (seed << 8 * index >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 19, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 19, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 19, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 19, 67);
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

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle method, Object lookup, Object name, Object type) {
            try {
                Object site = method.invokeWithArguments(lookup, name, type);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle method, Object lookup, Object name, Object type) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) type).invoke(method.invokeWithArguments(lookup, name, type));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException input) {
            if (input.getCause() instanceof LinkageError) {
                return (LinkageError) input.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(input.getMessage());
            if (input instanceof IllegalAccessException) {
                error = new IllegalAccessError(input.getMessage());
            }
            if (input instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(input.getMessage());
            }
            if (input instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(input.getMessage());
            }
            error.initCause(input.getCause() == null ? input : input.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FloodgateBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
}
