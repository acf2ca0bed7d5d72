package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginTimeoutManager implements SenderFilter {

    private static long decodeSeedQ;
    private static long decodeSeedAb;
    private static String[] encryptedStrings;
    private static long decodeSeedO;
    private static long decodeSeedN;
    private static long cipherKeySeed;
    private static int enabledFlag;
    private static long secondDelay;
    private static int decodeSeedY;
    private static int argCount;
    private static int decodeSeedAa;
    private static int zeroSlot;
    private static int decodeSeedAc;
    private static int decodeSeedM;
    private static long decodeSeedAf;
    private static long decodeSeedX;
    private static int emptyArgCount;
    private static long decodeSeedZ;
    private static long decodeSeedAg;
    private static long decodeSeedAl;
    private static long decodeSeedAi;
    private static int decodeSeedAj;
    private final AuthConfig context;
    private static int decodeSeedAe;
    private static long decodeSeedU;
    private static long decodeSeedT;
    private static int deferFlag;
    private static int kindCode;
    private static long retryDelayMillis = Long.reverse(4296434044511453184L);
    private static int noArgs = (0 >>> 44 | 0 << ~44 + 1) & ~0;
    private static int maxAttempts;
    private static int truthyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long pollSeconds;
    private static int arraySize;
    private static int decodeMaskW;
    private static int cacheSize;
    private static long periodSeconds;
    private static long decodeSeedR;
    private static int emptyOptionCount;
    private static long decodeSeedAd;
    private static int firstIndex;
    private static int decodeSeedS;
    private static int encryptedSize;
    private static long decodeSeedAk;
    private static int decodeSeedV;
    private static int decodeSeedAo;
    private static long initialDelay;
    private static int decodeSeedAh;
    private static String[] decodedCache;

    @Override
    public boolean isAuthorized(final PluginHost2 pluginHost2, final CommandTarget authenticator,
                                final LoginSessionCache statistics) {
        return pluginHost2.getSettings().isEnabled();
    }

    @Generated
    public LoginTimeoutManager(final AuthConfig context) {
        this.context = context;
    }

    @Override
    public int getDelayMillis(final boolean forced) {
        return maxAttempts;
    }

    @Override
    @Generated
    public AuthConfig getRouter() {
        return this.context;
    }

    @Override
    public void handle(final PluginHost2 plugin, final CommandTarget authenticator, final LoginSessionCache stats,
                       final MessageSender2 purifier, final LoginMode2 dbMode) {
        authenticator.prepare();
        SenderFilter.super.handle(plugin, authenticator, stats, purifier, dbMode);
    }

    // Bootstrap for the string call sites: binds them to the static decrypt method "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginTimeoutManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 26, 69), LoginTimeoutManager.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 26, 69) + name + StringDecoder7.C("", (byte) 26, 67) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 46L ^ 0x8ed559fcb0ad6c77L;
        if (decodedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 58, 66));
            }
            final byte[] desKey = new byte[8];
            desKey[0] = (byte) ((int) (key >>> 56L));

            for (int v = 1; v < 8; ++v) {
                desKey[v] = (byte) ((int) (key << v * 8 >>> 56L));
            }

            final DESKeySpec desKeySpec = new DESKeySpec(desKey);
            final SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Fills the encrypted string table read by the decrypt method.
    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = 5147305795239472685L;
            final long key = cipherKeySeed ^ 0x8ed559fcb0ad6c77L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] desKey = new byte[8];
            desKey[0] = (byte) ((int) (key >>> 56L));

            for (int i = 1; i < 8; ++i) {
                desKey[i] = (byte) ((int) (key << i * 8 >>> 56L));
            }

            final DESKeySpec desKeySpec = new DESKeySpec(desKey);
            final SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            int count = 1;
            int step = 0;

            while (true) {
                if (step >= count) {
                    return;
                }

                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 42, 65);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 42, 66);
                }

                ++step;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 plugin, final CommandTarget authenticator,
                                                    final LoginSessionCache stats, final MessageSender2 purifier) {
        MessageTemplate message = LoginMode2.DEFAULT.getMessage(authenticator);
        Messenger2.forEachLine(authenticator, AuthEvents.PROMPT, (s) -> {
            if (s.contains(firstKey(decodeSeedM, decodeSeedN ^ decodeSeedO))) {
                purifier.appendWithAction(s, firstReplacement(kindCode, decodeSeedQ ^ decodeSeedR));
            } else if (s.contains(secondKey(decodeSeedS, decodeSeedT ^ decodeSeedU))) {
                purifier.appendWithAction(s, secondReplacement(decodeSeedV & decodeMaskW, decodeSeedX));
            } else if (s.contains(thirdKey(decodeSeedY, decodeSeedZ))) {
                purifier.appendWithAction(s, thirdReplacement(decodeSeedAa, decodeSeedAb));
            } else if (s.contains(fourthKey(decodeSeedAc, decodeSeedAd))) {
                purifier.appendWithAction(s, fourthReplacement(decodeSeedAe, decodeSeedAf ^ decodeSeedAg));
            } else if (s.contains(fifthKey(decodeSeedAh, decodeSeedAi))) {
                purifier.appendWithAction(s, fifthReplacement(decodeSeedAj, decodeSeedAk ^ decodeSeedAl));
            } else {
                purifier.append(s);
            }

        }, new Object[noArgs]);
        plugin.getScheduler(deferFlag != 0).scheduleRepeating(task -> {
            if (authenticator.isOnline() && this.isPending(stats)) {
                Object[] args = new Object[argCount];
                args[zeroSlot] = message.getText();
                Messenger2.send(authenticator, CommandArg.REMINDER, args);
            } else {
                task.cancel();
            }

        }, initialDelay, periodSeconds, TimeUnit.SECONDS);
        DatabaseCredentialsCipher[] packets = new DatabaseCredentialsCipher[arraySize];
        packets[firstIndex] = new DatabaseCredentialsCipher(LoginMode2.DEFAULT, message);
        return packets;
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public void scheduleLoginTimeout(PluginHost2 plugin, CommandTarget player, LoginSessionCache stats,
                                     MessageSender2 purifier) {
        plugin.getScheduler(truthyFlag != 0).scheduleLater(() -> {
            if (player.isOnline() && this.isPending(stats)) {
                Messenger2.display(player, MessageType.INITIAL);
                player.getAccount().scheduleLater(() -> {
                    Messenger2.display(player, MessageType.DELAYED);
                }, pollSeconds, TimeUnit.SECONDS);
                Messenger2.send(player, CommandArg.NOTICE, new Object[emptyArgCount]);
                plugin.getScheduler(decodeSeedAo != 0).scheduleLater(() -> {
                    if (player.isOnline() && this.isPending(stats)) {
                        Messenger2.send(player, CommandArg.FOLLOW_UP, new Object[emptyOptionCount]);
                    }

                }, secondDelay, TimeUnit.SECONDS);
            }

        }, retryDelayMillis, TimeUnit.MILLISECONDS);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String firstKey(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginTimeoutManager.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String firstReplacement(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String secondKey(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String secondReplacement(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String thirdKey(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String thirdReplacement(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fourthKey(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fourthReplacement(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fifthKey(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fifthReplacement(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        deferFlag = Integer.reverse(Integer.MIN_VALUE);
        initialDelay = Long.reverse(4323455642275676160L);
        periodSeconds = Long.reverse(8646911284551352320L);
        arraySize = Integer.reverse(Integer.MIN_VALUE);
        firstIndex = Integer.reverse(0);
        maxAttempts = Integer.reverse(348389376);
        enabledFlag = (0 >>> 32 | 0 << ~32 + 1) & ~0;
        argCount = (4194304 >>> 182 | 4194304 << -182) & ~0;
        zeroSlot = (0 >>> 87 | 0 << -87) & ~0;
        decodeSeedM = Integer.reverse(0);
        decodeSeedN = Long.reverse(-5442756526837631262L);
        decodeSeedO = Long.reverse(8358680908399640576L);
        kindCode = Integer.reverse(Integer.MIN_VALUE);
        decodeSeedQ = Long.reverse(-5442756526837631262L);
        decodeSeedR = Long.reverse(8358680908399640576L);
        decodeSeedS = 524288 >>> 178 | 524288 << ~178 + 1;
        decodeSeedT = Long.reverse(-5442756526837631262L);
        decodeSeedU = Long.reverse(8358680908399640576L);
        decodeSeedV = Integer.reverse(-1073741824);
        decodeMaskW = (-1 >>> 250 | -1 << ~250 + 1) & ~0;
        decodeSeedX = Long.reverse(-4578065398382496030L);
        decodeSeedY = 8192 >>> 75 | 8192 << -75;
        decodeSeedZ = Long.reverse(-4578065398382496030L);
        decodeSeedAa = Integer.reverse(-1610612736);
        decodeSeedAb = Long.reverse(-4578065398382496030L);
        decodeSeedAc = 786432 >>> 145 | 786432 << ~145 + 1;
        decodeSeedAd = Long.reverse(-4578065398382496030L);
        decodeSeedAe = Integer.reverse(-536870912);
        decodeSeedAf = Long.reverse(-5442756526837631262L);
        decodeSeedAg = Long.reverse(8358680908399640576L);
        decodeSeedAh = Integer.reverse(268435456);
        decodeSeedAi = Long.reverse(-4578065398382496030L);
        decodeSeedAj = Integer.reverse(-1879048192);
        decodeSeedAk = Long.reverse(-5442756526837631262L);
        decodeSeedAl = Long.reverse(8358680908399640576L);
        pollSeconds = Long.reverse(4611686018427387904L);
        emptyArgCount = Integer.reverse(0);
        decodeSeedAo = (524288 >>> 147 | 524288 << -147) & ~0;
        secondDelay = Long.reverse(-6917529027641081856L);
        emptyOptionCount = Integer.reverse(0);
        cacheSize = Integer.reverse(1342177280);
        encryptedSize = (-1610612736 >>> 124 | -1610612736 << ~124 + 1) & ~0;
        decodedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    final Object result = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class) args[2]).invoke(result);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    result = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(error.getMessage());
                }

                ((LinkageError) result).initCause(error.getCause() == null ? error : error.getCause());
                return (LinkageError) result;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
