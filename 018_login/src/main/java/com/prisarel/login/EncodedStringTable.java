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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class EncodedStringTable {
    private static int code0 = (0 >>> 8 | 0 << ~8 + 1) & ~0;
    private static long key0 = Long.reverse(89888758907283664L);
    private static int code1;
    private static long keyA1;
    private static long keyB1;
    private static int code2;
    private static long keyA2;
    private static long keyB2;
    private static int code3;
    private static long keyA3;
    private static long keyB3;
    private static int code4;
    private static long keyA4;
    private static long keyB4;
    private static int codeA5;
    private static int codeB5;
    private static long key5;
    private static int code6;
    private static long key6;
    private static int codeA7;
    private static int codeB7;
    private static long key7;
    private static int cacheSize;
    private static int tableSize;
    private static long tableSeed;
    private static String[] decodedCache;
    private static String[] encodedTable;
    final EntryType owner;
    final String name;
    final String value;
    final String domain;
    final String key;
    final int level;
    final String tag;

    // Scrambled constants that select and unlock the table entries used by toString
    static {
        code1 = Integer.reverse(Integer.MIN_VALUE);
        keyA1 = Long.reverse(-1639493498002986800L);
        keyB1 = Long.reverse(-1729382256910270464L);
        code2 = Integer.reverse(1073741824);
        keyA2 = Long.reverse(-1639493498002986800L);
        keyB2 = Long.reverse(-1729382256910270464L);
        code3 = Integer.reverse(-1073741824);
        keyA3 = Long.reverse(-1639493498002986800L);
        keyB3 = Long.reverse(-1729382256910270464L);
        code4 = Integer.reverse(536870912);
        keyA4 = Long.reverse(-1639493498002986800L);
        keyB4 = Long.reverse(-1729382256910270464L);
        codeA5 = Integer.reverse(-1610612736);
        codeB5 = Integer.reverse(-1);
        key5 = Long.reverse(89888758907283664L);
        code6 = (805306368 >>> 251 | 805306368 << ~251 + 1) & ~0;
        key6 = Long.reverse(89888758907283664L);
        codeA7 = Integer.reverse(-536870912);
        codeB7 = Integer.reverse(-1);
        key7 = Long.reverse(89888758907283664L);
        cacheSize = Integer.reverse(268435456);
        tableSize = 8192 >>> 202 | 8192 << ~202 + 1;
        decodedCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        initTable();
    }

    // Bootstrap for the call sites: binds them to the decryption method
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(EncodedStringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 92, 67), EncodedStringTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 92, 65) + name + StringDecoder7.E("", (byte) 92, 69) + type.toString(), e);
        }
    }

    // Decrypts the table entry at index with a DES key derived from decryptKey and caches the result
    private static String a(int index, long decryptKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = decryptKey ^ 0x17 ^ 0x9117551b326e8538L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 4, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Override
    public String toString() {
        return ownerLabel(code0, key0) + this.owner + nameLabel(code1, keyA1 ^ keyB1) + this.name + valueLabel(code2, keyA2 ^ keyB2) + this.value + domainLabel(code3, keyA3 ^ keyB3) + this.domain + keyLabel(code4, keyA4 ^ keyB4) + this.key + levelLabel(codeA5 & codeB5, key5) + this.level + tagLabel(code6, key6) + this.tag + suffixLabel(codeA7 & codeB7, key7);
    }

    EncodedStringTable(EntryType owner, String name, String value, String domain, String key, int level, String tag) {
        this.owner = owner;
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.key = key;
        this.level = level;
        this.tag = tag;
    }

    public static LoginRequestBuilder create() {
        return new LoginRequestBuilder();
    }

    // Fills the encoded table; only the first group is loaded
    private static void initTable() {
        try {
            tableSeed = 798298122133109911L;
            long decryptKey = tableSeed ^ 0x9117551b326e8538L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int groupToDecrypt = 1;
            for (int i = 0; i < groupToDecrypt; ++i) {
                switch (i) {
                    case 0: {
                        encodedTable[0] = StringDecoder7.A("", (byte) 97, 65);
                        encodedTable[1] = StringDecoder7.D("", (byte) 97, 68);
                        encodedTable[2] = StringDecoder7.F("", (byte) 97, 70);
                        encodedTable[3] = StringDecoder7.C("", (byte) 97, 67);
                        encodedTable[4] = StringDecoder7.F("", (byte) 97, 70);
                        encodedTable[5] = StringDecoder7.C("", (byte) 97, 67);
                        encodedTable[6] = StringDecoder7.B("", (byte) 97, 66);
                        encodedTable[7] = StringDecoder7.D("", (byte) 97, 68);
                        break;
                    }
                    case 1: {
                        encodedTable[0] = StringDecoder7.C("", (byte) 97, 67);
                        encodedTable[1] = StringDecoder7.A("", (byte) 97, 65);
                        encodedTable[2] = StringDecoder7.B("", (byte) 97, 66);
                        encodedTable[3] = StringDecoder7.F("", (byte) 97, 70);
                        encodedTable[4] = StringDecoder7.F("", (byte) 97, 70);
                        encodedTable[5] = StringDecoder7.A("", (byte) 97, 65);
                        encodedTable[6] = StringDecoder7.E("", (byte) 97, 69);
                        encodedTable[7] = StringDecoder7.B("", (byte) 97, 66);
                        break;
                    }
                    case 2: {
                        encodedTable[0] = StringDecoder7.D("", (byte) 97, 68);
                        break;
                    }
                    case 4: {
                        encodedTable[0] = StringDecoder7.C("", (byte) 97, 67);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable tt) throws T {
        throw (T) tt;
    }

    private static String ownerLabel(int index, long decryptKey) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, decryptKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncodedStringTable.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arrclass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    private static MethodType siteType() {
        Class<?>[] arrclass = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arrclass);
    }

    private static String nameLabel(int index, long decryptKey) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, decryptKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String valueLabel(int index, long decryptKey) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, decryptKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String domainLabel(int index, long decryptKey) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, decryptKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String keyLabel(int index, long decryptKey) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, decryptKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String levelLabel(int index, long decryptKey) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, decryptKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String tagLabel(int index, long decryptKey) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, decryptKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String suffixLabel(int index, long decryptKey) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, decryptKey);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int n, Object callSite, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteLinkage(callSite, error));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle mh, Object ... arguments) {
            try {
                Object result = mh.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error be) {
                throw be;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle mh, Object ... arguments) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(mh.invokeWithArguments(arguments));
            }
            catch (Error be) {
                throw be;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
