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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRecordLoader extends AbstractSqlQuery {

    // Looked up by name from bootstrapCallSite; decrypts and caches one entry of the string table.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = j ^ 4L ^ 0x46613bd8df7412f4L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 62, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int index = 1; index < keyBytes.length; index++) {
                keyBytes[index] = (byte) (k << 8 * index >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings8[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }
    private static long keyLongCs;
    private static int keyIntBn;
    private static int seedAm;
    private static long keyLongFq;
    private static long keyM;
    private static int keyIntEd;
    private static int keyIntDj;
    private static long keyLongEo;
    private static int keyIntFh;
    private static long keyLongBu;
    private static long seedAo;
    private static int keyIntDb;
    private static long keyLongBl;
    private static String[] encryptedStrings8;
    private static int keyIntEq;
    private static int keyIntDh;
    private static String[] decryptedStrings;
    private static int keyIntBr;
    private static long keyLongDf;
    private static long keyLongFi;
    private static int keyIntCu;
    private static int keyIntDe;
    private static long keyLongDy;
    private static int keyIntE2 = (0 >>> '\'' | 0 << -39) & ~0;
    private static int defaultSlotAz;
    private static int limitAi;
    private static long keyLongBz;
    private static int keyIntFx;
    private static int keyIntCo;
    private static long keyLongCm;
    private static long keyLongBi;
    private static long keyLongBq;
    private static long keyLongFl;
    private static long seedAw;
    private static long keyLongEu;
    private static long keyLongEh;
    private static int keyIntBx;
    private static long keyLongFd;
    private static long keyLongDq;
    private static int keyIntFy;
    private static int keyIntEk;
    private static long keyLongFv;
    private static long keyLongGj;
    private static long keyLongCg;
    private static int keyIntBh;
    private static int keyIntCi;
    private static int keyIntGh;
    private static int keyIntFe;
    private static long keyLongFf;
    private static long keyLongBf;
    private static int keyIntDn;
    private static int keyIntBs;
    private static int keyIntBm;
    private static int keyIntFo;
    private static long keyLongFz;
    private static long keyLongEe;
    private static long keyLongCp;
    private static long keyLongFp;
    private static long keyLongGg;
    private static int keyIntDd;
    private static long keyLongBt;
    private static long keyLongBo;
    private static long keyLongGd;
    private static long keyLongEz;
    private static long keyLongFg;
    private static long keyLongAy;
    private static int keyIntGt;
    private static long keyLongCc;
    private static int keyIntBv;
    private static int keyIntDa;
    private static int keyIntFr;
    private static long keyLongDc;
    private static int keyIntFb;
    private static int keyIntEt;
    private static int keyIntGs;
    private static long keyLongS2;
    private static long keyLongCz;
    private static int keyIntBd;
    private static int keyIntCk;
    private static int keyIntCy;
    private static int keyIntFc;
    private static int keyIntBg;
    private static long keyLongCw;
    private static int keyIntEp;
    private static long keyLongEb;
    private static int keyIntDw;
    private static long keyLongBw;
    private static int keyIntEm;
    private static int seedAs;
    private static long keyLongCv;
    private static int indexG = -1 >>> '[' | -1 << ~91 + 1;
    private static int keyIntBa;
    private static int keyIntEg;
    private static int keyU;
    private static long limitAb;
    private static long keyLongEf;
    private static int keyIntCf;
    private static long seedAc;
    private static int keyIntGb;
    private static long keyLongGm;
    private static int keyIntEx;
    private static int keyIntEs;
    private static long keyLongDl;
    private static long keyLongDo;
    private static long keyLongFs;

    private static void initEncryptedStrings() {
        try {
            keyM = -2594282534647786824L;
            long k;
            k = keyM;

            long r = k ^ 0x46613bd8df7412f4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (r >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (r << 8 * i >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int di = 0, ec = 1; di < ec; di++) {
                switch (di) {
                    case 0:
                        encryptedStrings8[0] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[1] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings8[2] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[3] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[4] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[5] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings8[6] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[7] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings8[8] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[9] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings8[10] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings8[11] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[12] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings8[13] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings8[14] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[15] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[16] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings8[17] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings8[18] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings8[19] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[20] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[21] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[22] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[23] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[24] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[25] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings8[26] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings8[27] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings8[28] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[29] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[30] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[31] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings8[32] = StringDecoder7.E("", (byte) 110, 69);
                        break;
                    case 1:
                        encryptedStrings8[0] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[1] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings8[2] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[3] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[4] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings8[5] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[6] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[7] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[8] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings8[9] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings8[10] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[11] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings8[12] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[13] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[14] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[15] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings8[16] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[17] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings8[18] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings8[19] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[20] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[21] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[22] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings8[23] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[24] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings8[25] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[26] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings8[27] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings8[28] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[29] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings8[30] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings8[31] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings8[32] = StringDecoder7.A("", (byte) 110, 65);
                        break;
                    case 2:
                        encryptedStrings8[0] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    case 4:
                        encryptedStrings8[0] = StringDecoder7.A("", (byte) 110, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thr) {
            throw rethrow(thr);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    @Override
    protected void processRow(ResultSet set) throws SQLException {
        label = set.getString(decodeSite0(keyIntDa & keyIntDb, keyLongDc));
        UUID uuid = UuidHelper.parseUuid(set.getString(decodeSite1(keyIntDd & keyIntDe, keyLongDf)));
        String hash = set.getString(decodeSite2(keyIntDh & keyIntDj, keyLongDl));
        String salt = set.getString(decodeSite3(keyIntDn, keyLongDo ^ keyLongDq));
        String detail = set.getString(decodeSite4(keyIntDw, keyLongDy ^ keyLongEb));
        boolean registered = decodeSite6(keyIntEd, keyLongEe ^ keyLongEf).equals(set.getString(decodeSite5(keyIntEg, keyLongEh)));

        if (hash != null) {
            String[] split = hash.split(decodeSite7(keyIntEk & keyIntEm, keyLongEo));
            if (split.length == keyIntEp) {
                String algorithm = split[keyIntEq].toUpperCase(Locale.ENGLISH);
                if (!decodeSite8(keyIntEs & keyIntEt, keyLongEu).equalsIgnoreCase(algorithm)) {
                    throw new UnsupportedOperationException(decodeSite9(keyIntEx, keyLongEz) + algorithm);
                }
            } else {
                String suffix = salt != null ? decodeSite10(keyIntFb & keyIntFc, keyLongFd) + salt : decodeSite11(
                        keyIntFe,
                        keyLongFf ^ keyLongFg);
                switch (hash.length()) {
                    case 32:
                        hash = decodeSite12(keyIntFh, keyLongFi ^ keyLongFl) + hash + suffix;
                        break;
                    case 64:
                        hash = decodeSite13(keyIntFo, keyLongFp ^ keyLongFq) + hash + suffix;
                        break;
                    case 128:
                        hash = decodeSite14(keyIntFr, keyLongFs ^ keyLongFv) + hash + suffix;
                        break;
                    default:
                        break;
                }
            }
        }

        Long firstStamp = set.getLong(decodeSite15(keyIntFx & keyIntFy, keyLongFz));
        Long secondStamp = set.getLong(decodeSite16(keyIntGb, keyLongGd ^ keyLongGg));
        String note = set.getString(decodeSite17(keyIntGh, keyLongGj ^ keyLongGm));

        addAccount(label, hash, detail, uuid, data -> {
            if (note != null) {
                data.getSettings().setValue(note);
            }

            if (registered) {
                data.markFlagged();
            }

            data.setTimes(firstStamp, secondStamp);
        });
    }

    // Lazily links and caches the call sites and the bootstrap handle.
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(34);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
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
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException problem) {
            if (problem.getCause() instanceof LinkageError) {
                return (LinkageError) problem.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(problem.getMessage());
            if (problem instanceof IllegalAccessException) {
                result = new IllegalAccessError(problem.getMessage());
            }
            if (problem instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(problem.getMessage());
            }
            if (problem instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(problem.getMessage());
            }
            result.initCause(problem.getCause() == null ? problem : problem.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @SuppressWarnings({"unused"})
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<?> holder = AccountRecordLoader.class;
            MethodHandle base = lookup.findStatic(holder, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 33, 68), holder.getClassLoader()));
            return new MutableCallSite(base.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 33, 68) + name + StringDecoder7.D("", (byte) 33, 68) + type.toString(), ex);
        }
    }

    private static String decodeSite0(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountRecordLoader.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite7(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite9(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite11(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite13(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite14(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite15(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite16(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite17(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite18(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite19(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite20(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite21(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite22(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite23(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite24(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite25(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite26(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(27);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite27(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(28);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite28(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(29);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite29(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(30);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite30(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(31);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite31(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(32);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite32(int index, long value) {
        CallSiteCache cached = CallSiteCache.cells.get(33);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(33, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        keyLongS2 = Long.reverse(4416213492143685595L);
        keyU = 4096 >>> 44 | 4096 << ~44 + 1;
        limitAb = Long.reverse(2110370482929991643L);
        seedAc = Long.reverse(2305843009213693952L);
        limitAi = (32768 >>> 78 | 32768 << -78) & ~0;
        seedAm = Integer.reverse(-1);
        seedAo = Long.reverse(4416213492143685595L);
        seedAs = (201326592 >>> 154 | 201326592 << -154) & ~0;
        seedAw = Long.reverse(2110370482929991643L);
        keyLongAy = Long.reverse(2305843009213693952L);
        defaultSlotAz = -1 >>> 38 | -1 << -38;
        keyIntBa = Integer.reverse(536870912);
        keyIntBd = Integer.reverse(-1);
        keyLongBf = Long.reverse(4416213492143685595L);
        keyIntBg = Integer.reverse(0);
        keyIntBh = Integer.reverse(-1610612736);
        keyLongBi = Long.reverse(2110370482929991643L);
        keyLongBl = Long.reverse(2305843009213693952L);
        keyIntBm = Integer.reverse(Integer.MIN_VALUE);
        keyIntBn = Integer.reverse(1610612736);
        keyLongBo = Long.reverse(2110370482929991643L);
        keyLongBq = Long.reverse(2305843009213693952L);
        keyIntBr = 32 >>> 164 | 32 << ~164 + 1;
        keyIntBs = 7168 >>> 202 | 7168 << ~202 + 1;
        keyLongBt = Long.reverse(2110370482929991643L);
        keyLongBu = Long.reverse(2305843009213693952L);
        keyIntBv = (16384 >>> 75 | 16384 << ~75 + 1) & ~0;
        keyLongBw = Long.reverse(4416213492143685595L);
        keyIntBx = Integer.reverse(-1879048192);
        keyLongBz = Long.reverse(2110370482929991643L);
        keyLongCc = Long.reverse(2305843009213693952L);
        keyIntCf = (1280 >>> 39 | 1280 << ~39 + 1) & ~0;
        keyLongCg = Long.reverse(4416213492143685595L);
        keyIntCi = 45056 >>> 76 | 45056 << -76;
        keyIntCk = Integer.reverse(-1);
        keyLongCm = Long.reverse(4416213492143685595L);
        keyIntCo = Integer.reverse(805306368);
        keyLongCp = Long.reverse(2110370482929991643L);
        keyLongCs = Long.reverse(2305843009213693952L);
        keyIntCu = (-2147483642 >>> 223 | -2147483642 << ~223 + 1) & ~0;
        keyLongCv = Long.reverse(2110370482929991643L);
        keyLongCw = Long.reverse(2305843009213693952L);
        keyIntCy = Integer.reverse(1879048192);
        keyLongCz = Long.reverse(4416213492143685595L);
        keyIntDa = Integer.reverse(-268435456);
        keyIntDb = (-1 >>> 159 | -1 << ~159 + 1) & ~0;
        keyLongDc = Long.reverse(4416213492143685595L);
        keyIntDd = 512 >>> 69 | 512 << -69;
        keyIntDe = (-1 >>> 84 | -1 << -84) & ~0;
        keyLongDf = Long.reverse(4416213492143685595L);
        keyIntDh = Integer.reverse(-2013265920);
        keyIntDj = -1 >>> 2 | -1 << ~2 + 1;
        keyLongDl = Long.reverse(4416213492143685595L);
        keyIntDn = (18432 >>> 234 | 18432 << -234) & ~0;
        keyLongDo = Long.reverse(2110370482929991643L);
        keyLongDq = Long.reverse(2305843009213693952L);
        keyIntDw = 1245184 >>> 240 | 1245184 << -240;
        keyLongDy = Long.reverse(2110370482929991643L);
        keyLongEb = Long.reverse(2305843009213693952L);
        keyIntEd = (-2147483646 >>> 221 | -2147483646 << -221) & ~0;
        keyLongEe = Long.reverse(2110370482929991643L);
        keyLongEf = Long.reverse(2305843009213693952L);
        keyIntEg = 704643072 >>> 57 | 704643072 << ~57 + 1;
        keyLongEh = Long.reverse(4416213492143685595L);
        keyIntEk = (1441792 >>> 144 | 1441792 << ~144 + 1) & ~0;
        keyIntEm = -1 >>> 16 | -1 << ~16 + 1;
        keyLongEo = Long.reverse(4416213492143685595L);
        keyIntEp = 32 >>> 163 | 32 << -163;
        keyIntEq = Integer.reverse(Integer.MIN_VALUE);
        keyIntEs = Integer.reverse(-402653184);
        keyIntEt = -1 >>> 15 | -1 << -15;
        keyLongEu = Long.reverse(4416213492143685595L);
        keyIntEx = Integer.reverse(402653184);
        keyLongEz = Long.reverse(4416213492143685595L);
        keyIntFb = 52428800 >>> 85 | 52428800 << ~85 + 1;
        keyIntFc = -1 >>> 212 | -1 << -212;
        keyLongFd = Long.reverse(4416213492143685595L);
        keyIntFe = 425984 >>> 110 | 425984 << -110;
        keyLongFf = Long.reverse(2110370482929991643L);
        keyLongFg = Long.reverse(2305843009213693952L);
        keyIntFh = Integer.reverse(-671088640);
        keyLongFi = Long.reverse(2110370482929991643L);
        keyLongFl = Long.reverse(2305843009213693952L);
        keyIntFo = Integer.reverse(939524096);
        keyLongFp = Long.reverse(2110370482929991643L);
        keyLongFq = Long.reverse(2305843009213693952L);
        keyIntFr = Integer.reverse(-1207959552);
        keyLongFs = Long.reverse(2110370482929991643L);
        keyLongFv = Long.reverse(2305843009213693952L);
        keyIntFx = 960 >>> 133 | 960 << ~133 + 1;
        keyIntFy = -1 >>> 244 | -1 << ~244 + 1;
        keyLongFz = Long.reverse(4416213492143685595L);
        keyIntGb = Integer.reverse(-134217728);
        keyLongGd = Long.reverse(2110370482929991643L);
        keyLongGg = Long.reverse(2305843009213693952L);
        keyIntGh = 16777216 >>> 19 | 16777216 << ~19 + 1;
        keyLongGj = Long.reverse(2110370482929991643L);
        keyLongGm = Long.reverse(2305843009213693952L);
        keyIntGs = (4224 >>> 199 | 4224 << ~199 + 1) & ~0;
        keyIntGt = Integer.reverse(-2080374784);
        decryptedStrings = new String[keyIntGs];
        encryptedStrings8 = new String[keyIntGt];
        initEncryptedStrings();
    }

    public AccountRecordLoader(PluginHost plugin) {
        super(plugin, DefaultValues.STORAGE, decodeSite18(keyIntE2 & indexG, keyLongS2), decodeSite19(keyU, limitAb ^ seedAc));
    }

    @Override
    protected void applyConfig(SettingsReader config) {
        String mode = config.getString(
                decodeSite20(limitAi & seedAm,
                        seedAo),
                decodeSite21(
                        seedAs,
                        seedAw ^ keyLongAy))
                .toUpperCase(Locale.ENGLISH);
        String type = mode;
        int num = defaultSlotAz;
        switch (type.hashCode()) {
            case 73844866:
                if (type.equals(decodeSite23(keyIntBa & keyIntBd,
                        keyLongBf))) {
                    num = keyIntBg;
                }
                break;
            case 1954237522:
                if (type.equals(decodeSite24(keyIntBn,
                        keyLongBo ^ keyLongBq))) {
                    num = keyIntBr;
                }
                break;
            case 2282:
                if (type.equals(decodeSite22(keyIntBh,
                        keyLongBi ^
                        keyLongBl))) {
                    num = keyIntBm;
                }
                break;
        }

        switch (num) {
            case 1:
                throw new UnsupportedOperationException(decodeSite30(keyIntCo, keyLongCp ^ keyLongCs));
            case 2:
                throw new UnsupportedOperationException(
                        decodeSite31(keyIntCu, keyLongCv ^ keyLongCw));
            case 0:
                int port = config.getInt(decodeSite25(keyIntBs, keyLongBt ^ keyLongBu),
                        AsyncExecutors.DEFAULT.defaultPort());
                String host = config.readString(
                        decodeSite26(keyIntBv,
                                keyLongBw));
                String database = config.readString(
                        decodeSite27(keyIntBx,
                                keyLongBz ^
                                keyLongCc));
                String user = config.readString(decodeSite28(keyIntCf, keyLongCg));
                String table = config.readString(
                        decodeSite29(keyIntCi & keyIntCk,
                                keyLongCm));
                connection = ConnectionFactory.open(owner, EncryptedEntry.create(host, port, table, database, user,
                        new Properties()));
                break;
            default:
                throw new IllegalArgumentException(decodeSite32(keyIntCy, keyLongCz) + mode);
        }
    }
}
