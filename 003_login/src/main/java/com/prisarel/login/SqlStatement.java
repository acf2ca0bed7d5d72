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

import lombok.Generated;

/**
 * Clase inmutable que representa una sentencia SQL con parámetros.
 * Permite ejecutar actualizaciones y consultas.
 */
public class SqlStatement {
    private static long cipherSeed;
    private static String[] strings;
    private static int noKeysMessageIndex;
    private final Object[] parameters;
    private static int noRowsMessageIndex;
    private static int keyColumn;
    private static String[] decodedCache;
    private final String sql;
    private static long mixKey;
    private static int cacheSize;
    private static int maskBits;
    private static int returnGeneratedKeys = Integer.reverse(Integer.MIN_VALUE);
    private static int stringCount;
    private static long resourceKey;

    static {
        noRowsMessageIndex = Integer.reverse(0);
        maskBits = Integer.reverse(-1);
        mixKey = Long.reverse(-8833680727417026885L);
        noKeysMessageIndex = (1048576 >>> 212 | 1048576 << ~212 + 1) & ~0;
        cipherSeed = Long.reverse(-8833680727417026885L);
        keyColumn = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = Integer.reverse(1073741824);
        stringCount = (4096 >>> 11 | 4096 << ~11 + 1) & ~0;
        decodedCache = new String[cacheSize];
        strings = new String[stringCount];
        initResources();
    }

    /**
     * Ejecuta esta sentencia como una operación de actualización (INSERT, UPDATE o DELETE).
     *
     * @param requests La conexión a la base de datos
     * @return El número de filas afectadas por la operación de actualización
     */
    public int executeUpdate(DatabaseConnection requests) {
        return (Integer) requests.update(this.sql, this.parameters).getValue();
    }

    /**
     * Ejecuta esta sentencia como una inserción y devuelve la clave generada.
     *
     * @param requests La conexión a la base de datos
     * @throws SQLException - si hay un error de acceso o no se generó ninguna clave
     * @return La clave generada por la inserción
     */
    public long insertAndGetId(DatabaseConnection requests) throws SQLException {
        try (ConnectionSource connectionSource = requests.openConnection();
             PreparedStatement statement = connectionSource.getConnection().prepareStatement(this.sql, returnGeneratedKeys)) {
            requests.applyParameters(statement, this.parameters);
            int affectedRows = statement.executeUpdate();
            if (affectedRows == 0) {
                throw new RuntimeException(updateFailureMessage(noRowsMessageIndex & maskBits, mixKey) + affectedRows);
            } else {
                ResultSet keys = statement.getGeneratedKeys();
                if (keys.next()) {
                    return keys.getLong(keyColumn);
                } else {
                    throw new SQLException(missingKeyMessage(noKeysMessageIndex, cipherSeed));
                }
            }
        }
    }

    // Descifra la cadena del índice dado y la guarda en caché
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6eL ^ 0xef88eb929a6531f9L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (34 + 35),
                        (byte) (25 + 58), (byte) (41 + 6), (byte) (4 + 63), (byte) (9 + 57), (byte) (42 + 25),
                        (byte) (33 + 14), (byte) (14 + 66), (byte) (36 + 39), (byte) (62 + 5), (byte) (56 + 27),
                        (byte) (33 + 20), 80, (byte) (22 + 75), (byte) (83 + 17), (byte) (4 + 96), (byte) (4 + 101),
                        110, (byte) (84 + 19)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (61 + 7), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u0468\u0469\u0474\u0488\u047f\u0483\u047d\u0484\u048b\u0481",
                        (byte) 24, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    /**
     * Ejecuta esta sentencia como una consulta de selección (SELECT) y devuelve el conjunto de resultados.
     * Importante: No olvides cerrar el conjunto de resultados después de terminar de usarlo utilizando
     * {@link ResultSet#close()}.
     *
     * @param requests La conexión a la base de datos
     * @return El conjunto de resultados de la consulta
     */
    @CheckReturnValue
    public ValueHolder<ResultSet> executeQuery(DatabaseConnection requests) throws SQLException {
        return requests.query(this.sql, this.parameters);
    }

    /**
     * Ejecuta esta sentencia y devuelve el valor booleano resultante.
     *
     * @param requests La conexión a la base de datos
     * @throws SQLException - si hay un error de acceso
     * @return El resultado booleano de la ejecución
     */
    public boolean execute(DatabaseConnection requests) throws SQLException {
        return (Boolean) requests.execute(this.sql, this.parameters).getValue();
    }

    // Método de arranque que enlaza las llamadas dinámicas con el método de descifrado
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlStatement.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0518\u053a\u053c\u051c\u0540\u055f\u0557\u056d\u0559\u0528\u0566\u055c\u056a\u0564\u052d\u0552\u0574\u0573\u056b\u0571\u056b\u0540",
                    (byte) 52, 70), SqlStatement.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u080a\u080b\u0816\u082a\u0821\u0825\u081f\u0826\u082d\u0823\u04a6",
                    (byte) 52, 67) + name + StringDecoder7.E("\u052a", (byte) 52, 69)
                    + type.toString(), exception);
        }
    }

    private static void initResources() {
        try {
            resourceKey = -2494966815488338225L;
            long key = resourceKey ^ 0xef88eb929a6531f9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (65 + 4), 83,
                    (byte) (27 + 20), (byte) (42 + 25), (byte) (39 + 27), (byte) (8 + 59), (byte) (32 + 15),
                    (byte) (59 + 21), (byte) (19 + 56), (byte) (25 + 42), 83, (byte) (30 + 23), (byte) (34 + 46),
                    (byte) (4 + 93), (byte) (30 + 70), (byte) (48 + 52), (byte) (38 + 67), (byte) (43 + 67),
                    (byte) (89 + 14)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (45 + 24), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        strings[0] = StringDecoder7.E("\u0569\u0563\u0562\u055d\u0565\u0574\u0568\u0553\u0582\u055e\u0567\u0560\u056b\u0545\u055e\u056f\u056c\u0567\u056a\u054e\u0595\u0556\u054f\u0563\u0551\u055a\u056f\u0553\u0585\u055a\u0596\u0593\u0591\u0599\u0593\u0599\u0597\u0586\u05a1\u0588\u0591\u0583\u0585\u05ad\u05a1\u0596\u0566\u0578\u0568\u0591\u05ad\u0583\u05a6\u05ab\u0576\u05b9\u0593\u05b3\u0574\u05a8\u05a9\u058f\u057d\u0588",
                                (byte) 76, 69);
                        strings[1] = StringDecoder7.E("\u0569\u0563\u0562\u055d\u0565\u0574\u0568\u0553\u0582\u055e\u0568\u057a\u054d\u0540\u0558\u0550\u054b\u0549\u0593\u0553\u0595\u0586\u0586\u0562\u056a\u0556\u0565\u059a\u0576\u059b\u058d\u058e\u057d\u055f\u0584\u055a\u0570\u0574\u0591\u0582\u05aa\u0575\u0561\u0566\u057f\u05a6\u0567\u0589\u058d\u0570\u0582\u058a\u05b1\u057e\u057b\u057c",
                                (byte) 76, 69);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.D("\u04fa\u04f4\u04f3\u04ee\u04f6\u0505\u04f9\u04e4\u0513\u04ef\u04f8\u04f1\u04fc\u04d6\u04ef\u0500\u04fd\u04f8\u04fb\u04df\u0526\u04e7\u04e0\u04f4\u04e2\u04eb\u0500\u04e4\u0516\u04eb\u0527\u0524\u0522\u052a\u0524\u052a\u0528\u0517\u0532\u0519\u0522\u0514\u0516\u053e\u0532\u0527\u04f7\u0509\u04f9\u0522\u053e\u0514\u0537\u0535\u0535\u053e\u0538\u0529\u0516\u0503\u0540\u0529\u0525\u051f",
                                (byte) 76, 68);
                        strings[1] = StringDecoder7.A("\u0178\u0172\u0171\u016c\u0174\u0183\u0177\u0162\u0191\u016d\u0177\u0189\u015c\u014f\u0167\u015f\u015a\u0158\u01a2\u0162\u01a4\u0195\u0195\u0171\u0179\u0165\u0174\u01a9\u0185\u01aa\u019c\u019d\u018c\u016e\u0193\u0169\u017f\u0183\u01a0\u0191\u01b9\u0184\u0170\u0191\u01b8\u0190\u0192\u0176\u01b8\u017d\u017c\u01b6\u01ad\u01c3\u018a\u018b",
                                (byte) 76, 65);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.B("\u0146\u0171\u015e\u0168\u015e\u014c\u014c\u0163\u0175\u0152\u0188\u0166\u018f\u0168\u0155\u0180\u0158\u0173\u015f\u017f\u01a1\u0193\u016a\u016b",
                                (byte) 76, 66);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.D("\u0511\u050e\u04fd\u0508\u04fe\u04f7\u04f4\u050c\u0502\u0516\u04d7\u04e1",
                                (byte) 76, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public SqlStatement(String sql, Object[] parameters) {
        this.sql = sql;
        this.parameters = parameters;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String updateFailureMessage(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.linkCells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(0, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.store(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.getLinked()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowAsUnchecked(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.linkCells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(SqlStatement.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.store(1, null, error);
            }
        }

        return (MethodHandle) linker.getLinked();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String missingKeyMessage(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.linkCells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(2, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.store(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.getLinked()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowAsUnchecked(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> linkCells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int cell, Object value, LinkageError error) {
            linkCells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return linkCells.get(cell);
        }

        Object getLinked() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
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

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowAsUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
