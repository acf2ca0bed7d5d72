package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;
import lombok.SneakyThrows;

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

public class AccountLoader extends AbstractDatabaseLoader {

    private static long keyPart01;
    private static long keyPart02;
    private static int keyPart03;
    private static int keyPart04;
    private static int keyPart05;
    private static int keyPart06;
    private static int keyPart07;
    private static long keyPart08;
    private static long keyPart09;
    private static int keyPart10;
    private static int keyPart11;
    private static int cacheSize;
    private static long keyPart13;
    private static int keyPart14;
    private static long keyPart15;
    private static int keyPart16;
    private static int keyPart17;
    private static int keyPart18;
    private static int keyPart19;
    private static long keyPart20;
    private static long keyPart12;
    private static long keyPart22;
    private static long keyPart23;
    private static long keyPart24;
    private static long keyPart25;
    private static int keyPart26;
    private static long keyPart27;
    private static int keyPart28;
    private static long keyPart29;
    private static long keyPart30;
    private static long keyPart31;
    private static int keyPart32;
    private static int keyPart33;
    private static int keyPart34;
    private static String[] decryptedCache8;
    private static String[] encryptedTable;
    private static int keyPart37;
    private static int keyPart38;
    private static long keyPart39;
    private static int keyPart40;
    private static long keyPart41;
    private static int keyPart42;
    private static int keyPart43;
    private static int keyPart44;
    private static int keyPart45;
    private static long keyPart46;
    private static int keyPart47;
    private static int keyPart48;
    private static long keyPart49;
    private static long keyPart50;
    private static int zeroFlag = (0 >>> 44 | 0 << -44) & ~0;
    private static long keyPart52;
    private static long keyPart53;
    private static long keyPart54;
    private static long keyPart55;
    private static long keyPart56;
    private static long keyPart57;
    private static int tableSize;
    private static int keyPart59;
    private static int keyPart60;
    private static int keyPart61;
    private static long keyPart62;
    private static long keyPart63;
    private static int keyPart64;
    private static long keyPart65;
    private static long keyPart66;
    private static long keyPart67;
    private static int keyPart68;
    private static int keyPart69;
    private static int keyPart70;
    private static long keyPart71;
    private static long keyPart72;
    private static long keyPart73;
    private static long keyPart74;
    private static long keyPart75;
    private static int keyPart76;
    private static long keyPart77;
    private static int keyPart78;
    private static long keyPart79;
    private static long keyPart80;
    private static int keyPart81;
    private static int keyPart82;
    private static int keyPart83;
    private static long keyPart84 = Long.reverse(-4201895061792725455L);
    private static int keyPart85;
    private static long keyPart86;
    private static long keyPart87;
    private static long keyPart88;
    private static int keyPart89;

    static {
        keyPart25 = Long.reverse(-576460752303423488L);
        keyPart11 = (256 >>> 104 | 256 << ~104 + 1) & ~0;
        keyPart72 = Long.reverse(4445016222758626865L);
        keyPart33 = Integer.reverse(1073741824);
        keyPart54 = Long.reverse(-4201895061792725455L);
        keyPart71 = Long.reverse(-576460752303423488L);
        keyPart44 = (6291456 >>> 85 | 6291456 << ~85 + 1) & ~0;
        keyPart24 = Long.reverse(4445016222758626865L);
        keyPart10 = Integer.reverse(1462763520);
        keyPart45 = Integer.reverse(536870912);
        keyPart23 = Long.reverse(-4201895061792725455L);
        keyPart31 = Long.reverse(-576460752303423488L);
        keyPart78 = Integer.reverse(-1610612736);
        keyPart22 = Long.reverse(-4201895061792725455L);
        keyPart79 = Long.reverse(-576460752303423488L);
        keyPart60 = 3072 >>> 201 | 3072 << ~201 + 1;
        keyPart55 = Long.reverse(4445016222758626865L);
        keyPart42 = (469762048 >>> 154 | 469762048 << -154) & ~0;
        keyPart14 = Integer.reverse(-1);
        keyPart49 = Long.reverse(4445016222758626865L);
        keyPart16 = (33554432 >>> 86 | 33554432 << -86) & ~0;
        keyPart85 = (-1 >>> 59 | -1 << -59) & ~0;
        keyPart56 = Long.reverse(4445016222758626865L);
        keyPart61 = (589824 >>> 176 | 589824 << ~176 + 1) & ~0;
        keyPart20 = Long.reverse(-4201895061792725455L);
        keyPart63 = Long.reverse(-576460752303423488L);
        keyPart89 = Integer.reverse(1342177280);
        keyPart81 = Integer.reverse(-1);
        keyPart87 = Long.reverse(4445016222758626865L);
        keyPart37 = Integer.reverse(-805306368);
        keyPart76 = -1 >>> 12 | -1 << -12;
        keyPart29 = Long.reverse(4445016222758626865L);
        keyPart05 = (48 >>> 162 | 48 << ~162 + 1) & ~0;
        keyPart52 = Long.reverse(-4201895061792725455L);
        keyPart09 = Long.reverse(-576460752303423488L);
        keyPart70 = Integer.reverse(-1342177280);
        keyPart41 = Long.reverse(4445016222758626865L);
        keyPart82 = 7168 >>> 201 | 7168 << ~201 + 1;
        keyPart47 = Integer.reverse(-1);
        keyPart15 = Long.reverse(4445016222758626865L);
        keyPart07 = 125829120 >>> 183 | 125829120 << ~183 + 1;
        keyPart66 = Long.reverse(-4201895061792725455L);
        keyPart62 = Long.reverse(-576460752303423488L);
        keyPart03 = (536870912 >>> 25 | 536870912 << -25) & ~0;
        keyPart83 = Integer.reverse(-1);
        keyPart57 = Long.reverse(4445016222758626865L);
        keyPart69 = (570425344 >>> 217 | 570425344 << ~217 + 1) & ~0;
        keyPart65 = Long.reverse(-4201895061792725455L);
        keyPart13 = Long.reverse(-576460752303423488L);
        keyPart19 = Integer.reverse(1207959552);
        keyPart53 = Long.reverse(4445016222758626865L);
        keyPart43 = Integer.reverse(-939524096);
        keyPart40 = (-1 >>> 242 | -1 << -242) & ~0;
        keyPart77 = Long.reverse(4445016222758626865L);
        keyPart68 = Integer.reverse(671088640);
        keyPart26 = Integer.reverse(-1);
        keyPart86 = Long.reverse(4445016222758626865L);
        keyPart04 = Integer.reverse(-1476395008);
        keyPart27 = Long.reverse(-4201895061792725455L);
        keyPart50 = Long.reverse(-576460752303423488L);
        keyPart06 = Integer.reverse(1744830464);
        keyPart75 = Long.reverse(-4201895061792725455L);
        keyPart80 = Long.reverse(-576460752303423488L);
        keyPart38 = Integer.reverse(-402653184);
        keyPart39 = Long.reverse(-4201895061792725455L);
        keyPart46 = Long.reverse(-576460752303423488L);
        keyPart18 = Integer.reverse(0);
        keyPart64 = (768 >>> 229 | 768 << ~229 + 1) & ~0;
        keyPart74 = Long.reverse(-4201895061792725455L);
        keyPart30 = Long.reverse(-576460752303423488L);
        keyPart28 = Integer.reverse(-1744830464);
        keyPart32 = Integer.reverse(-1);
        keyPart73 = Long.reverse(4445016222758626865L);
        keyPart48 = Integer.reverse(1476395008);
        keyPart59 = (-1 >>> 150 | -1 << -150) & ~0;
        keyPart08 = Long.reverse(4445016222758626865L);
        keyPart34 = Integer.reverse(-671088640);
        keyPart88 = Long.reverse(-4201895061792725455L);
        keyPart67 = Long.reverse(-576460752303423488L);
        keyPart17 = Integer.reverse(939524096);
        keyPart01 = Long.reverse(-4201895061792725455L);
        keyPart02 = Long.reverse(-576460752303423488L);
        cacheSize = (116 >>> 34 | 116 << -34) & ~0;
        tableSize = (7424 >>> 136 | 7424 << ~136 + 1) & ~0;
        decryptedCache8 = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initStrings();
    }

    public AccountLoader(PluginHost pluginMain) {
        super(pluginMain, HandlerMode.JSON_DATA, invokeSite(0, zeroFlag, keyPart84 ^ keyPart25), invokeSite(2, keyPart11, keyPart72));
    }

    @Override
    protected void runStatement(ConfigReader2 data) {
        boolean isSql = data.getBoolean(invokeSite(3, keyPart33, keyPart54 ^ keyPart71));
        if (isSql) {
            int port = data.intOrDefault(invokeSite(4, keyPart44, keyPart24), keyPart10);
            String host = data.stringOrDefault(invokeSite(5, keyPart45, keyPart23 ^ keyPart31), invokeSite(6, keyPart78, keyPart22 ^ keyPart79));
            String username = data.stringOrDefault(invokeSite(7, keyPart60, keyPart55), invokeSite(8, keyPart42 & keyPart14, keyPart49));
            String password = data.stringOrDefault(invokeSite(9, keyPart16 & keyPart85, keyPart56), invokeSite(10, keyPart61, keyPart20 ^ keyPart63));
            String database = data.stringOrDefault(invokeSite(11, keyPart89 & keyPart81, keyPart87), invokeSite(12, keyPart37 & keyPart76, keyPart29));
            settings = DataSourceConfig.createWithKey(pluginMain, ServerEntry.create(host, port, username, password, database, new Properties()));
        } else {
            File file = new File(getDirectory(), invokeSite(13, keyPart05, keyPart52 ^ keyPart09));
            settings = ConfigFileLoader.create(pluginMain, file, new Properties());
        }
    }

    @Override
    @SneakyThrows
    protected void processRow(ResultSet resultSet) {
        JSONObject object = new JSONObject(resultSet.getString(invokeSite(14, keyPart70, keyPart41)));

        label = object.getString(invokeSite(15, keyPart82 & keyPart47, keyPart15));

        String password = object.getString(invokeSite(16, keyPart07, keyPart66 ^ keyPart62));
        if (!password.startsWith(invokeSite(17, keyPart03 & keyPart83, keyPart57)) && !password.startsWith(invokeSite(18, keyPart69, keyPart65 ^ keyPart13))) {
            int length = password.length();
            switch (length) {
                case 0x20:
                    password = invokeSite(19, keyPart19, keyPart53) + password;
                    break;
                case 0x40:
                    password = invokeSite(20, keyPart43 & keyPart40, keyPart77) + password;
                    break;
                case 0x80:
                    password = invokeSite(21, keyPart68 & keyPart26, keyPart86) + password;
                    break;
                default:
                    Logger2.log(invokeSite(22, keyPart04, keyPart27 ^ keyPart50) + pluginInfo.getName() + invokeSite(23, keyPart06, keyPart75 ^ keyPart80) + length, new Object[keyPart18]);
                    return;
            }
        }

        String salt = object.getString(invokeSite(25, keyPart64, keyPart74 ^ keyPart30));

        Long totp = null;
        Long lastTotp = null;
        if (object.has(invokeSite(26, keyPart28 & keyPart32, keyPart73))) {
            totp = object.getLong(invokeSite(27, keyPart48 & keyPart59, keyPart08));
        }

        if (object.has(invokeSite(28, keyPart34, keyPart88 ^ keyPart67))) {
            lastTotp = object.getLong(invokeSite(29, keyPart17, keyPart01 ^ keyPart02));
        }

        final Long f_totp = totp;
        final Long f_lastTotp = lastTotp;
        addAccount(label, password, salt, null, record -> {
            if (f_totp != null) {
                record.update(f_totp, f_lastTotp);
            }
        });
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(AccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 24, 68), AccountLoader.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 24, 69) + name + StringDecoder7.C("", (byte) 24, 67) + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index with a DES key derived from the given value; looked up by name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyPart1 = key ^ 0x1f ^ 0xf2f82785bd3866ecL;
        if (decryptedCache8[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 102, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyPart1 >>> (8 * 7));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyPart1 << (i * 8) >>> (8 * 7));
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache8[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache8[index];
    }

    @SneakyThrows
    private static void initStrings() {
        keyPart12 = -8329963536524773981L;
        long keyPart1 = keyPart12 ^ 0xf2f82785bd3866ecL;
        Cipher cipher;
        SecretKeyFactory factory;
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (keyPart1 >>> (8 * 7));
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (keyPart1 << (i * 8) >>> (8 * 7));
        }
        cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

        int count = 1;
        for (int i = 0; i < count; i++) {
            switch (i) {
                case 1:
                    encryptedTable[0] = StringDecoder7.C("", (byte) 45, 67);
                    encryptedTable[0 + 1] = StringDecoder7.C("", (byte) 45, 67);
                    encryptedTable[0 + 2] = StringDecoder7.A("", (byte) 45, 65);
                    encryptedTable[0 + 3] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 4] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 5] = StringDecoder7.F("", (byte) 45, 70);
                    encryptedTable[0 + 6] = StringDecoder7.D("", (byte) 45, 68);
                    encryptedTable[0 + 7] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 8] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 9] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 10] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 11] = StringDecoder7.F("", (byte) 45, 70);
                    encryptedTable[0 + 12] = StringDecoder7.F("", (byte) 45, 70);
                    encryptedTable[0 + 13] = StringDecoder7.D("", (byte) 45, 68);
                    encryptedTable[0 + 14] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 15] = StringDecoder7.F("", (byte) 45, 70);
                    encryptedTable[0 + 16] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 17] = StringDecoder7.D("", (byte) 45, 68);
                    encryptedTable[0 + 18] = StringDecoder7.F("", (byte) 45, 70);
                    encryptedTable[0 + 19] = StringDecoder7.C("", (byte) 45, 67);
                    encryptedTable[0 + 20] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 21] = StringDecoder7.D("", (byte) 45, 68);
                    encryptedTable[0 + 22] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 23] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 23 + 1] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 23 + 2] = StringDecoder7.C("", (byte) 45, 67);
                    encryptedTable[0 + 23 + 3] = StringDecoder7.C("", (byte) 45, 67);
                    encryptedTable[0 + 23 + 4] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 23 + 5] = StringDecoder7.A("", (byte) 45, 65);
                    break;
                case 0:
                    encryptedTable[0] = StringDecoder7.D("", (byte) 45, 68);
                    encryptedTable[1] = StringDecoder7.F("", (byte) 45, 70);
                    encryptedTable[0 + 2] = StringDecoder7.A("", (byte) 45, 65);
                    encryptedTable[0 + 3] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 4] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 5] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 6] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 7] = StringDecoder7.C("", (byte) 45, 67);
                    encryptedTable[0 + 8] = StringDecoder7.D("", (byte) 45, 68);
                    encryptedTable[0 + 9] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 10] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 11] = StringDecoder7.F("", (byte) 45, 70);
                    encryptedTable[0 + 12] = StringDecoder7.F("", (byte) 45, 70);
                    encryptedTable[0 + 13] = StringDecoder7.A("", (byte) 45, 65);
                    encryptedTable[0 + 14] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 15] = StringDecoder7.E("", (byte) 45, 69);
                    encryptedTable[0 + 15 + 1] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 15 + 2] = StringDecoder7.A("", (byte) 45, 65);
                    encryptedTable[0 + 15 + 3] = StringDecoder7.F("", (byte) 45, 70);
                    encryptedTable[0 + 15 + 4] = StringDecoder7.D("", (byte) 45, 68);
                    encryptedTable[0 + 15 + 5] = StringDecoder7.D("", (byte) 45, 68);
                    encryptedTable[0 + 15 + 6] = StringDecoder7.C("", (byte) 45, 67);
                    encryptedTable[0 + 15 + 7] = StringDecoder7.A("", (byte) 45, 65);
                    encryptedTable[0 + 15 + 8] = StringDecoder7.A("", (byte) 45, 65);
                    encryptedTable[0 + 15 + 9] = StringDecoder7.C("", (byte) 45, 67);
                    encryptedTable[0 + 15 + 10] = StringDecoder7.C("", (byte) 45, 67);
                    encryptedTable[0 + 15 + 11] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 15 + 12] = StringDecoder7.B("", (byte) 45, 66);
                    encryptedTable[0 + 15 + 13] = StringDecoder7.A("", (byte) 45, 65);
                    break;
                case 2:
                    encryptedTable[0] = StringDecoder7.B("", (byte) 45, 66);
                    break;
                case 4:
                    encryptedTable[0] = StringDecoder7.F("", (byte) 45, 70);
                    break;
            }
        }
    }

    // Links the call site kept in the given cell on first use, then invokes it; cell 1 holds the bootstrap handle
    private static String invokeSite(int cell, int p0, long p1) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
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
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountLoader.class, "", bootstrapType()), null);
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
