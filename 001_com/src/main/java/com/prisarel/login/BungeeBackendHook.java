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

public class BungeeBackendHook implements BackendHook {

    private static final long STRING_KEY = Long.reverse(2082688041301822925L);
    private static final Class<?> playerClass;
    private static final Field playerField;
    private static String[] decodedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;
    private final AttributeKey<FloodgatePlayer> playerKey = AttributeKey.valueOf(site$4(0, STRING_KEY));
    private final @Nullable PlayerListener listener;

    static {
        decodedStrings = new String[23];
        encryptedStrings = new String[23];
        loadEncryptedStrings();
        playerClass = ReflectionChecks.findClass(site$0(19, STRING_KEY), new String[0]);
        if (playerClass == null)
            throw new IllegalArgumentException(site$1(20, STRING_KEY));
        String[] fieldNames = new String[1];
        fieldNames[0] = site$2(21, STRING_KEY);
        playerField = ReflectionHelper.findFirstField(playerClass, fieldNames);
        if (playerField == null)
            throw new IllegalArgumentException(site$3(22, STRING_KEY));
    }

    public BungeeBackendHook(AuthContext context) {
        if (!ServerFlags.listenerEnabled) {
            ErrorLogger.warn(site$9(1, STRING_KEY), new Object[0]);
            listener = null;
        } else {
            if (context.getSettings().getCommandAlias() == CommandAlias.LIMITED && !ServerFlags.aliasOverride) {
                ErrorLogger.warn(site$10(2, STRING_KEY), new Object[0]);
                ErrorLogger.warn(site$11(3, STRING_KEY), new Object[0]);
                listener = null;
            } else {
                listener = new PlayerListener(context, this);
            }
        }

        if (!isReady()) {
            if (Messenger2.isEnabled()) {
                ErrorLogger.warn(site$12(4, STRING_KEY), new Object[0]);
                ErrorLogger.warn(site$13(5, STRING_KEY), new Object[0]);
            } else {
                ErrorLogger.warn(site$14(6, STRING_KEY), new Object[0]);
                ErrorLogger.warn(site$15(7, STRING_KEY), new Object[0]);
            }
        }
    }

    @Override
    public boolean isReady() {
        return this.getPrefixLength() != 0;
    }

    @Override
    public boolean isLoggedIn(UUID uuid) {
        try {
            return uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid);
        } catch (Throwable throwable) {
            if (throwable.getCause() instanceof ClassNotFoundException) {
                ErrorLogger.warn(site$5(8, STRING_KEY), throwable.getMessage());
            } else {
                ErrorLogger.error(site$6(9, STRING_KEY), throwable, new Object[0]);
            }
            return false;
        }
    }

    @Generated
    public AttributeKey<FloodgatePlayer> getPlayerKey() {
        return playerKey;
    }

    @Nullable
    @Generated
    public PlayerListener getListener() {
        return listener;
    }

    public int getPrefixLength() {
        return this.getPlayerPrefix2().length();
    }

    public String getPlayerPrefix2() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable throwable) {
            if (throwable.getCause() instanceof ClassNotFoundException) {
                ErrorLogger.warn(site$16(10, STRING_KEY), throwable.getMessage());
            } else {
                ErrorLogger.error(site$17(11, STRING_KEY), throwable, new Object[0]);
            }
            return site$18(12, STRING_KEY);
        }
    }

    @Nullable
    public FloodgatePlayer getFloodgatePlayer(UUID uuid) {
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable throwable) {
            if (throwable.getCause() instanceof ClassNotFoundException) {
                ErrorLogger.warn(site$7(17, STRING_KEY), throwable.getMessage());
            } else {
                ErrorLogger.error(site$8(18, STRING_KEY), throwable, new Object[0]);
            }
            return null;
        }
    }

    @Nullable
    public FloodgatePlayer findMatchingPlayer(String senderDisplayName, String senderHostname) {
        try {
            for (FloodgatePlayer fp : FloodgateApi.getInstance().getPlayers()) {
                String fpName = fp.getUsername().replace(' ', '_');
                String fpCorrectName = fp.getCorrectUsername();
                if (fpName.equals(senderDisplayName) || fpCorrectName.equals(senderDisplayName)) {
                    String lastKnownAddress;
                    try {
                        lastKnownAddress = (String) playerField.get(fp);
                    } catch (IllegalAccessException ex) {
                        throw new RuntimeException(ex);
                    }
                    if (!lastKnownAddress.equals(senderHostname)) {
                        InetAddress senderIpAddress;
                        try {
                            senderIpAddress = InetAddress.getByName(senderHostname);
                        } catch (UnknownHostException sourceNetworkAddr) {
                            String message = site$19(13, STRING_KEY) + sourceNetworkAddr.getMessage() + site$20(14, STRING_KEY);
                            ErrorLogger.warn(String.format(message, fp.getUsername(), fp.getCorrectUsername(), senderHostname, lastKnownAddress), new Object[0]);
                            return null;
                        }
                        if (!isLocalAddress(senderIpAddress)) {
                            String message = site$21(15, STRING_KEY);
                            ErrorLogger.warn(String.format(message, fp.getUsername(), fp.getCorrectUsername(), lastKnownAddress, senderHostname), new Object[0]);
                            return null;
                        }
                    }
                    return fp;
                }
            }
        } catch (Throwable throwable) {
            ErrorLogger.warnWithCause(site$22(16, STRING_KEY), throwable, new Object[0]);
        }
        return null;
    }

    // True for loopback, wildcard and the filtered private ranges.
    private boolean isLocalAddress(InetAddress address) {
        return address.isLoopbackAddress() || address.isAnyLocalAddress() || PrivateAddressFilters.ipv4Host.contains(address) || PrivateAddressFilters.ipv6Host.contains(address) || PrivateAddressFilters.ipv6Wildcard.contains(address);
    }

    // Decrypts and caches an entry of the encrypted string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x23L ^ 0x9cef692d0bd31842L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 80, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeBackendHook.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 17, 67), BungeeBackendHook.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 17, 65) + name + StringDecoder7.B("", (byte) 17, 66) + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -5497771492495268069L;
            long key = keySeed ^ 0x9CEF692D0BD31842L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int part = 0; part < count; ++part) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 24, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 24, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 24, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 24, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BungeeBackendHook.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$22(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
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
