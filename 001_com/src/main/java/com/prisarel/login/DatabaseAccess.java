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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.Generated;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class DatabaseAccess {

    String sql;
    Object[] arguments;

    public int queryInt(CipherContext context) {
        return (Integer) context.queryInteger(sql, arguments).value();
    }

    public boolean queryBoolean(CipherContext context) throws SQLException {
        return (Boolean) context.queryBoolean(sql, arguments).value();
    }

    public @CheckReturnValue RepositoryBase<ResultSet> queryResultSet(CipherContext context) throws SQLException {
        return context.query(sql, arguments);
    }

    public long insertAndGetId(CipherContext context) throws SQLException {
        try (ManagedConnection managedConnection = context.openConnection();
             PreparedStatement statement = managedConnection.getConnection()
                     .prepareStatement(sql, minIntBits)) {
            context.bindParameters(statement, arguments);
            int updateCount = statement.executeUpdate();
            if (updateCount == 0) {
                throw new RuntimeException(decryptStringSiteA(errorCodeBase, keyHigh ^ keyLow) + updateCount);
            }
            ResultSet keys = statement.getGeneratedKeys();
            if (keys.next()) {
                return keys.getLong(generatedKeyColumn);
            }
            throw new SQLException(decryptStringSiteB(generatedKeyIndex, seedHigh ^ seedLow));
        }
    }

    private static final String[] decryptCache;
    private static final String[] encodedStrings;
    private static final int errorCodeBase = (0 >>> 200 | 0 << (~200 + 1)) & ~0;
    private static final long keyHigh = Long.reverse(2188541717859920921L);
    private static final long keyLow = Long.reverse(2161727821137838080L);
    private static final int generatedKeyIndex = (2097152 >>> 181 | 2097152 << (~181 + 1)) & ~0;
    private static final long seedHigh = Long.reverse(2188541717859920921L);
    private static final long seedLow = Long.reverse(2161727821137838080L);
    private static final int generatedKeyColumn = (8192 >>> 109 | 8192 << (~109 + 1)) & ~0;
    private static final int decryptCacheSize = Integer.reverse(1073741824);
    private static final int minIntBits = Integer.reverse(Integer.MIN_VALUE);
    private static final int encodedCount = Integer.reverse(1073741824);
    private static final long cipherKey = -7478345193649669512L;

    // Decrypts the encoded string at the given index once and caches it; linked by name from c.
    private static String a(int index, long params) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actualSeed = params ^ 0x78L ^ 0xb3a926335204fc97L;
        byte[] encrypted;
        if (decryptCache[index] == null) {
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(
                        new String(
                                new byte[] { (byte)(43 + 25), 69, (byte)(70 + 13), (byte)(35 + 12),
                                             (byte)(31 + 36), (byte)(19 + 47), (byte)(54 + 13), (byte)(41 + 6),
                                             (byte)(35 + 45), (byte)(4 + 71), (byte)(61 + 6), (byte)(38 + 45),
                                             (byte)(30 + 23), (byte)(64 + 16), (byte)(45 + 52), (byte)(89 + 11),
                                             (byte)(14 + 86), 105, (byte)(28 + 82), (byte)(14 + 89) },
                                StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] { 68, 69, (byte)(72 + 11) }, StandardCharsets.UTF_8));
            } catch (Exception error) {
                throw new RuntimeException(
                        StringDecoder7.B(
                                "\u0140\u014d\u014c\u010f\u014f\u014b\u0146\u014f\u015a\u0149\u0116\u0154\u0158\u0151\u0154\u015a\u011c\u04ab\u04ab\u04a7\u04a2\u0495\u04a8\u04ba\u04ac",
                                (byte) 47,
                                66));
            }
            byte[] key = new byte[8];
            key[0] = (byte)(actualSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(actualSeed << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)),
                        new IvParameterSpec(new byte[8]));
            encrypted = Base64.getDecoder().decode(encodedStrings[index]);
            decryptCache[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    static {
        decryptCache = new String[decryptCacheSize];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            long actualSeed = cipherKey ^ 0xb3a926335204fc97L;
            Cipher cipher = Cipher.getInstance(
                    new String(
                            new byte[] { (byte)(62 + 6), (byte)(28 + 41), (byte)(8 + 75), 47,
                                         (byte)(25 + 42), (byte)(47 + 19), (byte)(30 + 37), (byte)(22 + 25),
                                         (byte)(52 + 28), (byte)(17 + 58), (byte)(16 + 51), (byte)(15 + 68),
                                         (byte)(10 + 43), (byte)(2 + 78), (byte)(49 + 48), (byte)(82 + 18),
                                         (byte)(84 + 16), 105, (byte)(15 + 95), (byte)(42 + 61) },
                            StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[] { (byte)(53 + 15), 69, 83 }, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte)(actualSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(actualSeed << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)),
                        new IvParameterSpec(new byte[8]));
            int cacheCount = 1;
            for (int decryptValueIndex = 0; decryptValueIndex < cacheCount; ++decryptValueIndex) {
                switch (decryptValueIndex) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E(
                                "\u054e\u055c\u056a\u0568\u0573\u0532\u0568\u0562\u0546\u0545\u0579\u0558\u056e\u0558\u0580\u055d\u055b\u0558\u057a\u053b\u0558\u0583\u055c\u055a\u0560\u0569\u0579\u0555\u055d\u057e\u0565\u0551\u0564\u0569\u057f\u0553\u0593\u058c\u0572\u0589\u056e\u056d\u058a\u058c\u055d\u0576\u0590\u05a1\u056b\u058e\u059b\u059a\u057f\u0597\u0586\u05a3\u0587\u0595\u0577\u0568\u059a\u05a8\u056e\u058a",
                                (byte) 61,
                                69);
                        encodedStrings[1] = StringDecoder7.F(
                                "\u054e\u055c\u056a\u0568\u0573\u0532\u0568\u0562\u0546\u0545\u0577\u0537\u055d\u0572\u054f\u056d\u055a\u057b\u054e\u054e\u053d\u054f\u0540\u0574\u0586\u0544\u056c\u058a\u0576\u055b\u056b\u0587\u0560\u057e\u058d\u0581\u056f\u0588\u0550\u0563\u0599\u0563\u0559\u056d\u059c\u056b\u0593\u055a\u056f\u058b\u058d\u0574\u05a3\u0595\u056c\u056d",
                                (byte) 61,
                                70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F(
                                "\u054e\u055c\u056a\u0568\u0573\u0532\u0568\u0562\u0546\u0545\u0579\u0558\u056e\u0558\u0580\u055d\u055b\u0558\u057a\u053b\u0558\u0583\u055c\u055a\u0560\u0569\u0579\u0555\u055d\u057e\u0565\u0551\u0564\u0569\u057f\u0553\u0593\u058c\u0572\u0589\u056e\u056d\u058a\u058c\u055d\u0576\u0590\u05a1\u056b\u058e\u059b\u059a\u057f\u05a2\u05a1\u055f\u0567\u0594\u0581\u05a0\u0599\u0566\u0566\u058a",
                                (byte) 61,
                                70);
                        encodedStrings[1] = StringDecoder7.B(
                                "\u014e\u015c\u016a\u0168\u0173\u0132\u0168\u0162\u0146\u0145\u0177\u0137\u015d\u0172\u014f\u016d\u015a\u017b\u014e\u014e\u013d\u014f\u0140\u0174\u0186\u0144\u016c\u018a\u0176\u015b\u016b\u0187\u0160\u017e\u018d\u0181\u016f\u0188\u0150\u0163\u0199\u0163\u0157\u0178\u0197\u015f\u017a\u0170\u016b\u0172\u017c\u019c\u0163\u017f\u016c\u016d",
                                (byte) 61,
                                66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A(
                                "\u013d\u0141\u016f\u013e\u012d\u0137\u0158\u0131\u0164\u017c\u013a\u0158\u0175\u0149\u0152\u0149\u016f\u0139\u016c\u0155\u0153\u0165\u015a\u0152\u014a\u0161\u016b\u017b\u018d\u016a\u018f\u018c",
                                (byte) 61,
                                65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C(
                                "\u04e2\u04e4\u04e6\u04a2\u04d9\u04b9\u04bc\u04cd\u04c6\u04c5\u04c8\u04b0\u04ec\u04e2\u04f1\u04bc\u04f3\u04d6\u04b5\u04ee\u04d3\u04e8\u04bf\u04c0",
                                (byte) 61,
                                67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Bootstrap method for the string call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseAccess.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D(
                            "\u0500\u0522\u0524\u0504\u0528\u0547\u053f\u0555\u0541\u0510\u054e\u0544\u0552\u054c\u0515\u053a\u055c\u055b\u0553\u0559\u0553\u0528",
                            (byte) 97, 68), DatabaseAccess.class.getClassLoader())).asType(type));
        } catch (Exception error) {
            throw new RuntimeException(StringDecoder7.A(
                    "\u01a4\u01b1\u01b0\u0173\u01b3\u01af\u01aa\u01b3\u01be\u01ad\u017a\u01b8\u01bc\u01b5\u01b8\u01be\u0180\u050f\u050f\u050b\u0506\u04f9\u050c\u051e\u0510\u0194",
                    (byte) 97, 65) + name
                    + StringDecoder7.D("\u0512", (byte) 97, 68)
                    + type.toString(), error);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static String decryptStringSiteA(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        0,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptStringType()),
                        null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(DatabaseAccess.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(1, null, ex);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptStringType() {
        Class<?>[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        return MethodType.methodType(String.class, types);
    }

    private static String decryptStringSiteB(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(
                        2,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptStringType()),
                        null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells =
                new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    @Generated
    public DatabaseAccess(String sql, Object[] arguments) {
        this.sql = sql;
        this.arguments = arguments;
    }
}
