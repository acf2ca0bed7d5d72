package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.NettyCompat;
import com.prisarel.login.LoginHandler;
import com.prisarel.login.Account;
import com.prisarel.login.ChannelPair;
import com.prisarel.login.Credentials2;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.util.AttributeKey;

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
import java.util.UUID;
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

import org.bukkit.Location;

public class PlayerSession implements LoginHandler {

    public static final AttributeKey<PlayerSession> SESSION_ATTRIBUTE;
    private static int handlerMask;
    private static int decryptedCount;
    private static int secondMask;
    private static int premiumFlag;
    private static int encryptedCount;
    private static int offlineFlag;

    private static int secondHandlerSeed;
    private static long primaryHandlerKey;
    private static long secondHandlerKey;
    private static long stateLow;
    private static long stateHigh;
    private static long cipherKey;

    private static String[] decryptedStrings;
    private static String[] encryptedTables;

    private static final Cache<String, PlayerSession> sessionCache;

    private static int cipherIndexSeed;
    public final User user;
    public final Account state;
    public final String name;
    public final boolean premium;
    @Nullable
    public final Runnable onDisconnect;
    public final Channel channel;
    @Nullable
    public final ChannelPair connectionInfo;
    @Nullable
    public final UUID uuid;

    @Nullable
    public Location location;

    @Nullable
    private Credentials2 credentials;
    private static int primaryHandlerSeed;

    static {
        primaryHandlerSeed = Integer.reverse(0);
        handlerMask = Integer.reverse(-1);
        primaryHandlerKey = Long.reverse(4843586965205780313L);
        secondHandlerSeed = 4194304 >>> 257 - 107 | 4194304 << -(257 - 107);

        secondMask = (-1 >>> 212 | -1 << ~212 + 1) & ~0;
        secondHandlerKey = Long.reverse(4843586965205780313L);
        premiumFlag = 65536 >>> 112 | 65536 << -112;
        offlineFlag = Integer.reverse(0);
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        cipherIndexSeed = 256 >>> 121 - 18 | 256 << -(121 - 18);

        stateLow = Long.reverse(7581775538647041881L);
        stateHigh = Long.reverse(3026418949592973312L);
        PlayerSession.decryptedStrings = new String[PlayerSession.decryptedCount];
        PlayerSession.encryptedTables = new String[PlayerSession.encryptedCount];
        initEncryptedTables();
        SESSION_ATTRIBUTE = NettyCompat.createAttributeKey(indyString0(cipherIndexSeed, stateLow ^ stateHigh));
        sessionCache = Caffeine.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
    }

    // Bootstrap for the string call sites; looked up by the name "c".
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0514\u0536\u0538\u0518\u053c\u055b\u0553\u0569\u0555\u0524\u0562\u0558\u0566\u0560\u0529\u054e\u0570\u056f\u0567\u056d\u0567\u053c", (byte) 48, 70), PlayerSession.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u0152\u0166\u015d\u015e\u015d\u0169\u0125\u0497\u04b1\u04af\u04b0\u04ba\u04a4\u04b7\u04c6\u049f\u0494\u04c1\u013c", (byte) 48, 66) + s + StringDecoder7.D("\u047f", (byte) 48, 68) + methodType.toString(), ex);
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    @Nullable
    public Credentials2 findPlayer() {
        return this.credentials;
    }

    @Generated
    public PlayerSession(final User user, final Account state, final String name, @Nullable final UUID uuid, final boolean premium, @Nullable final Runnable onDisconnect, final Channel channel, @Nullable final ChannelPair connectionInfo) {
        this.user = user;
        this.state = state;
        this.name = name;
        this.uuid = uuid;
        this.premium = premium;
        this.onDisconnect = onDisconnect;
        this.channel = channel;
        this.connectionInfo = connectionInfo;
    }

    @Override
    public boolean isRegistered() {
        return this.premium;
    }

    public static PlayerSession findCached(final String s, final InetAddress inetAddress, @Nullable final InetAddress inetAddress2) {
        PlayerSession playerSession = null;
        if (inetAddress != null) {
            playerSession = sessionCache.getIfPresent(s + inetAddress.getHostAddress());
        }
        if (playerSession == null && inetAddress2 != null) {
            playerSession = sessionCache.getIfPresent(s + inetAddress2.getHostAddress());
        }
        if (playerSession == null) {
            playerSession = sessionCache.getIfPresent(s);
        }
        return playerSession;
    }

    @Override
    public Account getSettings() {
        return this.state;
    }

    public static void cacheSession(final String s, @Nullable final String s2, final InetAddress inetAddress, final PlayerSession playerSession) {
        sessionCache.put(s, playerSession);
        sessionCache.put(s + inetAddress.getHostAddress(), playerSession);
        if (s2 != null) {
            sessionCache.put(s2 + inetAddress.getHostAddress(), playerSession);
        }
    }

    private static void initEncryptedTables() {
        try {
            cipherKey = -7286345027095630698L;
            final long lng = cipherKey ^ 0x33E060DB141D150CL;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (24 + 45), (byte) (47 + 36), (byte) (23 + 24), (byte) (20 + 47), 66, (byte) (11 + 56), (byte) (25 + 22), (byte) (51 + 29), (byte) (47 + 28), (byte) (61 + 6), (byte) (78 + 5), (byte) (49 + 4), (byte) (20 + 60), (byte) (35 + 62), (byte) (98 + 2), (byte) (85 + 15), 105, (byte) (90 + 20), (byte) (48 + 55)}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (62 + 7), (byte) (54 + 29)}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(lng >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(lng << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int j = 0; j < n; j++) {
                switch (j) {
                    case 0:
                        PlayerSession.encryptedTables[0] = StringDecoder7.A("\u0194\u017f\u0185\u0183\u0193\u0171\u0198\u0173\u01ad\u0197\u017d\u0183", (byte) 94, 65);
                        PlayerSession.encryptedTables[1] = StringDecoder7.B("\u01af\u0167\u01a1\u01b1\u01b7\u0191\u0188\u0189\u019a\u01a8\u0196\u0183", (byte) 94, 66);
                        PlayerSession.encryptedTables[2] = StringDecoder7.B("\u01b1\u016c\u0170\u01b6\u0195\u019a\u0170\u01ae\u019c\u01b2\u019b\u017a\u01b0\u01aa\u01b1\u01a1\u018d\u01bb\u019a\u01a0\u0188\u0184\u01b8\u01a8\u01cc\u0189\u0197\u01ad\u01b0\u01bd\u018c\u019e", (byte) 94, 66);
                        break;
                    case 1:
                        PlayerSession.encryptedTables[0] = StringDecoder7.B("\u0183\u01af\u0189\u01af\u0198\u01a3\u0184\u01b1\u0178\u01b1\u018b\u01b7\u019f\u01ac\u0199\u01ac\u0195\u01af\u01b4\u01c8\u017f\u01c7\u018e\u018f", (byte) 94, 66);
                        PlayerSession.encryptedTables[1] = StringDecoder7.C("\u0518\u054a\u0508\u0525\u054d\u053f\u053e\u053a\u051e\u0543\u054f\u051c\u052c\u0512\u052b\u0515\u0524\u0546\u0511\u0533\u0552\u0525\u0522\u0523", (byte) 94, 67);
                        PlayerSession.encryptedTables[2] = StringDecoder7.C("\u0545\u0500\u0504\u054a\u0529\u052e\u0504\u0542\u0530\u0546\u052f\u050e\u0544\u053e\u0545\u0535\u0521\u054f\u052e\u0534\u051c\u055d\u0516\u053c\u0552\u0550\u0532\u0559\u054c\u0520\u055e\u051d\u0544\u0557\u0553\u0568\u056a\u0562\u055f\u0569\u0549\u055d\u053e\u0537", (byte) 94, 67);
                        break;
                    case 2:
                        PlayerSession.encryptedTables[0] = StringDecoder7.F("\u054a\u0564\u0594\u0551\u0595\u0563\u0581\u0571\u0591\u055b\u056a\u0599\u057d\u0588\u058f\u055e\u0580\u0592\u058e\u059b\u0559\u05a4\u057c\u0593\u056a\u0580\u059a\u05a7\u05a0\u05a3\u05ac\u0593", (byte) 94, 70);
                        break;
                    case 4:
                        PlayerSession.encryptedTables[0] = StringDecoder7.F("\u0588\u0554\u0590\u0582\u0578\u0568\u0585\u0582\u0575\u0584\u0571\u055b\u058b\u058f\u0598\u0571\u0562\u056c\u058e\u0578\u0573\u05a6\u056d\u056e", (byte) 94, 70);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void sendMessage(final String s, final String s2) {
        this.credentials = new Credentials2(s, s2);
    }

    // Target of the string call sites; the bootstrap resolves it by the name "a".
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long lng = n2 ^ 0x54L ^ 0x33E060DB141D150CL;
        if (PlayerSession.decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (20 + 49), (byte) (49 + 34), (byte) (36 + 11), 67, (byte) (53 + 13), (byte) (18 + 49), (byte) (33 + 14), (byte) (70 + 10), (byte) (22 + 53), (byte) (53 + 14), (byte) (10 + 73), (byte) (29 + 24), 80, (byte) (87 + 10), (byte) (43 + 57), (byte) (39 + 61), (byte) (74 + 31), (byte) (28 + 82), (byte) (61 + 42)}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27), 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u0433\u0440\u043F\u0402\u0442\u043E\u0439\u0442\u044D\u043C\u0409\u0447\u044B\u0444\u0447\u044D\u040F\u0443\u0457\u044E\u044F\u044E\u045A\u0416\u0788\u07A2\u07A0\u07A1\u07AB\u0795\u07A8\u07B7\u0790\u0785\u07B2", (byte) 9, 67));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(lng >>> 56);
            for (int n3 = 1; n3 < 8; n3++) {
                array[n3] = (byte)(lng << n3 * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            PlayerSession.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(PlayerSession.encryptedTables[n])), StandardCharsets.UTF_8);
        }
        return PlayerSession.decryptedStrings[n];
    }

    public boolean hasLoginHandlers() {
        final ChannelPipeline pipeline = this.channel.pipeline();
        return pipeline.get(indyString1(PlayerSession.primaryHandlerSeed & handlerMask, PlayerSession.primaryHandlerKey)) != null && pipeline.get(indyString2(secondHandlerSeed & secondMask, secondHandlerKey)) != null ? ((premiumFlag & 1) != 0) : ((offlineFlag & 1) != 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    // Lazily linked call sites that stand in for invokedynamic string lookups.
    private static String indyString0(final int n, final long n2) {
        Linkage indyLink = Linkage.cells.get(0);
        if (indyLink == null) {
            try {
                indyLink = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", indyStringType()), null);
            }
            catch (LinkageError ex) {
                indyLink = Linkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite)indyLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage indyLink = Linkage.cells.get(1);
        if (indyLink == null) {
            try {
                indyLink = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerSession.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                indyLink = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError ex2) {
                indyLink = Linkage.keep(1, null, ex2);
            }
        }
        return (MethodHandle)indyLink.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        final MethodType methodType = MethodType.methodType(Object.class, array);
        return methodType;
    }

    private static MethodType indyStringType() {
        final Class<?>[] array = new Class[]{int.class, long.class};
        final MethodType methodType = MethodType.methodType(String.class, array);
        return methodType;
    }

    private static String indyString1(final int n, final long n2) {
        Linkage indyLink = Linkage.cells.get(2);
        if (indyLink == null) {
            try {
                indyLink = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", indyStringType()), null);
            }
            catch (LinkageError ex) {
                indyLink = Linkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite)indyLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String indyString2(final int n, final long n2) {
        Linkage indyLink = Linkage.cells.get(3);
        if (indyLink == null) {
            try {
                indyLink = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3E83", indyStringType()), null);
            }
            catch (LinkageError ex) {
                indyLink = Linkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite)indyLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage
    {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return Linkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<>(4);
        }
    }
}
