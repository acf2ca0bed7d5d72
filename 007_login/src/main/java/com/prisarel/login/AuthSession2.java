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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class AuthSession2 {
    private static int flagMask = (65536 >>> 48 | 65536 << -48) & ~0;
    private static int flagBits;
    private static int resetIndex;
    private static long resetMaskLow;
    private static long resetMaskHigh;
    private static int resetFlag;
    private static int rememberIndex2;
    private static long rememberSeed;
    private static int rememberFlag2;
    private static int saveIndex;
    private static int saveMask;
    private static long saveSeed;
    private static int verifyIndex;
    private static int verifyMask;
    private static long verifySeed;
    private static int wipeIndex;
    private static long wipeMaskLow;
    private static long wipeMaskHigh;
    private static int tmpIndex;
    private static long tmpMaskLow;
    private static long tmpMaskHigh;
    private static int cacheSize;
    private static int tableSize;
    private static long tableKey;
    private static String[] decryptedCache, encryptedTable;
    String password;
    String pendingPassword;
    final Account storage;

    static {
        flagBits = Integer.reverse(0);
        resetIndex = (0 >>> 15 | 0 << ~15 + 1) & ~0;
        resetMaskLow = Long.reverse(4974590686721632130L);
        resetMaskHigh = Long.reverse(5764607523034234880L);
        resetFlag = (0 >>> 174 | 0 << ~174 + 1) & ~0;
        rememberIndex2 = 1048576 >>> 52 | 1048576 << -52;
        rememberSeed = Long.reverse(1515826172901091202L);
        rememberFlag2 = (0 >>> 48 | 0 << -48) & ~0;
        saveIndex = Integer.reverse(1073741824);
        saveMask = -1 >>> 68 | -1 << ~68 + 1;
        saveSeed = Long.reverse(1515826172901091202L);
        verifyIndex = Integer.reverse(-1073741824);
        verifyMask = Integer.reverse(-1);
        verifySeed = Long.reverse(1515826172901091202L);
        wipeIndex = Integer.reverse(536870912);
        wipeMaskLow = Long.reverse(4974590686721632130L);
        wipeMaskHigh = Long.reverse(5764607523034234880L);
        tmpIndex = Integer.reverse(-1610612736);
        tmpMaskLow = Long.reverse(4974590686721632130L);
        tmpMaskHigh = Long.reverse(5764607523034234880L);
        cacheSize = Integer.reverse(1610612736);
        tableSize = 1610612736 >>> 28 | 1610612736 << ~28 + 1;
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        loadTable();
    }

    public AuthSession2(Account storage) {
        this.storage = storage;
    }

    // false while neither password is set, true otherwise
    public boolean isClear() {
        return password == null && pendingPassword == null ? (flagBits & 1) != 0 : (flagMask & 1) != 0;
    }

    public boolean isVerified() {
        return this.storage.decryptCache.getBoolean(linkedCall5(resetIndex, resetMaskLow ^ resetMaskHigh), Boolean.valueOf(resetFlag != 0)).booleanValue();
    }

    public void setVerified(boolean verified) {
        this.storage.decryptCache.setBoolean(linkedCall1(verifyIndex & verifyMask, verifySeed), verified);
    }

    public boolean isRemembered() {
        return this.storage.decryptCache.getBoolean(linkedCall0(rememberIndex2, rememberSeed), Boolean.valueOf(rememberFlag2 != 0)).booleanValue();
    }

    public void setSaved(boolean saved) {
        this.storage.decryptCache.setBoolean(linkedCall4(saveIndex & saveMask, saveSeed), saved);
    }

    public void clear() {
        this.password = null;
        this.pendingPassword = null;
        this.storage.decryptCache.remove(linkedCall2(wipeIndex, wipeMaskLow ^ wipeMaskHigh));
        this.storage.decryptCache.remove(linkedCall3(tmpIndex, tmpMaskLow ^ tmpMaskHigh));
    }

    @Generated
    public void setPassword(String password) {
        this.password = password;
    }

    @Generated
    public String getPendingPassword() {
        return pendingPassword;
    }

    @Generated
    public String getPassword() {
        return password;
    }

    @Generated
    public void setPendingPassword(String pendingPassword) {
        this.pendingPassword = pendingPassword;
    }

    // Decrypts the table entry at the given index once and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long adjusted = seed ^ 0xaL ^ 0x3ef788920881df27L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68));
            }
            byte[] conv = new byte[8];
            conv[0] = (byte) (adjusted >>> 56);
            for(int ii = 1; ii < 8; ii++){
                conv[ii] = (byte) ((adjusted << (ii * 8)) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(conv);
            SecretKey pbeKey = factory.generateSecret(spec);
            IvParameterSpec initVec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, pbeKey, initVec);

            byte[] context = Base64.getDecoder().decode(encryptedTable[index]);
            decryptedCache[index] = new String(cipher.doFinal(context), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap that links each call site to the string decryptor above
    private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthSession2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 111, 70),
                            AuthSession2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69) + name
                    + StringDecoder7.E("", (byte) 111, 69) + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings and checks that the cipher is available
    private static void loadTable() {
        try {
            tableKey = 4748553784128606370L;
            long key = tableKey ^ 0x3ef788920881df27L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] conv = new byte[8];
            conv[0] = (byte) (key >>> 56);
            for (int ii = 1; ii < 8; ii++) {
                conv[ii] = (byte) (key << ii * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(conv)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedTable[3] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedTable[4] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedTable[5] = StringDecoder7.E("", (byte) 50, 69);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedTable[2] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedTable[3] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedTable[4] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedTable[5] = StringDecoder7.E("", (byte) 50, 69);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.E("", (byte) 50, 69);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 50, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T) x; }

    private static String linkedCall0(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(AuthSession2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedCall1(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall2(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall3(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall4(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall5(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }

                MethodHandle target = ((java.lang.invoke.CallSite) site).getTarget();
                if (!target.type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }

                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
