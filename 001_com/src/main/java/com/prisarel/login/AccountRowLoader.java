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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRowLoader extends AbstractSqlDataSource {
    private static int intKey18 = (0 >>> 14 | 0 << -14) & ~0;
    private static long longKey15;
    private static int intKey12;
    private static int defaultStatus;
    private static long longKey4;
    private static long longKey16;
    private static int encryptedCount;
    private static long longKey11;
    private static int intKey6;
    private static long longKey12;
    private static long longKey19 = Long.reverse(1377309419434778854L);
    private static int intKey1;
    private static int intKey2;
    private static long longKey13;
    private static int intKey19 = (67108864 >>> 218 | 67108864 << ~218 + 1) & ~0;
    private static long longKey3;
    private static long longKey17;
    private static long longKey18;
    private static String[] encryptedStrings6;
    private static int intKey17;
    private static long longKey6;
    private static long longKey20 = Long.reverse(512618290979643622L);
    private static int decryptedCount;
    private static long longKey1;
    private static long longKey8;
    private static int intKey15;
    private static int intKey14;
    private static int intKey10;
    private static int intKey11;
    private static long longKey9;
    private static long longKey5;
    private static long longKey7;
    private static int intKey5;
    private static int intKey8;
    private static long longKey2;
    private static int intKey13;
    private static long longKey14;
    private static int intKey4;
    private static long longKey10;
    private static long longKey21 = Long.reverse(1441151880758558720L);
    private static long cipherSeed;
    private static int intKey9;
    private static int intKey7;
    private static int intKey16;
    private static String[] decryptedStrings3;
    private static int intKey3;

    private static void initCipherTables() {
        try {
            cipherSeed = 7423529524944746720L;
            final long key = cipherSeed ^ 0xb099b6ba330015f7L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            final int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings6[0] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings6[1] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings6[2] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings6[3] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings6[4] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings6[5] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings6[6] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings6[7] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings6[8] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings6[9] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings6[10] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings6[11] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings6[12] = StringDecoder7.C("", (byte) 39, 67);
                        break;
                    case 1:
                        encryptedStrings6[0] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings6[1] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings6[2] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings6[3] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings6[4] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings6[5] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings6[6] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings6[7] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings6[8] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings6[9] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings6[10] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings6[11] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings6[12] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    case 2:
                        encryptedStrings6[0] = StringDecoder7.F("", (byte) 39, 70);
                        break;
                    case 4:
                        encryptedStrings6[0] = StringDecoder7.F("", (byte) 39, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        intKey1 = Integer.reverse(1073741824);
        longKey1 = Long.reverse(512618290979643622L);
        longKey2 = Long.reverse(1441151880758558720L);
        intKey2 = Integer.reverse(-1073741824);
        longKey3 = Long.reverse(512618290979643622L);
        longKey4 = Long.reverse(1441151880758558720L);
        intKey3 = 2048 >>> 41 | 2048 << ~41 + 1;
        longKey5 = Long.reverse(512618290979643622L);
        longKey6 = Long.reverse(1441151880758558720L);
        intKey4 = (5120 >>> 202 | 5120 << ~202 + 1) & ~0;
        intKey5 = -1 >>> 138 | -1 << -138;
        longKey7 = Long.reverse(1377309419434778854L);
        defaultStatus = Integer.reverse(-1);
        intKey10 = Integer.reverse(1610612736);
        intKey11 = Integer.reverse(-1);
        longKey11 = Long.reverse(1377309419434778854L);
        intKey12 = 0 >>> 59 | 0 << -59;
        intKey6 = (917504 >>> 209 | 917504 << -209) & ~0;
        longKey8 = Long.reverse(1377309419434778854L);
        intKey7 = (524288 >>> 19 | 524288 << ~19 + 1) & ~0;
        intKey8 = (4 >>> 159 | 4 << ~159 + 1) & ~0;
        longKey9 = Long.reverse(512618290979643622L);
        longKey10 = Long.reverse(1441151880758558720L);
        intKey9 = Integer.reverse(1073741824);
        intKey13 = (75497472 >>> 183 | 75497472 << ~183 + 1) & ~0;
        longKey12 = Long.reverse(512618290979643622L);
        longKey13 = Long.reverse(1441151880758558720L);
        intKey14 = Integer.reverse(-1073741824);
        intKey15 = Integer.reverse(1342177280);
        longKey14 = Long.reverse(1377309419434778854L);
        intKey16 = Integer.reverse(-805306368);
        longKey15 = Long.reverse(512618290979643622L);
        longKey16 = Long.reverse(1441151880758558720L);
        intKey17 = 100663296 >>> 151 | 100663296 << ~151 + 1;
        longKey17 = Long.reverse(512618290979643622L);
        longKey18 = Long.reverse(1441151880758558720L);
        decryptedCount = 6815744 >>> 19 | 6815744 << ~19 + 1;
        encryptedCount = (-1610612735 >>> 125 | -1610612735 << -125) & ~0;
        decryptedStrings3 = new String[decryptedCount];
        encryptedStrings6 = new String[encryptedCount];
        initCipherTables();
    }

    @Override
    protected void bindParameters(final ConfigFile config) {
        File file = new File(dataFolder(), decodeString0(intKey1, longKey1 ^ longKey2));
        cancelNoResultFlag = SqlConnectionFactory.create(keyLongM, file, new Properties());
    }

    @Override
    protected void processRow(final ResultSet set) throws SQLException {
        String id;
        final String nick = set.getString(decodeString1(intKey2, longKey3 ^ longKey4));
        alias = nick;
        final String passColumn = set.getString(decodeString2(intKey3, longKey5 ^ longKey6));
        id = passColumn;
        String type = set.getString(decodeString3(intKey4 & intKey5, longKey7)).toUpperCase(Locale.ENGLISH);
        final String typeKey = type;
        int status = defaultStatus;
        switch (typeKey.hashCode()) {
            case -1850268089:
                if (typeKey.equals(decodeString4(intKey6, longKey8))) {
                    status = intKey7;
                }
                break;
            case -1850265334:
                if (typeKey.equals(decodeString5(intKey8, longKey9 ^ longKey10))) {
                    status = intKey9;
                }
                break;
            case 76158:
                if (typeKey.equals(decodeString6(intKey10 & intKey11, longKey11))) {
                    status = intKey12;
                }
                break;
            case 1953930828:
                if (typeKey.equals(decodeString7(intKey13, longKey12 ^ longKey13))) {
                    status = intKey14;
                }
                break;
            default:
                break;
        }

        switch (status) {
            case 0:
            case 1:
            case 2:
                id = decodeString8(intKey15, longKey14) + type + decodeString9(intKey16, longKey15 ^ longKey16) + id;
                // falls through
            case 3:
                final String value = set.getString(decodeString10(intKey17, longKey17 ^ longKey18));
                register(alias, id, value, null);
                break;
            default:
                reportUnknown(alias, id, type);
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRowLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 110, 66), AccountRowLoader.class.getClassLoader())).asType(type));
        } catch (final Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 110, 68) + name + StringDecoder7.B("", (byte) 110, 66) + type.toString(), ex);
        }
    }

    public AccountRowLoader(final AuthContext context, final PluginRegistry registry) {
        super(context, registry, decodeString11(intKey18, longKey19), decodeString12(intKey19, longKey20 ^ longKey21));
    }

    // Looked up by name from the bootstrap; decrypts and caches one entry of the string table.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long mixedKey = key ^ 40L ^ 0xb099b6ba330015f7L;
        if (decryptedStrings3[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 58, 70));
            }

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (mixedKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (mixedKey << i * 8 >>> 56));
            }

            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            decryptedStrings3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings6[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings3[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(0);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(0, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(0, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell hoist = CallSiteCell.cells.get(1);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AccountRowLoader.class, "", AccountRowLoader.bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                hoist = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(1, null, err2);
            }
        }
        return (MethodHandle) hoist.get();
    }

    private static MethodType bootstrapType() {
        Class[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decodeString1(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(2);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(2, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(2, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString2(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(3);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(3, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(3, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString3(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(4);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(4, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(4, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString4(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(5);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(5, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(5, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString5(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(6);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(6, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(6, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString6(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(7);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(7, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(7, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString7(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(8);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(8, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(8, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString8(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(9);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(9, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(9, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString9(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(10);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(10, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(10, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString10(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(11);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(11, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(11, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString11(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(12);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(12, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(12, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static String decodeString12(final int param0, final long param1) {
        CallSiteCell hoist = CallSiteCell.cells.get(13);
        if (hoist == null) {
            try {
                hoist = CallSiteCell.keep(13, CallSiteCell.link(AccountRowLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountRowLoader.stringSiteType()), null);
            } catch (LinkageError err2) {
                hoist = CallSiteCell.keep(13, null, err2);
            }
        }
        try {
            return (String) ((CallSite) hoist.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(14);

        final Object value;

        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(final MethodHandle bootstrap, final Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(cause.getMessage());
            }
            linkageError.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
