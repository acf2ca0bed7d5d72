package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

public class JsonRecordLoader extends AbstractAccountLoader {

    @Override
    protected void runQuery(ConfigFile cfg) {
    	String url = cfg.getOrDefault(decryptSite0(decodeIndex0 & decodeMask0, decodeSeed0), decryptSite1(decodeIndex1, decodeSeed1));
        String user = cfg.getString(decryptSite2(decodeIndex2, decodeSeedHi2 ^ decodeSeedLo2));
        String password = cfg.getString(decryptSite3(decodeIndex3 & decodeMask3, decodeSeed3));
        String database = cfg.getString(decryptSite4(decodeIndex4, decodeSeedHi4 ^ decodeSeedLo4));

        dataSource = DatabaseSource.createDefault(sourceType,
                EndpointConfig.parse(url, user, password, database, new Properties(), StorageType.FILE.getValue()));
    }

    // Looked up by name from the linked call sites, so it keeps the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // recover the key
        long key = seed ^ 0x5fL ^ 0x5e75919f88bc4233L;

        // decrypt if necessary
        if (decodedStrings[index] == null) {
            Cipher dec;
            SecretKeyFactory fac;
            try {
                dec = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                fac = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x6f, 70));
            }

            // create key from seed
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            dec.init(Cipher.DECRYPT_MODE, fac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(dec.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        // return decrypted string
        return decodedStrings[index];
    }

    public JsonRecordLoader(PluginHost host) {
        super(host, SqlTableNames.ACCOUNTS, decryptSite5(decodeIndex5, decodeSeedHi5 ^ decodeSeedLo5), decryptSite6(decodeIndex6 & decodeMask6, decodeSeed6));
    }

    @Override
    protected void processRow(ResultSet rs) {
        try {
            JSONObject object = new JSONObject(rs.getString(decryptSite7(decodeIndex7 & decodeMask7, decodeSeed7)));
            tableName = object.getString(decryptSite8(decodeIndex8, decodeSeed8));
            String hash = object.getString(decryptSite9(decodeIndex9, decodeSeedHi9 ^ decodeSeedLo9));
            addEntry(tableName, decryptSite10(decodeIndex10, decodeSeedHi10 ^ decodeSeedLo10) + hash, null, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static int decodeIndex0;
    private static int decodeMask0;
    private static long decodeSeed0;
    private static int decodeIndex1;
    private static long decodeSeed1;
    private static int decodeIndex2;
    private static long decodeSeedHi2;
    private static long decodeSeedLo2;
    private static int decodeIndex3;
    private static int decodeMask3;
    private static long decodeSeed3;
    private static int decodeIndex4;
    private static long decodeSeedHi4;
    private static long decodeSeedLo4;
    private static int decodeIndex5 = (0 >>> 192 | 0 << ~192 + 1) & ~0;
    private static long decodeSeedHi5 = Long.reverse(8437160629249923925L);
    private static long decodeSeedLo5 = Long.reverse(-432345564227567616L);
    private static int decodeIndex6;
    private static int decodeMask6;
    private static long decodeSeed6;
    private static int decodeIndex7;
    private static int decodeMask7;
    private static long decodeSeed7;
    private static int decodeIndex8;
    private static long decodeSeed8;
    private static int decodeIndex9;
    private static long decodeSeedHi9;
    private static long decodeSeedLo9;
    private static int decodeIndex10;
    private static long decodeSeedHi10;
    private static long decodeSeedLo10;
    private static long desKeySeed;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static int decodedCount;
    static {
    	decodeIndex0 = (1048576 >>> 179 | 1048576 << ~179 + 1);
        decodeMask0 = Integer.reverse(-1);
        decodeSeed0 = Long.reverse(-8136085999473501355L);
        decodeIndex6 = Integer.reverse(-2147483648);
        decodeMask6 = 0xffffffff >>> 20 | 0xffffffff << -20;
        decodeSeed6 = Long.reverse(-8136085999473501355L);
        decodeIndex1 = 12288 >>> 108 | 12288 << ~108 + 1;
        decodeSeed1 = Long.reverse(-8136085999473501355L);
        decodeIndex2 = Integer.reverse(0x20000000);
        decodeSeedHi2 = Long.reverse(8437160629249923925L);
        decodeSeedLo2 = Long.reverse(-432345564227567616L);
        decodeIndex3 = Integer.reverse(0xa0000000);
        decodeMask3 = 0xffffffff >>> 40 | 0xffffffff << -40;
        decodeSeed3 = Long.reverse(-8136085999473501355L);
        decodeIndex4 = Integer.reverse(0x60000000);
        decodeSeedHi4 = Long.reverse(8437160629249923925L);
        decodeSeedLo4 = Long.reverse(-432345564227567616L);
        decodeIndex7 = Integer.reverse(-536870912);
        decodeMask7 = Integer.reverse(-1);
        decodeSeed7 = Long.reverse(-8136085999473501355L);
        decodeIndex8 = Integer.reverse(0x10000000);
        decodeSeed8 = Long.reverse(-8136085999473501355L);
        decodeIndex9 = Integer.reverse(-1879048192);
        decodeSeedHi9 = Long.reverse(8437160629249923925L);
        decodeSeedLo9 = Long.reverse(-432345564227567616L);
        decodeIndex10 = Integer.reverse(0x50000000);
        decodeSeedHi10 = Long.reverse(8437160629249923925L);
        decodeSeedLo10 = Long.reverse(-432345564227567616L);
        decodedCount = (92274688 >>> 247 | 92274688 << -247);
        encodedCount = ((46137344 >>> 118 | 46137344 << -118) & ~0);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }
    private static void initStrings() {
        try {
            desKeySeed = -6135491659534997330L;
            long keySeed2 = desKeySeed ^ 0x5e75919f88bc4233L;
            Cipher keySeedCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (keySeed2 >>> 56);
            for (int kb = 1; kb < 8; kb++) {
                encodedKey[kb] = (byte) (keySeed2 << kb * 8 >>> 56);
            }
            keySeedCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 0x32, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 0x32, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 0x32, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x32, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x32, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap that links each call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(JsonRecordLoader.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0x34, 65),
                            JsonRecordLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x34, 68) + name
                    + StringDecoder7.D("", (byte) 0x34, 68) + type.toString(), e);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class LinkageCache {

        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<LinkageCache>(12);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) value;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(JsonRecordLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(ex));
            } catch (LinkageError error) {
                cache = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSite0(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String decryptSite1(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(7);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String decryptSite7(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(8);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String decryptSite8(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(9);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String decryptSite9(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(10);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String decryptSite10(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(11);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

}
