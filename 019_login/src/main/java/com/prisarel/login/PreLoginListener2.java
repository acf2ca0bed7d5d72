package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.LoginSession;
import com.prisarel.login.bukkit.nLoginBukkit;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@RequiredArgsConstructor
public class PreLoginListener2 implements EventListenable {

    private static int stringCount;
    private static long keySeedC;
    private static String[] decodedStrings;
    private static final String lookupMethodName;
    private static long keySeedB;
    private static long keySeedD;
    private static int offsetA;
    private static int offsetB;
    private static int encodedCount;
    private static long keySeedA;
    private static int emptyArgCount;
    private final nLoginBukkit plugin;
    private static long keySeedG;
    private static long keySeedF;
    private static long keySeedE;
    private static int flagA;
    private static String[] encodedStrings;
    private static int indexB = Integer.reverse(0);
    private static int indexA;
    public static final boolean eventApiPresent;


    // Decrypts the encoded string at the given index once and caches it; resolved by name through the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 10L ^ 0xd8c34c40ba811b9fL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)35, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress realAddress = event.getAddress();
        InetAddress socketAddress;
        try {
            socketAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignored) {
            socketAddress = null;
        }

        LoginSession session = LoginSession.findSession(event.getName(), realAddress, socketAddress);
        if (session == null) {
            return;
        }
        UUID premiumUuid = session.uniqueId;
        TextPair textures = session.authProfile;
        if (premiumUuid == null && textures == null) {
            return;
        }

        PlayerProfile profile = event.getPlayerProfile();
        if (premiumUuid != null) {
            profile.setId(premiumUuid);
        }

        if (textures != null) {
            profile.setProperty(new ProfileProperty(decryptPropertyName(indexB, (keySeedA ^ keySeedB)), textures.first, textures.second));
        }
    }

    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }

    private static void initStrings() {
        try {
            keySeedG = -4368594632237657107L;
            long key = keySeedG ^ 0xd8c34c40ba811b9fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte)19, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte)19, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte)19, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte)19, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte)19, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte)19, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte)19, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte)19, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(PreLoginListener2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)115, 66), PreLoginListener2.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)115, 66) + name + StringDecoder7.C("", (byte)115, 67) + type.toString(), e);
        }
    }

    static {
        keySeedA = -5202832295609369917L;
        keySeedA = Long.reverse(keySeedA);
        keySeedB = 5764607523034234880L;
        keySeedB = Long.reverse(keySeedB);
        stringCount = 1536 >>> 105 | 1536 << -105;
        encodedCount = Integer.reverse(-1073741824);
        indexA = Integer.reverse(Integer.MIN_VALUE);
        keySeedC = -5202832295609369917L;
        keySeedC = Long.reverse(keySeedC);
        keySeedD = 5764607523034234880L;
        keySeedD = Long.reverse(keySeedD);
        offsetA = (262144 >>> 209 | 262144 << ~209 + 1) & ~0;
        keySeedE = -5202832295609369917L;
        keySeedE = Long.reverse(keySeedE);
        keySeedF = 5764607523034234880L;
        keySeedF = Long.reverse(keySeedF);
        emptyArgCount = Integer.reverse(0);
        flagA = Integer.reverse(Integer.MIN_VALUE);
        offsetB = (0 >>> 47 | 0 << ~47 + 1) & ~0;
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        lookupMethodName = decryptMethodName(indexA, keySeedC ^ keySeedD);
        eventApiPresent = MethodLookupHelper.findMethod(
                AsyncPlayerPreLoginEvent.class,
                decryptEventMethodName(offsetA, keySeedE ^ keySeedF),
                new Class[emptyArgCount]) != null
                ? (flagA & 1) != 0
                : (offsetB & 1) != 0;
    }

    private static String decryptMethodName(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PreLoginListener2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String decryptEventMethodName(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptPropertyName(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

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

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
