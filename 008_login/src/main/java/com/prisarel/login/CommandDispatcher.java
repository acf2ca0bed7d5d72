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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class CommandDispatcher extends LoginPlugin {

    private final String sourceName;
    private final String namePrefix;

    private static int cacheSize;
    private static int encodedCount;
    private static int shiftIntA;
    private static int shiftIntB;
    private static int xorIntB;
    private static int xorIntA;
    private static int shiftIntC;
    private static int shiftIntD;
    private static int shiftIntE;
    private static long xorLongB;
    private static long xorLongK;
    private static long xorLongI;
    private static long xorLongH;
    private static long xorLongG;
    private static long xorLongF;
    private static long xorLongE;
    private static long xorLongD;
    private static long xorLongA;
    private static long xorLongJ;
    private static long xorLongC;
    private static int maskIntB;
    private static int maskIntA;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long desKeySeed;

    // Index and key arguments for the encrypted message fragments.
    static {
        xorIntA = Integer.reverse(0);
        xorIntB = Integer.reverse(-1);
        xorLongA = Long.reverse(5906465989539980928L);
        shiftIntA = (32768 >>> 175 | 32768 << ~175 + 1) & ~0;
        xorLongB = Long.reverse(-3028675671163083136L);
        xorLongC = Long.reverse(-8935141660703064064L);
        shiftIntB = 16 >>> 35 | 16 << ~35 + 1;
        xorLongD = Long.reverse(-3028675671163083136L);
        xorLongE = Long.reverse(-8935141660703064064L);
        shiftIntC = Integer.reverse(-1073741824);
        xorLongF = Long.reverse(-3028675671163083136L);
        xorLongG = Long.reverse(-8935141660703064064L);
        shiftIntD = (128 >>> 101 | 128 << -101) & ~0;
        xorLongH = Long.reverse(-3028675671163083136L);
        xorLongI = Long.reverse(-8935141660703064064L);
        shiftIntE = Integer.reverse(-1610612736);
        xorLongJ = Long.reverse(5906465989539980928L);
        maskIntA = Integer.reverse(1610612736);
        maskIntB = Integer.reverse(-1);
        xorLongK = Long.reverse(5906465989539980928L);
        cacheSize = 229376 >>> 143 | 229376 << ~143 + 1;
        encodedCount = (117440512 >>> 152 | 117440512 << ~152 + 1) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encodedCount];
        initStrings();
    }

    public CommandDispatcher(
            AccountManager3 accountManagerDB,
            TableDescriptor table,
            String sourceName,
            String namePrefix
    ) {
        super(accountManagerDB, table);
        this.sourceName = sourceName;
        this.namePrefix = namePrefix;
    }

    @Override
    protected void process(Recipient recipient) {
        ColumnSet columnSet = new ColumnSet(sourceName, storage());
        Set<String> keys = columnSet.keys(namePrefix);
        total = keys.size();
        for (String key : keys) {
            try {
                dispatch(columnSet, key, namePrefix + decode0(xorIntA & xorIntB, xorLongA) + key + decode1(shiftIntA, xorLongB ^ xorLongC));
            } catch (Exception e) {
                ErrorReporter.report(decode2(shiftIntB, xorLongD ^ xorLongE) + owner.getName() + decode3(shiftIntC, xorLongF ^ xorLongG) + (key == null ? decode4(shiftIntD, xorLongH ^ xorLongI) : key + decode5(shiftIntE, xorLongJ)) + decode6(maskIntA & maskIntB, xorLongK), e);
            } finally {
                processed++;
            }
        }
        keys.clear();
        complete(recipient);
    }

    // Bootstrap for the string call sites: links them to the decryption method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandDispatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70),
                            CommandDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 87, 65) + name
                    + StringDecoder7.E("", (byte) 87, 69) + type.toString(), e);
        }
    }

    protected abstract void dispatch(ColumnSet columnSet, String key, String value);

    private static void initStrings() {
        try {
            desKeySeed = 101100130175807403L;
            long secretNumber = desKeySeed ^ 0x444aeb57fdf6639fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seed = new byte[8];
            seed[0] = (byte) (secretNumber >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                seed[idx] = (byte) ((secretNumber << (idx * 8)) >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(seed));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 31, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 31, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 31, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 31, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long secretNumber = key ^ 0x21L ^ 0x444aeb57fdf6639fL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 28, 70));
            }
            byte[] seed = new byte[8];
            seed[0] = (byte) (secretNumber >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                seed[idx] = (byte) ((secretNumber << (idx * 8)) >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(seed));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static String decode0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandDispatcher.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decode1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decode2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decode3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decode4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decode5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decode6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private final static class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object o, LinkageError linkageError) {
            value = o;
            error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object o, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object o = methodHandle.invokeWithArguments(objectArray);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite) o;
                if (cs.getTarget().type().equals(objectArray[2])) {
                    return cs;
                }
                throw new WrongMethodTypeException();
            } catch (Error method) {
                throw method;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
                }
                throw new BootstrapMethodError();
            } catch (Error method) {
                throw method;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) (throwable);
        }
    }
}
