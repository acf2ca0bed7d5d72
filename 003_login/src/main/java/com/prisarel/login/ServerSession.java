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

public class ServerSession implements ValueAccessor {
    private static int providerStartIndex;
    private static int toStringLockIndex;
    private static long toStringEndKey;
    private static long mismatchStartKey;
    private static long nameStartMask;
    private static int initialCounter;
    private static int toStringEndIndex;
    private static long keySeed;
    private static long nameStartKey;
    private static long retryStartKey;
    private static int retryEndIndex;
    private static int nameEndIndex;
    private static long toStringStartMask;
    private static int zeroSource;
    public final Object lock;
    private static long mismatchExpectedMask;
    static final int NEGATIVE_TWO;
    private static long toStringLockKey;
    private static int mismatchCurrentIndexMask;
    private static int decryptedSize;
    private static int mismatchCurrentIndex;
    private static long retryEndKey;
    static final int ZERO;
    // Decrypted message cache, filled on first use
    private static String[] decrypted;
    private final AuthPlayer type;
    private static int negativeTwoSource;
    private static long toStringTypeKey;
    private static int negativeOneSource;
    private static int mismatchStartIndex;
    private static int nameStartIndex;
    private static int otherStateResult;
    private static long mismatchCurrentKey;
    private static int loginStateResult;
    private static long providerStartMask;
    private static int providerEndIndex;
    static final int NEGATIVE_ONE;
    private static int configEndIndex;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    // Base64 encoded, DES encrypted messages
    private static String[] encrypted;
    private static long providerStartKey;
    private static int retryStartIndex;
    private static int retryStartIndexMask;
    private static long mismatchExpectedKey;
    private static long providerEndKey;
    static final int ONE;
    private static int toStringCounterIndex;
    private static int counterStep;
    private static long configEndKey;
    private static int configStartIndex;
    private static long configStartKey;
    private static int mismatchStartIndexMask;
    private static long nameEndKey;
    final AtomicInteger counter;
    private static long providerEndMask;
    private static long toStringCounterKey;
    private static int toStringStartIndex;
    private static int mismatchExpectedIndex;
    private static int oneSource;
    private static long nameEndMask;
    private static long toStringStartKey;
    private static int encryptedSize;
    private static int initialCounterValue = Integer.reverse(0);
    private static int toStringTypeIndex;
    private static long toStringLockMask;

    static {
        providerStartIndex = 0 >>> 203 | 0 << -203;
        providerStartKey = Long.reverse(-8935142107964742906L);
        providerStartMask = Long.reverse(-2882303761517117440L);
        providerEndIndex = (8 >>> 3 | 8 << -3) & ~0;
        providerEndKey = Long.reverse(-8935142107964742906L);
        providerEndMask = Long.reverse(-2882303761517117440L);
        nameStartIndex = Integer.reverse(1073741824);
        nameStartKey = Long.reverse(-8935142107964742906L);
        nameStartMask = Long.reverse(-2882303761517117440L);
        nameEndIndex = Integer.reverse(-1073741824);
        nameEndKey = Long.reverse(-8935142107964742906L);
        nameEndMask = Long.reverse(-2882303761517117440L);
        configStartIndex = Integer.reverse(536870912);
        configStartKey = Long.reverse(6629298204227691270L);
        configEndIndex = (5 >>> 96 | 5 << -96) & ~0;
        configEndKey = Long.reverse(6629298204227691270L);
        retryStartIndex = Integer.reverse(1610612736);
        retryStartIndexMask = Integer.reverse(-1);
        retryStartKey = Long.reverse(6629298204227691270L);
        retryEndIndex = Integer.reverse(-536870912);
        retryEndKey = Long.reverse(6629298204227691270L);
        loginStateResult = Integer.reverse(Integer.MIN_VALUE);
        otherStateResult = Integer.reverse(0);
        initialCounter = Integer.reverse(-1);
        counterStep = 536870912 >>> 189 | 536870912 << ~189 + 1;
        mismatchStartIndex = Integer.reverse(268435456);
        mismatchStartIndexMask = Integer.reverse(-1);
        mismatchStartKey = Long.reverse(6629298204227691270L);
        mismatchCurrentIndex = Integer.reverse(-1879048192);
        mismatchCurrentIndexMask = (-1 >>> 85 | -1 << ~85 + 1) & ~0;
        mismatchCurrentKey = Long.reverse(6629298204227691270L);
        mismatchExpectedIndex = Integer.reverse(1342177280);
        mismatchExpectedKey = Long.reverse(-8935142107964742906L);
        mismatchExpectedMask = Long.reverse(-2882303761517117440L);
        toStringStartIndex = Integer.reverse(-805306368);
        toStringStartKey = Long.reverse(-8935142107964742906L);
        toStringStartMask = Long.reverse(-2882303761517117440L);
        toStringTypeIndex = Integer.reverse(805306368);
        toStringTypeKey = Long.reverse(6629298204227691270L);
        toStringLockIndex = 872415232 >>> 218 | 872415232 << -218;
        toStringLockKey = Long.reverse(-8935142107964742906L);
        toStringLockMask = Long.reverse(-2882303761517117440L);
        toStringCounterIndex = (1879048192 >>> 91 | 1879048192 << -91) & ~0;
        toStringCounterKey = Long.reverse(6629298204227691270L);
        toStringEndIndex = Integer.reverse(-268435456);
        toStringEndKey = Long.reverse(6629298204227691270L);
        decryptedSize = 64 >>> 130 | 64 << ~130 + 1;
        encryptedSize = 32 >>> 65 | 32 << -65;
        negativeOneSource = (-1 >>> 208 | -1 << -208) & ~0;
        oneSource = Integer.reverse(Integer.MIN_VALUE);
        negativeTwoSource = -9 >>> 227 | -9 << -227;
        zeroSource = (0 >>> 80 | 0 << ~80 + 1) & ~0;
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        loadEncryptedStrings();
        NEGATIVE_ONE = negativeOneSource;
        ONE = oneSource;
        NEGATIVE_TWO = negativeTwoSource;
        ZERO = zeroSource;
    }

    public AccountRecord getProvider() {
        AccountRecord Session = (AccountRecord) getValue(AttributeKey2.PROVIDER);
        if (Session == null) {
            throw new IllegalStateException(providerMessageStart(providerStartIndex, providerStartKey ^ providerStartMask)
                    + type.getName() + providerMessageEnd(providerEndIndex, providerEndKey ^ providerEndMask));
        } else {
            return Session;
        }
    }

    public ServerType getConnectionState() {
        ServerType state = Messages.getLanguage();
        if (!MessageBundle.STORE_SERVER_TYPE.asBoolean()) {
            return state;
        } else {
            return (ServerType) this.getOrDefaultTyped(AttributeKey2.SERVER_TYPE, state);
        }
    }

    @Override
    public boolean containsKey(Object key) {
        return has((AttributeKey2) key);
    }

    @Nullable
    @Override
    public Object getRaw(Object key) {
        return getAttribute((AttributeKey2) key);
    }

    @Generated
    public AuthPlayer getType() {
        return type;
    }

    @Override
    @Generated
    public String toString() {
        return toStringStart(toStringStartIndex, toStringStartKey ^ toStringStartMask) + attributes
                + toStringTypeLabel(toStringTypeIndex, toStringTypeKey) + getType()
                + toStringLockLabel(toStringLockIndex, toStringLockKey ^ toStringLockMask) + lock
                + toStringCounterLabel(toStringCounterIndex, toStringCounterKey) + counter
                + toStringEnd(toStringEndIndex, toStringEndKey);
    }

    public void attach(PacketListener listener, @Nullable PacketListener expected) {
        synchronized (lock) {
            if (expected != null) {
                PacketListener current = this.getListener();
                if (expected != current) {
                    throw new IllegalStateException(mismatchMessageStart(mismatchStartIndex & mismatchStartIndexMask, mismatchStartKey)
                            + type.getName() + mismatchMessageCurrent(mismatchCurrentIndex & mismatchCurrentIndexMask, mismatchCurrentKey)
                            + current + mismatchMessageExpected(mismatchExpectedIndex, mismatchExpectedKey ^ mismatchExpectedMask)
                            + expected);
                }
            }

            setAttribute(AttributeKey2.LISTENER, listener);
        }
    }

    public RetryPolicy getRetryPolicy() {
        RetryPolicy stateManager = (RetryPolicy) getValue(AttributeKey2.RETRY_POLICY);
        if (stateManager == null) {
            throw new IllegalStateException(retryMessageStart(retryStartIndex & retryStartIndexMask, retryStartKey)
                    + type.getName() + retryMessageEnd(retryEndIndex, retryEndKey));
        } else {
            return stateManager;
        }
    }

    public ServerSession(AuthPlayer type, InetSocketAddress address) {
        lock = new Object();
        counter = new AtomicInteger(initialCounterValue);
        this.type = type;
        setAttribute(AttributeKey2.ADDRESS, address);
    }

    @Nullable
    public ServerType getLocalSession() {
        ServerType Session = (ServerType) getValue(AttributeKey2.SERVER_TYPE);
        return Session;
    }

    public CommandMessenger getFacade() {
        CommandMessenger facade = (CommandMessenger) this.computeAttribute(AttributeKey2.FACADE, (k) -> {
            return CommandMessenger.create(PluginContext.getInstance(), type, this);
        });
        return facade;
    }

    public <T> T computeAttribute(AttributeKey2 key, Function<String, T> mappingFunction) {
        return (T) this.attributes.computeIfAbsent(key.getKey(), mappingFunction);
    }

    public String getName() {
        String username = (String) getValue(AttributeKey2.NAME);
        if (username == null) {
            throw new IllegalStateException(nameMessageStart(nameStartIndex, nameStartKey ^ nameStartMask)
                    + type.getName() + nameMessageEnd(nameEndIndex, nameEndKey ^ nameEndMask));
        } else {
            return username;
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 6973266278161055681L;
            long key = keySeed ^ 0xcdd72720b46a58e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("", (byte) 73, 69);
                        encrypted[1] = StringDecoder7.C("", (byte) 73, 67);
                        encrypted[2] = StringDecoder7.C("", (byte) 73, 67);
                        encrypted[3] = StringDecoder7.D("", (byte) 73, 68);
                        encrypted[4] = StringDecoder7.D("", (byte) 73, 68);
                        encrypted[5] = StringDecoder7.E("", (byte) 73, 69);
                        encrypted[6] = StringDecoder7.D("", (byte) 73, 68);
                        encrypted[7] = StringDecoder7.D("", (byte) 73, 68);
                        encrypted[8] = StringDecoder7.C("", (byte) 73, 67);
                        encrypted[9] = StringDecoder7.F("", (byte) 73, 70);
                        encrypted[10] = StringDecoder7.A("", (byte) 73, 65);
                        encrypted[11] = StringDecoder7.D("", (byte) 73, 68);
                        encrypted[12] = StringDecoder7.F("", (byte) 73, 70);
                        encrypted[13] = StringDecoder7.A("", (byte) 73, 65);
                        encrypted[14] = StringDecoder7.B("", (byte) 73, 66);
                        encrypted[15] = StringDecoder7.F("", (byte) 73, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("", (byte) 73, 67);
                        encrypted[1] = StringDecoder7.D("", (byte) 73, 68);
                        encrypted[2] = StringDecoder7.D("", (byte) 73, 68);
                        encrypted[3] = StringDecoder7.A("", (byte) 73, 65);
                        encrypted[4] = StringDecoder7.A("", (byte) 73, 65);
                        encrypted[5] = StringDecoder7.A("", (byte) 73, 65);
                        encrypted[6] = StringDecoder7.A("", (byte) 73, 65);
                        encrypted[7] = StringDecoder7.C("", (byte) 73, 67);
                        encrypted[8] = StringDecoder7.C("", (byte) 73, 67);
                        encrypted[9] = StringDecoder7.B("", (byte) 73, 66);
                        encrypted[10] = StringDecoder7.D("", (byte) 73, 68);
                        encrypted[11] = StringDecoder7.C("", (byte) 73, 67);
                        encrypted[12] = StringDecoder7.F("", (byte) 73, 70);
                        encrypted[13] = StringDecoder7.A("", (byte) 73, 65);
                        encrypted[14] = StringDecoder7.A("", (byte) 73, 65);
                        encrypted[15] = StringDecoder7.D("", (byte) 73, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 73, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 73, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void setAttribute(AttributeKey2 key, Object language) {
        attributes.put(key.getKey(), language);
    }

    public boolean isSecure() {
        ServerType state = getConnectionState();
        return state != ServerType.LOGIN && state != ServerType.REGISTER
                ? (otherStateResult & 1) != 0 : (loginStateResult & 1) != 0;
    }

    public void incrementCounter() {
        if (has(AttributeKey2.COUNTER)) {
            setAttribute(AttributeKey2.COUNTER, this.getIntOrDefault(AttributeKey2.COUNTER, initialCounter) + counterStep);
        }
    }

    @Nullable
    public Integer computeDelay() {
        Integer counterValue = (Integer) getValue(AttributeKey2.COUNTER);
        if (counterValue != null) {
            Integer startTime = this.getIntOrDefault(AttributeKey2.START_TIME, MessageBundle.DEFAULT_START_TIME.asInt());
            return startTime - counterValue;
        } else {
            return null;
        }
    }

    // Bootstrap for the message call sites; links them to the static decryptor "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerSession.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 59, 66),
                    ServerSession.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69) + name
                    + StringDecoder7.C("", (byte) 59, 67) + type.toString(), e);
        }
    }

    public ConfigNode getConfig() {
        ConfigNode config = (ConfigNode) getValue(AttributeKey2.CONFIG);
        if (config == null) {
            throw new IllegalStateException(configMessageStart(configStartIndex, configStartKey)
                    + type.getName() + configMessageEnd(configEndIndex, configEndKey));
        } else {
            return config;
        }
    }

    public boolean has(AttributeKey2 key) {
        return attributes.containsKey(key.getKey());
    }

    @Nullable
    public <T> T remove(AttributeKey2 key) {
        return (T) this.attributes.remove(key.getKey());
    }

    @Nullable
    public Object getAttribute(AttributeKey2 key) {
        return this.attributes.get(key.getKey());
    }

    public PacketListener getListener() {
        return (PacketListener) this.getOrDefaultTyped(AttributeKey2.LISTENER, PacketListener.DEFAULT);
    }

    // Decrypts and caches the message at index; found by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x1bL ^ 0xcdd72720b46a58e2L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 57, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String providerMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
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
                        MethodHandles.lookup()
                        .findStatic(ServerSession.class, "", bootstrapType()), null);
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

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String providerMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringStart(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringTypeLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringLockLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringCounterLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mismatchMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mismatchMessageCurrent(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String mismatchMessageExpected(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String retryMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String retryMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String configMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String configMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each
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
