package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginSession3 {

    public static final String defaultChannel;
    public static final int PROTOCOL_VERSION;

    private final RedisConnector connection;

    @Nullable
    public static LoginSession3 open(LoginPlugin2 plugin) {
        ConfigSource config = plugin.getConfig();
        if (!config.getBoolean(decryptSite1(toggleSlot, toggleSeed ^ toggleMask))
                && !config.getBoolean(decryptSite2(altToggleSlot, altToggleSeed ^ altToggleMask))) {
            return null;
        }
        Object value = config.get(decryptSite3(addressSlot, addressSeed));
        if (value == null) {
            return null;
        }
        List<String> addresses;
        if (value instanceof String) {
            addresses = Collections.singletonList(value.toString());
        } else if (value instanceof List) {
            addresses = ((List<?>) value).stream().map(Object::toString).collect(Collectors.toList());
        } else {
            throw new IllegalArgumentException(decryptSite4(badAddressSlot, badAddressSeed ^ badAddressMask) + value);
        }
        if (addresses.isEmpty()) {
            throw new IllegalArgumentException(decryptSite5(noAddressSlot & noAddressSlotMask, noAddressSeed));
        }
        String password = config.getString(decryptSite6(passwordSlot, passwordSeed ^ passwordMask));
        String user = config.getString(decryptSite7(userSlot & userSlotMask, userSeed));
        boolean useSSL = config.getBoolean(decryptSite8(sslSlot, sslSeed ^ sslMask));
        if (password != null && password.isEmpty()) password = null;
        if (user != null && user.isEmpty())  user = null;
        RedisConnector connection = addresses.size() > clusterThreshold ?
                RedisConnector.createCluster(plugin, addresses, password, user, useSSL) :
                RedisConnector.createPooled(plugin, addresses.get(firstAddressIndex), password, user, useSSL);
        return new LoginSession3(plugin, connection);
    }

    private LoginSession3(LoginPlugin2 plugin, RedisConnector connection) {
        this.connection = connection;
        connection.subscribe(decryptSite12(subscribeSlot, subscribeSeed), new JsonMessageHandler(plugin));
    }

    public void sendRequest(int requestId, Consumer<JSONObject> dataWriter) {
        JSONObject requestWrapper = new JSONObject();
        requestWrapper.put(decryptSite9(idFieldSlot, idFieldSeed ^ idFieldMask), requestId);
        JSONObject data = new JSONObject();
        dataWriter.accept(data);
        requestWrapper.put(decryptSite10(dataFieldSlot, dataFieldSeed), data);
        connection.publish(decryptSite11(publishSlot & publishSlotMask, publishSeed), requestWrapper.toString());
    }

    public void close() {
        connection.close();
    }

    private static String decryptSite0(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.store(0, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    // Resolves the bootstrap method once and caches it in cell 1.
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.store(1, MethodHandles.lookup().findStatic(LoginSession3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.store(1, null, Linkage.linkFailure(error));
            } catch (LinkageError error) {
                linked = Linkage.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String decryptSite1(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.store(2, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite2(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.store(3, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite3(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.store(4, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite4(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.store(5, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite5(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.store(6, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite6(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.store(7, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite7(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.store(8, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite8(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.store(9, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite9(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.store(10, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite10(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.store(11, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite11(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.store(12, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static String decryptSite12(int siteId, long salt) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.store(13, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = Linkage.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable thrown) {
            throw Linkage.rethrowLinked(thrown);
        }
    }

    private static int toggleSlot = (0 >>> 202 | 0 << -202) & ~0, altToggleSlot = 2097152 >>> 213 | 2097152 << ~213 + 1, addressSlot = (512 >>> 40 | 512 << ~40 + 1) & ~0;
    private static int badAddressSlot = Integer.reverse(-1073741824), noAddressSlot = Integer.reverse(536870912), noAddressSlotMask = Integer.reverse(-1);
    private static int passwordSlot = Integer.reverse(-1610612736), userSlot = 768 >>> 167 | 768 << -167, userSlotMask = -1 >>> 12 | -1 << -12;
    private static int sslSlot = (229376 >>> 143 | 229376 << ~143 + 1) & ~0, clusterThreshold = Integer.reverse(Integer.MIN_VALUE), firstAddressIndex = Integer.reverse(0);
    private static int subscribeSlot = Integer.reverse(268435456), idFieldSlot = (294912 >>> 15 | 294912 << ~15 + 1) & ~0, dataFieldSlot = Integer.reverse(1342177280);
    private static int publishSlot = Integer.reverse(-805306368), publishSlotMask = Integer.reverse(-1), cacheSize = Integer.reverse(-1342177280);
    private static int encryptedCount = (436207616 >>> 249 | 436207616 << ~249 + 1) & ~0, versionValue = Integer.reverse(0);
    private static int channelSlot = 393216 >>> 111 | 393216 << ~111 + 1, channelSlotMask = Integer.reverse(-1);
    private static long toggleSeed = Long.reverse(-2301135922031188810L), toggleMask = Long.reverse(-6917529027641081856L), altToggleSeed = Long.reverse(-2301135922031188810L), altToggleMask = Long.reverse(-6917529027641081856L);
    private static long addressSeed = Long.reverse(4616393105609893046L), badAddressSeed = Long.reverse(-2301135922031188810L), badAddressMask = Long.reverse(-6917529027641081856L), noAddressSeed = Long.reverse(4616393105609893046L);
    private static long passwordSeed = Long.reverse(-2301135922031188810L), passwordMask = Long.reverse(-6917529027641081856L), userSeed = Long.reverse(4616393105609893046L);
    private static long sslSeed = Long.reverse(-2301135922031188810L), sslMask = Long.reverse(-6917529027641081856L), subscribeSeed = Long.reverse(4616393105609893046L);
    private static long idFieldSeed = Long.reverse(-2301135922031188810L), idFieldMask = Long.reverse(-6917529027641081856L), dataFieldSeed = Long.reverse(4616393105609893046L);
    private static long publishSeed = Long.reverse(4616393105609893046L), channelSeed = Long.reverse(4616393105609893046L);
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long desKeySeed;

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 7864708560467068935L;
            long key = desKeySeed ^ 0x2e20806054f2a1acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            int chunkCount = 1, chunkId = 0;
            while (chunkId < chunkCount) {
                switch (chunkId) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 14, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 14, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 14, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 14, 70);
                        break;
                    default:
                        break;
                }
                ++chunkId;
            }
        } catch (Throwable throwable) {
            throw rethrowLinked(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String exprName, MethodType caller) {
        try {
            MethodHandle target = lookup.findStatic(LoginSession3.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 102, 66), LoginSession3.class.getClassLoader()));
            return new MutableCallSite(target.asType(caller));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 102, 67) + exprName + StringDecoder7.A("", (byte) 102, 65)
                    + caller.toString(), exception);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    // Decrypts and caches a string constant; found by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 5L ^ 0x2e20806054f2a1acL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 91, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrowLinked(Throwable throwable) throws T {
        throw (T) throwable;
    }


    static {
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        PROTOCOL_VERSION = versionValue;
        defaultChannel = decryptSite0(channelSlot & channelSlotMask, channelSeed);
    }

    // Caches lazily linked call sites and handles, one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(int siteId, Object value, LinkageError error) {
            cells.compareAndSet(siteId, null, new Linkage(value, error));
            return cells.get(siteId);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object linkSite(MethodHandle target, Object... args) {
            try {
                Object callSite = target.invokeWithArguments(args);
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

        static Object linkConstant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError linkFailure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException rethrowLinked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
