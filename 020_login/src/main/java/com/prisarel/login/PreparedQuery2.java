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

public class PreparedQuery2 {

    private final String sql;
    private final Object[] params;

    private static long messageSeed;
    private static int decodedCount;
    private static long keySeed;
    private static long missingKeySeedB;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static int messageIndex;
    private static int generatedKeyColumn;
    private static int missingKeyIndex;
    private static int returnGeneratedKeys;
    private static String[] encodedStrings;
    private static long missingKeySeedA;

    @CheckReturnValue
    public QueryResult<ResultSet> query(SqlDatabase sqlDatabase) throws SQLException {
        return sqlDatabase.query(sql, params);
    }

    public boolean exists(SqlDatabase sqlDatabase) throws SQLException {
        return sqlDatabase.executeWithResult(sql, params).getValue();
    }

    public int executeUpdate(SqlDatabase sqlDatabase) {
        return sqlDatabase.update(sql, params).getValue();
    }

    public long insertAndGetKey(SqlDatabase sqlDatabase) throws SQLException {
        try (ConnectionSource connectionSource = sqlDatabase.transaction();
             PreparedStatement statement = connectionSource.getConnection().prepareStatement(sql, returnGeneratedKeys)
        ) {
            sqlDatabase.setParameters(statement, params);
            int i = statement.executeUpdate();
            if (i == 0) throw new RuntimeException(decryptUpdateError(messageIndex, messageSeed) + i);
            ResultSet resultSet = statement.getGeneratedKeys();
            if (resultSet.next()) {
                return resultSet.getLong(generatedKeyColumn);
            } else {
                throw new SQLException(decryptMissingKey(missingKeyIndex, missingKeySeedA ^ missingKeySeedB));
            }
        }
    }

    // Looked up by name from the bootstrap method c
    private static
    String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed = seed ^ 0x12L ^ 0x746989cc16bb735eL;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                String transformation = new String(new byte[]{ (byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103 }, StandardCharsets.UTF_8);
                String algorithm = new String(new byte[]{ (byte) 68, (byte) 69, (byte) 83 }, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(transformation);
                skf = SecretKeyFactory.getInstance(algorithm);
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u0492\u0493\u049e\u04b2\u04a9\u04ad\u04a7\u04ae\u04b5\u04ab", (byte) 45, 65));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i1 = 1; i1 < 8; i1++) key[i1] = (byte) (seed << 8 * i1 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static
    void initStrings() {
        try {
            keySeed = 1833569687659918376L;
            final long seed = keySeed ^ 0x746989cc16bb735eL;

            String transformation = new String(new byte[]{ (byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103 }, StandardCharsets.UTF_8);
            String algorithm = new String(new byte[]{ (byte) 68, (byte) 69, (byte) 83 }, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithm);

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i1 = 1; i1 < 8; i1++) key[i1] = (byte) (seed << 8 * i1 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("\u054f\u0578\u0554\u0556\u0552\u0586\u0541\u0546\u0569\u0557\u0561\u0586\u0580\u055e\u0579\u0568\u0552\u0586\u0554\u058b\u056b\u0585\u056d\u0573\u0557\u0595\u0554\u056e\u057f\u057c\u056e\u0560\u0580\u0575\u05a6\u057d\u0565\u057a\u05a0\u05ab\u056b\u059f\u0598\u0577\u057b\u0589\u057d\u058f\u05ac\u05a8\u0572\u058a\u0592\u0594\u059a\u05aa\u0572\u0584\u05b6\u0598\u05bf\u05c1\u059e\u0593", (byte) 78, 70);
                        encodedStrings[1] = StringDecoder7.C("\u04e4\u050d\u04e9\u04eb\u04e7\u051b\u04d6\u04db\u04fe\u04ec\u04f9\u0504\u051f\u04fb\u0501\u04f6\u04fe\u04e2\u04f8\u04fa\u0501\u04fe\u0500\u0525\u04fa\u051b\u0528\u04eb\u0535\u0533\u050e\u0534\u052f\u0527\u0536\u050d\u051d\u052e\u04f4\u0534\u0534\u04f9\u0502\u053c\u053a\u0505\u0519\u0503\u0523\u0516\u0521\u0548\u0502\u0525\u0512\u0513", (byte) 78, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("\u04e4\u050d\u04e9\u04eb\u04e7\u051b\u04d6\u04db\u04fe\u04ec\u04f6\u051b\u0515\u04f3\u050e\u04fd\u04e7\u051b\u04e9\u0520\u0500\u051a\u0502\u0508\u04ec\u052a\u04e9\u0503\u0514\u0511\u0503\u04f5\u0515\u050a\u053b\u0512\u04fa\u050f\u0535\u0540\u0500\u0534\u052d\u050c\u0510\u051e\u0512\u0524\u0541\u053d\u0507\u051f\u0527\u052c\u0522\u053f\u053a\u052e\u0523\u051d\u053e\u0552\u0554\u0525", (byte) 78, 68);
                        encodedStrings[1] = StringDecoder7.C("\u04e4\u050d\u04e9\u04eb\u04e7\u051b\u04d6\u04db\u04fe\u04ec\u04f9\u0504\u051f\u04fb\u0501\u04f6\u04fe\u04e2\u04f8\u04fa\u0501\u04fe\u0500\u0525\u04fa\u051b\u0528\u04eb\u0535\u0533\u050e\u0534\u052f\u0527\u0536\u050d\u051d\u052e\u04f4\u0534\u0534\u04f9\u04f4\u051a\u051b\u050d\u0545\u0520\u051f\u0538\u0549\u0508\u051f\u0515\u0512\u0513", (byte) 78, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("\u055b\u0583\u0541\u053e\u056f\u0571\u0543\u0556\u053d\u057a\u0577\u0564\u0566\u054d\u0559\u0544\u055c\u057f\u054f\u054c\u058a\u0586\u055d\u055e", (byte) 78, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("\u04d1\u050e\u0504\u04fc\u051a\u04eb\u04e9\u0507\u0515\u0517\u04f7\u04d5\u051a\u0500\u050f\u051e\u051e\u0511\u052b\u0525\u04f8\u051b\u04f2\u04f3", (byte) 78, 68);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static
    String decryptUpdateError(int i, long seed) {
        CallSiteLinker linked = CallSiteLinker.index.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static
    String decryptMissingKey(int i, long seed) {
        CallSiteLinker linked = CallSiteLinker.index.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> index = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker set(int i, Object value, LinkageError error) {
            index.compareAndSet(i, null, new CallSiteLinker(value, error));
            return index.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException failureCause) {
            if (failureCause.getCause() instanceof LinkageError) {
                return (LinkageError) failureCause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failureCause.getMessage());
            if (failureCause instanceof IllegalAccessException) error = new IllegalAccessError(failureCause.getMessage());
            if (failureCause instanceof NoSuchMethodException) error = new NoSuchMethodError(failureCause.getMessage());
            if (failureCause instanceof NoSuchFieldException) error = new NoSuchFieldError(failureCause.getMessage());
            error.initCause(failureCause.getCause() == null ? failureCause : failureCause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    @Generated
    public PreparedQuery2(final String sql, final Object[] params) {
        this.sql = sql;
        this.params = params;
    }

    private static
    Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PreparedQuery2.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u049d\u04bf\u04c1\u04a1\u04c5\u04e4\u04dc\u04f2\u04de\u04ad\u04eb\u04e1\u04ef\u04e9\u04b2\u04d7\u04f9\u04f8\u04f0\u04f6\u04f0\u04c5", (byte) 64, 67), PreparedQuery2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0162\u016f\u016e\u0131\u0171\u016d\u0168\u0171\u017c\u016b\u0138\u0176\u017a\u0173\u0176\u017c\u013e\u04b8\u04b9\u04c4\u04d8\u04cf\u04d3\u04cd\u04d4\u04db\u04d1\u0154", (byte) 64, 66) + name + StringDecoder7.D("\u04af", (byte) 64, 68) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.index.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(1, MethodHandles.lookup().findStatic(PreparedQuery2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.set(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    static {
        messageIndex = Integer.reverse(0);
        messageSeed = Long.reverse(6642008942952337048L);
        missingKeyIndex = (16777216 >>> 24 | 16777216 << -24) & ~0;
        missingKeySeedA = Long.reverse(1453862172221525656L);
        missingKeySeedB = Long.reverse(5188146770730811392L);
        generatedKeyColumn = (268435456 >>> 156 | 268435456 << -156) & ~0;
        decodedCount = 134217728 >>> 90 | 134217728 << -90;
        encodedCount = (256 >>> 103 | 256 << -103) & ~0;
        returnGeneratedKeys = (16777216 >>> 88 | 16777216 << -88) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }
}
