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

public class PlayerConnectionSession implements TypedConfig {
    private static long cipherSeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    private static int channelStartIndex;
    private static long channelStartKey;
    private static long channelStartKeyMask;
    private static int channelEndIndex;
    private static long channelEndKey;
    private static int accountStartIndex;
    private static long accountStartKey;
    private static int accountEndIndex;
    private static int accountEndIndexMask;
    private static long accountEndKey;
    private static int handlerStartIndex;
    private static long handlerStartKey;
    private static int handlerMiddleIndex;
    private static int handlerMiddleIndexMask;
    private static long handlerMiddleKey;
    private static int handlerEndIndex;
    private static long handlerEndKey;
    private static long handlerEndKeyMask;
    private static int sessionIdStartIndex;
    private static long sessionIdStartKey;
    private static long sessionIdStartKeyMask;
    private static int sessionIdEndIndex;
    private static long sessionIdEndKey;
    private static long sessionIdEndKeyMask;
    private static int prefixIndex;
    private static long prefixKey;
    private static int ownerLabelIndex;
    private static int ownerLabelIndexMask;
    private static long ownerLabelKey;
    private static int lockLabelIndex;
    private static int lockLabelIndexMask;
    private static long lockLabelKey;
    private static int attemptsLabelIndex;
    private static long attemptsLabelKey;
    private static long attemptsLabelKeyMask;
    private static int suffixIndex;
    private static long suffixKey;
    private static long suffixKeyMask;
    private static int serviceStartIndex;
    private static long serviceStartKey;
    private static int serviceEndIndex;
    private static long serviceEndKey;
    private static long serviceEndKeyMask;
    private static int readyFlag;
    private static int notReadyFlag;
    private static int defaultRetries;
    private static int retryStep;
    private static int decryptedSize;
    private static int encryptedSize;
    private static int valueZeroBits;
    private static int valueMinusOneBits;
    private static int valueMinusTwoBits;
    private static int valueOneBits;

    static final int VALUE_ZERO;
    static final int VALUE_MINUS_ONE;
    static final int VALUE_MINUS_TWO;
    static final int VALUE_ONE;

    private final AuthPlayer owner;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    public final Object lock = new Object();
    private static int initialAttempts = 0 >>> 144 | 0 << -144;
    final AtomicInteger attempts = new AtomicInteger(initialAttempts) ;

    // Every value below is stored in scrambled form and unscrambled when the class loads.
    static {
        accountStartIndex = Integer.reverse(0);
        accountStartKey = Long.reverse(3486693607642554881L);
        accountEndIndex = (2097152 >>> 85 | 2097152 << ~85 + 1) & ~0;
        accountEndIndexMask = (-1 >>> 48 | -1 << ~48 + 1) & ~0;
        accountEndKey = Long.reverse(3486693607642554881L);
        sessionIdStartIndex = 33554432 >>> 248 | 33554432 << ~248 + 1;
        sessionIdStartKey = Long.reverse(3342578419566699009L);
        sessionIdStartKeyMask = Long.reverse(2161727821137838080L);
        sessionIdEndIndex = (96 >>> 133 | 96 << ~133 + 1) & ~0;
        sessionIdEndKey = Long.reverse(3342578419566699009L);
        sessionIdEndKeyMask = Long.reverse(2161727821137838080L);
        serviceStartIndex = 1073741824 >>> 188 | 1073741824 << ~188 + 1;
        serviceStartKey = Long.reverse(3486693607642554881L);
        serviceEndIndex = Integer.reverse(-1610612736);
        serviceEndKey = Long.reverse(3342578419566699009L);
        serviceEndKeyMask = Long.reverse(2161727821137838080L);
        channelStartIndex = (402653184 >>> 154 | 402653184 << ~154 + 1) & ~0;
        channelStartKey = Long.reverse(3342578419566699009L);
        channelStartKeyMask = Long.reverse(2161727821137838080L);
        channelEndIndex = (57344 >>> 205 | 57344 << ~205 + 1) & ~0;
        channelEndKey = Long.reverse(3486693607642554881L);
        readyFlag = Integer.reverse(Integer.MIN_VALUE);
        notReadyFlag = 0 >>> 8 | 0 << -8;
        defaultRetries = -1 >>> 171 | -1 << ~171 + 1;
        retryStep = Integer.reverse(Integer.MIN_VALUE);
        handlerStartIndex = Integer.MIN_VALUE >>> 188 | Integer.MIN_VALUE << -188;
        handlerStartKey = Long.reverse(3486693607642554881L);
        handlerMiddleIndex = Integer.reverse(-1879048192);
        handlerMiddleIndexMask = -1 >>> 158 | -1 << -158;
        handlerMiddleKey = Long.reverse(3486693607642554881L);
        handlerEndIndex = (83886080 >>> 215 | 83886080 << ~215 + 1) & ~0;
        handlerEndKey = Long.reverse(3342578419566699009L);
        handlerEndKeyMask = Long.reverse(2161727821137838080L);
        prefixIndex = Integer.reverse(-805306368);
        prefixKey = Long.reverse(3486693607642554881L);
        ownerLabelIndex = (24 >>> 33 | 24 << ~33 + 1) & ~0;
        ownerLabelIndexMask = Integer.reverse(-1);
        ownerLabelKey = Long.reverse(3486693607642554881L);
        lockLabelIndex = 1073741827 >>> 30 | 1073741827 << -30;
        lockLabelIndexMask = Integer.reverse(-1);
        lockLabelKey = Long.reverse(3486693607642554881L);
        attemptsLabelIndex = 3670016 >>> 18 | 3670016 << ~18 + 1;
        attemptsLabelKey = Long.reverse(3342578419566699009L);
        attemptsLabelKeyMask = Long.reverse(2161727821137838080L);
        suffixIndex = 240 >>> 100 | 240 << -100;
        suffixKey = Long.reverse(3342578419566699009L);
        suffixKeyMask = Long.reverse(2161727821137838080L);
        decryptedSize = Integer.reverse(134217728);
        encryptedSize = Integer.reverse(134217728);
        valueZeroBits = 0 >>> 247 | 0 << -247;
        valueMinusOneBits = Integer.reverse(-1);
        valueMinusTwoBits = (-16777217 >>> 152 | -16777217 << -152) & ~0;
        valueOneBits = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        decryptStrings();
        VALUE_ZERO = valueZeroBits;
        VALUE_MINUS_ONE = valueMinusOneBits;
        VALUE_MINUS_TWO = valueMinusTwoBits;
        VALUE_ONE = valueOneBits;
    }

    public ConnectionState2 getState() {
        ConnectionState2 current = Messages.getCurrentLanguage();
        return Clock.SESSION_STATE.asBoolean() ? (ConnectionState2)this.getOrDefault(AttributeKey2.STATE, current) : current;
    }

    // Bootstrap method: links a call site to the static string decryptor of this class.
    private static Object linkCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            MethodHandle handle = lookup.findStatic(PlayerConnectionSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 75, 67), PlayerConnectionSession.class.getClassLoader()));
            MethodHandle asType = handle.asType(methodType);
            return new MutableCallSite(asType);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 75, 70) + name + StringDecoder7.B("", (byte) 75, 66) + methodType.toString(), e);
        }
    }

    @Nullable
    public Object getAttribute(AttributeKey2 key) {
        return this.attributes.get(key.getKey());
    }

    @Override
    public boolean isAttached(Object key) {
        return this.hasAttribute((AttributeKey2) key);
    }

    public PlayerLoginState getChannel() {
        PlayerLoginState state = (PlayerLoginState)this.getTyped(AttributeKey2.LOGIN_STATE);
        if (state != null) {
            return state;
        }
        throw new IllegalStateException(channelMessageStart(channelStartIndex, channelStartKey ^ channelStartKeyMask)
                + this.owner.getName() + channelMessageEnd(channelEndIndex, channelEndKey));
    }

    public void setAttribute(AttributeKey2 key, Object value) {
        this.attributes.put(key.getKey(), value);
    }

    public Messenger2 getSession() {
        return this.computeAttribute(AttributeKey2.MESSENGER, (key) -> {
            return Messenger2.create(LoginPlugin.channelName(), this.owner, this);
        });
    }

    @Nullable
    public <T> T removeAttribute(AttributeKey2 key) {
        return (T) this.attributes.remove(key.getKey());
    }

    public void incrementRetries() {
        if (this.hasAttribute(AttributeKey2.RETRIES)) {
            this.setAttribute(AttributeKey2.RETRIES, Integer.valueOf(this.getIntOrDefault(AttributeKey2.RETRIES, defaultRetries) + retryStep));
        }

    }

    @Override
    @Nullable
    public Object getAttributeObject(Object key) {
        return this.getAttribute((AttributeKey2) key);
    }

    public AccountRecord2 getAccountInfo() {
        AccountRecord2 account = (AccountRecord2)this.getTyped(AttributeKey2.ACCOUNT);
        if (account != null) {
            return account;
        }
        throw new IllegalStateException(accountMessageStart(accountStartIndex, accountStartKey) + this.owner.getName()
                + accountMessageEnd(accountEndIndex & accountEndIndexMask, accountEndKey));
    }

    public void setHandler(ActionKey handler, @Nullable ActionKey expected) {
        synchronized(this.lock) {
            if (expected != null) {
                ActionKey current = this.getCurrentHandler();
                if (expected != current) {
                    throw new IllegalStateException(handlerMessageStart(handlerStartIndex, handlerStartKey) + this.owner.getName()
                            + handlerMessageMiddle(handlerMiddleIndex & handlerMiddleIndexMask, handlerMiddleKey) + current
                            + handlerMessageEnd(handlerEndIndex, handlerEndKey ^ handlerEndKeyMask) + expected);
                }
            }

            this.setAttribute(AttributeKey2.HANDLER, handler);
        }
    }

    @Generated
    public AuthPlayer getOwner() {
        return this.owner;
    }

    @Nullable
    public Integer getLatency() {
        Integer retries = (Integer)this.getTyped(AttributeKey2.RETRIES);
        if (retries != null) {
            int limit = this.getIntOrDefault(AttributeKey2.RETRY_LIMIT, Clock.RETRY_LIMIT.asInt());
            return limit - retries;
        } else {
            return null;
        }
    }

    public PlayerConnectionSession(AuthPlayer owner, InetSocketAddress address) {
        this.owner = owner;
        this.setAttribute(AttributeKey2.ADDRESS, address);
    }

    public ActionKey getCurrentHandler() {
        return (ActionKey)this.getOrDefault(AttributeKey2.HANDLER, ActionKey.NONE);
    }

    private static void decryptStrings() {
        try {
            cipherSeed = -9203365154788686220L;
            long cipherKeySeed = cipherSeed ^ 0x48da0993113fdb19L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFact = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKeySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKeySeed << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFact.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 51, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 51, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 51, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 51, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; linkCallSite looks this method up by name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long finalSeed = seed ^ 0x78L ^ 0x48da0993113fdb19L;
        if (decryptedStrings[index] == null) {

            Cipher cipher;
            SecretKeyFactory keyFact;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFact = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 72, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (finalSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (finalSeed << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFact.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[index];
    }

    public <T> T computeAttribute(AttributeKey2 key, Function<String, T> function) {
        return (T) this.attributes.computeIfAbsent(key.getKey(), function);
    }

    public boolean hasAttribute(AttributeKey2 key) {
        return this.attributes.containsKey(key.getKey());
    }

    public String getSessionId() {
        String sessionId = (String)this.getTyped(AttributeKey2.SESSION_ID);
        if (sessionId != null) {
            return sessionId;
        } else {
            throw new IllegalStateException(sessionIdMessageStart(sessionIdStartIndex, sessionIdStartKey ^ sessionIdStartKeyMask)
                    + this.owner.getName() + sessionIdMessageEnd(sessionIdEndIndex, sessionIdEndKey ^ sessionIdEndKeyMask));
        }
    }

    @Generated
    @Override
    public String toString() {
        return toStringPrefix(prefixIndex, prefixKey) + this.attributes
                + toStringOwnerLabel(ownerLabelIndex & ownerLabelIndexMask, ownerLabelKey) + this.getOwner()
                + toStringLockLabel(lockLabelIndex & lockLabelIndexMask, lockLabelKey) + this.lock
                + toStringAttemptsLabel(attemptsLabelIndex, attemptsLabelKey ^ attemptsLabelKeyMask) + this.attempts
                + toStringSuffix(suffixIndex, suffixKey ^ suffixKeyMask);
    }

    @Nullable
    public ConnectionState2 getConnection() {
        return (ConnectionState2)this.getTyped(AttributeKey2.STATE);
    }

    public boolean isReady() {
        ConnectionState2 state = this.getState();
        boolean other = state != ConnectionState2.CONNECTED && state != ConnectionState2.AUTHENTICATED;
        return other ? (notReadyFlag & 1) != 0 : (readyFlag & 1) != 0;
    }

    public AuthService getTimeout() {
        AuthService service = (AuthService)this.getTyped(AttributeKey2.SERVICE);
        if (service != null) {
            return service;
        } else {
            throw new IllegalStateException(serviceMessageStart(serviceStartIndex, serviceStartKey) + this.owner.getName()
                    + serviceMessageEnd(serviceEndIndex, serviceEndKey ^ serviceEndKeyMask));
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String channelMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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
                        MethodHandles.lookup().findStatic(PlayerConnectionSession.class, "", bootstrapType()), null);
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

    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String channelMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String accountMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String accountMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String handlerMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String handlerMessageMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String handlerMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String sessionIdMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String sessionIdMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String toStringPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String toStringOwnerLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String toStringLockLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String toStringAttemptsLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String toStringSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String serviceMessageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    private static String serviceMessageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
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

    // Links each call site once through the bootstrap method and remembers the result or the failure.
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
