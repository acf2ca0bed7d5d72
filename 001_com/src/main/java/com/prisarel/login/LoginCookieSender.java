package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.json.JSONObject;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerStoreCookie;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginCookieSender {
    private static int stringTableSize;
    private static int channelSlot = 524288 >>> 114 | 524288 << -114;
    private static long cipherKey;
    static final ResourceLocation cookieLocation;
    private static long slot1KeyA;
    private static int slot3Index;
    private static int cookieLength = Integer.reverse(67108864);
    private static int slot2Index = Integer.reverse(0);
    private static long slot4Key;
    private static int decryptedCount;
    private static int slot0Index;
    private static long slot0Key;
    private static long slot2Key = Long.reverse(-7582931651824430408L);
    public final CookieSenderListener cookieListener;
    public final CookieBuffer cookieBuffer = new CookieBuffer();
    private static int slot4Index;
    private static long slot3KeyB;
    private static long slot1KeyB;
    private static String[] decryptedStrings;
    private final AuthContext context;
    private final SecureRandom random;
    final Cache<String, byte[]> cache;
    private static long slot3KeyA;
    private static int slot1Index;
    private static String[] encryptedStrings;

    static {
        slot3Index = 33554432 >>> 153 | 33554432 << ~153 + 1;
        slot3KeyA = Long.reverse(4234513770395751096L);
        slot3KeyB = Long.reverse(-6052837899185946624L);
        slot4Index = Integer.reverse(1073741824);
        slot4Key = Long.reverse(-7582931651824430408L);
        decryptedCount = Integer.reverse(-1610612736);
        stringTableSize = Integer.reverse(-1610612736);
        slot0Index = (786432 >>> 50 | 786432 << ~50 + 1) & ~0;
        slot0Key = Long.reverse(-7582931651824430408L);
        slot1Index = (1024 >>> 72 | 1024 << ~72 + 1) & ~0;
        slot1KeyA = Long.reverse(4234513770395751096L);
        slot1KeyB = Long.reverse(-6052837899185946624L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[stringTableSize];
        initEncryptedStrings();
        cookieLocation = new ResourceLocation(site$0(slot0Index, slot0Key), site$1(slot1Index, slot1KeyA ^ slot1KeyB));
    }

    // Decrypts an entry of the string table once and caches the result; looked up by name from bootstrap.
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyPartFull = keyPart ^ 0x35L ^ 0xa3ce4e6f1766e01eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 97, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyPartFull >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyPartFull << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Issues a random cookie to players on 1.20.5+ clients and shares it over the channel.
    public void sendCookie(LoginPlayer player, LoginSession session) {
        if (session.getOptions()
                .has(SessionOption.SKIP_COOKIE)) {
            return;
        }
        User user = context.getUserLookup().getUser(player);
        if (user.getClientVersion().isOlderThan(ClientVersion.V_1_20_5)) {
            return;
        }
        String sessionId = session.getId();
        String playerName = player.getName();
        String cacheKey = sessionId + playerName;
        byte[] cookie = new byte[cookieLength];
        random.nextBytes(cookie);
        storeCookie(cacheKey, cookie);
        publishCookie(sessionId, playerName, cookie);
        user.sendPacket((PacketWrapper) new WrapperPlayServerStoreCookie(cookieLocation, cookie));
    }

    public void storeCookie(String key, @Nullable byte[] cookie) {
        if (cookie == null) {
            cache.invalidate(key);
        } else {
            cache.put(key, cookie);
        }
    }

    final void publishCookie(String sessionId, String playerName, @Nullable byte[] cookie) {
        MessageChannel channel = context.getChannel();
        if (channel != null) {
            channel.send(channelSlot, object -> {
                object.put(site$2(slot2Index, slot2Key), sessionId);
                object.put(site$3(slot3Index, slot3KeyA ^ slot3KeyB), playerName);
                object.put(site$4(slot4Index, slot4Key), cookie != null ? Base64.getEncoder().encodeToString(cookie) : JSONObject.NULL);
            });
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCookieSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 24, 66), LoginCookieSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 24, 68) + name + StringDecoder7.D("", (byte) 24, 68)
                    + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 2110515994412720988L;
            long keyPart = cipherKey ^ 0xa3ce4e6f1766e01eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyPart >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyPart << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 98, 67);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 98, 65);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 98, 67);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 98, 67);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 98, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 98, 66);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 98, 70);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 98, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 98, 69);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 98, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 98, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 98, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Generated
    public LoginCookieSender(AuthContext context) {
        cookieListener = new CookieSenderListener(this);
        cache = Caffeine.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
        random = new SecureRandom();
        this.context = context;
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
                        MethodHandles.lookup().findStatic(LoginCookieSender.class, "", type$0()),
                        null);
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

    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(6);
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
