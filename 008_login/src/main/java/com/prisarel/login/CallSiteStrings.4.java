package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CallSiteStrings {

    private static int resetKeyId;
    private static String[] cachedStrings;
    private static int selectParamCount;
    private static int selectArgCount;
    private static int insertSaltParamIndex;
    private static int selectTableIndex;
    private static int createFlag;
    private static long insertKeyParamKey;
    private static int insertKeyIndex;
    private static int releaseErrorId;
    private static String[] encryptedStrings;
    private static int selectTableArgCount;
    private static long resetKeySeed;
    private static int poolValue;
    private static long commitErrorKey;
    private static int saltKeyIndex;
    private static int insertTableIndex;
    private static int keyPairErrorId;
    private static int poolSize;
    private static int saltParamIndex;
    private static long saltErrorKey;
    private static int emptySaltErrorId;
    private static long startupKeyB;
    /**
     * Evaluates to 0: every term shifts or masks zero, so the result is 0 whatever the shift
     * counts.
     */
    private static int startupMessageId = (0 >>> 213 | 0 << ~213 + 1) & ~0;
    private static int insertArgCount;
    private static int resetKeyMask;
    private static int saltValueIndex;
    private static int selectValueArgCount;
    private static long selectParamKeyA;
    private static long saltParamKey;
    private static int resetFlagValue;
    private static int saltColumn;
    private static int insertQueryId;
    private static int saltLength;
    private static int saltKeyArgCount;
    private static int insertTableArgCount;
    private static int saltValueArgCount;
    private static int selectParamIndex;
    private static long releaseErrorKey;
    private static long poolSeed;
    private static int selectQueryId;
    private static long saltQueryKeyA;
    private static int poolOffset;
    private static int saltQueryId;
    private static long selectQueryKey;
    private static long insertErrorKey;
    private static int saltArgCount;
    private static int insertValueArgCount;
    private static int selectKeyArgCount;
    private static int saltErrorId;
    private static int insertKeyParamId;
    private static int selectParamId;
    private static long keyPairErrorKeyA;
    private static long insertQueryKeyB;
    private static long emptySaltErrorKey;
    private static int saltParamCount;
    private static int insertValueIndex;
    private static long keyPairErrorKeyB;
    private static int selectKeyIndex;
    private static int insertErrorMask;
    private static int saltTableArgCount;
    private static int saltTableIndex;
    private static int selectColumn;
    private static int insertErrorId;
    private static int commitErrorId;
    private static int saltParamId;
    private static int insertKeyParamIndex;
    private static long insertQueryKeyA;
    private static int poolStep;
    /**
     * Combined with startupKeyB by XOR in the constructor. Either half alone is not the value
     * passed on.
     */
    private static long startupKeyA = Long.reverse(-389580945229356632L);
    private static int selectValueIndex;
    private static int insertKeyArgCount;
    private static long selectParamKeyB;
    private static long saltQueryKeyB;

    /**
     * Each step has its own try, so a failed unload still lets the commit run. Both failures are
     * logged and not rethrown.
     */
    public void release() {
        try {
            ConfigLoader.unload();
        } catch (Exception e) {
            ErrorLogger.error(decryptString94(releaseErrorId, releaseErrorKey), e);
        }
        try {
            database.commit();
        } catch (SQLException e) {
            ErrorLogger.error(decryptString95(commitErrorId, commitErrorKey), e);
        }
    }

    // Bootstrap for the string call sites: links them to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found method to the type the call site asks for, and fails if the two
        // are not convertible. A MutableCallSite lets the target be swapped after linking.
        try {
            return new MutableCallSite(lookup.findStatic(CallSiteStrings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0504\u0526\u0528\u0508\u052c\u054b\u0543\u0559\u0545\u0514\u0552\u0548\u0556\u0550\u0519\u053e\u0560\u055f\u0557\u055d\u0557\u052c",
                    (byte) 32, 69), CallSiteStrings.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The site name and type are put into the message so a failing link can be traced to
            // its call site.
            throw new RuntimeException(StringDecoder7.A("\u0122\u012f\u012e\u00f1\u0131\u012d\u0128\u0131\u013c\u012b\u00f8\u0136\u013a\u0133\u0136\u013c\u00fe\u048d\u0485\u0484\u049b\u0494\u049b\u047f\u049b\u0499\u049e\u0493\u0495\u04a2\u0486\u0486\u0119",
                    (byte) 32, 65) + name + StringDecoder7.D("\u044f", (byte) 32, 68) + type.toString(),
                    e);
        }
    }

    private final Database database;

    private final ByteCache session;

    public Database getDatabase() {
        return database;
    }

    public void flushSession() {
        try {
            KeyPairHolder keyPair = KeyPairStorage.loadOrCreateKeyPair(database);
            // A null key pair leaves the previously set key pair in place.
            if (keyPair != null) {
                CallSiteStrings2.setKeyPair(keyPair.getKeyPair());
            }
        } catch (Exception e) {
            ErrorLogger.error(decryptString96(keyPairErrorId, keyPairErrorKeyA ^ keyPairErrorKeyB), e);
        }
    }

    public void reset() {
        // The flag is written first and only persisted by the save that follows.
        session.putBoolean(decryptString97(resetKeyId & resetKeyMask, resetKeySeed), resetFlagValue != 0);
        session.save();
    }

    public Integer readStoredValue() throws IOException, SQLException {
        // Each index must be below selectArgCount and distinct, in the order the format string's
        // placeholders expect. Too few arguments make String.format throw
        // MissingFormatArgumentException.
        Object[] formatArgs = new Object[selectArgCount];
        formatArgs[selectValueIndex] = PluginSettings.VALUE.format(new Object[selectValueArgCount]);
        formatArgs[selectTableIndex] = PluginSettings.TABLE.format(new Object[selectTableArgCount]);
        formatArgs[selectKeyIndex] = PluginSettings.KEY.format(new Object[selectKeyArgCount]);
        String query = String.format(decryptString98(selectQueryId, selectQueryKey), formatArgs);
        Object[] params = new Object[selectParamCount];
        params[selectParamIndex] = decryptString99(selectParamId, selectParamKeyA ^ selectParamKeyB);
        try (PreparedResultSet result = database.query(query, params)) {
            ResultSet resultSet = result.getResultSet();
            // Reads only the first two bytes as a big-endian unsigned short (0..65535). For
            // example, {0x01, 0x02} gives 258. Fewer than two bytes throws EOFException, and a
            // null column throws NullPointerException. No row returns null.
            return resultSet.next() ? new DataInputStream(new ByteArrayInputStream(resultSet.getBytes(selectColumn))).readUnsignedShort() : null;
        }
    }

    public CallSiteStrings(BitMaskConstants2 BitMaskConstants2, ProviderType providerType) {
        // The session cache is taken before the startup message and database creation. createFlag
        // turns a nonzero int into the boolean option.
        session = BitMaskConstants2.getStorage().getCache();
        ErrorLogger.info(decryptString100(startupMessageId, startupKeyA ^ startupKeyB));
        database = createDatabase(BitMaskConstants2, providerType, createFlag != 0);
    }

    /**
     * Loads the stored salt, or creates and stores one if no row exists, then hands it to the
     * channel. The channel is only given a key when a salt was read or inserted without error.
     */
    public void saveSalt(MessageChannel MessageChannel) {
        byte[] data;
        try {
            Object[] formatArgs = new Object[saltArgCount];
            formatArgs[saltValueIndex] = PluginSettings.VALUE.format(new Object[saltValueArgCount]);
            formatArgs[saltTableIndex] = PluginSettings.TABLE.format(new Object[saltTableArgCount]);
            formatArgs[saltKeyIndex] = PluginSettings.KEY.format(new Object[saltKeyArgCount]);
            Object[] params = new Object[saltParamCount];
            params[saltParamIndex] = decryptString102(saltParamId, saltParamKey);
            try (PreparedResultSet result = database.query(
                    String.format(decryptString101(saltQueryId, saltQueryKeyA ^ saltQueryKeyB), formatArgs),
                    params)) {
                ResultSet query = result.getResultSet();
                if (!query.next()) {
                    // The salt is saltLength bytes from SecureRandom. A zero length would store an
                    // empty salt, which a later load rejects.
                    data = new byte[saltLength];
                    new SecureRandom().nextBytes(data);
                    // create salt if not exists
                    Connection connection = database.getConnection();
                    // The insert uses a separate pooled connection while the select result is
                    // still open. The finally block returns that connection even when the insert
                    // fails.
                    try {
                        Object[] insertArgs = new Object[insertArgCount];
                        insertArgs[insertTableIndex] = PluginSettings.TABLE.format(new Object[insertTableArgCount]);
                        insertArgs[insertKeyIndex] = PluginSettings.KEY.format(new Object[insertKeyArgCount]);
                        insertArgs[insertValueIndex] = PluginSettings.VALUE.format(new Object[insertValueArgCount]);
                        try (PreparedStatement ps = connection.prepareStatement(String.format(decryptString103(insertQueryId, insertQueryKeyA ^ insertQueryKeyB), insertArgs))) {
                            // JDBC parameter indexes start at 1, so insertKeyParamIndex and
                            // insertSaltParamIndex must be 1 or more and must differ.
                            ps.setString(insertKeyParamIndex, decryptString104(insertKeyParamId, insertKeyParamKey));
                            ps.setBytes(insertSaltParamIndex, data);
                            ps.execute();
                        }
                    } catch (Exception e) {
                        throw new IllegalArgumentException(decryptString105(insertErrorId & insertErrorMask, insertErrorKey), e);
                    } finally {
                        database.releaseConnection(connection);
                    }
                } else {
                    data = query.getBytes(saltColumn);
                    // A null or zero-length stored salt is refused rather than used as a key.
                    if (data == null || data.length == 0) {
                        throw new IllegalArgumentException(decryptString106(emptySaltErrorId, emptySaltErrorKey));
                    }
                }
            }
        } catch (Exception e) {
            // Every failure is wrapped again, including the IllegalArgumentExceptions thrown
            // above. Callers see that inner exception as the cause.
            throw new IllegalArgumentException(decryptString107(saltErrorId, saltErrorKey), e);
        }
        MessageChannel.setSessionKey(data);
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave without a throws clause.
     * It never returns normally. The RuntimeException return type only lets callers write "throw
     * rethrow(x)" so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(int p0, long p1) {
        // Cell numbering is fixed: decryptString0 uses cell 0, cell 1 holds the bootstrap handle,
        // and decryptStringN uses cell N + 1. A new method must take an unused cell, or it would
        // read another site's entry.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError while linking is stored in the cell rather than thrown here, so
                // every later call sees the same stored result.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's exact type, here (int, long) returning String, as given
            // by siteType(). Changing a parameter type or dropping the (String) cast gives a
            // WrongMethodTypeException at run time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CallSiteStrings.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures go through Linkage.failure before they are stored. A
                // LinkageError is stored as it is.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the parameter and return types of c exactly. Otherwise findStatic throws
     * NoSuchMethodException, which gets stored in cell 1.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shared by every string site. It must stay equal to the (int, long) -> String signature of
     * the decryptString methods.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
