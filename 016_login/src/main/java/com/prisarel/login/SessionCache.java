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
import java.util.Locale;
import java.util.Map;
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

public class SessionCache {

    private static final long PRIMARY_STRING_KEY = Long.reverse(-798068671177305329L) ^ 1L;
    private static final long SECONDARY_STRING_KEY = Long.reverse(8425303365677470479L);

    private static final String[] decoded = new String[5];
    private static final String[] encoded = new String[5];
    private static long keySeed;

    private final Map<AuthPlayer, SessionStore> sessionsByClient = new ConcurrentHashMap<>();
    private final Map<String, SessionStore> sessionsByAddress;

    static {
        loadStrings();
    }

    public SessionCache() {
        sessionsByAddress = new ConcurrentHashMap<>();
    }

    public SessionCache(AccountRegistry ctx) {
        sessionsByAddress = new ConcurrentHashMap<>();

        ctx.getScheduler().schedule(true, () -> {
            if (sessionsByClient.isEmpty()) return;
            // An inactive session is marked on one pass and removed on the next
            sessionsByClient.values().removeIf(session -> {
                if (session.counter.get() == 1) {
                    return false;
                }
                switch (session.counter.getAndSet(-1)) {
                    case -1: {
                        AuthPlayer player = session.getOwner();
                        sessionsByAddress.remove(player.getName() + player.getIpAddress());
                        return true;
                    }

                    case 1:
                        session.counter.set(1);
                        return false;

                    default:
                        return false;
                }
            });

        }, 0L, 15L, TimeUnit.SECONDS);
    }


    public void register(AuthPlayer player, @Nullable AccountProfile profile, String address,
            InetAddress inetAddress, boolean premium) {
        SessionStore session = sessionsByClient.computeIfAbsent(player, SessionStore::new);
        int counter = session.counter.getAndSet(1);
        if (counter == 1) {
            throw new IllegalStateException(registeredTwiceText(0, PRIMARY_STRING_KEY));
        }
        sessionsByAddress.put(player.getName() + inetAddress.getHostAddress(), session);

        if (profile != null) {
            session.put(SessionKey.PROFILE, profile); // AccountProfile
        }
        session.put(SessionKey.ADDRESS, address);
        session.put(SessionKey.PREMIUM, premium);
        session.put(SessionKey.STATE, AuthState.INITIAL);

        if (profile != null) {
            SessionState state = profile.getSessionState();
            String markerText = (String) state.get(markerKeyText(1, PRIMARY_STRING_KEY));
            ClientMarker clientMarker = ClientMarker.parse(markerText);
            if (clientMarker != null) {
                session.put(SessionKey.CLIENT_MARKER, clientMarker);
            }
        }
    }

    // Decrypts and caches the string at the given index; linked by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 1L ^ 0x43b0861aae61a3ccL;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 14, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (derived << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])),
                    StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    @Nullable
    public SessionStore getSession(AuthPlayer player) {
        SessionStore session = sessionsByClient.get(player);
        if (session == null) {
            InetSocketAddress address = player.findSocketAddress();
            if (address != null) {
                if ((session = sessionsByAddress.get(player.getName() + address.getAddress().getHostAddress())) != null
                        && session.counter.get() == 1) {
                    // Update the map
                    sessionsByClient.put(player, session);
                }
            }
        }

        return session;
    }

    public void resetSession(AuthPlayer player) {
        SessionStore store = getSession(player);
        if (store != null) {
            store.counter.set(0);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 60, 68), SessionCache.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 60, 66) + name + StringDecoder7.E("", (byte) 60, 69) + type.toString(),
                    e);
        }
    }

    public boolean isWhitelisted(String username) {
        int length = username.length();
        boolean whitelisted = (length > 1 && username.charAt(0) == '[' && username.charAt(length - 1) == ']');
        if (whitelisted || ConfigFlags.WHITELIST.get(new Object[0]).contains(username.toLowerCase(Locale.ENGLISH))) {
            return true;
        }
        return false;
    }

    public boolean isAuthenticated(AuthPlayer player) {
        if (isWhitelisted(player.getName())) {
            return true;
        }

        SessionStore session = getSession(player);
        if (session == null) {
            return false;
        }

        return session.getLock().has(AuthState.AUTHENTICATED);
    }

    public SessionStore requireSession(AuthPlayer player) {
        String username = player.getName();
        if (isWhitelisted(username)) {
            throw new IllegalStateException(whitelistedNameText(2, SECONDARY_STRING_KEY) + username);
        }

        SessionStore session = getSession(player);
        if (session == null) {
            throw new IllegalStateException(noSessionPrefixText(3, SECONDARY_STRING_KEY) + username
                    + noSessionSuffixText(4, PRIMARY_STRING_KEY));
        }
        return session;
    }

    private static void loadStrings() {
        try {
            keySeed = -1095544342274296017L;
            long key = keySeed ^ 0x43b0861aae61a3ccL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encoded[1] = StringDecoder7.A("",
                                (byte) 83, 65);
                        encoded[2] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encoded[3] = StringDecoder7.B("",
                                (byte) 83, 66);
                        encoded[4] = StringDecoder7.B("",
                                (byte) 83, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.F("",
                                (byte) 83, 70);
                        encoded[1] = StringDecoder7.A("",
                                (byte) 83, 65);
                        encoded[2] = StringDecoder7.B("",
                                (byte) 83, 66);
                        encoded[3] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encoded[4] = StringDecoder7.F("",
                                (byte) 83, 70);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 83, 66);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.C("",
                                (byte) 83, 67);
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

    private static String registeredTwiceText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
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
                        .findStatic(SessionCache.class, "", bootstrapType()), null);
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String markerKeyText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String whitelistedNameText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noSessionPrefixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noSessionSuffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
