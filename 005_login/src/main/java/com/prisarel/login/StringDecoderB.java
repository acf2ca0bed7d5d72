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

public class StringDecoderB
extends CredentialHandler {
    private static int argIndexB;

    private static long seedD;

    private static int seedC;

    private static String[] decodedCache;

    private static int seedB;

    private static int maskLow;

    private static long seedA;

    private static long keyPartD;

    private static int maskHigh;

    private static int tableSize;

    private static int seedE;

    private static long keyPartA;

    private static String[] encodedTable;

    private static long keyBlock;

    private static long keyPartB;

    private static long keyPartC;

    // Looked up by name from bootstrap; decrypts and caches table entry idx.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long dynamicKey = key ^ 0x3EL ^ 0x26B9CB8E1FBCA1CFL;
        if (decodedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 37, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(dynamicKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((dynamicKey << i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(keySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }

    public StringDecoderB(LoginPlugin2 session) {
        super(session, BootstrapRegistry.DEFAULT, StringDecoderB.decodeSite0(maskHigh & maskLow, seedA), StringDecoderB.decodeSite1(seedB, keyPartA ^ keyPartB), StringDecoderB.decodeSite2(seedC, seedD), StringDecoderB.decodeSite3(seedE, keyPartC ^ keyPartD));
    }

    private static void initDecodeTables() {
        try {
            keyBlock = 5856930910662058449L;
            long tableKey = keyBlock ^ 0x26B9CB8E1FBCA1CFL;
            IvParameterSpec ivParameterSpec;
            SecretKey secretKey;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] bootstrapKey = new byte[8];
            bootstrapKey[0] = (byte)(tableKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bootstrapKey[i] = (byte)((tableKey << i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(bootstrapKey);
            secretKey = skf.generateSecret(keySpec);
            ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            int bootstrapBank = 1 << 0;
            for (int bank = 0; bank < bootstrapBank; ++bank) {
                switch (bank) {
                    case 0: {
                        encodedTable[0] = StringDecoder7.C("", (byte) 84, 67);
                        encodedTable[1] = StringDecoder7.F("", (byte) 84, 70);
                        encodedTable[2] = StringDecoder7.D("", (byte) 84, 68);
                        encodedTable[3] = StringDecoder7.C("", (byte) 84, 67);
                        continue;
                    }
                    case 1: {
                        encodedTable[0] = StringDecoder7.B("", (byte) 84, 66);
                        encodedTable[1] = StringDecoder7.F("", (byte) 84, 70);
                        encodedTable[2] = StringDecoder7.C("", (byte) 84, 67);
                        encodedTable[3] = StringDecoder7.C("", (byte) 84, 67);
                        continue;
                    }
                    case 2: {
                        encodedTable[0] = StringDecoder7.E("", (byte) 84, 69);
                        continue;
                    }
                    case 4: {
                        encodedTable[0] = StringDecoder7.C("", (byte) 84, 67);
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw StringDecoderB.rethrow(thrown);
        }
    }

    // Links a call site to the decoder method a(int, long), resolved by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoderB.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 62, 65), StringDecoderB.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 62, 70) + methodName + StringDecoder7.E("", (byte) 62, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }



    static {
        maskHigh = Integer.reverse(0);
        maskLow = Integer.reverse(-1);
        seedA = Long.reverse(-610765362518039926L);
        seedB = Integer.reverse(Integer.MIN_VALUE);
        keyPartA = Long.reverse(-8392985518614257014L);
        keyPartB = Long.reverse(8935141660703064064L);
        seedC = Integer.reverse(1073741824);
        seedD = Long.reverse(-610765362518039926L);
        seedE = Integer.reverse(-1073741824);
        keyPartC = Long.reverse(-8392985518614257014L);
        keyPartD = Long.reverse(8935141660703064064L);
        argIndexB = (8192 >>> 75 | 8192 << ~75 + 1) & ~0;
        tableSize = 4194304 >>> 212 | 4194304 << ~212 + 1;
        decodedCache = new String[argIndexB];
        encodedTable = new String[tableSize];
        StringDecoderB.initDecodeTables();
    }

    private static String decodeSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecoderB.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    // One lazily filled cell per call site and one for the bootstrap handle.
    private static final class Linkage {
        final Object value;

        final LinkageError error;

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Linkage keep(int pos, Object value, LinkageError error) {
            cells.compareAndSet(pos, null, new Linkage(value, error));
            return cells.get(pos);
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object ret = bootstrap.invokeWithArguments(args);
                if (!(ret instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) ret).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return ret;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            IncompatibleClassChangeError ex = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ex = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(e.getMessage());
            }
            ex.initCause(e.getCause() != null ? e.getCause() : e);
            return ex;
        }
    }
}
