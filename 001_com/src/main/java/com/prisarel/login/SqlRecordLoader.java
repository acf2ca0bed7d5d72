package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlRecordLoader extends AbstractDatabaseQuery {
    private static int maskIntA;
    private static long keyLongA;
    private static String[] decryptedStrings5;
    private static int decryptedCount;
    private static int maskIntB;
    private static int maskIntC;
    private static String[] encryptedStrings9;
    private static long keyLongB;
    private static long cipherKey;
    private static long keyLongC;
    private static long keyLongD;
    private static long keyLongE;
    private static int maskIntD;
    private static int maskIntE;
    private static long keyLongF;
    private static int maskIntF;
    private static int maskIntG;
    private static int encryptedCount;
    private static long keyLongG;
    private static long keyLongH;
    private static long keyLongI;
    private static long keyLongJ;
    private static int maskIntH;
    private static int maskIntI;
    private static int maskIntJ;
    private static int maskIntK = Integer.reverse(0);
    private static long keyLongK;
    private static long keyLongL;
    private static long keyLongM;
    private static int maskIntL;
    private static long keyLongN;
    private static int maskIntM;
    private static int maskIntN;
    private static long keyLongO;
    private static long keyLongP;
    private static int maskIntO;

    // Resolved by name ("a") from the call site bootstrap.
    private static String a(int index, long key1) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        long seed = key1 ^ 0x2fL ^ 0xc78fcb2b30b66155L;
        if (SqlRecordLoader.decryptedStrings5[index] == null) {
            final javax.crypto.Cipher cipher;
            final javax.crypto.SecretKeyFactory skf;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x6C, 0x44));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            SqlRecordLoader.decryptedStrings5[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlRecordLoader.encryptedStrings9[index])), StandardCharsets.UTF_8);
        }
        return SqlRecordLoader.decryptedStrings5[index];
    }

    private static java.lang.Object bootstrap(MethodHandles.Lookup lookup, java.lang.String str, java.lang.invoke.MethodType mt) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(SqlRecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x43, 0x46), SqlRecordLoader.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 0x43, 0x41) + str + StringDecoder7.C("", (byte) 0x43, 0x43) + mt.toString(), e);
        }
    }

    @Override
    protected void bindParameters(final LoadContext handle) {
        final String host = handle.bind(hostKey(maskIntJ & maskIntC, keyLongJ), hostDefault(maskIntG & maskIntA, keyLongH));
        final String user = handle.decode(userKey(maskIntB, keyLongO ^ keyLongP));
        final String password = handle.decode(passwordKey(maskIntD, keyLongE ^ keyLongN));
        final String database = handle.decode(databaseKey(maskIntH, keyLongG));
        this.cancelNoResultFlag = DataSourceFactory.createAlternate(
                poolConfig,
                ServerEndpoint.parse(
                        host,
                        user,
                        password,
                        database,
                        new Properties(),
                        CaseEnumOne.type.getDefaultPort()
                )
        );
    }

    @Override
    protected void processRow(final ResultSet resultSet) {
        try {
            final JSONObject record = new JSONObject(resultSet.getString(dataColumn(maskIntI, keyLongB)));
            this.cancelNonCommandFlag = record.getString(flagKey(maskIntE & maskIntL, keyLongK));
            final String accountId = record.getString(accountIdKey(maskIntN, keyLongM ^ keyLongC));
            this.prepare(this.cancelNonCommandFlag, accountPrefix(maskIntO, keyLongI ^ keyLongD) + accountId, null, null);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static void initKeys() {
        try {
            cipherKey = 689595870405078459L;
            java.security.Key secretKey;
            final javax.crypto.Cipher cipher;
            final javax.crypto.SecretKeyFactory skf;
            long seed = cipherKey ^ 0xc78fcb2b30b66155L;
            cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        SqlRecordLoader.encryptedStrings9[0] = StringDecoder7.F("", (byte) 0x12, 0x46);
                        SqlRecordLoader.encryptedStrings9[1] = StringDecoder7.C("", (byte) 0x12, 0x43);
                        SqlRecordLoader.encryptedStrings9[2] = StringDecoder7.D("", (byte) 0x12, 0x44);
                        SqlRecordLoader.encryptedStrings9[3] = StringDecoder7.D("", (byte) 0x12, 0x44);
                        SqlRecordLoader.encryptedStrings9[4] = StringDecoder7.E("", (byte) 0x12, 0x45);
                        SqlRecordLoader.encryptedStrings9[5] = StringDecoder7.B("", (byte) 0x12, 0x42);
                        SqlRecordLoader.encryptedStrings9[6] = StringDecoder7.D("", (byte) 0x12, 0x44);
                        SqlRecordLoader.encryptedStrings9[7] = StringDecoder7.E("", (byte) 0x12, 0x45);
                        SqlRecordLoader.encryptedStrings9[8] = StringDecoder7.F("", (byte) 0x12, 0x46);
                        SqlRecordLoader.encryptedStrings9[9] = StringDecoder7.F("", (byte) 0x12, 0x46);
                        SqlRecordLoader.encryptedStrings9[10] = StringDecoder7.F("", (byte) 0x12, 0x46);
                        break;
                    case 1:
                        SqlRecordLoader.encryptedStrings9[0] = StringDecoder7.E("", (byte) 0x12, 0x45);
                        SqlRecordLoader.encryptedStrings9[1] = StringDecoder7.B("", (byte) 0x12, 0x42);
                        SqlRecordLoader.encryptedStrings9[2] = StringDecoder7.C("", (byte) 0x12, 0x43);
                        SqlRecordLoader.encryptedStrings9[3] = StringDecoder7.F("", (byte) 0x12, 0x46);
                        SqlRecordLoader.encryptedStrings9[4] = StringDecoder7.D("", (byte) 0x12, 0x44);
                        SqlRecordLoader.encryptedStrings9[5] = StringDecoder7.C("", (byte) 0x12, 0x43);
                        SqlRecordLoader.encryptedStrings9[6] = StringDecoder7.F("", (byte) 0x12, 0x46);
                        SqlRecordLoader.encryptedStrings9[7] = StringDecoder7.C("", (byte) 0x12, 0x43);
                        SqlRecordLoader.encryptedStrings9[8] = StringDecoder7.B("", (byte) 0x12, 0x42);
                        SqlRecordLoader.encryptedStrings9[9] = StringDecoder7.C("", (byte) 0x12, 0x43);
                        SqlRecordLoader.encryptedStrings9[10] = StringDecoder7.E("", (byte) 0x12, 0x45);
                        break;
                    case 2:
                        SqlRecordLoader.encryptedStrings9[0] = StringDecoder7.D("", (byte) 0x12, 0x44);
                        break;
                    case 4:
                        SqlRecordLoader.encryptedStrings9[0] = StringDecoder7.A("", (byte) 0x12, 0x41);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    static {
        SqlRecordLoader.keyLongF = Long.reverse(-2471270605287618160L);
        SqlRecordLoader.keyLongL = Long.reverse(-864691128455135232L);
        SqlRecordLoader.maskIntM = Integer.reverse(Integer.MIN_VALUE);
        SqlRecordLoader.maskIntF = Integer.reverse(-1);
        SqlRecordLoader.keyLongA = Long.reverse(3005106541594904976L);
        SqlRecordLoader.maskIntJ = (Integer.MIN_VALUE >>> 222 | Integer.MIN_VALUE << -222) & ~0;
        SqlRecordLoader.maskIntC = (-1 >>> 21 | -1 << -21) & ~0;
        SqlRecordLoader.keyLongJ = Long.reverse(3005106541594904976L);
        SqlRecordLoader.maskIntG = 3072 >>> 138 | 3072 << ~138 + 1;
        SqlRecordLoader.maskIntA = -1 >>> 80 | -1 << -80;
        SqlRecordLoader.keyLongH = Long.reverse(3005106541594904976L);
        SqlRecordLoader.maskIntB = (1073741824 >>> 188 | 1073741824 << ~188 + 1) & ~0;
        SqlRecordLoader.keyLongO = Long.reverse(-2471270605287618160L);
        SqlRecordLoader.keyLongP = Long.reverse(-864691128455135232L);
        SqlRecordLoader.maskIntD = Integer.reverse(-1610612736);
        SqlRecordLoader.keyLongE = Long.reverse(-2471270605287618160L);
        SqlRecordLoader.keyLongN = Long.reverse(-864691128455135232L);
        SqlRecordLoader.maskIntH = 48 >>> 195 | 48 << ~195 + 1;
        SqlRecordLoader.keyLongG = Long.reverse(3005106541594904976L);
        SqlRecordLoader.maskIntI = Integer.reverse(-536870912);
        SqlRecordLoader.keyLongB = Long.reverse(3005106541594904976L);
        SqlRecordLoader.maskIntE = (65536 >>> 141 | 65536 << ~141 + 1) & ~0;
        SqlRecordLoader.maskIntL = (-1 >>> 78 | -1 << ~78 + 1) & ~0;
        SqlRecordLoader.keyLongK = Long.reverse(3005106541594904976L);
        SqlRecordLoader.maskIntN = Integer.reverse(-1879048192);
        SqlRecordLoader.keyLongM = Long.reverse(-2471270605287618160L);
        SqlRecordLoader.keyLongC = Long.reverse(-864691128455135232L);
        SqlRecordLoader.maskIntO = (160 >>> 100 | 160 << ~100 + 1) & ~0;
        SqlRecordLoader.keyLongI = Long.reverse(-2471270605287618160L);
        SqlRecordLoader.keyLongD = Long.reverse(-864691128455135232L);
        SqlRecordLoader.decryptedCount = Integer.reverse(-805306368);
        SqlRecordLoader.encryptedCount = 5632 >>> 41 | 5632 << ~41 + 1;
        SqlRecordLoader.decryptedStrings5 = new String[decryptedCount];
        SqlRecordLoader.encryptedStrings9 = new String[encryptedCount];
        initKeys();
    }

    public SqlRecordLoader(MessengerSettings settings, ClassLoaderSource classLoaderSource) {
        super(settings, classLoaderSource, queryName(maskIntK, keyLongF ^ keyLongL), queryDescription(maskIntM & maskIntF, keyLongA));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String hostKey(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(0);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache ls = CallSiteCache.cells.get(1);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(SqlRecordLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                ls = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) ls.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArr = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(java.lang.Object.class, clsArr);
    }

    private static MethodType stringSiteType() {
        Class<?>[] clsArr = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(java.lang.String.class, clsArr);
    }

    private static String hostDefault(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(2);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String userKey(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(3);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String passwordKey(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(4);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String databaseKey(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(5);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String dataColumn(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(6);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String flagKey(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(7);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String accountIdKey(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(8);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String accountPrefix(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(9);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String queryName(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(10);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String queryDescription(int p0, long p1) {
        CallSiteCache ls = CallSiteCache.cells.get(11);
        if (ls == null) {
            try {
                ls = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                ls = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) ls.get()).getTarget().invokeExact(p0, p1);
        } catch (java.lang.Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) result).getTarget().type().equals(args[2])) {
                    return result;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
