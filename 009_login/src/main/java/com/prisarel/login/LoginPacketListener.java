package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginPacketListener implements PacketSendListener {

    private static int logPrefixIndex = (0 >>> 248 | 0 << ~248 + 1) & ~0;
    private static long logPrefixKey = Long.reverse(-7798722835970647326L);
    private static long logPrefixMask = Long.reverse(3026418949592973312L);
    private static int logSuffixIndex = 536870912 >>> 93 | 536870912 << ~93 + 1;
    private static long logSuffixKey = Long.reverse(-7798722835970647326L);
    private static long logSuffixMask = Long.reverse(3026418949592973312L);
    private static int logArgsLength = Integer.reverse(0);
    private static int linesLength = (81920 >>> 14 | 81920 << ~14 + 1) & ~0;
    private static int line0Slot = 0 >>> 96 | 0 << -96;
    private static int line0Index = 1073741824 >>> 253 | 1073741824 << ~253 + 1;
    private static long line0Key = Long.reverse(-5060534262529385758L);
    private static int line1Slot = Integer.reverse(Integer.MIN_VALUE);
    private static int line1Index = (-1073741824 >>> 126 | -1073741824 << ~126 + 1) & ~0;
    private static int line1IndexMask = Integer.reverse(-1);
    private static long line1Key = Long.reverse(-5060534262529385758L);
    private static int line2Slot = (2 >>> 64 | 2 << -64) & ~0;
    private static int line2Index = Integer.reverse(536870912);
    private static long line2Key = Long.reverse(-7798722835970647326L);
    private static long line2KeyMask = Long.reverse(3026418949592973312L);
    private static int line3Slot = Integer.reverse(-1073741824);
    private static int line3Index = (20 >>> 34 | 20 << -34) & ~0;
    private static int line3IndexMask = Integer.reverse(-1);
    private static long line3Key = Long.reverse(-5060534262529385758L);
    private static int line4Slot = 4194304 >>> 84 | 4194304 << -84;
    private static int line4Index = (1536 >>> 104 | 1536 << -104) & ~0;
    private static long line4Key = Long.reverse(-5060534262529385758L);
    private static int decryptedStringsLength = 1835008 >>> 210 | 1835008 << -210;
    private static String[] decryptedStrings = new String[decryptedStringsLength];
    private static int encryptedStringsLength = Integer.reverse(-536870912);
    private static String[] encryptedStrings = new String[encryptedStringsLength];
    private static long keySeed;

    static {
        init();
    }

    private static void init() {
        try {
            keySeed = 5140995547749589961L;
            long str = keySeed;
            str ^= 0xf0ffcbe50c638057L;
            Cipher decCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (str >>> 8*7);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (str << 8*i >>> 8*7);
            }
            decCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 7, 66);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 7, 67);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 7, 68);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 7, 66);
                        continue;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites: links them to the static decrypt method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPacketListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 10, 67),
                            LoginPacketListener.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 10, 70) + name + StringDecoder7.A("", (byte) 10, 65) + mt.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int key, long mcv) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mcv0 = mcv ^ 0x54L;
        mcv0 ^= 0xf0ffcbe50c638057L;
        if (decryptedStrings[key] == null) {
            Cipher decryptCipher;
            SecretKeyFactory factory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 64, 66));
            }
            byte[] key0 = new byte[8];
            key0[0] = (byte) (mcv0 >>> 8*7);
            for (int i = 1; i < 8; i++) {
                key0[i] = (byte) (mcv0 << 8*i >>> 8*7);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
            decryptedStrings[key] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

    final PluginComponents2 config;

    public LoginPacketListener(PluginComponents2 config) {
        this.config = config;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        User user = event.getUser();
        Channel channel = (Channel) event.getChannel();
        if (config.plugin.getConnectionManager().shouldSkip(channel)) {
            return;
        }
        AuthContext authContext = channel.attr(AuthContext.sessionKey).get();
        if (authContext == null) {
            String message = decryptSite0(logPrefixIndex, logPrefixKey ^ logPrefixMask) + user.getName() + decryptSite1(logSuffixIndex, logSuffixKey ^ logSuffixMask);
            Logger2.log(message, new Object[logArgsLength]);
            String[] lines = new String[linesLength];
            lines[line0Slot] = decryptSite2(line0Index, line0Key);
            lines[line1Slot] = decryptSite3(line1Index & line1IndexMask, line1Key);
            lines[line2Slot] = decryptSite4(line2Index, line2Key ^ line2KeyMask) + message;
            lines[line3Slot] = decryptSite5(line3Index & line3IndexMask, line3Key);
            lines[line4Slot] = decryptSite6(line4Index, line4Key);
            PlayerDisconnector.sendDisconnectText(user, MessageBuilder.build(lines));
            return;
        }

        String playerName = authContext.getPlayerName();
        InetAddress address = user.getAddress().getAddress();
        LoginResult loginResult = HostCache.getSession(playerName, address);
        switch (loginResult) {
            case IP_INDEX_ERROR:
            case IP_DESCRIPTOR_ERROR: HostCache.logSessionForAddress(config.plugin, playerName, address, LoginResult.REJECTED); break;
            default: HostCache.logSessionForAddress(config.plugin, playerName, address, LoginResult.ACCEPTED);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Lazily linked call sites and handles, one cell per site
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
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
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decryptSite0(int key, long mcv) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, mcv);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptSite1(int key, long mcv) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, mcv);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite2(int key, long mcv) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, mcv);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite3(int key, long mcv) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, mcv);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite4(int key, long mcv) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, mcv);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite5(int key, long mcv) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, mcv);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite6(int key, long mcv) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, mcv);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
