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

public class LoginStep implements SessionChecker {
    private static int branchRate;
    private static int mapParamIndex;
    private static long unknownHostSuffixMask;
    private static int unknownHostUsernameSlot;
    private static int playerClassNameIndexMask;
    private static int methodAccessibleFlag;
    private static int bumpMark;
    private static String[] encryptedStrings;
    private static int remoteAddressFormatArgCount;
    private static long index;
    private static long prefixKeyLow;
    private static long attributeNameKey;
    private static int fileArgIndex;
    private final AttributeKey<FloodgatePlayer> playerKey = AttributeKey.valueOf(callSite4(LoginStep.attributeNameIndex, LoginStep.attributeNameKey ^ LoginStep.attributeNameMask));
    private static int encryptedCount;
    private static int noArgIndex;
    private static int prefixErrorArgCount;
    private static long registeredErrorKey;
    private static int unknownHostAddressSlot;
    private static int remoteAddressCorrectNameSlot;
    private static final Field addressField;
    private static long keySeed;
    private static long findMissingClassMask;
    private static int registeredFallback;
    private static int fieldNameCount;
    private static int registeredMissingClassArgCount;
    private static int defaultWarningArgCount;
    private static int prefixMissingClassArgCount;
    private static long unknownHostPrefixMask;
    private static int remoteAddressLogArgCount;
    private static int missingClassMessageIndex;
    private static int prefixMissingClassIndex;
    private static int prefixEnabledResult;
    private static long fieldNameKey;
    private static long defaultWarningKey;
    private static int nonFloodgateResult;
    private static long registeredMissingClassMask;
    private static int unknownHostFormatArgCount;
    private static int fieldNameSlot;
    private static long findErrorKey;
    private static int attributeNameIndex;
    private static int remoteAddressIndex;
    private static long defaultHintKey;
    private static int alternateWarningIndex;
    private static int remoteAddressUsernameSlot;
    private static int usernameSearchChar;
    private static int registeredMissingClassArgSlot;
    private static long lookupErrorKey;
    private static long remoteAddressMask;
    private static long alternateHintMask;
    private static long unknownHostPrefixKey;
    private static long attributeNameMask;
    private static int remoteAddressAddressSlot;
    private static int findErrorIndex;
    private static int localResult;
    private static int prefixMissingClassArgSlot;
    private static int playerClassProbeArgCount;
    private static int missingFieldMessageIndex;
    private static long defaultPrefixKey;
    private static long alternateWarningMask;
    private static int noPrefixResult;
    private static int registeredMissingClassIndex;
    private static int findMissingClassArgSlot;
    private static int decryptedCount;
    private static int playerClassNameIndex;
    private static int defaultPrefixIndex;
    private static long findMissingClassKey;
    private static long alternateWarningKey;
    private static String[] decryptedStrings;
    private static long registeredErrorMask;
    private static int defaultHintIndex;
    private static int unknownHostStoredAddressSlot;
    private static long playerClassNameKey;
    private static int prefixErrorIndex;
    private static int unknownHostLogArgCount;
    private static long missingFieldMessageKey;
    private static long prefixErrorMask;
    private static long prefixMissingClassMask;
    private static int findErrorArgCount;
    private static final Class<?> playerClass;
    private static int defaultHintArgCount;
    private static int floodgateResult;
    private static int findErrorIndexMask;
    private static long missingClassMessageKey;
    private static long remoteAddressKey;
    private static long missingFieldMessageMask;
    private static int lookupErrorIndex;
    private static int fieldNameIndex;
    private static int missingClassMessageIndexMask;
    private static int findMissingClassIndex;
    private static int alternateHintArgCount;
    private static int unknownHostPrefixIndex;
    private static long registeredMissingClassKey;
    private static long fieldNameMask;
    private static int alternateHintIndex;
    private static long unknownHostSuffixKey;
    private static int publicResult;
    private static int findMissingClassArgCount;
    private static int unknownHostCorrectNameSlot;
    private static int usernameReplaceChar;
    private static long prefixErrorKey;
    private static long defaultWarningMask;
    private final DriverType driverType;
    private static int unknownHostSuffixIndex;

    static {
        attributeNameKey = Long.reverse(1629061583125118842L);
        attributeNameMask = Long.reverse(-4611686018427387904L);
        alternateWarningIndex = Integer.reverse(Integer.MIN_VALUE);
        alternateWarningKey = Long.reverse(1629061583125118842L);
        alternateWarningMask = Long.reverse(-4611686018427387904L);
        mapParamIndex = Integer.reverse(0);
        alternateHintIndex = 1 >>> 191 | 1 << -191;
        index = Long.reverse(1629061583125118842L);
        alternateHintMask = Long.reverse(-4611686018427387904L);
        alternateHintArgCount = 0 >>> 187 | 0 << -187;
        methodAccessibleFlag =  (1536 >>> 137 | 1536 << ~137 + 1) & ~0;
        defaultWarningKey = Long.reverse(1629061583125118842L);
        defaultWarningMask = Long.reverse(-4611686018427387904L);
        defaultWarningArgCount = Integer.reverse(0);
        defaultHintIndex = Integer.reverse(536870912);
        defaultHintKey = Long.reverse(-2982624435302269062L);
        defaultHintArgCount = 0 >>> 99 | 0 << -99;
        floodgateResult = Integer.reverse(Integer.MIN_VALUE);
        nonFloodgateResult = Integer.reverse(0);
        registeredMissingClassIndex =  (671088640 >>> 59 | 671088640 << ~59 + 1) & ~0;
        registeredMissingClassKey = Long.reverse(1629061583125118842L);
        registeredMissingClassMask = Long.reverse(-4611686018427387904L);
        registeredMissingClassArgCount =  (524288 >>> 179 | 524288 << -179) & ~0;
        registeredMissingClassArgSlot =  (0 >>> 178 | 0 << -178) & ~0;
        fileArgIndex = Integer.reverse(1610612736);
        registeredErrorKey = Long.reverse(1629061583125118842L);
        registeredErrorMask = Long.reverse(-4611686018427387904L);
        noArgIndex =  (0 >>> 247 | 0 << ~247 + 1) & ~0;
        registeredFallback =  (0 >>> 94 | 0 << -94) & ~0;
        prefixEnabledResult =  (8 >>> 3 | 8 << ~3 + 1) & ~0;
        noPrefixResult = Integer.reverse(0);
        prefixMissingClassIndex = Integer.reverse(-536870912);
        prefixKeyLow = Long.reverse(1629061583125118842L);
        prefixMissingClassMask = Long.reverse(-4611686018427387904L);
        prefixMissingClassArgCount = 4 >>> 162 | 4 << -162;
        prefixMissingClassArgSlot =  (0 >>> 103 | 0 << ~103 + 1) & ~0;
        prefixErrorIndex = 2 >>> 254 | 2 << ~254 + 1;
        prefixErrorKey = Long.reverse(1629061583125118842L);
        prefixErrorMask = Long.reverse(-4611686018427387904L);
        prefixErrorArgCount = Integer.reverse(0);
        defaultPrefixIndex = Integer.reverse(-1879048192);
        defaultPrefixKey = Long.reverse(-2982624435302269062L);
        usernameSearchChar = 536870912 >>> 248 | 536870912 << ~248 + 1;
        usernameReplaceChar = 97280 >>> 106 | 97280 << -106;
        unknownHostPrefixIndex = Integer.reverse(1342177280);
        unknownHostPrefixKey = Long.reverse(1629061583125118842L);
        unknownHostPrefixMask = Long.reverse(-4611686018427387904L);
        unknownHostSuffixIndex =  (11534336 >>> 84 | 11534336 << ~84 + 1) & ~0;
        unknownHostSuffixKey = Long.reverse(1629061583125118842L);
        unknownHostSuffixMask = Long.reverse(-4611686018427387904L);
        unknownHostFormatArgCount = Integer.reverse(536870912);
        unknownHostUsernameSlot = Integer.reverse(0);
        unknownHostCorrectNameSlot = Integer.reverse(Integer.MIN_VALUE);
        unknownHostAddressSlot = 131072 >>> 144 | 131072 << ~144 + 1;
        unknownHostStoredAddressSlot = Integer.reverse(-1073741824);
        unknownHostLogArgCount =  (0 >>> 218 | 0 << ~218 + 1) & ~0;
        remoteAddressIndex = Integer.reverse(805306368);
        remoteAddressKey = Long.reverse(1629061583125118842L);
        remoteAddressMask = Long.reverse(-4611686018427387904L);
        remoteAddressFormatArgCount = Integer.reverse(536870912);
        remoteAddressUsernameSlot = Integer.reverse(0);
        remoteAddressCorrectNameSlot = Integer.reverse(Integer.MIN_VALUE);
        bumpMark =  (128 >>> 102 | 128 << -102) & ~0;
        remoteAddressAddressSlot = Integer.reverse(-1073741824);
        remoteAddressLogArgCount =  (0 >>> 115 | 0 << -115) & ~0;
        lookupErrorIndex = 416 >>> 101 | 416 << ~101 + 1;
        lookupErrorKey = Long.reverse(-2982624435302269062L);
        branchRate = Integer.reverse(0);
        localResult = Integer.reverse(Integer.MIN_VALUE);
        publicResult = Integer.reverse(0);
        findMissingClassIndex = 14680064 >>> 148 | 14680064 << -148;
        findMissingClassKey = Long.reverse(1629061583125118842L);
        findMissingClassMask = Long.reverse(-4611686018427387904L);
        findMissingClassArgCount =  (1 >>> 224 | 1 << ~224 + 1) & ~0;
        findMissingClassArgSlot = Integer.reverse(0);
        findErrorIndex =  (62914560 >>> 22 | 62914560 << ~22 + 1) & ~0;
        findErrorIndexMask = -1 >>> 19 | -1 << ~19 + 1;
        findErrorKey = Long.reverse(-2982624435302269062L);
        findErrorArgCount = Integer.reverse(0);
        decryptedCount = Integer.reverse(671088640);
        encryptedCount = 20480 >>> 74 | 20480 << ~74 + 1;
        playerClassNameIndex =  (131072 >>> 77 | 131072 << ~77 + 1) & ~0;
        playerClassNameIndexMask =  (-1 >>> 175 | -1 << -175) & ~0;
        playerClassNameKey = Long.reverse(-2982624435302269062L);
        playerClassProbeArgCount = Integer.reverse(0);
        missingClassMessageIndex = Integer.reverse(-2013265920);
        missingClassMessageIndexMask = Integer.reverse(-1);
        missingClassMessageKey = Long.reverse(-2982624435302269062L);
        fieldNameCount =  (33554432 >>> 185 | 33554432 << -185) & ~0;
        fieldNameSlot = 0 >>> 126 | 0 << ~126 + 1;
        fieldNameIndex = Integer.reverse(1207959552);
        fieldNameKey = Long.reverse(1629061583125118842L);
        fieldNameMask = Long.reverse(-4611686018427387904L);
        missingFieldMessageIndex = 608 >>> 197 | 608 << ~197 + 1;
        missingFieldMessageKey = Long.reverse(1629061583125118842L);
        missingFieldMessageMask = Long.reverse(-4611686018427387904L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        playerClass = ReflectionChecks.findClass(callSite0(playerClassNameIndex & playerClassNameIndexMask, playerClassNameKey), new String[playerClassProbeArgCount]);
        if (playerClass == null) {
            throw new IllegalArgumentException(callSite1(missingClassMessageIndex & missingClassMessageIndexMask, missingClassMessageKey));
        }
        Class targetClass = LoginStep.playerClass;
        String[] ss = new String[fieldNameCount];
        ss[fieldNameSlot] = callSite2(fieldNameIndex, fieldNameKey ^ fieldNameMask);
        addressField = ReflectionHelper.findFieldByNames(targetClass, ss);
        if ((addressField == null)) {
            throw new IllegalArgumentException(callSite3(missingFieldMessageIndex, missingFieldMessageKey ^ missingFieldMessageMask));
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key)  throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long l = key ^ 3L ^ 0x712bd028d628eaa6L;
        if ((decryptedStrings[index] == null)) {
            final Cipher c;
            final SecretKeyFactory instance;
            try {
                c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte)84, 67));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(l << i * 8 >>> 56);
            }
            c.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Nullable
    public FloodgatePlayer hasClass(final String name, final String address) {
        try {
            for (final FloodgatePlayer floodgatePlayer : FloodgateApi.getInstance().getPlayers()) {
                final String replace = floodgatePlayer.getUsername().replace((char)usernameSearchChar, (char)usernameReplaceChar);
                final String correctUsername = floodgatePlayer.getCorrectUsername();
                if (replace.equals(name) || correctUsername.equals(name)) {
                    String s;
                    try {
                        s = (String)addressField.get(floodgatePlayer);
                    }
                    catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    if (!s.equals(address)) {
                        InetAddress byName;
                        try {
                            byName = InetAddress.getByName(address);
                        }
                        catch (UnknownHostException ex) {
                            Logger2.warn(String.format(callSite5(unknownHostPrefixIndex, unknownHostPrefixKey ^ unknownHostPrefixMask) + ex.getMessage() + callSite6(unknownHostSuffixIndex, unknownHostSuffixKey ^ unknownHostSuffixMask), floodgatePlayer.getUsername(), floodgatePlayer.getCorrectUsername(), address, s), new Object[unknownHostLogArgCount]);
                            return null;
                        }
                        if (!isLocalAddress(byName)) {
                            Logger2.warn(String.format(callSite7(remoteAddressIndex, remoteAddressKey ^ remoteAddressMask), floodgatePlayer.getUsername(), floodgatePlayer.getCorrectUsername(), s, address), new Object[remoteAddressLogArgCount]);
                            return null;
                        }
                    }
                    return floodgatePlayer;
                }
            }
            return null;
        }
        catch (Throwable t) {
            Logger2.warn(callSite8(lookupErrorIndex, lookupErrorKey), t, new Object[branchRate]);
            return null;
        }
    }

    @Override
    public boolean isEnabled() {
        return (this.getPrefixLength() != 0) ? ((prefixEnabledResult & 0x1) != 0) : ((noPrefixResult & 0x1) != 0);
    }

    public int getPrefixLength() {
        return this.getPlayerPrefix().length();
    }

    @Nullable
    public FloodgatePlayer findPlayer(final UUID uuid) {
        try {
            return (FloodgatePlayer)((uuid != null) ? FloodgateApi.getInstance().getPlayer(uuid) : null);
        }
        catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                Logger2.warn(callSite9(findMissingClassIndex, findMissingClassKey ^ findMissingClassMask), t.getMessage());
            }
            else {
                Logger2.error(callSite10(findErrorIndex & findErrorIndexMask, findErrorKey), t, new Object[findErrorArgCount]);
            }
            return null;
        }
    }

    @Override
    public boolean isRegistered(final UUID uuid) {
        try {
            return ((uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid)) ? ((floodgateResult & 0x1) != 0) : ((nonFloodgateResult & 0x1) != 0));
        }
        catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                Logger2.warn(callSite11(registeredMissingClassIndex, registeredMissingClassKey ^ registeredMissingClassMask), t.getMessage());
            }
            else {
                Logger2.error(callSite12(fileArgIndex, registeredErrorKey ^ registeredErrorMask), t, new Object[noArgIndex]);
            }
            return registeredFallback != 0;
        }
    }

    public String getPlayerPrefix() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        }
        catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                Logger2.warn(callSite13(prefixMissingClassIndex, prefixKeyLow ^ prefixMissingClassMask), t.getMessage());
            }
            else {
                Logger2.error(callSite14(prefixErrorIndex, prefixErrorKey ^ prefixErrorMask), t, new Object[prefixErrorArgCount]);
            }
            return callSite15(defaultPrefixIndex, defaultPrefixKey);
        }
    }

    @Generated
    public AttributeKey<FloodgatePlayer> getPlayerKey() {
        return this.playerKey;
    }

    @Generated
    public DriverType getDriverType() {
        return this.driverType;
    }

    private boolean isLocalAddress(final InetAddress address) {
        return (!address.isLoopbackAddress() && !address.isAnyLocalAddress() && !Messenger2.firstLocalRange.contains(address) && !Messenger2.secondLocalRange.contains(address) && !Messenger2.thirdLocalRange.contains(address)) ? ((publicResult & 0x1) != 0) : ((localResult & 0x1) != 0);
    }

    // Bootstrap method that links call sites to a(int, long).
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginStep.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)109, 70), LoginStep.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte)109, 67) + s + StringDecoder7.B("", (byte)109, 66) + methodType.toString(), ex);
        }
    }

    private static void initEncryptedStrings() {
        try {
            LoginStep.keySeed = 6844933562088151400L;
            final long l = LoginStep.keySeed ^ 0x712bd028d628eaa6L;
            final Cipher c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(l << i * 8 >>> 56);
            }
            c.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int i = 0, length = 1; i < length; ++i) {
                switch (i) {
                    case 0: {
                        LoginStep.encryptedStrings[0] = StringDecoder7.D("", (byte)29, 68);
                        LoginStep.encryptedStrings[1] = StringDecoder7.D("", (byte)29, 68);
                        LoginStep.encryptedStrings[2] = StringDecoder7.A("", (byte)29, 65);
                        LoginStep.encryptedStrings[3] = StringDecoder7.B("", (byte)29, 66);
                        LoginStep.encryptedStrings[4] = StringDecoder7.D("", (byte)29, 68);
                        LoginStep.encryptedStrings[5] = StringDecoder7.C("", (byte)29, 67);
                        LoginStep.encryptedStrings[6] = StringDecoder7.B("", (byte)29, 66);
                        LoginStep.encryptedStrings[7] = StringDecoder7.A("", (byte)29, 65);
                        LoginStep.encryptedStrings[8] = StringDecoder7.B("", (byte)29, 66);
                        LoginStep.encryptedStrings[9] = StringDecoder7.A("", (byte)29, 65);
                        LoginStep.encryptedStrings[10] = StringDecoder7.C("", (byte)29, 67);
                        LoginStep.encryptedStrings[11] = StringDecoder7.F("", (byte)29, 70);
                        LoginStep.encryptedStrings[12] = StringDecoder7.B("", (byte)29, 66);
                        LoginStep.encryptedStrings[13] = StringDecoder7.F("", (byte)29, 70);
                        LoginStep.encryptedStrings[14] = StringDecoder7.E("", (byte)29, 69);
                        LoginStep.encryptedStrings[15] = StringDecoder7.F("", (byte)29, 70);
                        LoginStep.encryptedStrings[16] = StringDecoder7.A("", (byte)29, 65);
                        LoginStep.encryptedStrings[17] = StringDecoder7.F("", (byte)29, 70);
                        LoginStep.encryptedStrings[18] = StringDecoder7.A("", (byte)29, 65);
                        LoginStep.encryptedStrings[19] = StringDecoder7.E("", (byte)29, 69);
                        break;
                    }
                    case 1: {
                        LoginStep.encryptedStrings[0] = StringDecoder7.B("", (byte)29, 66);
                        LoginStep.encryptedStrings[1] = StringDecoder7.E("", (byte)29, 69);
                        LoginStep.encryptedStrings[2] = StringDecoder7.F("", (byte)29, 70);
                        LoginStep.encryptedStrings[3] = StringDecoder7.F("", (byte)29, 70);
                        LoginStep.encryptedStrings[4] = StringDecoder7.B("", (byte)29, 66);
                        LoginStep.encryptedStrings[5] = StringDecoder7.B("", (byte)29, 66);
                        LoginStep.encryptedStrings[6] = StringDecoder7.F("", (byte)29, 70);
                        LoginStep.encryptedStrings[7] = StringDecoder7.C("", (byte)29, 67);
                        LoginStep.encryptedStrings[8] = StringDecoder7.C("", (byte)29, 67);
                        LoginStep.encryptedStrings[9] = StringDecoder7.C("", (byte)29, 67);
                        LoginStep.encryptedStrings[10] = StringDecoder7.A("", (byte)29, 65);
                        LoginStep.encryptedStrings[11] = StringDecoder7.F("", (byte)29, 70);
                        LoginStep.encryptedStrings[12] = StringDecoder7.A("", (byte)29, 65);
                        LoginStep.encryptedStrings[13] = StringDecoder7.C("", (byte)29, 67);
                        LoginStep.encryptedStrings[14] = StringDecoder7.F("", (byte)29, 70);
                        LoginStep.encryptedStrings[15] = StringDecoder7.A("", (byte)29, 65);
                        LoginStep.encryptedStrings[16] = StringDecoder7.A("", (byte)29, 65);
                        LoginStep.encryptedStrings[17] = StringDecoder7.C("", (byte)29, 67);
                        LoginStep.encryptedStrings[18] = StringDecoder7.E("", (byte)29, 69);
                        LoginStep.encryptedStrings[19] = StringDecoder7.F("", (byte)29, 70);
                        break;
                    }
                    case 2: {
                        LoginStep.encryptedStrings[0] = StringDecoder7.B("", (byte)29, 66);
                        break;
                    }
                    case 4: {
                        LoginStep.encryptedStrings[0] = StringDecoder7.F("", (byte)29, 70);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public LoginStep(final PluginHost pluginHost) {
        this.driverType = new DriverType(pluginHost, this);
        if (!this.isEnabled()) {
            if (Messages.isAlternateMode()) {
                Logger2.warn(callSite16(alternateWarningIndex, alternateWarningKey ^ alternateWarningMask), new Object[mapParamIndex]);
                Logger2.warn(callSite17(alternateHintIndex, index ^ alternateHintMask), new Object[alternateHintArgCount]);
            }
            else {
                Logger2.warn(callSite18(methodAccessibleFlag, defaultWarningKey ^ defaultWarningMask), new Object[defaultWarningArgCount]);
                Logger2.warn(callSite19(defaultHintIndex, defaultHintKey), new Object[defaultHintArgCount]);
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String callSite0(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(0);
        if (c == null) {
            try {
                c = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache c = CallSiteCache.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginStep.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                c = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError e) {
                c = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringType() {
        Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    private static String callSite1(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(2);
        if (c == null) {
            try {
                c = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite2(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite3(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(4);
        if (c == null) {
            try {
                c = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite4(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(5);
        if (c == null) {
            try {
                c = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite5(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(6);
        if (c == null) {
            try {
                c = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite6(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(7);
        if (c == null) {
            try {
                c = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite7(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(8);
        if (c == null) {
            try {
                c = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite8(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(9);
        if (c == null) {
            try {
                c = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite9(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(10);
        if (c == null) {
            try {
                c = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite10(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(11);
        if (c == null) {
            try {
                c = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite11(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(12);
        if (c == null) {
            try {
                c = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite12(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(13);
        if (c == null) {
            try {
                c = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite13(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(14);
        if (c == null) {
            try {
                c = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(14, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite14(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(15);
        if (c == null) {
            try {
                c = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(15, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite15(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(16);
        if (c == null) {
            try {
                c = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(16, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite16(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(17);
        if (c == null) {
            try {
                c = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(17, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite17(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(18);
        if (c == null) {
            try {
                c = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(18, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite18(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(19);
        if (c == null) {
            try {
                c = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(19, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String callSite19(int arg0, long arg1) {
        CallSiteCache c = CallSiteCache.cells.get(20);
        if (c == null) {
            try {
                c = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(20, null, e);
            }
        }

        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (callSite instanceof CallSite) {
                    if (((CallSite) callSite).getTarget().type().equals(args[2])) {
                        return callSite;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
