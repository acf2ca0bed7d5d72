package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class AccountStore implements ValueProvider {
    private static int initialSequence = Integer.reverse(0);

    private static int toStringHeadIndex;
    private static int toStringHeadMask;
    private static long toStringHeadKey;
    private static int toStringAfterValuesIndex;
    private static long toStringAfterValuesKey;
    private static int toStringAfterClientIndex;
    private static long toStringAfterClientKey;
    private static long toStringAfterClientMask;
    private static int toStringAfterLockIndex;
    private static long toStringAfterLockKey;
    private static long toStringAfterLockMask;
    private static int toStringTailIndex;
    private static long toStringTailKey;
    private static long toStringTailMask;

    private static int sessionErrorHeadIndex;
    private static long sessionErrorHeadKey;
    private static long sessionErrorHeadMask;
    private static int sessionErrorTailIndex;
    private static int sessionErrorTailMask;
    private static long sessionErrorTailKey;

    private static int pipelineErrorHeadIndex;
    private static int pipelineErrorHeadMask;
    private static long pipelineErrorHeadKey;
    private static int pipelineErrorTailIndex;
    private static int pipelineErrorTailMask;
    private static long pipelineErrorTailKey;

    private static int bindErrorHeadIndex;
    private static long bindErrorHeadKey;
    private static long bindErrorHeadMask;
    private static int bindErrorMiddleIndex;
    private static long bindErrorMiddleKey;
    private static int bindErrorTailIndex;
    private static long bindErrorTailKey;
    private static long bindErrorTailMask;

    private static int socketErrorHeadIndex;
    private static int socketErrorHeadMask;
    private static long socketErrorHeadKey;
    private static int socketErrorTailIndex;
    private static long socketErrorTailKey;

    private static int labelErrorHeadIndex;
    private static long labelErrorHeadKey;
    private static long labelErrorHeadMask;
    private static int labelErrorTailIndex;
    private static long labelErrorTailKey;
    private static long labelErrorTailMask;

    private static int matchedTaskFlag;
    private static int otherTaskFlag;
    private static int counterDefault;
    private static int counterStep;

    private static int cacheSize;
    private static int encryptedCount;
    private static String[] cachedStrings;
    private static String[] encryptedStrings;
    private static long stringSeed;

    private static int oneValue;
    private static int minusTwoValue;
    private static int zeroValue;
    private static int minusOneValue;

    static final int ONE;
    static final int MINUS_TWO;
    static final int ZERO;
    static final int MINUS_ONE;

    static {
        pipelineErrorHeadIndex = 0 >>> 58 | 0 << -58;
        pipelineErrorHeadMask = Integer.reverse(-1);
        pipelineErrorHeadKey = Long.reverse(-7293755384320165508L);
        pipelineErrorTailIndex = (1 >>> 224 | 1 << ~224 + 1) & ~0;
        pipelineErrorTailMask = (-1 >>> 160 | -1 << ~160 + 1) & ~0;
        pipelineErrorTailKey = Long.reverse(-7293755384320165508L);
        labelErrorHeadIndex = Integer.reverse(1073741824);
        labelErrorHeadKey = Long.reverse(6253072294810286460L);
        labelErrorHeadMask = Long.reverse(-3746994889972252672L);
        labelErrorTailIndex = (1572864 >>> 243 | 1572864 << ~243 + 1) & ~0;
        labelErrorTailKey = Long.reverse(6253072294810286460L);
        labelErrorTailMask = Long.reverse(-3746994889972252672L);
        sessionErrorHeadIndex = Integer.reverse(536870912);
        sessionErrorHeadKey = Long.reverse(6253072294810286460L);
        sessionErrorHeadMask = Long.reverse(-3746994889972252672L);
        sessionErrorTailIndex = Integer.reverse(-1610612736);
        sessionErrorTailMask = -1 >>> 77 | -1 << -77;
        sessionErrorTailKey = Long.reverse(-7293755384320165508L);
        socketErrorHeadIndex = (393216 >>> 48 | 393216 << ~48 + 1) & ~0;
        socketErrorHeadMask = -1 >>> 172 | -1 << ~172 + 1;
        socketErrorHeadKey = Long.reverse(-7293755384320165508L);
        socketErrorTailIndex = 14 >>> 1 | 14 << -1;
        socketErrorTailKey = Long.reverse(-7293755384320165508L);
        matchedTaskFlag = Integer.reverse(Integer.MIN_VALUE);
        otherTaskFlag = Integer.reverse(0);
        counterDefault = -1 >>> 92 | -1 << ~92 + 1;
        counterStep = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;
        bindErrorHeadIndex = Integer.reverse(268435456);
        bindErrorHeadKey = Long.reverse(6253072294810286460L);
        bindErrorHeadMask = Long.reverse(-3746994889972252672L);
        bindErrorMiddleIndex = Integer.reverse(-1879048192);
        bindErrorMiddleKey = Long.reverse(-7293755384320165508L);
        bindErrorTailIndex = Integer.reverse(1342177280);
        bindErrorTailKey = Long.reverse(6253072294810286460L);
        bindErrorTailMask = Long.reverse(-3746994889972252672L);
        toStringHeadIndex = 5767168 >>> 211 | 5767168 << ~211 + 1;
        toStringHeadMask = -1 >>> 122 | -1 << ~122 + 1;
        toStringHeadKey = Long.reverse(-7293755384320165508L);
        toStringAfterValuesIndex = 50331648 >>> 118 | 50331648 << ~118 + 1;
        toStringAfterValuesKey = Long.reverse(-7293755384320165508L);
        toStringAfterClientIndex = Integer.reverse(-1342177280);
        toStringAfterClientKey = Long.reverse(6253072294810286460L);
        toStringAfterClientMask = Long.reverse(-3746994889972252672L);
        toStringAfterLockIndex = (14336 >>> 138 | 14336 << -138) & ~0;
        toStringAfterLockKey = Long.reverse(6253072294810286460L);
        toStringAfterLockMask = Long.reverse(-3746994889972252672L);
        toStringTailIndex = Integer.reverse(-268435456);
        toStringTailKey = Long.reverse(6253072294810286460L);
        toStringTailMask = Long.reverse(-3746994889972252672L);
        cacheSize = (4194304 >>> 82 | 4194304 << ~82 + 1) & ~0;
        encryptedCount = Integer.reverse(134217728);
        oneValue = 4194304 >>> 182 | 4194304 << ~182 + 1;
        minusTwoValue = -2097153 >>> 181 | -2097153 << ~181 + 1;
        zeroValue = Integer.reverse(0);
        minusOneValue = -1 >>> 204 | -1 << -204;
        cachedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        ONE = oneValue;
        MINUS_TWO = minusTwoValue;
        ZERO = zeroValue;
        MINUS_ONE = minusOneValue;
    }

    public final Object lock = new Object();
    final AtomicInteger sequence = new AtomicInteger(initialSequence);

    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final PlayerConnection client;

    public AccountStore(PlayerConnection client, InetSocketAddress address) {
        this.client = client;
        putValue(SessionDataKeys.ADDRESS, address);
    }

    @Override
    @Generated
    public String toString() {
        return linkedString(0, toStringHeadIndex & toStringHeadMask, toStringHeadKey) + values
                + linkedString(2, toStringAfterValuesIndex, toStringAfterValuesKey) + getClient()
                + linkedString(3, toStringAfterClientIndex, toStringAfterClientKey ^ toStringAfterClientMask) + lock
                + linkedString(4, toStringAfterLockIndex, toStringAfterLockKey ^ toStringAfterLockMask) + sequence
                + linkedString(5, toStringTailIndex, toStringTailKey ^ toStringTailMask);
    }

    @Generated
    public PlayerConnection getClient() {
        return client;
    }

    public Session requireSession() {
        Session session = (Session) getValue(SessionDataKeys.SESSION);
        if (session != null) {
            return session;
        }
        throw new IllegalStateException(linkedString(6, sessionErrorHeadIndex, sessionErrorHeadKey ^ sessionErrorHeadMask)
                + client.getName()
                + linkedString(7, sessionErrorTailIndex & sessionErrorTailMask, sessionErrorTailKey));
    }

    @Override
    public @Nullable Object getRaw(Object key) {
        return getAttribute((SessionDataKeys) key);
    }

    @Override
    public boolean hasKey(Object key) {
        return containsAttribute((SessionDataKeys) key);
    }

    public boolean isReady() {
        ConnectionTask task = resolveTask();
        return task != ConnectionTask.READY && task != ConnectionTask.COMPLETED
                ? (otherTaskFlag & 1) != 0 : (matchedTaskFlag & 1) != 0;
    }

    public Account requirePipeline() {
        Account pipeline = (Account) getValue(SessionDataKeys.ACCOUNT);
        if (pipeline != null) {
            return pipeline;
        }
        throw new IllegalStateException(linkedString(8, pipelineErrorHeadIndex & pipelineErrorHeadMask, pipelineErrorHeadKey)
                + client.getName()
                + linkedString(9, pipelineErrorTailIndex & pipelineErrorTailMask, pipelineErrorTailKey));
    }

    public @Nullable Integer getRemainingTime() {
        Integer counter = (Integer) getValue(SessionDataKeys.COUNTER);
        if (counter != null) {
            return getInt(SessionDataKeys.LIMIT, PluginSettings.TIME_LIMIT.value()) - counter;
        }
        return null;
    }

    public @Nullable <T> T remove(SessionDataKeys key) {
        return (T) values.remove(key.keyName());
    }

    public void incrementCounter() {
        if (containsAttribute(SessionDataKeys.COUNTER)) {
            int counter = getInt(SessionDataKeys.COUNTER, counterDefault) + counterStep;
            putValue(SessionDataKeys.COUNTER, counter);
        }
    }

    public <T> T getOrCompute(SessionDataKeys key, Function<String, T> function) {
        return (T) values.computeIfAbsent(key.keyName(), function);
    }

    public void bindSession(AuthFlags expected, @Nullable AuthFlags current) {
        synchronized (lock) {
            if (current != null) {
                AuthFlags actual = getBoundSession();
                if (current != actual) {
                    throw new IllegalStateException(linkedString(10, bindErrorHeadIndex, bindErrorHeadKey ^ bindErrorHeadMask)
                            + client.getName()
                            + linkedString(11, bindErrorMiddleIndex, bindErrorMiddleKey)
                            + actual
                            + linkedString(12, bindErrorTailIndex, bindErrorTailKey ^ bindErrorTailMask)
                            + current);
                }
            }
            putValue(SessionDataKeys.BOUND_SESSION, expected);
        }
    }

    public AuthFlags getBoundSession() {
        return (AuthFlags) getValue(SessionDataKeys.BOUND_SESSION, AuthFlags.NONE);
    }

    public Logger2 requireSocket() {
        Logger2 socket = (Logger2) getValue(SessionDataKeys.SOCKET);
        if (socket != null) {
            return socket;
        }
        throw new IllegalStateException(linkedString(13, socketErrorHeadIndex & socketErrorHeadMask, socketErrorHeadKey)
                + client.getName()
                + linkedString(14, socketErrorTailIndex, socketErrorTailKey));
    }

    public @Nullable ConnectionTask getCurrentTask() {
        return (ConnectionTask) getValue(SessionDataKeys.TASK);
    }

    public String getLabel() {
        String label = (String) getValue(SessionDataKeys.LABEL);
        if (label != null) {
            return label;
        }
        throw new IllegalStateException(linkedString(15, labelErrorHeadIndex, labelErrorHeadKey ^ labelErrorHeadMask)
                + client.getName()
                + linkedString(16, labelErrorTailIndex, labelErrorTailKey ^ labelErrorTailMask));
    }

    public ConnectionTask resolveTask() {
        ConnectionTask task = MessageBundle.current();
        if (PluginSettings.PIPELINE.isEnabled()) {
            return (ConnectionTask) getValue(SessionDataKeys.TASK, task);
        } else {
            return task;
        }
    }

    public boolean containsAttribute(SessionDataKeys key) {
        return values.containsKey(key.keyName());
    }

    public @Nullable Object getAttribute(SessionDataKeys key) {
        return values.get(key.keyName());
    }

    public void putValue(SessionDataKeys key, Object value) {
        values.put(key.keyName(), value);
    }

    public Broadcaster getOrCreateChannel() {
        return getOrCompute(SessionDataKeys.CHANNEL, s -> Broadcaster.create(PluginContext.get(), client, this));
    }

    // Decrypts and caches one string; looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long ctxKey = key ^ 0x33L ^ 0xa57a72309ce869e0L;
        if (cachedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 105, 67));
            }
            byte[] buffer = new byte[8];
            buffer[0] = (byte) (ctxKey >>> 56);
            for (int i = 1; i < 8; i++) {
                buffer[i] = (byte) (ctxKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 26, 66),
                            AccountStore.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70) + name
                    + StringDecoder7.A("", (byte) 26, 65) + methodType.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            stringSeed = 4512326369422009194L;
            long ctxKey = stringSeed ^ 0xa57a72309ce869e0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] buffer = new byte[8];
            buffer[0] = (byte) (ctxKey >>> 56);
            for (int i = 1; i < 8; i++) {
                buffer[i] = (byte) (ctxKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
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

    // Links the dynamic string call site kept in the given cell on first use, then invokes it.
    private static String linkedString(int cell, int index, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
