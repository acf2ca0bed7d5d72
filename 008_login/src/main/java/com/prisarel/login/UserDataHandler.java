package com.prisarel.login;

import java.io.File;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UserDataHandler extends AbstractDatabaseHandler {

    private static String[] decryptedStrings;
    private static int encryptedStringCount;
    private static int stringCount;
    private static String[] encryptedStrings;
    private static long desKeyBits;
    static {
        xorKeyN = Long.reverse(-1048133640908589757L);
        xorKeyR = (128 >>> 231 | 128 << ~231 + 1) & ~0;
        xorKeyT = Long.reverse(3131206813291230531L);
        xorKeyV = Long.reverse(-2738188573441261568L);
        xorKeyX = Integer.reverse(1073741824);
        xorKeyAd = Long.reverse(-1048133640908589757L);
        xorKeyAh = Integer.reverse(-1073741824);
        xorKeyAo = Long.reverse(3131206813291230531L);
        xorKeyAr = Long.reverse(-2738188573441261568L);
        defaultCommandId = Integer.reverse(-1);
        xorKeyAv = 4096 >>> 10 | 4096 << -10;
        xorKeyAz = Long.reverse(-1048133640908589757L);
        xorKeyBb = (0 >>> 56 | 0 << -56) & ~0;
        xorKeyBe = Integer.reverse(-1610612736);
        xorKeyBf = Long.reverse(3131206813291230531L);
        xorKeyBi = Long.reverse(-2738188573441261568L);
        xorKeyBj = 536870912 >>> 157 | 536870912 << ~157 + 1;
        xorKeyBk = Integer.reverse(1610612736);
        xorKeyBm = (-1 >>> 170 | -1 << -170) & ~0;
        xorKeyBo = Long.reverse(-1048133640908589757L);
        xorKeyBp = Integer.reverse(-536870912);
        xorKeyBr = Long.reverse(3131206813291230531L);
        xorKeyBu = Long.reverse(-2738188573441261568L);
        xorKeyBw = (134217728 >>> 24 | 134217728 << -24) & ~0;
        xorKeyBx = Long.reverse(3131206813291230531L);
        xorKeyBz = Long.reverse(-2738188573441261568L);
        xorKeyCa = 288 >>> 5 | 288 << -5;
        xorKeyCc = Long.reverse(3131206813291230531L);
        xorKeyCf = Long.reverse(-2738188573441261568L);
        xorKeyCh = (2621440 >>> 146 | 2621440 << ~146 + 1) & ~0;
        xorKeyCi = Long.reverse(3131206813291230531L);
        xorKeyCl = Long.reverse(-2738188573441261568L);
        xorKeyCm = Integer.reverse(-805306368);
        xorKeyCo = Long.reverse(-1048133640908589757L);
        xorKeyCp = Integer.reverse(805306368);
        xorKeyCq = Long.reverse(-1048133640908589757L);
        xorKeyCr = Integer.reverse(-1342177280);
        xorKeyCt = Long.reverse(-1048133640908589757L);
        xorKeyCu = (939524096 >>> 154 | 939524096 << -154) & ~0;
        xorKeyCw = Long.reverse(3131206813291230531L);
        xorKeyCz = Long.reverse(-2738188573441261568L);
        xorKeyDb = Integer.reverse(-268435456);
        xorKeyDc = Long.reverse(-1048133640908589757L);
        xorKeyDd = Integer.reverse(134217728);
        xorKeyDf = Long.reverse(-1048133640908589757L);
        xorKeyDg = 8912896 >>> 51 | 8912896 << -51;
        xorKeyDh = Long.reverse(-1048133640908589757L);
        xorKeyDj = Integer.reverse(1207959552);
        xorKeyDk = Long.reverse(-1048133640908589757L);
        xorKeyDq = 19 >>> 224 | 19 << -224;
        xorKeyDs = Long.reverse(3131206813291230531L);
        xorKeyDt = Long.reverse(-2738188573441261568L);
        xorKeyDu = Integer.reverse(671088640);
        xorKeyDv = Long.reverse(3131206813291230531L);
        xorKeyDw = Long.reverse(-2738188573441261568L);
        stringCount = Integer.reverse(-1476395008);
        encryptedStringCount = Integer.reverse(-1476395008);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedStringCount];
        initDecodeTables();
    }

    // Decrypts and caches the string table entry at the given index; found by name from bootstrap.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x5bL ^ 0x62b9048f86ede262L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 115, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (keyBits << j * 8 >>> 56);
            }
            SecretKey key2 = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key2, iv);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static long xorKeyCc;
    private static long xorKeyAo;
    private static long xorKeyDf;
    private static long xorKeyBx;
    private static int xorKeyR;
    private static long xorKeyCo;
    private static int xorKeyCa;
    private static int xorKeyDd;
    private static long xorKeyBo;
    private static long xorKeyBf;
    private static int xorKeyDj;
    private static int xorKeyCu;
    private static int xorKeyDg;
    private static long xorKeyAz;
    private static int xorKeyCp;
    private static long xorKeyBz;
    private static long xorKeyBi;
    private static int xorKeyX;
    private static int xorKeyCh;
    private static long xorKeyCz;
    private static long xorKeyBu;
    private static int xorKeyBj;
    private static int xorKeyAv;
    private static long xorKeyCw;
    private static long xorKeyCl;
    private static int xorKeyBm;
    private static int xorKeyD = 0;
    private static int xorKeyBw;
    private static int xorKeyAh;
    private static long xorKeyBr;
    private static int xorKeyCr;
    private static long xorKeyT;
    private static long xorKeyCi;
    private static int xorKeyBe;
    private static long xorKeyCt;
    private static long xorKeyDc;
    private static long xorKeyDv;
    private static long xorKeyCf;

    @Override
    protected void handleCommand(QueryBuilder queryBuilder) {
        String commandArg = queryBuilder.getString(decodeSite0(xorKeyX, xorKeyAd), decodeSite1(xorKeyAh, xorKeyAo ^ xorKeyAr)).toLowerCase(Locale.ENGLISH);

        int commandId = -1;
        switch (commandArg.hashCode()) {
            case -894935028: {
                if (commandArg.equals(decodeSite2(xorKeyAv, xorKeyAz))) {
                    commandId = 0;
                }
                break;
            }
            case 104382626: {
                if (commandArg.equals(decodeSite3(xorKeyBe, xorKeyBf ^ xorKeyBi))) {
                    commandId = 1;
                }
                break;
            }
        }

        switch (commandId) {
            case 0: { // local file
                File temp = new File(getDataFolder(), decodeSite4(xorKeyBk & xorKeyBm, xorKeyBo));
                this.database = PropertiesLoader.create(context, temp, new Properties());
                break;
            }

            case 1: { // database connection
                String host = queryBuilder.getString(decodeSite5(xorKeyBp, xorKeyBr ^ xorKeyBu), decodeSite6(xorKeyBw, xorKeyBx ^ xorKeyBz));
                String username = queryBuilder.getString(decodeSite7(xorKeyCa, xorKeyCc ^ xorKeyCf), decodeSite8(xorKeyCh, xorKeyCi ^ xorKeyCl));
                String password = queryBuilder.getString(decodeSite9(xorKeyCm, xorKeyCo), decodeSite10(xorKeyCp, xorKeyCq));
                String table = queryBuilder.getString(decodeSite11(xorKeyCr, xorKeyCt), decodeSite12(xorKeyCu, xorKeyCw ^ xorKeyCz));
                TableSchema schema = TableSchema.parse(host, table, username, password, new Properties(), ProviderType.DEFAULT.value());
                this.database = DatabaseSettings.open(context, schema);
                break;
            }
            default: {
                throw new IllegalArgumentException(decodeSite13(xorKeyDb, xorKeyDc) + commandArg);
            }
        }
    }

    private static long xorKeyCq;
    private static long xorKeyN;
    private static int xorKeyBk;

    private static void initDecodeTables() {
        try {
            desKeyBits = -4418733807347028268L;
            long key = desKeyBits ^ 0x62b9048f86ede262L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            SecretKey key2 = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key2, iv);
            for (int index = 0; index < 1;) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 110, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 110, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 110, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    }
                    default: 
                        break;
                }
                index += 1;
                continue;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public UserDataHandler(AccountManager3 context) {
        super(context, TableDescriptor.DEFAULT, decodeSite14(xorKeyD, xorKeyN), decodeSite15(xorKeyR, xorKeyT ^ xorKeyV));
    }

    private static long xorKeyAr;
    private static long xorKeyDs;
    private static int xorKeyDq;
    private static int xorKeyCm;
    private static int xorKeyBb;
    private static int xorKeyDb;
    private static long xorKeyDk;
    private static int xorKeyDu;
    private static int xorKeyBp;
    private static int defaultCommandId;

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite site;
        try {
            site = new MutableCallSite(lookup.findStatic(UserDataHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 55, 69), UserDataHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 55, 66) + name + StringDecoder7.B("", (byte) 55, 66) + type.toString(), e);
        }
        return site;
    }

    private static long xorKeyDw;

    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        String user = resultSet.getString(decodeSite16(xorKeyDd, xorKeyDf));
        String password = resultSet.getString(decodeSite17(xorKeyDg, xorKeyDh));
        String ip = resultSet.getString(decodeSite18(xorKeyDj, xorKeyDk));
        String uuidStr = resultSet.getString(decodeSite19(xorKeyDq, xorKeyDs ^ xorKeyDt));
        UUID uniqueId = UuidUtil.fromLenientString(uuidStr);
        addAccount(user, decodeSite20(xorKeyDu, xorKeyDv ^ xorKeyDw) + password, ip, uniqueId, null);
    }

    // Rethrows any throwable unchanged, checked or not.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static long xorKeyDh;
    private static long xorKeyAd;
    private static long xorKeyDt;
    private static long xorKeyV;

    private static final class CallSiteCache { private final Object value; private final java.lang.LinkageError error;
        private CallSiteCache(Object value, java.lang.LinkageError error) { this.value = value; this.error = error; }
        private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache>(22);
        private static CallSiteCache keep(int key, Object value, java.lang.LinkageError error) { cells.compareAndSet(key, null, new CallSiteCache(value, error)); return cells.get(key); }
        private static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        private static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) { try { Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException(); if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return result; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        private static Object get(CallSiteCache value) { if (value.error != null) throw value.error; return value.value; }
        private static java.lang.LinkageError failure(ReflectiveOperationException thrown) { if (thrown.getCause() instanceof java.lang.LinkageError) return (java.lang.LinkageError) thrown.getCause(); java.lang.LinkageError error = new IncompatibleClassChangeError(thrown.getMessage()); if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage()); if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage()); if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage()); error.initCause(thrown.getCause() == null ? thrown : thrown.getCause()); return error; }
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; } }

    private static java.lang.invoke.MethodHandle bootstrapHandle() { CallSiteCache cached = CallSiteCache.cells.get(1); if (cached == null) { try { cached = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(UserDataHandler.class, "", bootstrapType()), null); } catch (ReflectiveOperationException thrown) { cached = CallSiteCache.keep(1, null, CallSiteCache.failure(thrown)); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(1, null, thrown); } } return (java.lang.invoke.MethodHandle) CallSiteCache.get(cached); }

    private static java.lang.invoke.MethodType bootstrapType() { Class<?>[] params = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class}; return java.lang.invoke.MethodType.methodType(Object.class, params); }

    private static java.lang.invoke.MethodType stringSiteType() { Class<?>[] params = {int.class, long.class}; return java.lang.invoke.MethodType.methodType(String.class, params); }

    private static String decodeSite0(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(0); if (cached == null) { try { cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(0, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite1(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(2); if (cached == null) { try { cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(2, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite2(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(3); if (cached == null) { try { cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(3, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite3(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(4); if (cached == null) { try { cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(4, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite4(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(5); if (cached == null) { try { cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(5, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite5(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(6); if (cached == null) { try { cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(6, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite6(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(7); if (cached == null) { try { cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(7, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite7(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(8); if (cached == null) { try { cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(8, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite8(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(9); if (cached == null) { try { cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(9, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite9(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(10); if (cached == null) { try { cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(10, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite10(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(11); if (cached == null) { try { cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(11, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite11(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(12); if (cached == null) { try { cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(12, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite12(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(13); if (cached == null) { try { cached = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(13, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite13(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(14); if (cached == null) { try { cached = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(14, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite14(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(15); if (cached == null) { try { cached = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(15, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite15(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(16); if (cached == null) { try { cached = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(16, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite16(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(17); if (cached == null) { try { cached = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(17, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite17(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(18); if (cached == null) { try { cached = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(18, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite18(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(19); if (cached == null) { try { cached = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(19, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite19(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(20); if (cached == null) { try { cached = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(20, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static String decodeSite20(int key, long value) { CallSiteCache cached = CallSiteCache.cells.get(21); if (cached == null) { try { cached = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null); } catch (java.lang.LinkageError thrown) { cached = CallSiteCache.keep(21, null, thrown); } } try { return (String) ((java.lang.invoke.CallSite) CallSiteCache.get(cached)).getTarget().invokeExact(key, value); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
}
