package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountLoader extends SqlQuery {
    private static long keyLongDr;
    private static long keyLongGf;
    private static long keyLongFc;
    private static int keyIntCb;
    private static int keyIntFw;
    private static long keyLongCa;
    private static long keyLongO;
    private static int keyIntFq;
    private static long keyLongFh;
    private static long keyLongN;
    private static long keyLongCi;
    private static long keyLongFv;
    private static int keyIntDx;
    private static long keyLongFs;
    private static long keyLongEl;
    private static int keyIntDv;
    private static long keyLongDg;
    private static long keyLongCl;
    private static long keyLongEp;
    private static int keyIntEq;
    private static String[] encryptedStrings;
    private static long keyLongEs;
    private static long keyLongFk;
    private static int keyIntEo;
    private static int keyIntBv;
    private static long keyLongBx;
    private static int keyIntDi;
    private static long keyLongBr;
    private static long keyLongFp;
    private static int keyIntGe;
    private static long keyLongEc;
    private static long keyLongEi;
    private static long keyLongCf;
    private static int keyIntFm;
    private static int keyIntFo;
    private static int keyIntCp;
    private static long keyLongDz;
    private static int keyIntGi;
    private static int keyIntEt;
    private static long keyLongCo;
    private static long keyLongEv;
    private static int keyIntCh;
    private static long keyLongDk;
    private static int keyIntAi;
    private static int keyIntDc;
    private static long keyLongBi;
    private static long keyLongCu;
    private static long keyLongW;
    private static int keyIntCm;
    private static int keyIntDe;
    private static long keyLongBu;
    private static int keyIntBm;
    private static int keyIntEk;
    private static long keyLongEw;
    private static long keyLongFe;
    private static int keyIntBk;
    private static int keyIntEx;
    private static long keyLongFy;
    private static long keyLongDa;
    private static long keyLongEz;
    private static long keyLongCx;
    private static int keyIntEh;
    private static int keyIntBg;
    private static long keyLongDw;
    private static long keyLongCc;
    private static int keyIntBe;
    private static int keyIntDt;
    private static int keyIntCw;
    private static int keyIntFj;
    private static long keyLongBo;
    private static long keyLongDs;
    private static int keyIntEe;
    private static int keyIntFd;
    private static String[] decryptedStrings;
    private static int keyIntD = 0 >>> 174 | 0 << ~174 + 1;
    private static int keyIntDp;
    private static int keyIntFi;
    private static long keyLongDj;
    private static long keyLongCr;
    private static long keyLongBb;
    private static int keyIntS;
    private static int keyIntBs;
    private static int keyIntGh;
    private static long keyLongEm;

    // Found by name through the call-site bootstrap; decrypts and caches one entry of encryptedStrings.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 11L;
        key ^= 0xe3441c87dee42305L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 64, 70));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte)(int)(key >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(
                    SqlAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 106, 66), SqlAccountLoader.class.getClassLoader())
            );
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 106, 70) + name + StringDecoder7.C("", (byte) 106, 67) + type.toString(),
                    e
            );
        }
    }

    @Override
    protected void executeStatement(LoginFileStore store) {
        if (store.missingFileOffset(decryptSite0(keyIntAi, keyLongBb))) {
            int intValue = store.getInt(decryptSite1(keyIntBe & keyIntBg, keyLongBi), keyIntBk);
            String firstText = store.getString(decryptSite2(keyIntBm, keyLongBo ^ keyLongBr), decryptSite3(keyIntBs, keyLongBu));
            String secondText = store.getString(decryptSite4(keyIntBv, keyLongBx ^ keyLongCa), decryptSite5(keyIntCb, keyLongCc ^ keyLongCf));
            String thirdText = store.getString(decryptSite6(keyIntCh, keyLongCi ^ keyLongCl), decryptSite7(keyIntCm, keyLongCo));
            String fourthText = store.getString(decryptSite8(keyIntCp, keyLongCr ^ keyLongCu), decryptSite9(keyIntCw, keyLongCx ^ keyLongDa));
            this.storage = HikariDatabaseSettings.createNoConsumer(this.config, ServerEntry.create(firstText, intValue, secondText, thirdText, fourthText, new Properties()));
        } else {
            File file = new File(this.dataFolder(), decryptSite10(keyIntDc & keyIntDe, keyLongDg));
            this.storage = PropertiesFileLoader.load(this.config, file, new Properties());
        }

    }

    @Override
    protected void readRow(ResultSet set) {
        try {
            JSONObject object = new JSONObject(set.getString(decryptSite11(keyIntDi, keyLongDj ^ keyLongDk)));
            this.alias = object.getString(decryptSite12(keyIntDp, keyLongDr ^ keyLongDs));
            String hash = object.getString(decryptSite13(keyIntDt & keyIntDv, keyLongDw));
            if (!hash.startsWith(decryptSite14(keyIntDx, keyLongDz ^ keyLongEc)) && !hash.startsWith(decryptSite15(keyIntEe & keyIntEh, keyLongEi))) {
                int length = hash.length();
                switch(length) {
                case 32:
                    hash = decryptSite16(keyIntEk, keyLongEl ^ keyLongEm) + hash;
                    break;
                case 64:
                    hash = decryptSite17(keyIntEo, keyLongEp) + hash;
                    break;
                case 128:
                    hash = decryptSite18(keyIntEq, keyLongEs) + hash;
                    break;
                default:
                    Logger2.log(decryptSite19(keyIntEt, keyLongEv ^ keyLongEw) + this.owner.getName() + decryptSite20(keyIntEx, keyLongEz ^ keyLongFc) + length + decryptSite21(keyIntFd, keyLongFe ^ keyLongFh) + hash);
                    return;
                }
            }

            String secondValue = object.getString(decryptSite22(keyIntFi & keyIntFj, keyLongFk));
            Long firstLong = null;
            Long secondLong = null;
            if (object.has(decryptSite23(keyIntFm & keyIntFo, keyLongFp))) {
                firstLong = object.getLong(decryptSite24(keyIntFq, keyLongFs ^ keyLongFv));
            }

            if (object.has(decryptSite25(keyIntFw, keyLongFy))) {
                secondLong = object.getLong(decryptSite26(keyIntGe, keyLongGf));
            }

            Long finalFirstLong = firstLong;
            Long finalSecondLong = secondLong;
            this.saveAccount(this.alias, hash, secondValue, null, (entry) -> {
                if (finalFirstLong != null) {
                    entry.update(finalFirstLong, finalSecondLong);
                }

            });
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    public SqlAccountLoader(AuthPlugin plugin) {
        super(plugin, ConstantsHolder.defaults, decryptSite27(keyIntD, keyLongO), decryptSite28(keyIntS, keyLongW));
    }
    private static void initEncodedStrings() {
        try {
            keyLongN = -4369590683794022143L;
            long key = keyLongN ^ 0xe3441c87dee42305L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for(int pass = 0; pass < 1; pass++) {
                switch(pass) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[3] = StringDecoder7.B("", (byte) 11, 66);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[5] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[6] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[7] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings[8] = StringDecoder7.A("", (byte) 11, 65);
                    encryptedStrings[9] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[10] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings[11] = StringDecoder7.A("", (byte) 11, 65);
                    encryptedStrings[12] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[13] = StringDecoder7.E("", (byte) 11, 69);
                    encryptedStrings[14] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[15] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[16] = StringDecoder7.B("", (byte) 11, 66);
                    encryptedStrings[17] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[18] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[19] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[20] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[21] = StringDecoder7.A("", (byte) 11, 65);
                    encryptedStrings[22] = StringDecoder7.E("", (byte) 11, 69);
                    encryptedStrings[23] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[24] = StringDecoder7.A("", (byte) 11, 65);
                    encryptedStrings[25] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[26] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[27] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[28] = StringDecoder7.E("", (byte) 11, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 11, 66);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings[4] = StringDecoder7.B("", (byte) 11, 66);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 11, 66);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[7] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[8] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[9] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[10] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[12] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings[13] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[14] = StringDecoder7.A("", (byte) 11, 65);
                    encryptedStrings[15] = StringDecoder7.C("", (byte) 11, 67);
                    encryptedStrings[16] = StringDecoder7.B("", (byte) 11, 66);
                    encryptedStrings[17] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[18] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings[19] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings[20] = StringDecoder7.E("", (byte) 11, 69);
                    encryptedStrings[21] = StringDecoder7.B("", (byte) 11, 66);
                    encryptedStrings[22] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings[23] = StringDecoder7.A("", (byte) 11, 65);
                    encryptedStrings[24] = StringDecoder7.E("", (byte) 11, 69);
                    encryptedStrings[25] = StringDecoder7.E("", (byte) 11, 69);
                    encryptedStrings[26] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[27] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings[28] = StringDecoder7.D("", (byte) 11, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    static {
        keyLongO = Long.reverse(5802775322048346819L);
        keyIntS = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1;
        keyLongW = Long.reverse(5802775322048346819L);
        keyIntAi = Integer.reverse(1073741824);
        keyLongBb = Long.reverse(5802775322048346819L);
        keyIntBe = Integer.reverse(-1073741824);
        keyIntBg = -1 >>> 6 | -1 << -6;
        keyLongBi = Long.reverse(5802775322048346819L);
        keyIntBk = 52896 >>> 68 | 52896 << -68;
        keyIntBm = 1 >>> 94 | 1 << -94;
        keyLongBo = Long.reverse(-9185204237840663869L);
        keyLongBr = Long.reverse(-3458764513820540928L);
        keyIntBs = 5120 >>> 170 | 5120 << -170;
        keyLongBu = Long.reverse(5802775322048346819L);
        keyIntBv = 786432 >>> 145 | 786432 << -145;
        keyLongBx = Long.reverse(-9185204237840663869L);
        keyLongCa = Long.reverse(-3458764513820540928L);
        keyIntCb = 28 >>> 2 | 28 << -2;
        keyLongCc = Long.reverse(-9185204237840663869L);
        keyLongCf = Long.reverse(-3458764513820540928L);
        keyIntCh = Integer.reverse(268435456);
        keyLongCi = Long.reverse(-9185204237840663869L);
        keyLongCl = Long.reverse(-3458764513820540928L);
        keyIntCm = Integer.reverse(-1879048192);
        keyLongCo = Long.reverse(5802775322048346819L);
        keyIntCp = Integer.reverse(1342177280);
        keyLongCr = Long.reverse(-9185204237840663869L);
        keyLongCu = Long.reverse(-3458764513820540928L);
        keyIntCw = 11534336 >>> 20 | 11534336 << ~20 + 1;
        keyLongCx = Long.reverse(-9185204237840663869L);
        keyLongDa = Long.reverse(-3458764513820540928L);
        keyIntDc = 3145728 >>> 50 | 3145728 << -50;
        keyIntDe = -1 >>> 153 | -1 << ~153 + 1;
        keyLongDg = Long.reverse(5802775322048346819L);
        keyIntDi = Integer.reverse(-1342177280);
        keyLongDj = Long.reverse(-9185204237840663869L);
        keyLongDk = Long.reverse(-3458764513820540928L);
        keyIntDp = Integer.reverse(1879048192);
        keyLongDr = Long.reverse(-9185204237840663869L);
        keyLongDs = Long.reverse(-3458764513820540928L);
        keyIntDt = Integer.reverse(-268435456);
        keyIntDv = -1 >>> 124 | -1 << -124;
        keyLongDw = Long.reverse(5802775322048346819L);
        keyIntDx = 2 >>> 93 | 2 << -93;
        keyLongDz = Long.reverse(-9185204237840663869L);
        keyLongEc = Long.reverse(-3458764513820540928L);
        keyIntEe = Integer.reverse(-2013265920);
        keyIntEh = Integer.reverse(-1);
        keyLongEi = Long.reverse(5802775322048346819L);
        keyIntEk = -2147483644 >>> 158 | -2147483644 << ~158 + 1;
        keyLongEl = Long.reverse(-9185204237840663869L);
        keyLongEm = Long.reverse(-3458764513820540928L);
        keyIntEo = 318767104 >>> 152 | 318767104 << -152;
        keyLongEp = Long.reverse(5802775322048346819L);
        keyIntEq = 20971520 >>> 180 | 20971520 << -180;
        keyLongEs = Long.reverse(5802775322048346819L);
        keyIntEt = 5505024 >>> 82 | 5505024 << ~82 + 1;
        keyLongEv = Long.reverse(-9185204237840663869L);
        keyLongEw = Long.reverse(-3458764513820540928L);
        keyIntEx = Integer.reverse(1744830464);
        keyLongEz = Long.reverse(-9185204237840663869L);
        keyLongFc = Long.reverse(-3458764513820540928L);
        keyIntFd = Integer.reverse(-402653184);
        keyLongFe = Long.reverse(-9185204237840663869L);
        keyLongFh = Long.reverse(-3458764513820540928L);
        keyIntFi = 24 >>> 64 | 24 << ~64 + 1;
        keyIntFj = -1 >>> 179 | -1 << -179;
        keyLongFk = Long.reverse(5802775322048346819L);
        keyIntFm = 419430400 >>> 56 | 419430400 << ~56 + 1;
        keyIntFo = Integer.reverse(-1);
        keyLongFp = Long.reverse(5802775322048346819L);
        keyIntFq = Integer.reverse(1476395008);
        keyLongFs = Long.reverse(-9185204237840663869L);
        keyLongFv = Long.reverse(-3458764513820540928L);
        keyIntFw = -671088640 >>> 27 | -671088640 << ~27 + 1;
        keyLongFy = Long.reverse(5802775322048346819L);
        keyIntGe = 7168 >>> 104 | 7168 << ~104 + 1;
        keyLongGf = Long.reverse(5802775322048346819L);
        keyIntGh = Integer.reverse(-1207959552);
        keyIntGi = -805306367 >>> 188 | -805306367 << -188;
        decryptedStrings = new String[keyIntGh];
        encryptedStrings = new String[keyIntGi];
        initEncodedStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String decryptSite0(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(0);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(1);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                binding = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) binding.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(2);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite2(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(3);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite3(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(4);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite4(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(5);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite5(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(6);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite6(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(7);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite7(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(8);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite8(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(9);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite9(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(10);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite10(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(11);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite11(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(12);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite12(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(13);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite13(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(14);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite14(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(15);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite15(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(16);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite16(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(17);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite17(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(18);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite18(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(19);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite19(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(20);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite20(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(21);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite21(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(22);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite22(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(23);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite23(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(24);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite24(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(25);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite25(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(26);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite26(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(27);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite27(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(28);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    private static String decryptSite28(int site, long blob) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(29);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                binding = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, blob);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
