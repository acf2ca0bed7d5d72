package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent.Result;

public class PreLoginProfileListener implements EventRegistrar6 {

    private static int errorSuffixIndex;
    private static int eventIndexA;
    private static long decodeKey;
    private static long errorSuffixKey;
    private static long methodNameKey;
    private static int methodArgCount;
    private static long errorPrefixKey;
    private static int invokeArgCount;
    private static int eventIndexB;
    private static int encryptedCount;
    private static int decryptedCount;
    private final nLoginBukkit plugin;
    private static long disallowKey;
    private static String[] decryptedStrings;
    private static int methodNameIndex;
    private static int errorPrefixMask;
    private static int propertyMask;
    private static int disallowIndex = 0 >>> 45 | 0 << ~45 + 1;
    private static String[] encryptedStrings;
    private static long eventKey;
    private static long propertyKey;
    private static final String eventClassName;
    private static int errorPrefixIndex;
    public static final Method profileGetter;
    private static int propertyIndex;

    static {
        disallowKey = Long.reverse(-4413762953667315409L);
        invokeArgCount = Integer.reverse(0);
        errorPrefixIndex = (1024 >>> 42 | 1024 << ~42 + 1) & ~0;
        errorPrefixMask = (-1 >>> 246 | -1 << ~246 + 1) & ~0;
        errorPrefixKey = Long.reverse(-4413762953667315409L);
        errorSuffixIndex = Integer.reverse(1073741824);
        errorSuffixKey = Long.reverse(-4413762953667315409L);
        propertyIndex = Integer.reverse(-1073741824);
        propertyMask = -1 >>> 139 | -1 << -139;
        propertyKey = Long.reverse(-4413762953667315409L);
        decryptedCount = (805306368 >>> 123 | 805306368 << ~123 + 1) & ~0;
        encryptedCount = (6291456 >>> 180 | 6291456 << -180) & ~0;
        eventIndexA = 524288 >>> 177 | 524288 << ~177 + 1;
        eventIndexB = (-1 >>> 96 | -1 << ~96 + 1) & ~0;
        eventKey = Long.reverse(-4413762953667315409L);
        methodNameIndex = Integer.reverse(-1610612736);
        methodNameKey = Long.reverse(-4413762953667315409L);
        methodArgCount = Integer.reverse(0);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        eventClassName = linkEventName(eventIndexA & eventIndexB, eventKey);
        profileGetter = ReflectionUtils.findMethodQuietly(AsyncPlayerPreLoginEvent.class,
                linkMethodName(methodNameIndex, methodNameKey), new Class[methodArgCount]);
    }

    public PreLoginProfileListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != Result.ALLOWED) {
            return;
        }

        if (profileGetter == null) {
            event.disallow(Result.KICK_OTHER, linkDisallowMessage(disallowIndex, disallowKey) +
                    AsyncPlayerPreLoginEvent.class.getCanonicalName());
            return;
        }

        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        try {
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignore) {
            rawAddress = null;
        }

        String username = event.getName();
        LoginConnection loginConnection = (LoginConnection) ProfileCacheHolder.cache
                .getIfPresent(username + address.getHostAddress());
        if (loginConnection == null && rawAddress != null) {
            loginConnection = (LoginConnection) ProfileCacheHolder.cache
                    .getIfPresent(username + rawAddress.getHostAddress());
        }

        if (loginConnection == null) {
            return;
        }

        UUID sessionId = loginConnection.sessionId;
        StringPair2 context = loginConnection.context;
        if (sessionId != null || context != null) {
            PlayerProfile profile;

            try {
                profile = (PlayerProfile) profileGetter.invoke(event, new Object[invokeArgCount]);
            } catch (IllegalAccessException | InvocationTargetException ex) {
                Logger2.error(linkErrorPrefix(errorPrefixIndex & errorPrefixMask, errorPrefixKey) +
                        event.getClass().getSimpleName() +
                        linkErrorSuffix(errorSuffixIndex, errorSuffixKey), ex);
                return;
            }

            if (sessionId != null) {
                profile.setId(sessionId);
            }

            if (context != null) {
                profile.setProperty(new ProfileProperty(linkPropertyName(propertyIndex & propertyMask, propertyKey),
                        context.value, context.signature));
            }
        }
    }

    // Decrypts and caches the string at the given index; the call-site bootstrap looks this method up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 'I';
        key = key ^ 0x588d7fcd7e905a62L;

        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        }

        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 91, 67));
        }
        byte[] bytes = new byte[8];
        bytes[0] = (byte) (key >>> 56L);

        for (int i = 1; i < 8; i++) {
            bytes[i] = (byte) (key << i * 8L >>> 56L);
        }

        DESKeySpec desKey = new DESKeySpec(bytes);
        SecretKey secretKey = keyFactory.generateSecret(desKey);

        cipher.init(2, secretKey, new javax.crypto.spec.IvParameterSpec(new byte[8]));
        decryptedStrings[index] = new String(
                cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[index])),
                StandardCharsets.UTF_8);
        return decryptedStrings[index];
    }

    // Sets the key seed and fills the table of encrypted strings.
    private static void loadEncryptedStrings() {
        try {
            decodeKey = -820068611374383862L;
            long key = decodeKey ^ 0x588d7fcd7e905a62L;

            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56L);

            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8L >>> 56L);
            }

            DESKeySpec desKey = new DESKeySpec(bytes);
            SecretKey secretKey = keyFactory.generateSecret(desKey);
            cipher.init(2, secretKey, new javax.crypto.spec.IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 114, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 114, 67);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        break;
                    default:
                        break;

                }
            }
        } catch (Throwable $ex1) {
            throw rethrow($ex1);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(
                            PreLoginProfileListener.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 107, 65),
                                    PreLoginProfileListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 107, 66)
                            + name + StringDecoder7.B("", (byte) 107, 66) + type.toString(),
                    ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkEventName(int mana, long curseId) {
        CallSiteLinkage tracker = CallSiteLinkage.cells.get(0);
        if (tracker == null) {
            try {
                tracker = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError issue) {
                tracker = CallSiteLinkage.keep(0, null, issue);
            }
        }

        try {
            return (String) ((CallSite) tracker.get()).getTarget().invokeExact(mana, curseId);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage initial = CallSiteLinkage.cells.get(1);
        if (initial == null) {
            try {
                initial = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        PreLoginProfileListener.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                initial = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError unknown) {
                initial = CallSiteLinkage.keep(1, null, unknown);
            }
        }

        return (MethodHandle) initial.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arr = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arr);
    }

    private static MethodType stringType() {
        Class<?>[] arr = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, arr);
    }

    private static String linkMethodName(int mana, long curseId) {
        CallSiteLinkage tracker = CallSiteLinkage.cells.get(2);
        if (tracker == null) {
            try {
                tracker = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError issue) {
                tracker = CallSiteLinkage.keep(2, null, issue);
            }
        }

        try {
            return (String) ((CallSite) tracker.get()).getTarget().invokeExact(mana, curseId);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkDisallowMessage(int mana, long curseId) {
        CallSiteLinkage tracker = CallSiteLinkage.cells.get(3);
        if (tracker == null) {
            try {
                tracker = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError issue) {
                tracker = CallSiteLinkage.keep(3, null, issue);
            }
        }

        try {
            return (String) ((CallSite) tracker.get()).getTarget().invokeExact(mana, curseId);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkErrorPrefix(int mana, long curseId) {
        CallSiteLinkage tracker = CallSiteLinkage.cells.get(4);
        if (tracker == null) {
            try {
                tracker = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError issue) {
                tracker = CallSiteLinkage.keep(4, null, issue);
            }
        }

        try {
            return (String) ((CallSite) tracker.get()).getTarget().invokeExact(mana, curseId);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkErrorSuffix(int mana, long curseId) {
        CallSiteLinkage tracker = CallSiteLinkage.cells.get(5);
        if (tracker == null) {
            try {
                tracker = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError issue) {
                tracker = CallSiteLinkage.keep(5, null, issue);
            }
        }

        try {
            return (String) ((CallSite) tracker.get()).getTarget().invokeExact(mana, curseId);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkPropertyName(int mana, long curseId) {
        CallSiteLinkage tracker = CallSiteLinkage.cells.get(6);
        if (tracker == null) {
            try {
                tracker = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError issue) {
                tracker = CallSiteLinkage.keep(6, null, issue);
            }
        }

        try {
            return (String) ((CallSite) tracker.get()).getTarget().invokeExact(mana, curseId);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    // Links call sites and handles once per cell and keeps either the result or the linkage error.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int lineage, Object value, LinkageError error) {
            cells.compareAndSet(lineage, null, new CallSiteLinkage(value, error));
            return cells.get(lineage);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                MethodHandle id = MethodHandles.identity((Class<?>) args[2]);
                return id.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                result = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(thrown.getMessage());
            }
            result.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
