package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AccountDataIterator implements Iterator<AccountData> {

    private final AccountManager2 rowMapper;
    private final SqlDatabase queryProvider;
    private final long rowLimit;
    private long rowsRead;

    private final static long queryKey;
    private final static long queryMask;
    private final static long missingAccountKey;
    private final static long missingAccountMask;
    private final static long nextErrorKey;
    private final static long nextErrorMask;
    private final static long streamQueryKey;
    private final static long streamQueryMask;
    private final static long streamMissingAccountKey;
    private final static long streamErrorKey;
    private static final String[] decryptedStrings;
    private static final String[] encryptedStrings;
    private static long keySeed;

    static {
        queryKey = Long.reverse(1476513287889572027L);
        queryMask = Long.reverse(1152921504606846976L);
        missingAccountKey = Long.reverse(1476513287889572027L);
        missingAccountMask = Long.reverse(1152921504606846976L);
        nextErrorKey = Long.reverse(1476513287889572027L);
        nextErrorMask = Long.reverse(1152921504606846976L);
        streamQueryKey = Long.reverse(1476513287889572027L);
        streamQueryMask = Long.reverse(1152921504606846976L);
        streamMissingAccountKey = Long.reverse(323591783282725051L);
        streamErrorKey = Long.reverse(323591783282725051L);
        decryptedStrings = new String[6];
        encryptedStrings = new String[6];
        initEncryptedStrings();
    }

    @Override
    public boolean hasNext() {
        return rowsRead <= rowLimit;
    }

    @Override
    public AccountData next() {
        this.rowsRead++;
        try {
            try (PreparedResultSet preparedQuery = queryProvider.query(String.format(decryptSite0(0, queryKey ^ queryMask), Clock.instance.apply(new Object[0]), AccountListener.table.getName()), new Object[]{rowsRead})) {
                ResultSet rs = preparedQuery.getResultSet();
                if (rs.next()) {
                    Account account = rowMapper.mapRow(rs);
                    if (account == null) throw new RuntimeException(decryptSite1(1, missingAccountKey ^ missingAccountMask));
                    return AccountDataFactory.from(account);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(decryptSite2(2, nextErrorKey ^ nextErrorMask), e);
        }
        return null;
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            try (PreparedQuery preparedQuery = queryProvider.queryStatement(String.format(decryptSite3(3, streamQueryKey ^ streamQueryMask), Clock.instance.apply(new Object[0]), AccountListener.table.getName()), new Object[]{rowsRead})) {
                PreparedStatement statement = preparedQuery.getStatement();
                statement.setFetchSize(256);
                try (ResultSet resultSet = statement.executeQuery()) {
                    while (resultSet.next()) {
                        Account account = rowMapper.mapRow(resultSet);
                        if (account == null) throw new RuntimeException(decryptSite4(4, streamMissingAccountKey));
                        action.accept(AccountDataFactory.from(account));
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(decryptSite5(5, streamErrorKey), e);
        }
    }

    @Override
    public void remove() {
        this.rowsRead++;
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -2519003727532802520L;
            long key = keySeed ^ 0x11690f9984f2d577L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            Key desKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, desKey, iv);

            int operationIndex = 1;

            for (int i = 0; i < operationIndex; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x2b, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0x2b, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 0x2b, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0x2b, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 0x2b, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 0x2b, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x2b, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 0x2b, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 0x2b, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 0x2b, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 0x2b, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 0x2b, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0x2b, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x2b, 67);
                        break;
                    }
                    default:
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Resolved by name through the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 8L ^ 0x11690f9984f2d577L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x31, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 0x38);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 0x38);
            }

            Key desKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, desKey, iv);  // 2 = DECRYPT_MODE

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountDataIterator.encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String indyName, MethodType indyType) {
        try {
            Class clazz = AccountDataIterator.class;
            MethodType implMethodType = MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0x2e, 68),
                    AccountDataIterator.class.getClassLoader());

            MethodHandle mh = lookup.findStatic(clazz, new String(new byte[]{97}, StandardCharsets.UTF_8), implMethodType);
            mh = mh.asType(indyType);
            return new MutableCallSite(mh);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x2e, 70) + indyName + StringDecoder7.B("", (byte) 0x2e, 66) + indyType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;
        Linkage(Object v, LinkageError e) { value = v; error = e; }
        static Linkage keep(int slot, Object v, LinkageError e) {
            cells.compareAndSet(slot, null, new Linkage(v, e));
            return cells.get(slot);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle boot, Object... args) {
            Object value;
            try {
                value = boot.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) value).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error err) { throw err; }
            catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
            return value;
        }
        static Object constant(MethodHandle boot, Object... args) {
            Object value;
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                value = MethodHandles.identity((Class<?>) args[2])
                        .invoke(boot.invokeWithArguments(args));
            }
            catch (Error err) { throw err; }
            catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
            return value;
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) mapped = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) mapped = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) mapped = new NoSuchFieldError(e.getMessage());
            mapped.initCause(e.getCause() == null ? e : e.getCause());
            return mapped;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountDataIterator.class, "", type), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String decryptSite0(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String decryptSite1(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String decryptSite2(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String decryptSite3(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String decryptSite4(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String decryptSite5(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                MethodType type = MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }
}
