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

/**
 * Holds the attributes of a player's connection.
 */
public class SessionHandle implements TypedValueSource {

    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    public final Object lock = new Object();
    final AtomicInteger refCount;
    @Getter
    private final AuthPlayer owner;

    public SessionHandle(AuthPlayer player, InetSocketAddress address) {
        refCount = new AtomicInteger(initialCount);
        owner = player;
        setAttribute(ChatMessageCache.ADDRESS, address);
    }

    public AuthState getAuthState() {
        AuthState state = MessageSender.defaultState();

        if (Argon2Settings.tagCount.argCountL()) {
            state = (AuthState) getOr(ChatMessageCache.AUTH_STATE, (Object) state);
        }

        return state;
    }

    public ChatPermissions getPermissions() {
        return (ChatPermissions) getOr(ChatMessageCache.PERMISSIONS, (Object) ChatPermissions.DEFAULT);
    }

    public void setSession(ChatPermissions session, @Nullable ChatPermissions expectedSession) {
        synchronized (lock) {
            if (expectedSession != null) {
                ChatPermissions current = getPermissions();
                if (expectedSession != current) {
                    throw new IllegalStateException(
                            decodeText13(keyMaskN, argCountH ^ keyMaskF)
                                    + owner.getName()
                                    + decodeText14(indexF, activeSlots)
                                    + current
                                    + decodeText15(flushMillis, commandSlots ^ commandMillis)
                                    + expectedSession
                    );
                }
            }
            setAttribute(ChatMessageCache.PERMISSIONS, session);
        }
    }

    @Nullable
    public Object getAttribute(ChatMessageCache key) {
        return attributes.get(key.getKey());
    }

    @Nullable
    public <T> T removeAttribute(ChatMessageCache key) {
        return (T) attributes.remove(key.getKey());
    }

    public boolean hasAttribute(ChatMessageCache key) {
        return attributes.containsKey(key.getKey());
    }

    @Override
    @Nullable
    public Object getAttributeValue(Object key) {
        return getAttribute((ChatMessageCache) key);
    }

    @Override
    public boolean containsAttributeKey(Object key) {
        return hasAttribute((ChatMessageCache) key);
    }

    public void setAttribute(ChatMessageCache key, Object value) {
        attributes.put(key.getKey(), value);
    }

    public <T> T computeAttribute(ChatMessageCache key, Function<String, T> mappingFunction) {
        return (T) attributes.computeIfAbsent(key.getKey(), mappingFunction);
    }

    @Nullable
    public AuthState findAuthState() {
        return (AuthState) getOrNull(ChatMessageCache.AUTH_STATE);
    }

    public boolean isFlagSet() {
        AuthState state = getAuthState();
        return (
                        state == AuthState.FLAGGED || state == AuthState.FLAGGED_ALT
                ) ? (flagsY & 1) != 0 : (argCountE & 1) != 0;
    }

    public CommandSender2 getCommandSender() {
        CommandSender2 authenticity = (CommandSender2) getOrNull(ChatMessageCache.COMMAND_SENDER);
        if (authenticity != null) {
            return authenticity;
        }
        throw new IllegalStateException(
                decodeText11(bitIndex, maskD ^ keyMaskE)
                        + owner.getName()
                        + decodeText12(flagIndexD, fitWithAffix ^ keyMaskH)
        );
    }

    public AccountListener getAccountListener() {
        AccountListener ipAddress = (AccountListener) getOrNull(ChatMessageCache.ACCOUNT_LISTENER);
        if (ipAddress != null) {
            return ipAddress;
        }

        throw new IllegalStateException(
                decodeText9(indexO, maskP ^ maskQ)
                        + owner.getName()
                        + decodeText10(indexR, blacklistPatterns)
        );
    }

    public PlayerSession getPlayerSession() {
        PlayerSession clientBrand = (PlayerSession) getOrNull(ChatMessageCache.PLAYER_SESSION);
        if (clientBrand != null) {
            return clientBrand;
        }

        throw new IllegalStateException(
                decodeText5(keyMaskM, keyMaskO)
                        + owner.getName()
                        + decodeText6(flagIndexC, slotIndexB ^ keyMaskJ)
        );
    }

    @Nullable
    public Integer getRemaining() {
        Integer legacyState = (Integer) getOrNull(ChatMessageCache.LEGACY_STATE);
        if (legacyState != null) {
            return getInt(ChatMessageCache.LEGACY_LIMIT, Argon2Settings.LIMIT.asInt()) - legacyState;
        }
        return null;
    }

    public String getSendName() {
        String sendName = (String) getOrNull(ChatMessageCache.NAME);
        if (sendName != null) {
            return sendName;
        }

        throw new IllegalStateException(
                decodeText7(keyMaskB & flagIndexA, maskK)
                        + owner.getName()
                        + decodeText8(flagIndexE, maskM ^ flagIndexB)
        );
    }

    public MessageSender3 getMessageSender() {
        return computeAttribute(ChatMessageCache.MESSAGE_SENDER,
                s -> MessageSender3.create(LoginPlugin2.getInstance(), owner, this));
    }

    public void incrementLegacyState() {
        if (hasAttribute(ChatMessageCache.LEGACY_STATE)) {
            setAttribute(ChatMessageCache.LEGACY_STATE, getInt(ChatMessageCache.LEGACY_STATE, errorKeyC) + keyMaskU);
        }
    }

    @Generated
    @Override
    public String toString() {
        return
                decodeText0(pageSlots, modeKey ^ menuCount)
                        + attributes
                        + decodeText1(tempMillis, sendMillis ^ tagCount)
                        + getOwner()
                        + decodeText2(queueSlots, archiveOffset ^ keyMaskV)
                        + lock
                        + decodeText3(argCountM, argIndexI) + refCount
                        + decodeText4(argCountI, argIndexE);
    }

    static final int loadMode;
    static final int argIndexBFinal;
    private static int argCountC;
    private static int indexF;
    private static int argCountM;
    private static long tagCount;
    private static int argCountE;
    private static long sendMillis;
    private static int argIndexB;
    private static int errorKeyC;
    private static long archiveOffset;
    private static int argIndexH;
    private static long commandMillis;
    private static int flushMillis;
    private static long modeKey;
    private static int argCountS;
    private static long commandSlots;
    private static long argCountH;
    private static int flagIndexE;
    private static int tempMillis;
    private static long activeSlots;
    private static int argCountI;
    private static long keyMaskH;
    private static long keyMaskE;
    private static int pageSlots;
    private static long maskQ;
    static final int argCountCFinal;
    private static int keyMaskB;
    private static int keyMaskM;
    private static long fitWithAffix;
    private static int keyMaskN;
    private static long maskK;
    private static long menuCount;

    static final int loadNamePattern;
    private static int initialCount = Integer.reverse(0);
    private static long maskM;
    private static int argCountG;
    private static long maskP;
    private static long slotIndexB;
    private static int indexR;
    private static int queueSlots;
    private static int flagIndexD;
    private static int indexO;
    private static int argCountL;
    private static long keyMaskO;
    private static long flagIndexB;
    private static long keyMaskJ;
    private static int bitIndex;
    private static int keyMaskU;
    private static int flagsY;
    private static long maskD;
    private static long keyMaskV;
    private static int flagIndexC;
    private static long keyMaskF;
    private static long argIndexI;
    private static long blacklistPatterns;
    private static int flagIndexA;
    private static long argIndexE;
    private static long cipherKey;

    static {
        bitIndex = Integer.reverse(0);
        maskD = Long.reverse(862625743283636986L);
        keyMaskE = Long.reverse(8935141660703064064L);
        flagIndexD = 256 >>> 200 | 256 << -200;
        fitWithAffix = Long.reverse(862625743283636986L);
        keyMaskH = Long.reverse(8935141660703064064L);
        keyMaskB = 256 >>> 39 | 256 << ~39 + 1;
        flagIndexA = Integer.reverse(-1);
        maskK = Long.reverse(8644845899379854074L);
        flagIndexE = Integer.reverse(-1073741824);
        maskM = Long.reverse(862625743283636986L);
        flagIndexB = Long.reverse(8935141660703064064L);
        indexO = (16384 >>> 236 | 16384 << -236) & ~0;
        maskP = Long.reverse(862625743283636986L);
        maskQ = Long.reverse(8935141660703064064L);
        indexR = (1073741825 >>> 190 | 1073741825 << ~190 + 1) & ~0;
        blacklistPatterns = Long.reverse(8644845899379854074L);
        keyMaskM = Integer.reverse(1610612736);
        keyMaskO = Long.reverse(8644845899379854074L);
        flagIndexC = (14680064 >>> 181 | 14680064 << ~181 + 1) & ~0;
        slotIndexB = Long.reverse(862625743283636986L);
        keyMaskJ = Long.reverse(8935141660703064064L);
        flagsY = Integer.reverse(Integer.MIN_VALUE);
        argCountE = Integer.reverse(0);
        errorKeyC = (-1 >>> 86 | -1 << ~86 + 1) & ~0;
        keyMaskU = 128 >>> 231 | 128 << ~231 + 1;
        keyMaskN = 268435456 >>> 185 | 268435456 << -185;
        argCountH = Long.reverse(862625743283636986L);
        keyMaskF = Long.reverse(8935141660703064064L);
        indexF = Integer.reverse(-1879048192);
        activeSlots = Long.reverse(8644845899379854074L);
        flushMillis = 10 >>> 160 | 10 << ~160 + 1;
        commandSlots = Long.reverse(862625743283636986L);
        commandMillis = Long.reverse(8935141660703064064L);
        pageSlots = Integer.reverse(-805306368);
        modeKey = Long.reverse(862625743283636986L);
        menuCount = Long.reverse(8935141660703064064L);
        tempMillis = 100663296 >>> 55 | 100663296 << -55;
        sendMillis = Long.reverse(862625743283636986L);
        tagCount = Long.reverse(8935141660703064064L);
        queueSlots = Integer.reverse(-1342177280);
        archiveOffset = Long.reverse(862625743283636986L);
        keyMaskV = Long.reverse(8935141660703064064L);
        argCountM = Integer.reverse(1879048192);
        argIndexI = Long.reverse(8644845899379854074L);
        argCountI = Integer.reverse(-268435456);
        argIndexE = Long.reverse(8644845899379854074L);
        argCountL = 8 >>> 159 | 8 << ~159 + 1;
        argCountG = Integer.reverse(134217728);
        argCountC = (-1 >>> 236 | -1 << ~236 + 1) & ~0;
        argCountS = -4097 >>> 236 | -4097 << -236;
        argIndexB = 8192 >>> 109 | 8192 << ~109 + 1;
        argIndexH = (0 >>> 203 | 0 << ~203 + 1) & ~0;

        // Inicialização do array de armazenamento de strings descriptografadas
        decryptedStrings = new String[argCountL];

        // Inicialização do array de armazenamento de strings criptografadas
        encryptedStrings = new String[argCountG];

        // Método de inicialização que carrega as strings criptografadas
        initStringTable();

        loadMode = argCountS;

        loadNamePattern = argIndexH;

        argCountCFinal = argCountC;

        argIndexBFinal = argIndexB;
    }

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static void initStringTable() {
        cipherKey = 6868800118923272144L;
        long j = cipherKey ^ 0x693edd895eaa7f68L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (j >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((j << i * 8) >>> 56);
            }
            cipher.init(1 + 1, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int total = 0x01;

            for (int i = 0; i < total; i++) {
                switch (i) {
                    case 0x0000:
                        encryptedStrings[0x0000] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[0x0001] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[0x0002] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[0x0003] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[0x0004] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[0x0005] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[0x0006] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[0x0007] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[0x0008] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[0x0009] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[0x000a] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[0x000b] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[0x000c] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[0x000d] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[0x000e] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[0x000f] = StringDecoder7.F("", (byte) 83, 70);
                        break;
                    case 0x0001:
                        encryptedStrings[0x0000] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[0x0001] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[0x0002] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[0x0003] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[0x0004] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[0x0005] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[0x0006] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[0x0007] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[0x0008] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[0x0009] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[0x000a] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[0x000b] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[0x000c] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[0x000d] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[0x000e] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[0x000f] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 0x0002:
                        encryptedStrings[0x0000] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    case 0x0004:
                        encryptedStrings[0x0000] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    // Decrypts the string table entry at the given index once and caches it; looked up by name as the call site target.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = key ^ 0x3eL ^ 0x693edd895eaa7f68L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x27, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) ((decryptKey << k * 8) >>> 56);
            }
            cipher.init(1 + 1, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object createCallSite(MethodHandles.Lookup methodInfo, String encryptedMethodName, MethodType methodType) {
        try {
            return new MutableCallSite(methodInfo.findStatic(SessionHandle.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 34, 70), SessionHandle.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69) + encryptedMethodName + StringDecoder7.F("", (byte) 34, 70) + methodType.toString(), e);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText0(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(0);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(0, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText1(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(2);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(2, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText2(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(3);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(3, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText3(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(4);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(4, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText4(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(5);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(5, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText5(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(6);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(6, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText6(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(7);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(7, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText7(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(8);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(8, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText8(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(9);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(9, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText9(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(10);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(10, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText10(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(11);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(11, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText11(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(12);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(12, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText12(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(13);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(13, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText13(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(14);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(14, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText14(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(15);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(15, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Invokes the lazily linked decoder call site with the given index and key.
     */
    private static String decodeText15(int index, long key) {
        CallSiteLinker memo = CallSiteLinker.cells.get(16);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                memo = CallSiteLinker.keep(16, null, ex);
            }
        }
        try {
            return ((String) ((CallSite) memo.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Returns the bootstrap method handle, cached in cell 1 of the
     * {@link CallSiteLinker#cells} linker cells.
     *
     * @return the bootstrap method handle
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker memo = CallSiteLinker.cells.get(1);
        if (memo == null) {
            try {
                memo = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(SessionHandle.class, "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                memo = CallSiteLinker.keep(1, null,
                        CallSiteLinker.failure(ex));
            } catch (LinkageError ex2) {
                memo = CallSiteLinker.keep(1, null, ex2);
            }
        }
        return (MethodHandle) memo.get();
    }

    /**
     * Returns the method type of the bootstrap method: {@code Object(Lookup, String, MethodType)}.
     *
     * @return the bootstrap method type
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Returns the method type of the decode call sites: {@code String(int, long)}.
     *
     * @return the decode method type
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Caches linked call sites and method handles in shared cells, so each one is resolved once.
     * Resolution errors are stored in {@link #error} and rethrown when the cell is used.
     */
    private static final class CallSiteLinker {

        /**
         * Cell 1 holds the bootstrap {@link MethodHandle}; the other cells hold the call site of
         * one {@code decodeText<N>} method each.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        /**
         * Creates a linker, recording a resolution failure instead of the resolved value when one
         * occurred.
         *
         * @param value the resolved value, or {@code null} when resolution failed
         * @param error non-null when resolution failed
         */
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Records a resolution outcome and returns the cell's final value, so concurrent callers
         * converge on the single linker that won publication.
         *
         * @param cell  the cell index
         * @param value the resolved value, or {@code null} when resolution failed
         * @param error non-null when resolution failed
         * @return the cell's final linker
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the linked value, or rethrows a recorded linkage error at the point of use.
         *
         * @return the linked call site or method handle
         * @throws LinkageError the resolution failure recorded at link time, if any
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap to produce a call site, validates its target type,
         * and rethrows errors as-is or wraps any other throwable as a bootstrap method error.
         *
         * @param bootstrap the bootstrap method handle returning a call site
         * @param args      the bootstrap arguments: the lookup, the name and the method type
         * @return the call site
         * @throws LinkageError when the bootstrap returns a non-call-site,
         *                      a mismatched target type, or throws
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Invokes the bootstrap to produce a constant, converts the result to the
         * class given as the third argument, and rethrows errors as-is or wraps any
         * other throwable as a bootstrap method error.
         *
         * @param bootstrap the bootstrap method handle returning a constant
         * @param args      the bootstrap arguments
         * @return the constant
         * @throws LinkageError when the bootstrap does not accept a lookup first,
         *                      returns a mismatched constant, or throws
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object invoke = MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                return invoke;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Converts a {@link ReflectiveOperationException} into the matching linkage error
         * (access, missing method, missing field, incompatible change, or the underlying
         * linkage error).
         *
         * @param ex the reflective failure raised while resolving the handle
         * @return the linkage error to record for deferred use
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError result;
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }

        /**
         * Rethrows any throwable without declaring it as checked.
         *
         * @param th  the throwable to propagate
         * @param <T> the inferred throwable type
         * @return never returns
         * @throws T always thrown
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

}
