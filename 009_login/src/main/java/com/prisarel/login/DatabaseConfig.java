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
public class DatabaseConfig {
    
    private static int cacheSize;
    private static int encodedSize;
    private static String[] stringCache;
    private static String[] encodedStrings;
    private final String host;
    private final int port;
    private final String database;
    private final String username;
    private final String password;
    private final Properties properties;
    private static int hostIndex;
    private static int splitKey;
    private static long seed;
    private static long mask3;
    private static long mask2;
    private static long splitMask;
    private static long mask1;
    private static long passMask1;
    private static long userMask;
    private static long nullHostMask = Long.reverse(-5052072681852146616L);
    private static long hostMask;
    private static int nullHostKey = (0 >>> 126 | 0 << -126) & ~0;
    private static int maxPort;
    private static int portRangeKey;
    private static long portRangeMask;
    private static int hostKey;
    private static int userKey;
    private static long keyValue1;
    private static int passKey;
    private static long passMask2;
    private static int portPartCount;
    private static int portIndex;
    private static int portMessageKey;
    private static long portMask1;
    private static int badPortIndex;

    static {
        hostMask = Long.reverse(2738188573441261568L);
        maxPort = Integer.reverse(-65536);
        portRangeKey = 1048576 >>> 148 | 1048576 << -148;
        portRangeMask = Long.reverse(-6925570126838272952L);
        hostKey = 32768 >>> 78 | 32768 << -78;
        mask1 = Long.reverse(-6925570126838272952L);
        userKey = Integer.reverse(-1073741824);
        userMask = Long.reverse(-5052072681852146616L);
        keyValue1 = Long.reverse(2738188573441261568L);
        passKey = Integer.reverse(536870912);
        passMask1 = Long.reverse(-5052072681852146616L);
        passMask2 = Long.reverse(2738188573441261568L);
        splitKey = Integer.reverse(-1610612736);
        splitMask = Long.reverse(-5052072681852146616L);
        mask2 = Long.reverse(2738188573441261568L);
        portPartCount = (16 >>> 100 | 16 << ~100 + 1) & ~0;
        portIndex = Integer.reverse(Integer.MIN_VALUE);
        portMessageKey = (50331648 >>> 55 | 50331648 << ~55 + 1) & ~0;
        portMask1 = Long.reverse(-5052072681852146616L);
        mask3 = Long.reverse(2738188573441261568L);
        badPortIndex = Integer.reverse(Integer.MIN_VALUE);
        hostIndex = Integer.reverse(0);
        cacheSize = Integer.reverse(-536870912);
        encodedSize = Integer.reverse(-536870912);
        stringCache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        loadEncodedStrings();
    }

    public static DatabaseConfig create(String host, int port, String database, String username, String password, Properties properties) {
        return new DatabaseConfig(host, port, database, username, password, properties);
    }

    public static DatabaseConfig parse(String rawHost, String database, String username, String password, Properties properties, int defaultPort) {
        String[] hostParts = rawHost.split(separator(splitKey, splitMask ^ mask2));
        int port;
        try {
            port = hostParts.length > portPartCount ? Integer.parseInt(hostParts[portIndex]) : defaultPort;
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException(invalidPortMessage(portMessageKey, portMask1 ^ mask3) + hostParts[badPortIndex]);
        }
        return DatabaseConfig.create(hostParts.length > 0 ? hostParts[hostIndex] : rawHost, port, database, username, password, properties);
    }

    private DatabaseConfig(String host, int port, String database, String username, String password, Properties properties) {
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException(emptyHostMessage(nullHostKey, nullHostMask ^ hostMask));
        }
        if (port <= 0 || port > maxPort) {
            throw new IllegalArgumentException(portRangeMessage(portRangeKey, portRangeMask) + port);
        }
        if (database == null || database.isEmpty()) {
            throw new IllegalArgumentException(emptyDatabaseMessage(hostKey, mask1));
        }
        if (username == null) {
            throw new IllegalArgumentException(nullUsernameMessage(userKey, userMask ^ keyValue1));
        }
        if (password == null) {
            throw new IllegalArgumentException(nullPasswordMessage(passKey, passMask1 ^ passMask2));
        }
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
        this.properties = properties;
    }

    // Bootstrap for the string call sites; bootstrapHandle() looks it up by name.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(DatabaseConfig.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 8, 70), DatabaseConfig.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 8, 66) + name + StringDecoder7.B("", (byte) 8, 66) + type.toString(),
                    e);
        }
    }

    // Decrypts the encoded string at the given index once and caches it; looked up by name from c().
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x64L ^ 0x36e2f40ca4998f76L;
        if (stringCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 94, 67));
            }
            byte[] bits = new byte[8];
            bits[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bits[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bits)), new IvParameterSpec(new byte[8]));
            stringCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return stringCache[idx];
    }

    // Fills the table of encoded strings read by a(int, long).
    private static void loadEncodedStrings() {
        try {
            seed = 1312514851086976925L;
            long key = seed ^ 0x36e2f40ca4998f76L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bits = new byte[8];
            bits[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bits[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bits)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 109, 70);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 109, 68);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 109, 68);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 109, 69);
                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 109, 67);
                        encodedStrings[5] = StringDecoder7.A("",
                                (byte) 109, 65);
                        encodedStrings[6] = StringDecoder7.D("",
                                (byte) 109, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 109, 66);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 109, 69);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 109, 66);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 109, 69);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 109, 68);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 109, 67);
                        encodedStrings[6] = StringDecoder7.C("",
                                (byte) 109, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 109, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 109, 66);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String separator(int key, long mask) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseConfig.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String invalidPortMessage(int key, long mask) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullUsernameMessage(int key, long mask) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullPasswordMessage(int key, long mask) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptyDatabaseMessage(int key, long mask) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String portRangeMessage(int key, long mask) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptyHostMessage(int key, long mask) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call site or handle, kept together with any linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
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
