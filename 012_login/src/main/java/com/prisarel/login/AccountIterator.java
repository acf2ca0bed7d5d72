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
public class AccountIterator implements Iterator<AccountData> {

    private final PasswordStore rowMapper;
    private final SqlExecutor database;
    private final int limit;
    private int offset;

    @Override
    public boolean hasNext() {
        return offset <= limit;
    }

    @Override
    public AccountData next() {
        offset++;
        try {
            String query = String.format(decodeNextQuery(0, Long.reverse(149700079531948277L)), ServerConfig.instance.nextToken(), Plugin2.plugin.getName());
            try (QueryStatement stmt = database.query(query, offset)) {
                ResultSet rs = stmt.getResultSet();
                if (!rs.next()) return null;

                Player2 playerSession = rowMapper.mapRow(rs);
                if (playerSession == null) {
                    throw new RuntimeException(decodeNextNull(1, Long.reverse(149700079531948277L)));
                }
                return AccountDataFactory.from(playerSession);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(decodeNextFailure(2, Long.reverse(-714991048923186955L) ^ Long.reverse(-864691128455135232L)), e);
        }
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            String query = String.format(decodeAllQuery(3, Long.reverse(149700079531948277L)), ServerConfig.instance.nextToken(), Plugin2.plugin.getName());
            try (StatementResource stmt = database.prepare(query, offset)) {
                PreparedStatement ps = stmt.getStatement();
                ps.setFetchSize(256);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        Player2 playerSession = rowMapper.mapRow(rs);
                        if (playerSession == null) {
                            throw new RuntimeException(decodeAllNull(4, Long.reverse(-714991048923186955L) ^ Long.reverse(-864691128455135232L)));
                        }
                        action.accept(AccountDataFactory.from(playerSession));
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(decodeAllFailure(5, Long.reverse(149700079531948277L)), e);
        }
    }

    @Override
    public void remove() {
        offset++;
    }

    private static final String[] DECODE_SQL;
    private static final String[] encryptedStrings;

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(final int idx, final long iv) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = iv ^ 0x2FL ^ 0x21AADA55641E5CE2L;
        if (DECODE_SQL[idx] == null) {
            javax.crypto.Cipher c;
            javax.crypto.SecretKeyFactory skf;
            try {
                c = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 116, 67));
            }
            byte[] kb = new byte[8];
            kb[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (seed << i * 8 >>> 56);
            }
            c.init(2, skf.generateSecret(new javax.crypto.spec.DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            DECODE_SQL[idx] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return DECODE_SQL[idx];
    }

    private static final long cipherKey = -5828050461874468753L;

    static {
        DECODE_SQL = new String[6];
        encryptedStrings = new String[6];
        loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            long key = cipherKey ^ 0x21aada55641e5ce2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 78, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeNextQuery(int idx, long iv) {
        CallSiteLinkage __site__ = CallSiteLinkage.cells.get(0);
        if (__site__ == null)
            try {
                __site__ = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), (LinkageError) null);
            } catch (LinkageError failure) {
                __site__ = CallSiteLinkage.keep(0, (Object) null, failure);
            }
        try {
            return (String) ((CallSite) __site__.get()).getTarget().invokeExact(idx, iv);
        } catch (Throwable __t__) {
            throw CallSiteLinkage.pass(__t__);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage __value__ = CallSiteLinkage.cells.get(1);
        if (__value__ == null)
            try {
                __value__ = CallSiteLinkage.keep(1, (MethodHandle) MethodHandles.lookup().findStatic(AccountIterator.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException __error__) {
                __value__ = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(__error__));
            } catch (LinkageError __error__) {
                __value__ = CallSiteLinkage.keep(1, (Object) null, __error__);
            }
        return (MethodHandle) __value__.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    // Binds a call site to the static method a, adapted to the requested type.
    @SuppressWarnings("unused")
    private static Object bootstrapDecode(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountIterator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 61, 70),
                            AccountIterator.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 61, 69) + name
                    + StringDecoder7.C("", (byte) 61, 67) + type.toString(), e);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object o, LinkageError e) {
            this.value = o;
            this.error = e;
        }

        static CallSiteLinkage keep(int i, Object o, LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteLinkage(o, e));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle b, Object... a) {
            try {
                Object s = b.invokeWithArguments(a);
                if (!(CallSite.class.isInstance(s)))
                    throw new ClassCastException();
                if (!CallSite.class.cast(s).getTarget().type().equals(a[2]))
                    throw new WrongMethodTypeException();
                return s;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle b, Object... a) {
            try {
                if (b.type().parameterCount() < 2 || MethodHandles.Lookup.class != b.type().parameterType(0))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) a[2]).invoke(b.invokeWithArguments(a));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (LinkageError.class.isInstance(cause.getCause())) return LinkageError.class.cast(cause.getCause());
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (IllegalAccessException.class.isInstance(cause)) error = new IllegalAccessError(cause.getMessage());
            if (NoSuchMethodException.class.isInstance(cause)) error = new NoSuchMethodError(cause.getMessage());
            if (NoSuchFieldException.class.isInstance(cause)) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decodeAllQuery(int idx, long iv) {
        CallSiteLinkage __site__ = CallSiteLinkage.cells.get(4);
        if (__site__ == null)
            try {
                __site__ = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), (LinkageError) null);
            } catch (LinkageError failure) {
                __site__ = CallSiteLinkage.keep(4, (Object) null, failure);
            }
        try {
            return (String) ((CallSite) __site__.get()).getTarget().invokeExact(idx, iv);
        } catch (Throwable __t__) {
            throw CallSiteLinkage.pass(__t__);
        }
    }

    private static String decodeNextNull(int idx, long iv) {
        CallSiteLinkage __site__ = CallSiteLinkage.cells.get(2);
        if (__site__ == null)
            try {
                __site__ = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), (LinkageError) null);
            } catch (LinkageError failure) {
                __site__ = CallSiteLinkage.keep(2, (Object) null, failure);
            }
        try {
            return (String) ((CallSite) __site__.get()).getTarget().invokeExact(idx, iv);
        } catch (Throwable __t__) {
            throw CallSiteLinkage.pass(__t__);
        }
    }

    private static String decodeAllNull(int idx, long iv) {
        CallSiteLinkage __site__ = CallSiteLinkage.cells.get(5);
        if (__site__ == null)
            try {
                __site__ = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), (LinkageError) null);
            } catch (LinkageError failure) {
                __site__ = CallSiteLinkage.keep(5, (Object) null, failure);
            }
        try {
            return (String) ((CallSite) __site__.get()).getTarget().invokeExact(idx, iv);
        } catch (Throwable __t__) {
            throw CallSiteLinkage.pass(__t__);
        }
    }

    private static String decodeNextFailure(int idx, long iv) {
        CallSiteLinkage __site__ = CallSiteLinkage.cells.get(3);
        if (__site__ == null)
            try {
                __site__ = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), (LinkageError) null);
            } catch (LinkageError failure) {
                __site__ = CallSiteLinkage.keep(3, (Object) null, failure);
            }
        try {
            return (String) ((CallSite) __site__.get()).getTarget().invokeExact(idx, iv);
        } catch (Throwable __t__) {
            throw CallSiteLinkage.pass(__t__);
        }
    }

    private static String decodeAllFailure(int idx, long iv) {
        CallSiteLinkage __site__ = CallSiteLinkage.cells.get(6);
        if (__site__ == null)
            try {
                __site__ = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), (LinkageError) null);
            } catch (LinkageError failure) {
                __site__ = CallSiteLinkage.keep(6, (Object) null, failure);
            }
        try {
            return (String) ((CallSite) __site__.get()).getTarget().invokeExact(idx, iv);
        } catch (Throwable __t__) {
            throw CallSiteLinkage.pass(__t__);
        }
    }
}
