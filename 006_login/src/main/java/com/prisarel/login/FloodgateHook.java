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

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgateHook implements SessionChecker {
    private final FloodgateHandler handler;
    private final AttributeKey<FloodgatePlayer> playerAttribute = AttributeKey.valueOf(decode4(stringKeyIndex, site4SeedA ^ site4SeedB));
    private static int stringKeyIndex = 0 >>> 22 | 0 << -22;
    private static long site4SeedA = Long.reverse(-7945185041583757738L);

    public int getPrefixLength() {
        return getPlayerPrefix2().length();
    }

    public FloodgateHook(CacheEventBridge plugin) {
        int enabled = initialFlag;
        if (plugin.getSession().getState() == AuthState3.UNSUPPORTED && System.getProperty(decode5(site5IndexA & site5IndexB, site5Seed)) == null) {
            ErrorLogger.warn(decode6(site6Index, site6SeedA ^ site6SeedB));
            ErrorLogger.warn(decode7(site7Index, site7SeedA ^ site7SeedB));
            enabled = disabledFlag;
        }
        handler = enabled != 0 ? new FloodgateHandler(plugin, this) : null;
    }

    public AttributeKey<FloodgatePlayer> getPlayerAttribute() {
        return playerAttribute;
    }

    private static long cipherSeed;
    private static int encodedCount;
    private static int decryptedCount;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    // Resolved by name ("a") from the call site bootstrap.
    private static String a(int index, long d) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long h = d ^ 0x3cL ^ 0x55debcb1e15a82eL;
        if (decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 114, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (h >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (h << i * 8 >>> 56);
            }

            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static final Field addressField;
    private static final Class<?> playerClass;

    private static int zeroIndex;
    private static int site0Index;
    private static long site0SeedA;
    private static long site0SeedB;
    private static int site1Index;
    private static long site1SeedA;
    private static long site1SeedB;
    private static int site2IndexA;
    private static int site2IndexB;
    private static long site2Seed;
    private static int site3Index;
    private static long site3Seed;
    private static long site4SeedB;
    private static int initialFlag;
    private static int disabledFlag;
    private static int site5IndexA;
    private static int site5IndexB;
    private static long site5Seed;
    private static int site6Index;
    private static long site6SeedA;
    private static long site6SeedB;
    private static int site7Index;
    private static long site7SeedA;
    private static long site7SeedB;
    private static int registeredFlag;
    private static int unregisteredFlag;
    private static int site9IndexA;
    private static int site9IndexB;
    private static long site9Seed;
    private static int errorResult;
    private static int prefixedEnabled;
    private static int unprefixedEnabled;
    private static int site10Index;
    private static long site10Seed;
    private static int site11Index;
    private static long site11Seed;
    private static int argCount;
    private static int argUsername;
    private static int argCorrect;
    private static int argAddress;
    private static int argStoredAddress;
    private static int site12Index;
    private static long site12SeedA;
    private static long site12SeedB;
    private static int site13Index;
    private static long site13SeedA;
    private static long site13SeedB;
    private static int argCount2;
    private static int argUsername2;
    private static int argCorrect2;
    private static int argStored2;
    private static int argAddress2;
    private static int localResult;
    private static int nonLocalResult;
    private static int site14IndexA;
    private static int site14IndexB;
    private static long site14Seed;
    private static int site15Index;
    private static long site15SeedA;
    private static long site15SeedB;
    private static int replaceFrom;
    private static int replaceTo;
    private static int emptyLength;
    private static int fieldNameCount;
    private static long site8Seed;
    private static int site8IndexA;
    private static int site8IndexB;

    static {
        site4SeedB = Long.reverse(4323455642275676160L);
        initialFlag = (1024 >>> 10 | 1024 << ~10 + 1) & ~0;
        site5IndexA = (268435456 >>> 220 | 268435456 << ~220 + 1) & ~0;
        site5IndexB = Integer.reverse(-1);
        site5Seed = Long.reverse(-5927572408521775530L);
        site6Index = (134217728 >>> 218 | 134217728 << ~218 + 1) & ~0;
        site6SeedA = Long.reverse(-7945185041583757738L);
        site6SeedB = Long.reverse(4323455642275676160L);
        site7Index = Integer.reverse(-1073741824);
        site7SeedA = Long.reverse(-7945185041583757738L);
        site7SeedB = Long.reverse(4323455642275676160L);
        disabledFlag = Integer.reverse(0);
        registeredFlag = Integer.reverse(Integer.MIN_VALUE);
        unregisteredFlag = Integer.reverse(0);
        site9IndexA = Integer.reverse(536870912);
        site9IndexB = -1 >>> 191 | -1 << -191;
        site9Seed = Long.reverse(-5927572408521775530L);
        errorResult = Integer.reverse(0);
        prefixedEnabled = (536870912 >>> 189 | 536870912 << ~189 + 1) & ~0;
        unprefixedEnabled = (0 >>> 106 | 0 << ~106 + 1) & ~0;
        site14IndexA = Integer.reverse(-1610612736);
        site14IndexB = -1 >>> 156 | -1 << -156;
        site14Seed = Long.reverse(-5927572408521775530L);
        site15Index = (6144 >>> 106 | 6144 << -106) & ~0;
        site15SeedA = Long.reverse(-7945185041583757738L);
        site15SeedB = Long.reverse(4323455642275676160L);
        replaceFrom = Integer.reverse(67108864);
        replaceTo = (24320 >>> 40 | 24320 << -40) & ~0;
        site10Index = Integer.reverse(-536870912);
        site10Seed = Long.reverse(-5927572408521775530L);
        site11Index = (65536 >>> 77 | 65536 << ~77 + 1) & ~0;
        site11Seed = Long.reverse(-5927572408521775530L);
        argCount = Integer.reverse(536870912);
        argUsername = Integer.reverse(0);
        argCorrect = (1048576 >>> 52 | 1048576 << ~52 + 1) & ~0;
        argAddress = Integer.reverse(1073741824);
        argStoredAddress = 3072 >>> 170 | 3072 << ~170 + 1;
        site12Index = Integer.reverse(-1879048192);
        site12SeedA = Long.reverse(-7945185041583757738L);
        site12SeedB = Long.reverse(4323455642275676160L);
        argCount2 = 524288 >>> 209 | 524288 << -209;
        argUsername2 = Integer.reverse(0);
        argCorrect2 = Integer.reverse(Integer.MIN_VALUE);
        argStored2 = Integer.reverse(1073741824);
        argAddress2 = Integer.reverse(-1073741824);
        site13Index = Integer.reverse(1342177280);
        site13SeedA = Long.reverse(-7945185041583757738L);
        site13SeedB = Long.reverse(4323455642275676160L);
        localResult = (524288 >>> 83 | 524288 << ~83 + 1) & ~0;
        nonLocalResult = Integer.reverse(0);
        site8IndexA = (1441792 >>> 241 | 1441792 << ~241 + 1) & ~0;
        site8IndexB = Integer.reverse(-1);
        site8Seed = Long.reverse(-5927572408521775530L);
        decryptedCount = (33554432 >>> 85 | 33554432 << -85) & ~0;
        encodedCount = Integer.reverse(134217728);
        site0Index = 393216 >>> 47 | 393216 << ~47 + 1;
        site0SeedA = Long.reverse(-7945185041583757738L);
        site0SeedB = Long.reverse(4323455642275676160L);
        emptyLength = Integer.reverse(0);
        site1Index = Integer.reverse(-1342177280);
        site1SeedA = Long.reverse(-7945185041583757738L);
        site1SeedB = Long.reverse(4323455642275676160L);
        fieldNameCount = 4194304 >>> 54 | 4194304 << ~54 + 1;
        zeroIndex = 0 >>> 82 | 0 << -82;
        site2IndexA = Integer.reverse(1879048192);
        site2IndexB = (-1 >>> 0 | -1 << ~0 + 1) & ~0;
        site2Seed = Long.reverse(-5927572408521775530L);
        site3Index = 2013265920 >>> 123 | 2013265920 << ~123 + 1;
        site3Seed = Long.reverse(-5927572408521775530L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encodedCount];
        initStrings();
        playerClass = ReflectionChecks.findClass(decode0(site0Index, site0SeedA ^ site0SeedB), new String[emptyLength]);
        if (playerClass == null) {
            throw new IllegalArgumentException(decode1(site1Index, site1SeedA ^ site1SeedB));
        }
        String[] fieldNames = new String[fieldNameCount];
        fieldNames[zeroIndex] = decode2(site2IndexA & site2IndexB, site2Seed);
        addressField = ReflectionUtils.findField(playerClass, fieldNames);
        if (addressField == null) {
            throw new IllegalArgumentException(decode3(site3Index, site3Seed));
        }
    }

    @Nullable
    public FloodgatePlayer findFloodgatePlayer(UUID uuid) {
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable e) {
            ErrorLogger.error(decode8(site8IndexA & site8IndexB, site8Seed), e);
            return null;
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup l, String name, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(FloodgateHook.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 113, 69), FloodgateHook.class.getClassLoader())).asType(t));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70) + name + StringDecoder7.F("", (byte) 113, 70) + t.toString(), ex);
        }
    }

    @Override
    public boolean isRegistered(UUID playerUuid) {
        try {
            return playerUuid != null && FloodgateApi.getInstance().isFloodgatePlayer(playerUuid)
                    ? (registeredFlag & 1) != 0 : (unregisteredFlag & 1) != 0;
        } catch (Throwable e) {
            ErrorLogger.error(decode9(site9IndexA & site9IndexB, site9Seed), e);
            return errorResult != 0;
        }
    }

    private static void initStrings() {
        try {
            cipherSeed = 7666504851694599561L;
            long h = cipherSeed ^ 0x55debcb1e15a82eL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (h >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (h << i * 8 >>> 56);
            }

            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int encodedSlot = 1;
            int currentSlot = 0;
            while (currentSlot < encodedSlot) {
                switch (currentSlot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 87, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 87, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 87, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 87, 70);
                        break;
                }
                currentSlot++;
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Nullable
    public FloodgatePlayer findVerifiedPlayer(String playerName, String address) {
        try {
            for (FloodgatePlayer player : FloodgateApi.getInstance().getPlayers()) {
                String username = player.getUsername().replace((char) replaceFrom, (char) replaceTo);
                String correctUsername = player.getCorrectUsername();
                if (username.equals(playerName) || correctUsername.equals(playerName)) {
                    String storedAddress;
                    try {
                        storedAddress = (String) addressField.get(player);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    if (!storedAddress.equals(address)) {
                        InetAddress remoteAddress;
                        try {
                            remoteAddress = InetAddress.getByName(address);
                        } catch (UnknownHostException e) {
                            String format = decode10(site10Index, site10Seed) + e.getMessage() + decode11(site11Index, site11Seed);
                            Object[] args = new Object[argCount];
                            args[argUsername] = player.getUsername();
                            args[argCorrect] = player.getCorrectUsername();
                            args[argAddress] = address;
                            args[argStoredAddress] = storedAddress;
                            ErrorLogger.warn(String.format(format, args));
                            return null;
                        }
                        // A differing address is only accepted when it is local
                        if (!isLocalAddress(remoteAddress)) {
                            String format = decode12(site12Index, site12SeedA ^ site12SeedB);
                            Object[] args = new Object[argCount2];
                            args[argUsername2] = player.getUsername();
                            args[argCorrect2] = player.getCorrectUsername();
                            args[argStored2] = storedAddress;
                            args[argAddress2] = address;
                            ErrorLogger.warn(String.format(format, args));
                            return null;
                        }
                    }
                    return player;
                }
            }
            return null;
        } catch (Throwable e) {
            ErrorLogger.error(decode13(site13Index, site13SeedA ^ site13SeedB), e);
            return null;
        }
    }

    @Override
    public boolean isEnabled() {
        return getPrefixLength() != 0 ? (prefixedEnabled & 1) != 0 : (unprefixedEnabled & 1) != 0;
    }

    public FloodgateHandler getHandler() {
        return handler;
    }

    public String getPlayerPrefix2() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable e) {
            ErrorLogger.error(decode14(site14IndexA & site14IndexB, site14Seed), e);
            return decode15(site15Index, site15SeedA ^ site15SeedB);
        }
    }

    private boolean isLocalAddress(InetAddress address) {
        return !address.isLoopbackAddress() && !address.isAnyLocalAddress() && !IpRangeMatcher.LOCAL_IPV4_MATCHER.matches(address) && !IpRangeMatcher.LOCAL_IPV6_MATCHER.matches(address) && !IpRangeMatcher.ANY_ADDRESS_MATCHER.matches(address)
                ? (nonLocalResult & 1) != 0 : (localResult & 1) != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        //noinspection unchecked
        throw (T) thrown;
    }

    private static String decode0(int i0, long d0) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(0, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, d0);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static MethodHandle methodHandle0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(FloodgateHook.class, "", methodType0()), null);
            }
            catch(ReflectiveOperationException failure)
            {
                linked = Linkage.keep(1, null, Linkage.failure(failure));
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType methodType0() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType methodType1() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decode1(int i1, long d1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(2, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i1, d1);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode2(int i2, long d2) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(3, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i2, d2);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode3(int i3, long d3) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(4, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i3, d3);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode4(int i4, long d4) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(5, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i4, d4);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode5(int i5, long d5) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(6, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i5, d5);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode6(int i6, long d6) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(7, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i6, d6);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode7(int i7, long d7) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(8, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i7, d7);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode8(int i8, long d8) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(9, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i8, d8);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode9(int i9, long d9) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(10, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i9, d9);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode10(int i10, long d10) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(11, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i10, d10);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode11(int i11, long d11) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(12, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i11, d11);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode12(int i12, long d12) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(13, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i12, d12);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode13(int i13, long d13) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(14, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i13, d13);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode14(int i14, long d14) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(15, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i14, d14);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static String decode15(int i15, long d15) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(16, Linkage.link(methodHandle0(), MethodHandles.lookup(), "", methodType1()), null);
            }
            catch(LinkageError error)
            {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i15, d15);
        } catch (Throwable ex) {
            throw Linkage.sneakyThrow(ex);
        }
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(17);

        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        // Creates the cell the first time; otherwise keeps the existing value.
        static Linkage keep(int n, Object v, LinkageError e)
        {
            cells.compareAndSet(n, null, new Linkage(v, e));
            return cells.get(n);
        }

        // Returns the saved value, or re-throws the saved error.
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        // Invokes a bootstrap method and checks the returned CallSite against
        // the expected method type (arguments[2] is that MethodType).
        static Object link(MethodHandle boot, Object... arguments)
        {
            try
            {
                Object res = boot.invokeWithArguments(arguments);

                if (!(res instanceof CallSite))
                    throw new ClassCastException();

                if (!((CallSite) res).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();

                return res;
            }
            catch (Error e)
            {
                throw e;
            }
            catch (Throwable ex)
            {
                throw new BootstrapMethodError(ex);
            }
        }

        // Invokes a bootstrap method and casts the result to the value type,
        // regardless of the target type (arguments[2] is that type).
        static Object constant(MethodHandle boot, Object... arguments)
        {
            try
            {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                Object res = boot.invokeWithArguments(arguments);

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(res);
            }
            catch (Error e)
            {
                throw e;
            }
            catch (Throwable ex)
            {
                throw new BootstrapMethodError(ex);
            }
        }

        // Maps a reflective lookup failure onto the matching linkage error.
        static LinkageError failure(ReflectiveOperationException r)
        {
            if (r.getCause() instanceof LinkageError)
                return (LinkageError) r.getCause();

            LinkageError e = new IncompatibleClassChangeError(r.getMessage());

            if (r instanceof IllegalAccessException)
                e = new IllegalAccessError(r.getMessage());

            if (r instanceof NoSuchMethodException)
                e = new NoSuchMethodError(r.getMessage());

            if (r instanceof NoSuchFieldException)
                e = new NoSuchFieldError(r.getMessage());

            e.initCause(r.getCause() == null ? r : r.getCause());

            return e;
        }

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T
        {
            //noinspection unchecked
            throw (T) ex;
        }
    }
}
