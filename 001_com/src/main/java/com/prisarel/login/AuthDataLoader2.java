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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthDataLoader2 extends AbstractSqlDataSource {
    private static long siteIndexAb;
    private static int keyIntW;
    private static int commandOffset;
    private static int keyIntAw;
    private static long keyLongAs;
    private static int siteIndexAi;
    private static int keyIntAk;
    private static int keyIntBg;
    private static int keyIntBj;
    private static long keyLongBb;
    private static long keyLongBe;
    private static long keyLongBh;
    private static long keyLongBi;
    private static long keyLongBk;
    private static long keyLongBm;
    private static int keyIntBo;
    private static long keyLongBr;
    private static int keyIntBt;
    private static int keyIntBv;
    private static long keyLongBw;
    private static int keyIntBx;
    private static int keyIntCa;
    private static long keyLongCb;
    private static int keyIntCd;
    private static long keyLongR;
    private static long keyLongCe;
    private static long keyLongCg;
    private static int keyIntCh;
    private static long keyLongCi;
    private static int keyIntCj;
    private static long keyLongCk;
    private static long keyLongCn;
    private static int keyIntCq;
    private static int keyIntCs;
    private static long keyLongCu;
    private static int keyIntCv;
    private static long keyLongQ3;
    private static long keyLongCx;
    private static int keyIntCy;
    private static int keyIntCz;
    private static long keyLongDa;
    private static int keyIntDb;
    private static int keyIntDc;
    private static int keyIntBq;
    private static long keyLongDd;
    private static int keyIntDf;
    private static long keyLongDg;
    private static long keyLongDh;
    private static int keyIntDi;
    private static int keyIntDj;
    private static long keyLongDk;
    private static int keyIntDl;
    private static long keyLongDn;
    private static long keyLongDq;
    private static int keyIntDr;
    private static int keyIntDs;
    private static long keyLongDt;
    private static int keyIntDu;
    private static long keyLongChannelDwEncrypted;
    private static long keyLongDz;
    private static int keyIntEa;
    private static int keyIntEb;
    private static long keyLongEc;
    private static int keyIntEj;
    private static long keyLongEk;
    private static long keyLongEn;
    private static int keyIntEp;
    private static long keyLongEr;
    private static long keyLongEt;
    private static int keyIntEw;
    private static int keyIntEy;
    private static long keyLongEncryptedCount;
    private static String[] decodedStrings;
    private static String[] encryptedStrings;

    @Override
    protected void processRow(final ResultSet rs) {
        try {
            JSONObject jsonObject = new JSONObject(rs.getString(site0(keyIntCv, keyLongCx)));
            username = jsonObject.getString(site1(keyIntCy & keyIntCz, keyLongDa));
            long sessionId = jsonObject.getLong(site2(keyIntDb & keyIntDc, keyLongDd));
            long sessionExpiration = jsonObject.has(site3(keyIntDf, keyLongDg ^ keyLongDh)) ? jsonObject.getLong(site4(keyIntDi & keyIntDj, keyLongDk)) : System.currentTimeMillis();
            boolean premium = jsonObject.getBoolean(site5(keyIntDl, keyLongDn ^ keyLongDq));
            String realIp = jsonObject.has(site6(keyIntDr & keyIntDs, keyLongDt)) ? jsonObject.getString(site7(keyIntDu, keyLongChannelDwEncrypted ^ keyLongDz)) : null;
            String cracked = jsonObject.has(site8(keyIntEa & keyIntEb, keyLongEc)) ? jsonObject.getString(site9(keyIntEj, keyLongEk ^ keyLongEn)) : null;
            String sha256 = cracked == null ? null : site10(keyIntEp, keyLongEr ^ keyLongEt) + cracked;

            Consumer<Account> callback = account -> account.updateSession(sessionId, sessionExpiration);
            if (premium) {
                this.addPremiumAccount(username, sha256, realIp, null, null, callback);
            } else {
                this.addAccount(username, sha256, realIp, null, callback);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    protected void bindParameters(final LoadContext context) {
        String type = context.getOrDefault(site11(siteIndexAi & keyIntAk, keyLongAs), site12(keyIntAw, keyLongBb ^ keyLongBe));
        if (site13(keyIntBg, keyLongBh ^ keyLongBi).equals(type)) {
            throw new UnsupportedOperationException(site14(keyIntBj, keyLongBk ^ keyLongBm));
        } else if (site15(keyIntBo & keyIntBq, keyLongBr).equals(type)) {
            File file = new File(getDataFolder(), site16(keyIntBt & keyIntBv, keyLongBw));
            this.cancelNoResultFlag = EventSource.open(keyLongM, file, new Properties());
        } else {
            String host = context.getOrDefault(site17(keyIntBx & keyIntCa, keyLongCb), site18(keyIntCd, keyLongCe ^ keyLongCg));
            String port = context.getValue(site19(keyIntCh, keyLongCi));
            String name = context.getValue(site20(keyIntCj, keyLongCk ^ keyLongCn));
            String user = context.getValue(site21(keyIntCq & keyIntCs, keyLongCu));

            this.cancelNoResultFlag = HikariConfigFactory.create(keyLongM, ServerEndpoint.of(
                    host,
                    port,
                    name,
                    user,
                    new Properties(),
                    DatabaseType2.current.getDriverClass()
            ));
        }
    }

    public AuthDataLoader2(AuthContext authContext, ClassLoaderSource classLoaderSource) {
        super(authContext, classLoaderSource, site22(commandOffset, keyLongQ3 ^ keyLongR), site23(keyIntW, siteIndexAb));
    }

    // Bootstrap that binds each call site to the static string lookup method
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AuthDataLoader2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 95, 67), AuthDataLoader2.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 95, 69) + name + StringDecoder7.E("", (byte) 95, 69) + type.toString(), ex);
        }
    }

    // Looked up by name from the bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = seed ^ 5L ^ 0xd2bc495dfce24fedL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 21, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (decryptionKey >>> 56);
            for (int key_i = 1; key_i < 8; key_i++) key[key_i] = (byte) (decryptionKey << key_i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    static {
        commandOffset = Integer.reverse(0);
        keyLongQ3 = Long.reverse(3645082084471209337L);
        keyLongR = Long.reverse(-6917529027641081856L);
        keyIntW = (32 >>> 229 | 32 << ~229 + 1) & ~0;
        siteIndexAb = Long.reverse(-7884132961597260423L);
        siteIndexAi = 131072 >>> 80 | 131072 << -80;
        keyIntAk = Integer.reverse(-1);
        keyLongAs = Long.reverse(-7884132961597260423L);
        keyIntAw = 3072 >>> 74 | 3072 << -74;
        keyLongBb = Long.reverse(3645082084471209337L);
        keyLongBe = Long.reverse(-6917529027641081856L);
        keyIntBg = 134217728 >>> 185 | 134217728 << ~185 + 1;
        keyLongBh = Long.reverse(3645082084471209337L);
        keyLongBi = Long.reverse(-6917529027641081856L);
        keyIntBj = 41943040 >>> 55 | 41943040 << -55;
        keyLongBk = Long.reverse(3645082084471209337L);
        keyLongBm = Long.reverse(-6917529027641081856L);
        keyIntBo = (768 >>> 7 | 768 << ~7 + 1) & ~0;
        keyIntBq = -1 >>> 57 | -1 << ~57 + 1;
        keyLongBr = Long.reverse(-7884132961597260423L);
        keyIntBt = (224 >>> 101 | 224 << -101) & ~0;
        keyIntBv = Integer.reverse(-1);
        keyLongBw = Long.reverse(-7884132961597260423L);
        keyIntBx = Integer.reverse(268435456);
        keyIntCa = (-1 >>> 4 | -1 << -4) & ~0;
        keyLongCb = Long.reverse(-7884132961597260423L);
        keyIntCd = Integer.reverse(-1879048192);
        keyLongCe = Long.reverse(3645082084471209337L);
        keyLongCg = Long.reverse(-6917529027641081856L);
        keyIntCh = Integer.reverse(1342177280);
        keyLongCi = Long.reverse(-7884132961597260423L);
        keyIntCj = Integer.reverse(-805306368);
        keyLongCk = Long.reverse(3645082084471209337L);
        keyLongCn = Long.reverse(-6917529027641081856L);
        keyIntCq = Integer.reverse(805306368);
        keyIntCs = -1 >>> 11 | -1 << -11;
        keyLongCu = Long.reverse(-7884132961597260423L);
        keyIntCv = Integer.reverse(-1342177280);
        keyLongCx = Long.reverse(-7884132961597260423L);
        keyIntCy = Integer.reverse(1879048192);
        keyIntCz = (-1 >>> 58 | -1 << -58) & ~0;
        keyLongDa = Long.reverse(-7884132961597260423L);
        keyIntDb = -268435456 >>> 28 | -268435456 << ~28 + 1;
        keyIntDc = -1 >>> 38 | -1 << ~38 + 1;
        keyLongDd = Long.reverse(-7884132961597260423L);
        keyIntDf = 32 >>> 1 | 32 << ~1 + 1;
        keyLongDg = Long.reverse(3645082084471209337L);
        keyLongDh = Long.reverse(-6917529027641081856L);
        keyIntDi = Integer.reverse(-2013265920);
        keyIntDj = Integer.reverse(-1);
        keyLongDk = Long.reverse(-7884132961597260423L);
        keyIntDl = Integer.reverse(1207959552);
        keyLongDn = Long.reverse(3645082084471209337L);
        keyLongDq = Long.reverse(-6917529027641081856L);
        keyIntDr = Integer.reverse(-939524096);
        keyIntDs = Integer.reverse(-1);
        keyLongDt = Long.reverse(-7884132961597260423L);
        keyIntDu = Integer.reverse(671088640);
        keyLongChannelDwEncrypted = Long.reverse(3645082084471209337L);
        keyLongDz = Long.reverse(-6917529027641081856L);
        keyIntEa = 1073741829 >>> 126 | 1073741829 << ~126 + 1;
        keyIntEb = Integer.reverse(-1);
        keyLongEc = Long.reverse(-7884132961597260423L);
        keyIntEj = (88 >>> 66 | 88 << -66) & ~0;
        keyLongEk = Long.reverse(3645082084471209337L);
        keyLongEn = Long.reverse(-6917529027641081856L);
        keyIntEp = 2944 >>> 71 | 2944 << ~71 + 1;
        keyLongEr = Long.reverse(3645082084471209337L);
        keyLongEt = Long.reverse(-6917529027641081856L);
        keyIntEw = (786432 >>> 239 | 786432 << ~239 + 1) & ~0;
        keyIntEy = Integer.reverse(402653184);
        decodedStrings = new String[keyIntEw];
        encryptedStrings = new String[keyIntEy];
        initEncryptedStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static void initEncryptedStrings() {
        try {
            keyLongEncryptedCount = -7007653350414505652L;
            long decryptionKey = keyLongEncryptedCount ^ 0xd2bc495dfce24fedL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (decryptionKey >>> 56);
            for (int key_i = 1; key_i < 8; key_i++) key[key_i] = (byte) (decryptionKey << key_i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int stepCount = 1;
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static String site0(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(0, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthDataLoader2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException inner) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(inner));
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(1, null, inner);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String site1(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(2, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site2(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(3, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site3(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(4, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site4(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(5, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site5(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(6, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site6(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(7, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site7(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(8, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site8(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(9, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site9(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(10, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site10(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(11, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site11(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(12, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site12(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(13, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site13(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(14, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site14(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(15, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site15(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(16, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site16(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(17, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site17(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(18, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site18(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(19, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site19(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(20, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site20(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(21, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site21(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(22, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site22(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(23, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static String site23(int i, long k) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError inner) {
                callSiteCache = CallSiteCache.keep(24, null, inner);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable value) {
            throw CallSiteCache.pass(value);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(25);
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

        static LinkageError failure(ReflectiveOperationException inner) {
            if (inner.getCause() instanceof LinkageError) {
                return (LinkageError) inner.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(inner.getMessage());
            if (inner instanceof IllegalAccessException) {
                error = new IllegalAccessError(inner.getMessage());
            }
            if (inner instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(inner.getMessage());
            }
            if (inner instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(inner.getMessage());
            }
            error.initCause(inner.getCause() == null ? inner : inner.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }
}
