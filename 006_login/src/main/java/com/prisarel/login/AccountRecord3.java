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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRecord3 extends SqlTableBase {
    private static long timeKeyA;
    private static long nameColumnKey;
    private static int decryptedCount;
    private static long expiryKeyB;
    private static int valueColumnIndex;
    private static long valueColumnKeyA;
    private static int flagA;
    private static String[] decryptedStrings9;
    private static int nameColumnIndex;
    private static int nameMaskA;
    private static long passKeyA;
    private static long passKeyD;
    private static String[] encryptedStrings9;
    private static long passKeyB;
    private static int nameMaskB;
    private static long expiryKeyA;
    private static int timeMaskB;
    private static long passKeyC;
    private static int expiryMaskA;
    private static int idMaskA;
    private static int encryptedCount;
    private static long loginKeyB;
    private static long cipherKey;
    private static long idKeyB;
    private static int timeMaskA;
    private static long idKeyA;
    private static int passMaskA;
    private static int expiryMaskB;
    private static long loginKeyA;

    @Override
    protected void processQuery(FileStore store) {
        File file = new File(this.getDataFolder(), callSite0(AccountRecord3.expiryMaskA, AccountRecord3.expiryKeyB ^ AccountRecord3.passKeyB));
        this.encodedStrings = FileStorageFactory.load(this.context, file, new Properties());
    }

    private static void populateEncryptedStrings() {
        try {
            long dataChunk = AccountRecord3.cipherKey = -72900782481394087L;
            dataChunk ^= 0xD6D837EFDE155274L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (dataChunk >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (dataChunk << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int pass = 0; pass < count; ++pass) {
                switch (pass) {
                    case 0: {
                        AccountRecord3.encryptedStrings9[0] = StringDecoder7.D("", (byte) 56, 68);
                        AccountRecord3.encryptedStrings9[1] = StringDecoder7.E("", (byte) 56, 69);
                        AccountRecord3.encryptedStrings9[2] = StringDecoder7.F("", (byte) 56, 70);
                        AccountRecord3.encryptedStrings9[3] = StringDecoder7.E("", (byte) 56, 69);
                        AccountRecord3.encryptedStrings9[4] = StringDecoder7.E("", (byte) 56, 69);
                        AccountRecord3.encryptedStrings9[5] = StringDecoder7.C("", (byte) 56, 67);
                        AccountRecord3.encryptedStrings9[6] = StringDecoder7.A("", (byte) 56, 65);
                        AccountRecord3.encryptedStrings9[7] = StringDecoder7.F("", (byte) 56, 70);
                        continue;
                    }
                    case 1: {
                        AccountRecord3.encryptedStrings9[0] = StringDecoder7.F("", (byte) 56, 70);
                        AccountRecord3.encryptedStrings9[1] = StringDecoder7.C("", (byte) 56, 67);
                        AccountRecord3.encryptedStrings9[2] = StringDecoder7.D("", (byte) 56, 68);
                        AccountRecord3.encryptedStrings9[3] = StringDecoder7.A("", (byte) 56, 65);
                        AccountRecord3.encryptedStrings9[4] = StringDecoder7.A("", (byte) 56, 65);
                        AccountRecord3.encryptedStrings9[5] = StringDecoder7.F("", (byte) 56, 70);
                        AccountRecord3.encryptedStrings9[6] = StringDecoder7.C("", (byte) 56, 67);
                        AccountRecord3.encryptedStrings9[7] = StringDecoder7.E("", (byte) 56, 69);
                        continue;
                    }
                    case 2: {
                        AccountRecord3.encryptedStrings9[0] = StringDecoder7.F("", (byte) 56, 70);
                        continue;
                    }
                    case 4: {
                        AccountRecord3.encryptedStrings9[0] = StringDecoder7.D("", (byte) 56, 68);
                        continue;
                    }
                    default: {}
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public File getDataFolder() {
        return super.getDataFolder();
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        this.currentTable = set.getString(callSite1(AccountRecord3.nameMaskB, AccountRecord3.passKeyC ^ AccountRecord3.expiryKeyA));
        final String firstText = set.getString(callSite2(AccountRecord3.nameColumnIndex & AccountRecord3.nameMaskA, AccountRecord3.loginKeyA));
        final String secondText = set.getString(callSite3(AccountRecord3.nameColumnKey, AccountRecord3.passKeyD ^ AccountRecord3.valueColumnKeyA));
        final long firstNumber = set.getLong(callSite4(AccountRecord3.valueColumnIndex, AccountRecord3.passKeyA ^ AccountRecord3.loginKeyB));
        final long secondNumber = set.getLong(callSite5(AccountRecord3.expiryMaskB & AccountRecord3.passMaskA, AccountRecord3.idKeyB));
        this.addEntry(this.currentTable, firstText, secondText, null, entry -> entry.update(secondNumber, firstNumber));
    }

    // Looked up by its name "a" from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index, long dataChunk) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        dataChunk ^= 32L;
        dataChunk ^= 0xD6D837EFDE155274L;
        if (AccountRecord3.decryptedStrings9[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 24, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (dataChunk >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (dataChunk << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            AccountRecord3.decryptedStrings9[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountRecord3.encryptedStrings9[index])), StandardCharsets.UTF_8);
        }
        return AccountRecord3.decryptedStrings9[index];
    }

    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(AccountRecord3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 110, 68), AccountRecord3.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 110, 70) + s + StringDecoder7.F("", (byte) 110, 70) + t.toString(), e);
        }
    }

    public AccountRecord3(PluginContext context) {
        super(context, TableType.FILE, callSite6(AccountRecord3.flagA & AccountRecord3.idMaskA, AccountRecord3.idKeyA), callSite7(AccountRecord3.timeMaskA & AccountRecord3.timeMaskB, AccountRecord3.timeKeyA));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountRecord3.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class}); }
    private static MethodType decryptType() { return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class}); }

    private static String callSite1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches each linked call site (or the linkage error) once per slot.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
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

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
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

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        AccountRecord3.flagA = Integer.reverse(0);
        AccountRecord3.idMaskA = ~(-1) | (-1 << (-1 >>> (0x110 & 58))) | (((0) ^ (-1)) & (((0) << (-1 >>> (0x110 & -113))) ^ (-1)));
        AccountRecord3.idKeyA = Long.reverse(-7031075421768597633L);
        AccountRecord3.timeMaskA = Integer.reverse(0x80000000);
        AccountRecord3.timeMaskB = Integer.reverse(-1);
        AccountRecord3.timeKeyA = Long.reverse(-7031075421768597633L);
        AccountRecord3.expiryMaskA = Integer.reverse(0x40000000);
        AccountRecord3.expiryKeyB = Long.reverse(-7319305797920309377L);
        AccountRecord3.passKeyB = Long.reverse(288230376151711744L);
        AccountRecord3.nameMaskB = Integer.reverse(-1073741824);
        AccountRecord3.passKeyC = Long.reverse(-7319305797920309377L);
        AccountRecord3.expiryKeyA = Long.reverse(288230376151711744L);
        AccountRecord3.nameColumnIndex = Integer.reverse(536870912);
        AccountRecord3.nameMaskA = (-1 >>> 225 | -1 << ~225 + 1) & ~0;
        AccountRecord3.loginKeyA = Long.reverse(-7031075421768597633L);
        AccountRecord3.nameColumnKey = Integer.reverse(-1610612736);
        AccountRecord3.passKeyD = Long.reverse(-7319305797920309377L);
        AccountRecord3.valueColumnKeyA = Long.reverse(288230376151711744L);
        AccountRecord3.valueColumnIndex = Integer.reverse(1610612736);
        AccountRecord3.passKeyA = Long.reverse(-7319305797920309377L);
        AccountRecord3.loginKeyB = Long.reverse(288230376151711744L);
        AccountRecord3.expiryMaskB = Integer.reverse(-536870912);
        AccountRecord3.passMaskA = (-1 >>> 3 | -1 << -3) & ~0;
        AccountRecord3.idKeyB = Long.reverse(-7031075421768597633L);
        AccountRecord3.decryptedCount = (256 >>> 229 | 256 << ~229 + 1) & ~0;
        AccountRecord3.encryptedCount = 65536 >>> 13 | 65536 << ~13 + 1;
        AccountRecord3.decryptedStrings9 = new String[AccountRecord3.decryptedCount];
        AccountRecord3.encryptedStrings9 = new String[AccountRecord3.encryptedCount];
        populateEncryptedStrings();
    }
}
