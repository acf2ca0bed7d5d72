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
import lombok.Getter;

public class LoginSessionCache implements ValueAccessor {

    @Getter
    private final ClientSession owner;
    private final Map<String, Object> sessionData = new ConcurrentHashMap<>();
    final AtomicInteger requestCounter = new AtomicInteger(initialCount);
    public final Object lock = new Object();

    public LoginSessionCache(ClientSession owner, InetSocketAddress address) {
        this.owner = owner;
        setEntry(SessionKey.ADDRESS, address);
    }

    /**
     * Get the connection state stored for this session.
     * @return {@link ConnectionState2}, or null if none is stored.
     */
    @Nullable
    public ConnectionState2 getMode() {
        return (ConnectionState2) getObject(SessionKey.STATE);
    }

    @Override
    @Nullable
    public Object lookup(Object key) {
        return getEntry((SessionKey) key);
    }

    @Override
    public boolean accepts(Object key) {
        return hasEntry((SessionKey) key);
    }

    /**
     * Checks whether the current state is one of the two enabling states.
     * @return  true, if the state is {@link ConnectionState2#PRIMARY} or {@link ConnectionState2#SECONDARY}.
     */
    public boolean isEnabled() {
        ConnectionState2 state = getState();
        if (state == ConnectionState2.PRIMARY || state == ConnectionState2.SECONDARY) {
            return (sessionFlagT & 0x00000001) != 0;
        }
        return (cipherSizeU & 0x00000001) != 0;
    }

    /**
     * Stores a value if absent.
     * @param key   the session key.
     * @param mappingFunction   the mapping function.
     * @param <T>   the type of the session entry.
     * @return  the stored or computed value.
     */
    @SuppressWarnings("unchecked")
    public <T> T computeEntry(SessionKey key, Function<String, T> mappingFunction) {
        return (T) sessionData.computeIfAbsent(key.getKey(), mappingFunction);
    }

    /**
     * Remove an entry from this session cache.
     * @param key   the session key.
     * @return  the value removed from the session cache.
     * @param <T>   the type of the session entry.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T removeEntry(SessionKey key) {
        return (T) sessionData.remove(key.getKey());
    }

    /**
     * Checks if an entry exists.
     * @param key   the session key.
     * @return  true, if there is an entry under the given session key.
     */
    public boolean hasEntry(SessionKey key) {
        return sessionData.containsKey(key.getKey());
    }

    /**
     * Returns the entry under the given session key.
     * @param key   the session key.
     * @return  the session entry.
     */
    @Nullable
    public Object getEntry(SessionKey key) {
        return sessionData.get(key.getKey());
    }

    /**
     * Store the session entry.
     * @param key   the session key.
     * @param entry the session entry.
     */
    public void setEntry(SessionKey key, Object entry) {
        sessionData.put(key.getKey(), entry);
    }

    /**
     * Get the sender of this session, creating it if absent.
     * @return  the sender of this session.
     */
    public MessageSender2 getScheduler() {
        return computeEntry(SessionKey.SENDER, ign -> MessageSender2.create(PluginHost2.getInstance(), owner, this));
    }

    /**
     * Get the session title.
     * @return  the session title.
     */
    public String getTitle() {
        String title = (String) getObject(SessionKey.TITLE);
        if (title == null) throw new IllegalStateException(invokeSite0(sessionFlagI, decodeSeedJ ^ decodeSeedK) + owner.getName() + invokeSite1(decodeMaskL, decodeSeedM ^ decodeSeedN));
        return title;
    }

    /**
     * Get the session account.
     * @return  the session account.
     */
    public Account getFactory() {
        Account account = (Account) getObject(SessionKey.ACCOUNT);
        if (account == null) throw new IllegalStateException(invokeSite7(initialFlag, decodeSeedD2 ^ decodeSeedE) + owner.getName() + invokeSite8(sessionFlagF & decodeMaskG, decodeSeedH));
        return account;
    }

    /**
     * Get the session settings.
     * @return  the session settings.
     */
    public LoginHandler getSettings() {
        LoginHandler settings = (LoginHandler) getObject(SessionKey.SETTINGS);
        if (settings == null) throw new IllegalStateException(invokeSite2(decodeOffsetO, decodeSeedP ^ decodeSeedQ) + owner.getName() + invokeSite3(sessionFlagR, decodeSeedS));
        return settings;
    }

    /**
     * Stores the given auth phase, optionally checking the currently stored one first.
     * @param login {@link AuthPhase} to store.
     * @param prev  the expected current phase, or null to skip the check.
     */
    public void setChecked(AuthPhase login, @Nullable AuthPhase prev) {
        synchronized (lock) {
            if (prev != null) {
                AuthPhase stored = getDefault();
                if (prev != stored) {
                    throw new IllegalStateException(invokeSite4(decodeOffsetX, decodeSeedY) + owner.getName() + invokeSite5(decodeMaskZ, decodeSeedAa) + stored + invokeSite6(decodeLimitAb, decodeKeyC ^ decodeKeyD) + prev);
                }
            }
            setEntry(SessionKey.AUTH_PHASE, login);
        }
    }

    /**
     * Get the stored auth phase, or the initial one if none is stored.
     * @return  {@link AuthPhase}.
     */
    public AuthPhase getDefault() {
        return (AuthPhase) getOrDefault(SessionKey.AUTH_PHASE, AuthPhase.INITIAL);
    }

    public void incrementCounter() {
        if (hasEntry(SessionKey.COUNTER)) {
            setEntry(SessionKey.COUNTER, getIntOrDefault(SessionKey.COUNTER, retryLimit) + counterKey);
        }
    }

    /**
     * Difference between the counter limit and the stored counter.
     * @return  the difference, or null if no counter is stored.
     */
    @Nullable
    public Integer getCounterDelta() {
        Integer initial = (Integer) getObject(SessionKey.COUNTER);
        if (initial != null) {
            int now = getIntOrDefault(SessionKey.COUNTER_LIMIT, PluginSettings.COUNTER_LIMIT.asInt());
            return now - initial;
        }
        return null;
    }

    /**
     * Get the current state of this {@link ClientSession}.
     * @return  {@link ConnectionState2}.
     */
    public ConnectionState2 getState() {
        ConnectionState2 state = Messenger2.getMode();
        if (PluginSettings.SESSION_STATE.asBoolean()) {
            state = (ConnectionState2) getOrDefault(SessionKey.STATE, state);
        }
        return state;
    }

    @Override
    @Generated
    public String toString() {
        return invokeSite9(decodeMaskAe, decodeSeedAf ^ decodeSeedAg) + sessionData + invokeSite10(decodeMaskAh, decodeSeedAi ^ decodeSeedA) + getOwner() + invokeSite11(decodeMaskK, decodeSeedAl ^ decodeKeyM) + lock + invokeSite12(decodeMaskN, decodeSeedAo ^ decodeSeedAp) + requestCounter + invokeSite13(decodeMaskAq, decodeSeedAr ^ decodeKeyS);
    }

    private static int initialCount = Integer.reverse(0);

    private static int initialFlag;
    private static long decodeSeedD2;
    private static long decodeSeedE;
    private static int sessionFlagF;
    private static int decodeMaskG;
    private static long decodeSeedH;
    private static int sessionFlagI;
    private static long decodeSeedJ;
    private static long decodeSeedK;
    private static int decodeMaskL;
    private static long decodeSeedM;
    private static long decodeSeedN;
    private static int decodeOffsetO;
    private static long decodeSeedP;
    private static long decodeSeedQ;
    private static int sessionFlagR;
    private static long decodeSeedS;
    private static int sessionFlagT;
    private static int cipherSizeU;
    private static int retryLimit;
    private static int counterKey;
    private static int decodeOffsetX;
    private static long decodeSeedY;
    private static int decodeMaskZ;
    private static long decodeSeedAa;
    private static int decodeLimitAb;
    private static long decodeKeyC;
    private static long decodeKeyD;
    private static int decodeMaskAe;
    private static long decodeSeedAf;
    private static long decodeSeedAg;
    private static int decodeMaskAh;
    private static long decodeSeedAi;
    private static long decodeSeedA;
    private static int decodeMaskK;
    private static long decodeSeedAl;
    private static long decodeKeyM;
    private static int decodeMaskN;
    private static long decodeSeedAo;
    private static long decodeSeedAp;
    private static int decodeMaskAq;
    private static long decodeSeedAr;
    private static long decodeKeyS;
    private static int STRING_COUNT;
    private static int CIPHER_COUNT;
    private static int initialIndex;
    private static int DEFAULT_MASK_W;
    private static int decodeMaskX;
    static final int FLAG_STATE;
    static final int DEFAULT_MASK_A;
    static final int FLAG_QUEUE;
    private static int FLAG_ALL;
    static final int FLAG_MAX;
    private static long encryptedKeyBytes;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    static {
        initialFlag = Integer.reverse(0);
        decodeSeedD2 = Long.reverse(1336693848736843822L);
        decodeSeedE = Long.reverse(-3170534137668829184L);
        sessionFlagF = Integer.reverse(Integer.MIN_VALUE);
        decodeMaskG = -1 >>> 45 | -1 << -45;
        decodeSeedH = Long.reverse(-4139683298145679314L);
        sessionFlagI = Integer.reverse(1073741824);
        decodeSeedJ = Long.reverse(1336693848736843822L);
        decodeSeedK = Long.reverse(-3170534137668829184L);
        decodeMaskL = (48 >>> 68 | 48 << ~68 + 1) & ~0;
        decodeSeedM = Long.reverse(1336693848736843822L);
        decodeSeedN = Long.reverse(-3170534137668829184L);
        decodeOffsetO = Integer.reverse(536870912);
        decodeSeedP = Long.reverse(1336693848736843822L);
        decodeSeedQ = Long.reverse(-3170534137668829184L);
        sessionFlagR = Integer.reverse(-1610612736);
        decodeSeedS = Long.reverse(-4139683298145679314L);
        sessionFlagT = Integer.reverse(Integer.MIN_VALUE);
        cipherSizeU = 0 >>> 134 | 0 << -134;
        retryLimit = -1 >>> 111 | -1 << -111;
        counterKey = Integer.reverse(Integer.MIN_VALUE);
        decodeOffsetX = Integer.reverse(1610612736);
        decodeSeedY = Long.reverse(-4139683298145679314L);
        decodeMaskZ = 234881024 >>> 153 | 234881024 << -153;
        decodeSeedAa = Long.reverse(-4139683298145679314L);
        decodeLimitAb = 1048576 >>> 81 | 1048576 << (~81 + 1);
        decodeKeyC = Long.reverse(1336693848736843822L);
        decodeKeyD = Long.reverse(-3170534137668829184L);
        decodeMaskAe = (2359296 >>> 146 | 2359296 << ~146 + 1) & ~0;
        decodeSeedAf = Long.reverse(1336693848736843822L);
        decodeSeedAg = Long.reverse(-3170534137668829184L);
        decodeMaskAh = 5 >>> 127 | 5 << -127;
        decodeSeedAi = Long.reverse(1336693848736843822L);
        decodeSeedA = Long.reverse(-3170534137668829184L);
        decodeMaskK = Integer.reverse(-805306368);
        decodeSeedAl = Long.reverse(1336693848736843822L);
        decodeKeyM = Long.reverse(-3170534137668829184L);
        decodeMaskN = Integer.reverse(805306368);
        decodeSeedAo = Long.reverse(1336693848736843822L);
        decodeSeedAp = Long.reverse(-3170534137668829184L);
        decodeMaskAq = 1664 >>> 199 | 1664 << -199;
        decodeSeedAr = Long.reverse(1336693848736843822L);
        decodeKeyS = Long.reverse(-3170534137668829184L);
        STRING_COUNT = 57344 >>> 172 | 57344 << -172;
        CIPHER_COUNT = Integer.reverse(1879048192);
        initialIndex = 0 >>> 48 | 0 << -48;
        DEFAULT_MASK_W = Integer.reverse(-1);
        decodeMaskX = 16 >>> 132 | 16 << -132;
        FLAG_ALL = Integer.reverse(Integer.MAX_VALUE);
        decryptedStrings = new String[STRING_COUNT];
        encryptedStrings = new String[CIPHER_COUNT];
        initCipher();
        FLAG_STATE = initialIndex;
        DEFAULT_MASK_A = DEFAULT_MASK_W;
        FLAG_QUEUE = decodeMaskX;
        FLAG_MAX = FLAG_ALL;
    }

    // Decrypts the pooled string at the given index on first use and caches it.
    private static String a(int handle, long callSiteId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBytes = callSiteId ^ 43L ^ 0x4dacad6c0b33cf89L;
        if (decryptedStrings[handle] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 2, 69));
            }
            byte[] dynamicKeyBytes = new byte[8];
            dynamicKeyBytes[0] = (byte) (keyBytes >>> 56);
            for (int i = 1; i < 8; i++) {
                dynamicKeyBytes[i] = (byte) (keyBytes << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(dynamicKeyBytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[handle] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[handle])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[handle];
    }

    // Fills the encrypted string pool.
    private static void initCipher() {
        try {
            encryptedKeyBytes = 8364054035426652488L;
            long keyBytes = encryptedKeyBytes ^ 0x4dacad6c0b33cf89L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytesArray = new byte[8];
            keyBytesArray[0] = (byte) (keyBytes >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytesArray[i] = (byte) (keyBytes << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytesArray)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 1, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 1, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 1, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 1, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteLink {

        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                boolean lookupFirst = bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class;
                if (!lookupFirst) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Links a call site to the string decryption method looked up by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        String decryptedTypeName = new String(new byte[]{97}, StandardCharsets.UTF_8);
        try {
            MethodHandle mh = lookup.findStatic(LoginSessionCache.class, decryptedTypeName, MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 33, 70), LoginSessionCache.class.getClassLoader()));
            MethodHandle callSite = mh.asType(type);
            return new MutableCallSite(callSite);
        }  catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 33, 65) + name + StringDecoder7.B("", (byte) 33, 66) + type.toString(), e);
        }
    }

    private static String invokeSite0(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(0);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(1);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(LoginSessionCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                callSiteLink = CallSiteLink.keep(1, null, CallSiteLink.failure(exception));
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteLink.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType() {
        Class<?>[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String invokeSite1(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(2);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite2(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(3);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite3(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(4);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite4(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(5);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite5(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(6);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite6(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(7);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite7(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(8);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite8(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(9);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite9(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(10);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite10(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(11);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite11(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(12);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite12(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(13);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    private static String invokeSite13(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(14);
        if (callSiteLink == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteLink = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), lookup, "", siteType()), null);
            } catch (LinkageError error) {
                callSiteLink = CallSiteLink.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }
}
