package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SessionManager {

    private static final long cleanupIntervalSeconds = 15;

    private static final long textKey = Long.reverse(2172424698465815663L);
    private static final long mixedTextKey = Long.reverse(3901806955376086127L) ^ Long.reverse(2882303761517117440L);

    private static final String[] decodedStrings = new String[7];
    private static final String[] encodedStrings = new String[7];
    private static long stringSeed;

    private final Map<RemoteSession, AttributeHolder> sessionsByPlayer = new ConcurrentHashMap<>();
    private final Map<String, AttributeHolder> sessionsByAddress = new ConcurrentHashMap<>();

    static {
        initStrings();
    }

    public SessionManager() {

    }

    // Fills the table of encrypted strings that a(int, long) decrypts on first use.
    private static void initStrings() {
        try {
            stringSeed = -706807121286503316L;
            long key = stringSeed ^ 0x67b37c0fa6b50f80L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 10, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 10, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public SessionManager(PluginHost pluginHost) {
        // A holder that is not active (1) is marked with -2 on one run and removed on the next.
        pluginHost.getScheduler().runTimer(true, () -> {
            if (sessionsByPlayer.isEmpty()) {
                return;
            }
            sessionsByPlayer.values().removeIf(attributeHolder -> {
                if (attributeHolder.counter.get() == 1) {
                    return false;
                }
                switch (attributeHolder.counter.getAndSet(-2)) {
                    case -2: {
                        RemoteSession session = attributeHolder.getOwner();
                        sessionsByAddress.remove(session.getName() + session.getHostIp());
                        return true;
                    }
                    case 1:
                        attributeHolder.counter.set(1);
                        return false;
                    default:
                        return false;
                }
            });
        }, 0L, cleanupIntervalSeconds, TimeUnit.SECONDS);
    }

    public void addSession(RemoteSession session, @Nullable AccountRecord2 accountRecord, String logoutReason, InetAddress address, boolean premium) {
        final AttributeHolder inCache = sessionsByPlayer.computeIfAbsent(session, AttributeHolder::new);
        int previous = inCache.counter.getAndSet(1);
        switch (previous) {
            case -2:
                inCache.counter.set(previous);
                throw new IllegalStateException(decodeText0(2, textKey));
            case -1:
                inCache.counter.set(previous);
                throw new IllegalStateException(decodeText1(1, textKey));
            case 1:
                throw new IllegalStateException(decodeText2(0, mixedTextKey));
            default: {
                sessionsByAddress.put(session.getName() + address.getHostAddress(), inCache);
                if (accountRecord != null) {
                    inCache.setAttribute(MessageKey.ACCOUNT, accountRecord);
                }
                inCache.setAttribute(MessageKey.LOGOUT_REASON, (Object) logoutReason);
                inCache.setAttribute(MessageKey.PREMIUM, premium);
                inCache.setAttribute(MessageKey.AUTH_STATUS, AuthStatus2.INITIAL);
                if (accountRecord != null) {
                    ConfigSource configSource = ConfigSource.fromName((String) accountRecord.getData().get(decodeText3(3, mixedTextKey)));
                    if (configSource != null) {
                        inCache.setAttribute(MessageKey.CONFIG_SOURCE, configSource);
                    }
                }
                break;
            }
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 43, 70),
                            SessionManager.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 43, 68) + name
                    + StringDecoder7.E("", (byte) 43, 69)
                    + type.toString(), e);
        }
    }

    @Nullable
    public AttributeHolder getSession(RemoteSession session) {
        AttributeHolder attribute = sessionsByPlayer.get(session);
        if (attribute == null) {
            InetSocketAddress socketAddress = session.getAddress2();
            if (socketAddress != null) {
                String ipAddress = session.getName() + socketAddress.getAddress().getHostAddress();
                attribute = sessionsByAddress.get(ipAddress);
                if (attribute != null) {
                    if (attribute.counter.get() == 1) {
                        sessionsByPlayer.put(session, attribute);
                    }
                }
            }
        }
        return attribute;
    }

    // Decrypts the string at the given index once and caches it; the call sites link to this method by name.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = mask ^ 0x14L ^ 0x67b37c0fa6b50f80L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 118, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public AttributeHolder requireSession(RemoteSession session) {
        String name = session.getName();
        if (isNameReserved(name, session.getUniqueId())) {
            throw new IllegalStateException(decodeText4(4, mixedTextKey) + name);
        }
        AttributeHolder inCache = getSession(session);
        if (inCache == null) {
            throw new IllegalStateException(decodeText5(5, textKey) + name + decodeText6(6, textKey));
        }
        return inCache;
    }

    public boolean isNameReserved(String nickname, @Nullable UUID uniqueId) {
        int length = nickname.length();
        return (length > 1 && nickname.charAt(0) == '[' && nickname.charAt(length - 1) == ']')
                || Settings.RESERVED_NAMES.getList(new Object[0]).stream().anyMatch(n -> n.equalsIgnoreCase(nickname) || (uniqueId != null && n.equalsIgnoreCase(uniqueId.toString())));
    }

    public void resetState(RemoteSession session) {
        AttributeHolder inCache = getSession(session);
        if (inCache != null) {
            inCache.counter.set(-1);
        }
    }

    public boolean isLoggedIn(RemoteSession session) {
        if (isNameReserved(session.getName(), session.getUniqueId())) {
            return true;
        }
        AttributeHolder inCache = getSession(session);
        if (inCache == null) {
            return false;
        }
        return inCache.getSession().hasStatus(AuthStatus2.LOGGED_IN);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeText0(int text, long num) {
        CallSiteCache cacheCells = CallSiteCache.cells.get(0);
        if (cacheCells == null) {
            try {
                cacheCells = CallSiteCache.keep(0, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cacheCells = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cacheCells.use()).getTarget().invokeExact(text, num);
        } catch (Throwable t) {
            throw CallSiteCache.throwable(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cacheCells = CallSiteCache.cells.get(1);
        if (cacheCells == null) {
            try {
                cacheCells = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(SessionManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cacheCells = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cacheCells = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cacheCells.use();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType( String.class, int.class, long.class );
    }

    private static String decodeText1(int text, long num) {
        CallSiteCache cacheCells = CallSiteCache.cells.get(2);
        if (cacheCells == null) {
            try {
                cacheCells = CallSiteCache.keep(2, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cacheCells = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cacheCells.use()).getTarget().invokeExact(text, num);
        } catch (Throwable t) {
            throw CallSiteCache.throwable(t);
        }
    }

    private static String decodeText2(int text, long num) {
        CallSiteCache cacheCells = CallSiteCache.cells.get(3);
        if (cacheCells == null) {
            try {
                cacheCells = CallSiteCache.keep(3, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cacheCells = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cacheCells.use()).getTarget().invokeExact(text, num);
        } catch (Throwable t) {
            throw CallSiteCache.throwable(t);
        }
    }

    private static String decodeText3(int text, long num) {
        CallSiteCache cacheCells = CallSiteCache.cells.get(4);
        if (cacheCells == null) {
            try {
                cacheCells = CallSiteCache.keep(4, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cacheCells = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cacheCells.use()).getTarget().invokeExact(text, num);
        } catch (Throwable t) {
            throw CallSiteCache.throwable(t);
        }
    }

    private static String decodeText4(int text, long num) {
        CallSiteCache cacheCells = CallSiteCache.cells.get(5);
        if (cacheCells == null) {
            try {
                cacheCells = CallSiteCache.keep(5, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cacheCells = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cacheCells.use()).getTarget().invokeExact(text, num);
        } catch (Throwable t) {
            throw CallSiteCache.throwable(t);
        }
    }

    private static String decodeText5(int text, long num) {
        CallSiteCache cacheCells = CallSiteCache.cells.get(6);
        if (cacheCells == null) {
            try {
                cacheCells = CallSiteCache.keep(6, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cacheCells = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cacheCells.use()).getTarget().invokeExact(text, num);
        } catch (Throwable t) {
            throw CallSiteCache.throwable(t);
        }
    }

    private static String decodeText6(int text, long num) {
        CallSiteCache cacheCells = CallSiteCache.cells.get(7);
        if (cacheCells == null) {
            try {
                cacheCells = CallSiteCache.keep(7, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cacheCells = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cacheCells.use()).getTarget().invokeExact(text, num);
        } catch (Throwable t) {
            throw CallSiteCache.throwable(t);
        }
    }

    // Links each string call site once and keeps the result, or the linkage error, for later calls.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object use() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object makeSite(MethodHandle bootstrap, Object... arguments) {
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

        static <T extends Throwable> RuntimeException throwable(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
