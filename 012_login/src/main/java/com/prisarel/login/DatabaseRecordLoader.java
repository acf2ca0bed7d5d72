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

public class DatabaseRecordLoader extends AbstractAccountStore {
    private static int index6;
    private static int mask9;
    private static long key2;
    private static int mask2;
    private static long keyMask6;
    private static int index9;
    private static String[] decrypted;
    private static int index4;
    private static int encryptedSize;
    private static long key1;
    private static long keyMask1;
    private static long key10;
    private static long key9;
    private static long key5;
    private static int cacheSize;
    private static long key4;
    private static int index0;
    private static int index5 = Integer.reverse(0);
    private static int mask5 = -1 >>> 17 | -1 << ~17 + 1;
    private static long key0;
    private static long key3;
    private static String[] encrypted;
    private static long key7;
    private static int mask10;
    private static int mask0;
    private static int index8;
    private static long key8;
    private static long keyMask4;
    private static int index7;
    private static long keyMask8;
    private static int index10;
    private static int index2;
    private static int index1;
    private static long keySeed;
    private static int index3;
    private static long key6;

    static {
        key5 = Long.reverse(1515192654221021403L);
        index6 = Integer.reverse(Integer.MIN_VALUE);
        key6 = Long.reverse(6703339424951832795L);
        keyMask6 = Long.reverse(5188146770730811392L);
        index0 = 65536 >>> 175 | 65536 << -175;
        mask0 = Integer.reverse(-1);
        key0 = Long.reverse(1515192654221021403L);
        index1 = Integer.reverse(-1073741824);
        key1 = Long.reverse(6703339424951832795L);
        keyMask1 = Long.reverse(5188146770730811392L);
        index2 = (512 >>> 39 | 512 << ~39 + 1) & ~0;
        mask2 = -1 >>> 50 | -1 << -50;
        key2 = Long.reverse(1515192654221021403L);
        index3 = Integer.reverse(-1610612736);
        key3 = Long.reverse(1515192654221021403L);
        index4 = 1610612736 >>> 156 | 1610612736 << -156;
        key4 = Long.reverse(6703339424951832795L);
        keyMask4 = Long.reverse(5188146770730811392L);
        index7 = 56 >>> 3 | 56 << ~3 + 1;
        key7 = Long.reverse(1515192654221021403L);
        index8 = 65536 >>> 141 | 65536 << ~141 + 1;
        key8 = Long.reverse(6703339424951832795L);
        keyMask8 = Long.reverse(5188146770730811392L);
        index9 = 1179648 >>> 81 | 1179648 << ~81 + 1;
        mask9 = Integer.reverse(-1);
        key9 = Long.reverse(1515192654221021403L);
        index10 = Integer.reverse(1342177280);
        mask10 = -1 >>> 252 | -1 << -252;
        key10 = Long.reverse(1515192654221021403L);
        cacheSize = 90112 >>> 13 | 90112 << ~13 + 1;
        encryptedSize = Integer.reverse(-805306368);
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedSize];
        loadEncryptedStrings();
    }

    // Decrypts and caches the string constant at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x12L ^ 0x6b7f90ce2c94c714L;
        if (DatabaseRecordLoader.decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 61, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DatabaseRecordLoader.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return DatabaseRecordLoader.decrypted[index];
    }

    // Bootstrap that links the string call sites to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseRecordLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 29, 67), DatabaseRecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 29, 70) + name + StringDecoder7.D("", (byte) 29, 68)
                    + type.toString(), e);
        }
    }

    @Override
    protected void configure(CacheFile config) {
        String address = config.getValue(site0(index0 & mask0, key0), site1(index1, key1 ^ keyMask1));
        String part1 = config.getString(site2(index2 & mask2, key2));
        String part2 = config.getString(site3(index3, key3));
        String part3 = config.getString(site4(index4, key4 ^ keyMask4));
        database = ConnectionFactory.create(plugin,
                Endpoint.parse(address, part1, part2, part3, new Properties(),
                CallSiteFlags.INSTANCE.get()));
    }

    public DatabaseRecordLoader(PluginContext3 context) {
        super(context,
                StoreType.DEFAULT, site5(index5 & mask5, key5), site6(index6, key6 ^ keyMask6));
    }

    @Override
    protected void loadRecord(ResultSet set) {
        try {
            JSONObject object = new JSONObject(set.getString(site7(index7, key7)));
            label = object.getString(site8(index8, key8 ^ keyMask8));
            String value = object.getString(site9(index9 & mask9, key9));
            addEntry(label, site10(index10 & mask10, key10) + value, null, null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -2663874167131021126L;
            long key = keySeed ^ 0x6b7f90ce2c94c714L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 29, 70);
                        encrypted[1] = StringDecoder7.C("",
                                (byte) 29, 67);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 29, 69);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 29, 66);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 29, 69);
                        encrypted[5] = StringDecoder7.B("",
                                (byte) 29, 66);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 29, 66);
                        encrypted[7] = StringDecoder7.E("",
                                (byte) 29, 69);
                        encrypted[8] = StringDecoder7.B("",
                                (byte) 29, 66);
                        encrypted[9] = StringDecoder7.A("",
                                (byte) 29, 65);
                        encrypted[10] = StringDecoder7.F("",
                                (byte) 29, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 29, 70);
                        encrypted[1] = StringDecoder7.C("",
                                (byte) 29, 67);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 29, 68);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 29, 65);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 29, 67);
                        encrypted[5] = StringDecoder7.E("",
                                (byte) 29, 69);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 29, 70);
                        encrypted[7] = StringDecoder7.C("",
                                (byte) 29, 67);
                        encrypted[8] = StringDecoder7.D("",
                                (byte) 29, 68);
                        encrypted[9] = StringDecoder7.F("",
                                (byte) 29, 70);
                        encrypted[10] = StringDecoder7.B("",
                                (byte) 29, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 29, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 29, 67);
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

    private static String site0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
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
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseRecordLoader.class, "", bootstrapType()), null);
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

    private static String site1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the linked value or the linkage error of each call site slot.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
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
