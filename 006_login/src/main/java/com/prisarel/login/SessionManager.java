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

public class SessionManager implements ConfigReader {
    private static long textValuesKey;
    private static long labelPrefixKey;
    static final int defaultCode;
    private static int textEndId;
    private static int missingCount;
    private static long textLockKey;
    private static long accountSuffixKey;
    private static int unsetValueSeed;
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private static int textValuesId;
    private static long textRevisionKey;
    private static long sessionSuffixKey;
    private static String[] encodedStrings;
    private static long sessionPrefixMix;
    private static int sessionMiddleId;
    private static String[] decodedStrings;
    private static int specialStateFlags;
    private static int textRevisionId;
    private static int decodedCount;
    private static long textLockMix;
    private static long labelSuffixKey;
    private static int defaultCodeSeed;
    private static int defaultStateFlags;
    private static long sessionMiddleKey;
    private static int labelSuffixMask;
    private static int textLockId;
    public final Object lock = new Object();
    private static int encodedCount;
    private static int labelPrefixMask;
    private static int textOwnerId;
    private static int accountSuffixId;
    private static int accountPrefixId = 0 >>> 17 | 0 << ~17 + 1;
    private static int sessionSuffixId;
    private static int labelPrefixId;
    private static long keySeed;
    private static int countStep;
    private static int sessionPrefixId;
    private static int accountPrefixMask = Integer.reverse(-1);
    private final Player2 owner;
    static final int unsetValue;
    private static int sessionSuffixMask;
    private static long textOwnerKey;
    private static int initialRevision;
    private static long textRevisionMix;
    private static long sessionPrefixKey;
    private static int defaultValueSeed;
    private static int labelSuffixId;
    final AtomicInteger revision = new AtomicInteger(SessionManager.initialRevision);
    private static long textEndKey;
    static final int defaultValue;
    private static long accountPrefixKey = Long.reverse(4550508767843753151L);

    static {
        accountSuffixId = Integer.reverse(Integer.MIN_VALUE);
        accountSuffixKey = Long.reverse(4550508767843753151L);
        labelPrefixId = (16 >>> 163 | 16 << -163) & ~0;
        labelPrefixMask = (-1 >>> 162 | -1 << -162) & ~0;
        labelPrefixKey = Long.reverse(4550508767843753151L);
        labelSuffixId = (24 >>> 35 | 24 << -35) & ~0;
        labelSuffixMask = Integer.reverse(-1);
        labelSuffixKey = Long.reverse(4550508767843753151L);
        specialStateFlags = 32768 >>> 143 | 32768 << ~143 + 1;
        defaultStateFlags = (0 >>> 144 | 0 << ~144 + 1) & ~0;
        missingCount = Integer.reverse(-1);
        countStep = Integer.reverse(Integer.MIN_VALUE);
        sessionPrefixId = 1048576 >>> 146 | 1048576 << -146;
        sessionPrefixKey = Long.reverse(-8852203723210842945L);
        sessionPrefixMix = Long.reverse(-5044031582654955520L);
        sessionMiddleId = (1280 >>> 200 | 1280 << ~200 + 1) & ~0;
        sessionMiddleKey = Long.reverse(4550508767843753151L);
        sessionSuffixId = Integer.reverse(1610612736);
        sessionSuffixMask = (-1 >>> 22 | -1 << ~22 + 1) & ~0;
        sessionSuffixKey = Long.reverse(4550508767843753151L);
        initialRevision = (0 >>> 235 | 0 << -235) & ~0;
        textValuesId = Integer.reverse(-536870912);
        textValuesKey = Long.reverse(4550508767843753151L);
        textOwnerId = (512 >>> 198 | 512 << -198) & ~0;
        textOwnerKey = Long.reverse(4550508767843753151L);
        textLockId = (73728 >>> 205 | 73728 << -205) & ~0;
        textLockKey = Long.reverse(-8852203723210842945L);
        textLockMix = Long.reverse(-5044031582654955520L);
        textRevisionId = Integer.reverse(1342177280);
        textRevisionKey = Long.reverse(-8852203723210842945L);
        textRevisionMix = Long.reverse(-5044031582654955520L);
        textEndId = Integer.reverse(-805306368);
        textEndKey = Long.reverse(4550508767843753151L);
        decodedCount = Integer.reverse(805306368);
        encodedCount = (1572864 >>> 17 | 1572864 << -17) & ~0;
        defaultCodeSeed = Integer.reverse(-1);
        unsetValueSeed = Integer.reverse(Integer.MIN_VALUE);
        defaultValueSeed = 0 >>> 220 | 0 << -220;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedLines();
        defaultCode = defaultCodeSeed;
        unsetValue = unsetValueSeed;
        defaultValue = defaultValueSeed;
    }

    SessionManager(Player2 owner) {
        this.owner = owner;
    }

    public Player2 getOwner() {
        return owner;
    }

    @Nullable
    public Integer getRemaining() {
        Integer count = (Integer) get(MessageKey.keyB);
        if (count != null) {
            return getOrDefault(MessageKey.resultNone, ConfigKey.limit.getDefault()) - count.intValue();
        } else {
            return null;
        }
    }

    public <T> T getOrCompute(MessageKey msgKey, Function<String, T> action) {
        return (T) values.computeIfAbsent(msgKey.getKey(), action);
    }

    public boolean isActive() {
        AuthState state = getState();
        if (state != AuthState.keyPartOne && state != AuthState.shiftC) {
            return (defaultStateFlags & 1) != 0;
        } else {
            return (specialStateFlags & 1) != 0;
        }
    }

    public String getLabel() {
        String label = (String) get(MessageKey.decodedStrings2);
        if (label != null) {
            return label;
        } else {
            throw new IllegalStateException(siteString0(labelPrefixId & labelPrefixMask, labelPrefixKey) + owner.getName() + siteString1(labelSuffixId & labelSuffixMask, labelSuffixKey));
        }
    }

    @Nullable
    public <T> T removeValue(MessageKey msgKey) {
        return (T) values.remove(msgKey.getKey());
    }

    public AuthStatusKind getSession() {
        return (AuthStatusKind) getOrDefault(MessageKey.maskB, (Object) AuthStatusKind.Services);
    }

    public void setSession(AuthStatusKind newStatus, @Nullable AuthStatusKind expected) {
        synchronized (lock) {
            if (expected != null) {
                AuthStatusKind current = getSession();
                if (expected != current) {
                    throw new IllegalStateException(siteString2(sessionPrefixId, sessionPrefixKey ^ sessionPrefixMix) + owner.getName() + siteString3(sessionMiddleId, sessionMiddleKey) + current + siteString4(sessionSuffixId & sessionSuffixMask, sessionSuffixKey) + expected);
                }
            }
            setValue(MessageKey.maskB, newStatus);
        }
    }

    @Nullable
    public Object getValue(MessageKey msgKey) {
        return values.get(msgKey.getKey());
    }

    public void setValue(MessageKey msgKey, Object obj) {
        values.put(msgKey.getKey(), obj);
    }

    @Override
    public boolean containsKey(Object obj) {
        return hasValue((MessageKey) obj);
    }

    public boolean hasValue(MessageKey msgKey) {
        return values.containsKey(msgKey.getKey());
    }

    public AuthState getState() {
        AuthState state = AuthStateResolver.reset();
        if (ConfigKey.activeFlag.isRegistered()) {
            return (AuthState) getOrDefault(MessageKey.keyPartOne, (Object) state);
        } else {
            return state;
        }
    }

    public Account getSettings() {
        Account settings = (Account) get(MessageKey.Services);
        if (settings != null) {
            return settings;
        } else {
            throw new IllegalStateException(siteString5(accountPrefixId & accountPrefixMask, accountPrefixKey) + owner.getName() + siteString6(accountSuffixId, accountSuffixKey));
        }
    }

    @Override
    public String toString() {
        return siteString7(textValuesId, textValuesKey) + values + siteString8(textOwnerId, textOwnerKey) + getOwner() + siteString9(textLockId, textLockKey ^ textLockMix) + lock + siteString10(textRevisionId, textRevisionKey ^ textRevisionMix) + revision + siteString11(textEndId, textEndKey);
    }

    @Override
    @Nullable
    public Object readRaw(Object key) {
        return getValue((MessageKey) key);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        /**
         * Holds the linkage of a call site or a constant, or the thrown error.
         */
        final Object linkage;
        final LinkageError error;

        Linkage(Object linkage, LinkageError error) {
            this.linkage = linkage;
            this.error = error;
        }

        /**
         * Stores a linkage in the cache unless one is already present at the index.
         *
         * @param index   The cache index.
         * @param linkage The call site instance or constant instance that is linked to the index.
         * @param error   The error thrown whilst the call site or constant was set up.
         * @return The linkage instance held at the index.
         */
        static Linkage keep(int index, Object linkage, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(linkage, error));
            return cells.get(index);
        }

        /**
         * Returns the linkage if it exists or throws the error if an error occurred.
         *
         * @return The linkage.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return linkage;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object linkage = bootstrap.invokeWithArguments(arguments);
                if (!(linkage instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linkage).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return linkage;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            // Map the reflective failure to the matching linkage error.
            LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                le = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(roe.getMessage());
            }
            le.initCause(roe.getCause() == null ? roe : roe.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static void loadEncodedLines() {
        try {
            keySeed = -200122683778308959L;
            long keyPart1 = keySeed ^ 0xbb5efa843f1799a4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyPart1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyPart1 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 48, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 48, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 48, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Bootstrap for the string call sites; links them to {@code a(int, long)}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 125, 68),
                            SessionManager.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 125, 67) + name
                    + StringDecoder7.F("", (byte) 125, 70) + type.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by name.
    private static String a(int index, long iv) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyPart1 = iv ^ 0x5dL ^ 0xbb5efa843f1799a4L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 46, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyPart1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyPart1 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public void refreshCount() {
        if (hasValue(MessageKey.keyB)) {
            setValue(MessageKey.keyB, Integer.valueOf(getOrDefault(MessageKey.keyB, missingCount) + countStep));
        }
    }

    @Nullable
    public AuthState peekSession() {
        return (AuthState) get(MessageKey.keyPartOne);
    }

    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try {
                l = Linkage.keep(1, MethodHandles.lookup().findStatic(SessionManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                l = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                l = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType siteType() {
        Class<?>[] array = {int.class, long.class};
        return MethodType.methodType(String.class, array);
    }

    private static String siteString0(int p0, long p1) {
        Linkage l = Linkage.cells.get(0);
        if (l == null) {
            try {
                l = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString1(int p0, long p1) {
        Linkage l = Linkage.cells.get(2);
        if (l == null) {
            try {
                l = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString2(int p0, long p1) {
        Linkage l = Linkage.cells.get(3);
        if (l == null) {
            try {
                l = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString3(int p0, long p1) {
        Linkage l = Linkage.cells.get(4);
        if (l == null) {
            try {
                l = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString4(int p0, long p1) {
        Linkage l = Linkage.cells.get(5);
        if (l == null) {
            try {
                l = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString5(int p0, long p1) {
        Linkage l = Linkage.cells.get(6);
        if (l == null) {
            try {
                l = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString6(int p0, long p1) {
        Linkage l = Linkage.cells.get(7);
        if (l == null) {
            try {
                l = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString7(int p0, long p1) {
        Linkage l = Linkage.cells.get(8);
        if (l == null) {
            try {
                l = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString8(int p0, long p1) {
        Linkage l = Linkage.cells.get(9);
        if (l == null) {
            try {
                l = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString9(int p0, long p1) {
        Linkage l = Linkage.cells.get(10);
        if (l == null) {
            try {
                l = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString10(int p0, long p1) {
        Linkage l = Linkage.cells.get(11);
        if (l == null) {
            try {
                l = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String siteString11(int p0, long p1) {
        Linkage l = Linkage.cells.get(12);
        if (l == null) {
            try {
                l = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}
