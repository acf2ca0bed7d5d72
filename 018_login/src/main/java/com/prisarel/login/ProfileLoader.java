package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProfileLoader extends SqlStorage {

    // Looked up by name from the bootstrap method: decrypts and caches the encrypted string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long secret = key ^ 7L ^ 0x605f8721c9cc07dfL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (secret >>> 56);
            for(int i = 1; i < 8; i++) keyBytes[i] = (byte) (secret << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProfileLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 78, 68), ProfileLoader.class.getClassLoader())).asType(type));
        } catch(Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 78, 66) + name + StringDecoder7.E("", (byte) 78, 69) + type.toString(), e);
        }
    }

    @Override
    protected void executeStatement(ConfigSection configSection) {
        String algorithm = configSection.getString(text(0, Integer.reverse(1073741824), Long.reverse(7869325344723603709L)),
                text(2, Integer.reverse(-1073741824), Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L)))
                .toLowerCase(Locale.ENGLISH);
        int storageKind = (-1 >>> 211 | -1 << ~211 + 1) & ~0;
        switch (algorithm.hashCode()) {
            case -894935028:
                if (algorithm.equals(text(3, Integer.reverse(536870912), Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L)))) {
                    storageKind = 0 >>> 33 | 0 << ~33 + 1;
                }
                break;
            case 104382626:
                if (algorithm.equals(text(4, (1342177280 >>> 124 | 1342177280 << ~124 + 1) & ~0, Long.reverse(7869325344723603709L)))) {
                    storageKind = Integer.reverse(Integer.MIN_VALUE);
                }
                break;
            default:
                break;
        }
        switch (storageKind) {
            case 0: {
                File file = new File(this.getDataFolder(), text(5, (786432 >>> 209 | 786432 << -209) & ~0, Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L)));
                storage = DatabaseConnector.connect(plugin, file, new Properties());
                break;
            }
            case 1: {
                String host = configSection.getString(text(6, Integer.reverse(-536870912), Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L)),
                        text(7, ((33554432 >>> 246 | 33554432 << -246) & ~0) & (-1 >>> 32 | -1 << -32), Long.reverse(7869325344723603709L)));
                String user = configSection.getString(text(8, (147456 >>> 14 | 147456 << ~14 + 1) & Integer.reverse(-1), Long.reverse(7869325344723603709L)),
                        text(9, 335544320 >>> 153 | 335544320 << -153, Long.reverse(7869325344723603709L)));
                String pass = configSection.getString(text(10, (11264 >>> 10 | 11264 << ~10 + 1) & ~0, Long.reverse(7869325344723603709L)),
                        text(11, (192 >>> 68 | 192 << -68) & Integer.reverse(-1), Long.reverse(7869325344723603709L)));
                String db = configSection.getString(text(12, Integer.reverse(-1342177280), Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L)),
                        text(13, 28672 >>> 11 | 28672 << -11, Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L)));
                ServerEndpoint settings = ServerEndpoint.parse(host, db, user, pass, new Properties(), Channel2.instance.get());
                storage = MySqlStorageFactory.createNoConsumer(plugin, settings);
                break;
            }
            default:
                throw new IllegalArgumentException(text(14, Integer.reverse(-268435456), Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L)) + algorithm);
        }
    }

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        String email = rs.getString(text(15, Integer.reverse(134217728), Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L)));
        String salt = rs.getString(text(16, (278528 >>> 206 | 278528 << ~206 + 1) & ~0, Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L)));
        String providers = rs.getString(text(17, Integer.reverse(1207959552) & ((-1 >>> 158 | -1 << -158) & ~0), Long.reverse(7869325344723603709L)));
        UUID lastUuid = UuidParser.parseUuid(rs.getString(text(18, Integer.reverse(-939524096), Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L))));
        String password = text(19, 640 >>> 133 | 640 << ~133 + 1, Long.reverse(7869325344723603709L)) + salt;
        save(email, password, providers, lastUuid, (Consumer) null);
    }

    public ProfileLoader(AuthPlugin plugin) {
        super(plugin, MessageFormat.label,
                text(20, Integer.reverse(0) & ((-1 >>> 154 | -1 << -154) & ~0), Long.reverse(7869325344723603709L)),
                text(21, (32 >>> 133 | 32 << ~133 + 1) & ~0, Long.reverse(-8271575719772253955L) ^ Long.reverse(-2305843009213693952L)));
    }

    private static String[] decrypted = new String[(1344 >>> 166 | 1344 << ~166 + 1) & ~0];
    private static String[] encrypted = new String[Integer.reverse(-1476395008)];
    private static long keySeed;

    static {
        try {
            keySeed = -4681108887633482575L;
            long key = keySeed ^ 0x605f8721c9cc07dfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[1] = StringDecoder7.E("", (byte) 84, 69);
                        encrypted[2] = StringDecoder7.E("", (byte) 84, 69);
                        encrypted[3] = StringDecoder7.E("", (byte) 84, 69);
                        encrypted[4] = StringDecoder7.E("", (byte) 84, 69);
                        encrypted[5] = StringDecoder7.B("", (byte) 84, 66);
                        encrypted[6] = StringDecoder7.E("", (byte) 84, 69);
                        encrypted[7] = StringDecoder7.B("", (byte) 84, 66);
                        encrypted[8] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[9] = StringDecoder7.B("", (byte) 84, 66);
                        encrypted[10] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[11] = StringDecoder7.D("", (byte) 84, 68);
                        encrypted[12] = StringDecoder7.C("", (byte) 84, 67);
                        encrypted[13] = StringDecoder7.C("", (byte) 84, 67);
                        encrypted[14] = StringDecoder7.C("", (byte) 84, 67);
                        encrypted[15] = StringDecoder7.A("", (byte) 84, 65);
                        encrypted[16] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[17] = StringDecoder7.C("", (byte) 84, 67);
                        encrypted[18] = StringDecoder7.B("", (byte) 84, 66);
                        encrypted[19] = StringDecoder7.B("", (byte) 84, 66);
                        encrypted[20] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[1] = StringDecoder7.D("", (byte) 84, 68);
                        encrypted[2] = StringDecoder7.D("", (byte) 84, 68);
                        encrypted[3] = StringDecoder7.B("", (byte) 84, 66);
                        encrypted[4] = StringDecoder7.E("", (byte) 84, 69);
                        encrypted[5] = StringDecoder7.D("", (byte) 84, 68);
                        encrypted[6] = StringDecoder7.A("", (byte) 84, 65);
                        encrypted[7] = StringDecoder7.D("", (byte) 84, 68);
                        encrypted[8] = StringDecoder7.E("", (byte) 84, 69);
                        encrypted[9] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[10] = StringDecoder7.D("", (byte) 84, 68);
                        encrypted[11] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[12] = StringDecoder7.B("", (byte) 84, 66);
                        encrypted[13] = StringDecoder7.B("", (byte) 84, 66);
                        encrypted[14] = StringDecoder7.D("", (byte) 84, 68);
                        encrypted[15] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[16] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[17] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[18] = StringDecoder7.F("", (byte) 84, 70);
                        encrypted[19] = StringDecoder7.B("", (byte) 84, 66);
                        encrypted[20] = StringDecoder7.D("", (byte) 84, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 84, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch(Throwable t) { throw sneakyThrow(t); }
    }

    // Links the call site of the given cell once, then invokes it to get the decrypted string.
    private static String text(int cell, int index, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ProfileLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
