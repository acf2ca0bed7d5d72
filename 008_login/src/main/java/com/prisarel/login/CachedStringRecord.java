package com.prisarel.login;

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
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CachedStringRecord extends AbstractDatabaseHandler {
    private static long maskLongM, maskLongN, maskLongP, maskLongT, maskLongV, maskLongAd, maskLongAo, maskLongAr, maskLongAz, maskLongBa, maskLongBc, maskLongBf, maskLongBi, maskLongBl, maskLongBo, maskLongBr, maskLongBu, maskLongBv, maskLongBz, maskLongCc, maskLongCf, maskLongCi, maskLongCl, maskLongCo, maskLongCq;
    private static int maskIntD = Integer.reverse(0), maskIntR, maskIntX, maskIntAh, maskIntAu, maskIntBb, maskIntBe, maskIntBj, maskIntBk, maskIntBm, maskIntBs, maskIntBw, maskIntBy, maskIntCd, maskIntCe, maskIntCh, maskIntCm, maskIntCn, maskIntCp;
    private static int decryptedCount, encryptedCount;
    private static String[] decryptedStrings, encryptedStrings;

    static {
        maskLongN = Long.reverse(-3773236019389414395L);
        maskLongP = Long.reverse(5764607523034234880L);
        maskIntR = Integer.reverse(-2147483648);
        maskLongT = Long.reverse(-3773236019389414395L);
        maskLongV = Long.reverse(5764607523034234880L);
        maskIntX = (32 >>> 68 | 32 << -68) & ~0;
        maskLongAd = Long.reverse(-7232000533209955323L);
        maskIntAh = Integer.reverse(-1073741824);
        maskLongAo = Long.reverse(-3773236019389414395L);
        maskLongAr = Long.reverse(5764607523034234880L);
        maskIntAu = (16 >>> 130 | 16 << ~130 + 1) & ~0;
        maskLongAz = Long.reverse(-3773236019389414395L);
        maskLongBa = Long.reverse(5764607523034234880L);
        maskIntBb = (335544320 >>> 186 | 335544320 << ~186 + 1) & ~0;
        maskLongBc = Long.reverse(-7232000533209955323L);
        maskIntBe = Integer.reverse(1610612736);
        maskLongBf = Long.reverse(-3773236019389414395L);
        maskLongBi = Long.reverse(5764607523034234880L);
        maskIntBj = (3670016 >>> 19 | 3670016 << -19) & ~0;
        maskIntBk = Integer.reverse(-1);
        maskLongBl = Long.reverse(-7232000533209955323L);
        maskIntBm = Integer.reverse(268435456);
        maskLongBo = Long.reverse(-3773236019389414395L);
        maskLongBr = Long.reverse(5764607523034234880L);
        maskIntBs = Integer.reverse(-1879048192);
        maskLongBu = Long.reverse(-3773236019389414395L);
        maskLongBv = Long.reverse(5764607523034234880L);
        maskIntBw = Integer.reverse(-536870912);
        maskIntBy = (-2147483646 >>> 190 | -2147483646 << ~190 + 1) & ~0;
        maskLongBz = Long.reverse(-3773236019389414395L);
        maskLongCc = Long.reverse(5764607523034234880L);
        maskIntCd = (-2147483643 >>> 63 | -2147483643 << ~63 + 1) & ~0;
        maskIntCe = (-1 >>> 14 | -1 << -14) & ~0;
        maskLongCf = Long.reverse(-7232000533209955323L);
        maskIntCh = (6144 >>> 169 | 6144 << -169) & ~0;
        maskLongCi = Long.reverse(-3773236019389414395L);
        maskLongCl = Long.reverse(5764607523034234880L);
        maskIntCm = Integer.reverse(-1342177280);
        maskIntCn = (-1 >>> 97 | -1 << -97) & ~0;
        maskLongCo = Long.reverse(-7232000533209955323L);
        maskIntCp = (7168 >>> 137 | 7168 << -137) & ~0;
        maskLongCq = Long.reverse(-7232000533209955323L);
        decryptedCount = Integer.reverse(-268435456);
        encryptedCount = Integer.reverse(-268435456);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initDecodeTables();
    }

    // Looked up by name ("a") from bootstrap(); decrypts and caches the string at idx.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 10L;
        key ^= 0xDF34E8AB3974E7AFL;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 82, 67));
            }
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey key2 = factory.generateSecret(new DESKeySpec(raw));
            IvParameterSpec spec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key2, spec);
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    public CachedStringRecord(AccountManager3 provider) {
        super(provider, TableDescriptor.instance, decodeSite0(maskIntD, maskLongN ^ maskLongP), decodeSite1(maskIntR, maskLongT ^ maskLongV));
    }

    @Override
    protected void handleRow(ResultSet rs) throws SQLException {
        label = rs.getString(decodeSite2(maskIntBm, maskLongBo ^ maskLongBr));
        int n = rs.getInt(decodeSite3(maskIntBs, maskLongBu ^ maskLongBv));
        if (n != maskIntBw) {
            throw new UnsupportedOperationException(decodeSite4(maskIntBy, maskLongBz ^ maskLongCc) + label + decodeSite5(maskIntCd & maskIntCe, maskLongCf) + n + decodeSite6(maskIntCh, maskLongCi ^ maskLongCl));
        }
        String pass = rs.getString(decodeSite7(maskIntCm & maskIntCn, maskLongCo));
        String pin = rs.getString(decodeSite8(maskIntCp, maskLongCq));
        addRecord(label, pass, pin, null);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CachedStringRecord.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 4, 67), CachedStringRecord.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 4, 67) + name + StringDecoder7.F("", (byte) 4, 70) + methodType.toString(), e);
        }
    }

    @Override
    protected void load(ColumnSet columns) {
        if (columns.contains(decodeSite9(maskIntX, maskLongAd))) {
            String lbl = columns.getString(decodeSite10(maskIntAh, maskLongAo ^ maskLongAr));
            String username = columns.getString(decodeSite11(maskIntAu, maskLongAz ^ maskLongBa));
            String passwordType = columns.getString(decodeSite12(maskIntBb, maskLongBc));
            String password = columns.getString(decodeSite13(maskIntBe, maskLongBf ^ maskLongBi));
            executor = SqlExecutor.createLazy(provider, TableSchema.create(lbl, password, username, passwordType, new Properties(), ProviderType.selected.getValue()));
        } else {
            File file = new File(getFolder(), decodeSite14(maskIntBj & maskIntBk, maskLongBl));
            executor = PropertiesLoader.load(provider, file, new Properties());
        }
    }

    private static void initDecodeTables() {
        maskLongM = -6907491245956577837L;
        long key = maskLongM;
        key ^= 0xDF34E8AB3974E7AFL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            int i;
            for (i = 1; i < 8; i++) {
                raw[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey key2 = factory.generateSecret(new DESKeySpec(raw));
            IvParameterSpec spec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key2, spec);
            i = 1;
            for (int k = 0; k < i; k++) {
                switch (k) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 61, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(0, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            Object constant = null;
            LinkageError linkError = null;
            try {
                constant = MethodHandles.lookup().findStatic(CachedStringRecord.class, "", bootstrapType());
            } catch (ReflectiveOperationException exception) {
                linkError = CallSiteLinkage.failure(exception);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(1, constant, linkError);
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(2, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(3, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(4, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(5, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(6, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(7, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(8, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(9, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(10, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(11, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(12, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(13, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(14, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            LinkageError linkError = null;
            Object site = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodType decodeType = decodeSiteType();
                site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType);
            } catch (LinkageError error) {
                linkError = error;
            }
            linkage = CallSiteLinkage.keep(15, site, linkError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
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
}
