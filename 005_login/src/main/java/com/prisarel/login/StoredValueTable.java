package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.PreparedStatement;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class StoredValueTable {
    private static int updateTableArgCount;
    private final PluginHost2 server;
    private static int updateTableSlot;
    private static long updateKeyStringMask;
    private static int insertTableSlot;
    private static int startIndex = (0 >>> 94 | 0 << -94) & ~0;
    private static int insertValueParam;
    private static String[] decryptedStrings;
    private static int insertSqlIndex;
    private static int optionIndex;
    private static int insertKeyStringIndex;
    private static int updateSqlIndex;
    private static int slotIndex;
    private static int updateValueArgCount;
    private static long insertSqlKey;
    private static int startOffset = Integer.reverse(0);
    private static long sessionKeyMask;
    private static int insertKeyParam;
    private static long updateKeyStringKey;
    private static long insertSqlMask;
    private static int updateValueSlot;
    private static int updateKeyArgCount;
    private static String[] encryptedStrings;
    private static int refreshFlag;
    private static int insertTableArgCount;
    private static int sessionKeyIndex;
    private static int updateValueParam;
    private static int updateFormatArgCount;
    private static long timeKey;
    private static int insertKeyArgCount;
    private static long valueKey;
    private static int updateSqlMask;
    private static long sessionKey;
    private static int updateKeyStringIndex;
    private static int insertParamCount;
    private static long seedKey;
    private static int sessionDefault;
    private static int insertFormatArgCount;
    private final ConnectionFactory connectionFactory;
    private static long insertKeyStringKey;
    private static int updateParamCount;
    private static int updateKeyParam;
    private static long updateSqlKey;
    private static int insertValueSlot;
    private static int insertValueArgCount;
    private static int insertKeySlot;
    private static int updateKeySlot;

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StoredValueTable.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 57, 70), StoredValueTable.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 57, 69) + name + StringDecoder7.C("", (byte) 57, 67)
                    + type.toString(), e);
        }
    }

    public void updateRecord(int value) {
        try {
            Integer integer = readValue();
            if (integer == null) {
                ConnectionFactory factory = this.connectionFactory;
                String query = linkedString77(insertSqlIndex, insertSqlKey ^ insertSqlMask);
                Object[] formatArgs = new Object[insertFormatArgCount];
                formatArgs[insertTableSlot] = ArgumentHelper.table.resolve(new Object[insertTableArgCount]);
                formatArgs[insertKeySlot] = ArgumentHelper.keyColumn.resolve(new Object[insertKeyArgCount]);
                formatArgs[insertValueSlot] = ArgumentHelper.valueColumn.resolve(new Object[insertValueArgCount]);
                try (StatementHandle statementHandle = factory.prepare(String.format(query,
                        formatArgs), new Object[insertParamCount])) {
                    byte[] bytes = ByteWriter.write(output -> output.writeInt(value));
                    PreparedStatement statement = statementHandle.getStatement();
                    statement.setString(insertKeyParam, linkedString78(insertKeyStringIndex, insertKeyStringKey));
                    statement.setBytes(insertValueParam, bytes);
                    statement.execute();
                }
            } else if (integer != value) {
                ConnectionFactory factory = this.connectionFactory;
                String query = linkedString79(updateSqlIndex & updateSqlMask, updateSqlKey);
                Object[] formatArgs = new Object[updateFormatArgCount];
                formatArgs[updateTableSlot] = ArgumentHelper.table.resolve(new Object[updateTableArgCount]);
                formatArgs[updateKeySlot] = ArgumentHelper.keyColumn.resolve(new Object[updateKeyArgCount]);
                formatArgs[updateValueSlot] = ArgumentHelper.valueColumn.resolve(new Object[updateValueArgCount]);
                try (StatementHandle statementHandle = factory.prepare(String.format(query,
                        formatArgs), new Object[updateParamCount])) {
                    byte[] bytes = ByteWriter.write(output -> output.writeInt(value));
                    PreparedStatement statement = statementHandle.getStatement();
                    statement.setBytes(updateValueParam, bytes);
                    statement.setString(updateKeyParam, linkedString80(updateKeyStringIndex, updateKeyStringKey ^ updateKeyStringMask));
                    statement.execute();
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void refreshSession() {
        syncTables(refreshFlag != 0);
    }

    public boolean checkSession() {
        return server.getSettings().getValues().getBoolean(linkedString81(sessionKeyIndex, sessionKey ^ sessionKeyMask), sessionDefault != 0);
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x11L ^ 0xfc4356de5261a213L;

        // decrypt once and cache the result
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 96, 67));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(mixedKey << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Generated
    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each linked string method resolves its call site once and then invokes it.
    private static String linkedString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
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
                        .findStatic(StoredValueTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkedString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkedString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkedString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkedString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkedString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkedString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkedString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkedString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkedString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkedString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
}
