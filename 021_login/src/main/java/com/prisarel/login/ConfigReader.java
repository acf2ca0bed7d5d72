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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class ConfigReader {

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int decodedCount;
    private static int encodedCount;
    private static long poolSeed;

    private static int nameIndex = (0 >>> 149 | 0 << -149) & ~0;
    private static long nameKey;
    private static long nameKeyMask;
    private static int portRangeIndex;
    private static long portRangeKey;
    private static int domainIndex;
    private static int domainIndexMask;
    private static long domainKey;
    private static int usernameIndex;
    private static int usernameIndexMask;
    private static long usernameKey;
    private static int passwordIndex;
    private static long passwordKey;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorKeyMask;
    private static int portPartThreshold;
    private static int portPartIndex;
    private static int invalidPortIndex;
    private static long invalidPortKey;
    private static long invalidPortKeyMask;
    private static int invalidPortPartIndex;
    private static int namePartIndex;
    private static int maxPort;

    // Indices and keys are stored in scrambled form and unscrambled at class load.
    static {
        nameKey = Long.reverse(-6551525678592638809L);
        nameKeyMask = Long.reverse(3458764513820540928L);
        maxPort = Integer.reverse(-65536);
        portRangeIndex = (1073741824 >>> 62 | 1073741824 << -62) & ~0;
        portRangeKey = Long.reverse(-7704447183199485785L);
        domainIndex = Integer.reverse(1073741824);
        domainIndexMask = (-1 >>> 90 | -1 << -90) & ~0;
        domainKey = Long.reverse(-7704447183199485785L);
        usernameIndex = (25165824 >>> 247 | 25165824 << ~247 + 1) & ~0;
        usernameIndexMask = -1 >>> 103 | -1 << ~103 + 1;
        usernameKey = Long.reverse(-7704447183199485785L);
        passwordIndex = Integer.reverse(536870912);
        passwordKey = Long.reverse(-7704447183199485785L);
        separatorIndex = 163840 >>> 47 | 163840 << ~47 + 1;
        separatorKey = Long.reverse(-6551525678592638809L);
        separatorKeyMask = Long.reverse(3458764513820540928L);
        portPartThreshold = Integer.reverse(Integer.MIN_VALUE);
        portPartIndex = 4 >>> 34 | 4 << -34;
        invalidPortIndex = Integer.reverse(1610612736);
        invalidPortKey = Long.reverse(-6551525678592638809L);
        invalidPortKeyMask = Long.reverse(3458764513820540928L);
        invalidPortPartIndex = (4194304 >>> 182 | 4194304 << ~182 + 1) & ~0;
        namePartIndex = Integer.reverse(0);
        decodedCount = (229376 >>> 207 | 229376 << ~207 + 1) & ~0;
        encodedCount = Integer.reverse(-536870912);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    private final String name;
    private final String domain;
    private final String username;
    private final String password;
    private final int port;
    private final Properties properties;

    // Decrypts the pooled string at the given index once and caches it; looked up by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0xcL ^ 0x8384bc4c9fcdeb57L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 38, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int offset = 1; offset < 8; offset++) {
                keyBytes[offset] = (byte) (int) (mixedKey << offset * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static ConfigReader parse(String names, String domain, String username, String password, Properties properties, int defaultPort) {
        String[] split = names.split(splitSeparator(separatorIndex, separatorKey ^ separatorKeyMask));
        int port;

        try {
            port = split.length > portPartThreshold ? Integer.parseInt(split[portPartIndex]) : defaultPort;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(invalidPartPrefix(invalidPortIndex, invalidPortKey ^ invalidPortKeyMask)
                    + split[invalidPortPartIndex]);
        }
        String name = split.length > 0 ? split[namePartIndex] : names;
        return create(name, port, domain, username, password, properties);
    }

    public static ConfigReader create(String name, int port, String domain, String username, String password, Properties properties) {
        return new ConfigReader(name, port, domain, username, password, properties);
    }

    private ConfigReader(String name, int port, String domain, String username, String password, Properties properties) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(nameMissing(nameIndex, nameKey ^ nameKeyMask));
        }
        if (port <= 0 || port > maxPort) {
            throw new IllegalArgumentException(portOutOfRange(portRangeIndex, portRangeKey) + port);
        }
        if (domain == null || domain.isEmpty()) {
            throw new IllegalArgumentException(domainMissing(domainIndex & domainIndexMask, domainKey));
        }
        if (username == null) {
            throw new IllegalArgumentException(usernameMissing(usernameIndex & usernameIndexMask, usernameKey));
        }
        if (password == null) {
            throw new IllegalArgumentException(passwordMissing(passwordIndex, passwordKey));
        }
        this.name = name;
        this.port = port;
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.properties = properties;
    }

    // Fills the encrypted string pool; only the first chunk is ever loaded.
    private static void loadEncodedStrings() {
        try {
            poolSeed = -1944634288893712219L;
            long seedKey = poolSeed ^ 0x8384bc4c9fcdeb57L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seedKey >>> 56);
            for (int offset = 1; offset < 8; offset++) {
                keyBytes[offset] = (byte) (int) (seedKey << offset * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 98, 65);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 98, 65);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 98, 68);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 98, 67);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 98, 66);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 98, 67);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 98, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 98, 68);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 98, 68);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 98, 68);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 98, 67);
                        encodedStrings[4] = StringDecoder7.A("",
                                (byte) 98, 65);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 98, 67);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 98, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 98, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 98, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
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
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Links each string call site to the decrypting method a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String method, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigReader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 76, 69), ConfigReader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 76, 69) + method + StringDecoder7.A("", (byte) 76, 65) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConfigReader.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static String splitSeparator(int head, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(head, tail);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String invalidPartPrefix(int head, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(head, tail);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String usernameMissing(int head, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(head, tail);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String passwordMissing(int head, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(head, tail);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String domainMissing(int head, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(head, tail);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String portOutOfRange(int head, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(head, tail);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String nameMissing(int head, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(head, tail);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
