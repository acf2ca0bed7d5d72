package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.ClientSession;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@RequiredArgsConstructor
public class DebugFlags implements EventRegistrar6 {

    public static final boolean oneIndex;
    private static int AccountStore = Integer.reverse(0);
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long cipherKeyLong;
    private final nLogin failedLookups;

    // Bootstrap for the string call sites; links them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(DebugFlags.class,
                            new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("", (byte) 116, 69),
                                    DebugFlags.class.getClassLoader())
                    )
            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 116, 66) + name
                            + StringDecoder7.C("", (byte) 116, 67)
                            + type.toString(),
                    e
            );
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int decoderKey, long tableSeed)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long keyMaterial = tableSeed ^ 0x4dL ^ 0x2869012f3929e706L;

        if (decryptedCache[decoderKey] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 85, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyMaterial << (i * 8) >>> 56);
            }
            SecretKey desKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            byte[] plainBytes = cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[decoderKey]));
            decryptedCache[decoderKey] = new String(plainBytes, StandardCharsets.UTF_8);
        }

        return decryptedCache[decoderKey];
    }

    private static long encryptedStrings2;

    private static int expiry;

    private static int index;

    private static int limit;

    private static long methodNameKey;

    private static int writeMethod;
    private static int fileParamIndex;

    private static int secondFileParamIndex;

    private static long mapParamIndex;
    private static long accessibleFlag;
    private static final String decodedName;

    private static int maskB;
    private static int classNameArgIndex;

    static {
        encryptedStrings2 = Long.reverse(-6207954800204777070L);
        expiry = Integer.reverse(-1073741824);
        fileParamIndex = (0x300 >>> (37 ^ 109) | 0x300 << (-((37 ^ 109)))) & 0xFFFFFFFF;
        secondFileParamIndex = Integer.reverse(Integer.MIN_VALUE);
        mapParamIndex = Long.reverse(2006610920119007634L);
        accessibleFlag = Long.reverse(-5620492334958379008L);
        index = Integer.reverse(0x40000000);
        methodNameKey = Long.reverse(-6207954800204777070L);
        limit = Integer.reverse(0);
        maskB = (0xFFFFFFFF >>> (0 ^ 0x74) | 0xFFFFFFFF << (-((0 ^ 0x74)))) & 0xFFFFFFFF;
        writeMethod = 1024 >>> 234 | 1024 << -234;
        classNameArgIndex = Integer.reverse(0);
        decryptedCache = new String[expiry];
        encryptedStrings = new String[fileParamIndex];
        initDecoders();
        decodedName = decryptName(
                secondFileParamIndex,
                mapParamIndex ^ accessibleFlag
        );
        String methodName = decryptMethodName(index, methodNameKey);
        boolean methodExists = ReflectionHelper.findMethod(
                AsyncPlayerPreLoginEvent.class,
                methodName,
                new Class[limit]
        ) != null;
        oneIndex = methodExists ? (writeMethod & 1) != 0 : (classNameArgIndex & 1) != 0;
    }

    private static void initDecoders() {
        try {
            cipherKeyLong = 5305020561801812952L;
            long keyMaterial = cipherKeyLong ^ 0x2869012f3929e706L;
            Cipher initCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory initKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyMaterial << (i * 8) >>> 56);
            }
            SecretKey desKey = initKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            initCipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));

            int iterations = 1;

            for (int iteration = 0; iteration < iterations; iteration++) {
                switch (iteration) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D(
                                "",
                                (byte) 100,
                                68
                        );
                        encryptedStrings[1] = StringDecoder7.C(
                                "",
                                (byte) 100,
                                67
                        );
                        encryptedStrings[2] = StringDecoder7.C(
                                "",
                                (byte) 100,
                                67
                        );
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C(
                                "",
                                (byte) 100,
                                67
                        );
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.C(
                                "",
                                (byte) 100,
                                67
                        );
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A(
                                "",
                                (byte) 100,
                                65
                        );
                        encryptedStrings[1] = StringDecoder7.D(
                                "",
                                (byte) 100,
                                68
                        );
                        encryptedStrings[2] = StringDecoder7.F(
                                "",
                                (byte) 100,
                                70
                        );
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptName(int decoderKey, long tableSeed) {
        CallSiteCache siteCache;
        siteCache = CallSiteCache.cells.get(0);
        CallSiteCache cache = siteCache;
        if (cache != null) {
            siteCache = cache;
        } else {
            try {
                siteCache = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                siteCache = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)siteCache.get()).getTarget().invokeExact(decoderKey, tableSeed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteCache siteCache;
        siteCache = CallSiteCache.cells.get(1);
        CallSiteCache cache = siteCache;
        if (cache != null) {
            siteCache = cache;
        } else {
            try {
                siteCache = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                DebugFlags.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException error) {
                siteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                siteCache = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)siteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {  MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] {  Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptMethodName(int decoderKey, long tableSeed) {
        CallSiteCache siteCache;
        siteCache = CallSiteCache.cells.get(2);
        CallSiteCache cache = siteCache;
        if (cache != null) {
            siteCache = cache;
        } else {
            try {
                siteCache = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                siteCache = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)siteCache.get()).getTarget().invokeExact(decoderKey, tableSeed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptProperty(int decoderKey, long tableSeed) {
        CallSiteCache siteCache;
        siteCache = CallSiteCache.cells.get(3);
        CallSiteCache cache = siteCache;
        if (cache != null) {
            siteCache = cache;
        } else {
            try {
                siteCache = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                siteCache = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)siteCache.get()).getTarget().invokeExact(decoderKey, tableSeed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Applies a cached unique id and profile property to the joining player's profile.
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        try {
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError error) {
            rawAddress = null;
        }
        ClientSession clientSession = ClientSession.findCached(event.getName(), address, rawAddress);
        if (clientSession == null)
            return;
        UUID uuid = clientSession.uniqueId;
        ProfileProperty2 property = clientSession.profile;
        if (uuid == null && property == null)
            return;
        PlayerProfile playerProfile = event.getPlayerProfile();
        if (uuid != null) {
            playerProfile.setId(uuid);
        }
        if (property != null) {
            playerProfile.setProperty(new ProfileProperty(
                    decryptProperty(AccountStore & maskB, encryptedStrings2),
                    property.value,
                    property.signature
            ));
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(4);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int callSiteIndex, Object value, LinkageError error) {
            cells.compareAndSet(callSiteIndex, null, new CallSiteCache(value, error));
            CallSiteCache cache = cells.get(callSiteIndex);
            if (cache != null) {
                return cache;
            }
            return cells.get(callSiteIndex);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return result;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> declaredType = (Class<?>)arguments[2];
                result = MethodHandles.identity(declaredType).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return result;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
