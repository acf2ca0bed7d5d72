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

import lombok.Generated;

public class CipherStringStore implements MessageSender {

    private static long keyMaterial;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int cacheSize;
    private static int encryptedCount;
    private static int debug;
    private static int enabled;
    public static final CipherStringStore INSTANCE;
    private static long nameSeedLong = Long.reverse(-8823383334773161722L);
    private static int nameSeedInt = 0 >>> 90 | 0 << ~90 + 1;

    static {
        debug = Integer.reverse(Integer.MIN_VALUE);
        enabled = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = (262144 >>> 210 | 262144 << ~210 + 1) & ~0;
        encryptedCount = (1 >>> 64 | 1 << -64) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initTables();
        INSTANCE = new CipherStringStore();
    }

    private static void initTables() {
        try {
            keyMaterial = 6953977491716354447L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(44 + 24), (byte)(55 + 14), (byte)(73 + 10), (byte)(31 + 16), 67, (byte)(59 + 7), (byte)(29 + 38), (byte)(27 + 20), (byte)(12 + 68), (byte)(39 + 36), (byte)(38 + 29), (byte)(32 + 51), (byte)(40 + 13), (byte)(57 + 23), (byte)(36 + 61), (byte)(67 + 33), (byte)(94 + 6), (byte)(28 + 77), (byte)(10 + 100), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(36 + 32), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            long key = keyMaterial ^ 0x7c268a624f4c394cL;
            keyData[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte)(key << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyData);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            for (int i = 0, len = 1; i < len; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u016e\u019c\u01a2\u019a\u018b\u017a\u0183\u017e\u01a7\u01a3\u01aa\u0175", (byte)87, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u015f\u0194\u0178\u0177\u01a2\u0180\u0184\u0164\u016a\u019b\u0183\u017d\u0182\u01a2\u018c\u01b0\u017e\u01a3\u0189\u01b6\u0178\u0193\u0180\u0181", (byte)87, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0512\u04f0\u04f1\u050c\u04f3\u0531\u0526\u0508\u0506\u050a\u04f9\u0509\u050c\u0510\u04fa\u050c\u04ff\u0523\u0512\u053d\u051c\u0524\u0506\u0523\u053c\u0522\u0521\u0522\u0539\u0524\u050a\u052b", (byte)87, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0529\u0502\u04ed\u04f1\u04f4\u0516\u04f6\u051a\u04f1\u052c\u0505\u0510\u0511\u0514\u050d\u0513\u0542\u053f\u050f\u0511\u0523\u0510\u050d\u050e", (byte)87, 67);
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    @Override
    public boolean isEnabled(String prefix) {
        return enabled != 0;
    }

    @Override
    public String getName() {
        return callSite(nameSeedInt, nameSeedLong);
    }

    @Override
    public void printLine(String line) {
        System.out.println(EntryNormalizer.normalize(line, debug != 0));
    }

    @Override
    public void logMessage(String line) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T load() {
        throw new UnsupportedOperationException();
    }

    // Resolved by name from the bootstrap method "c"; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x2eL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(34 + 34), (byte)(20 + 49), (byte)(54 + 29), 47, (byte)(8 + 59), (byte)(14 + 52), (byte)(16 + 51), (byte)(3 + 44), (byte)(17 + 63), (byte)(68 + 7), (byte)(60 + 7), (byte)(16 + 67), (byte)(6 + 47), (byte)(67 + 13), (byte)(13 + 84), (byte)(49 + 51), (byte)(69 + 31), (byte)(58 + 47), (byte)(83 + 27), (byte)(63 + 40)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(8 + 61), (byte)(63 + 20)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u080e\u080b\u0810\u080a\u080a\u0817\u080f\u0813\u07f5\u0818\u0811", (byte)44, 68));
            }
            byte[] keyData = new byte[8];
            long longKey = key ^ 0x7c268a624f4c394cL;
            keyData[0] = (byte)(longKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte)(longKey << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyData);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            byte[] data = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedCache[index] = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Generated
    private CipherStringStore() {
    }

    // Bootstrap method: binds a call site to the string decryptor above.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherStringStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552", (byte)111, 68), CipherStringStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08d7\u08d4\u08d9\u08d3\u08d3\u08e0\u08d8\u08dc\u08be\u08e1\u08da\u0558", (byte)111, 67) + name + StringDecoder7.D("\u053c", (byte)111, 68) + type.toString(), e);
        }
    }

    private static String callSite(int index, long key) {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(0);
        if (slot == null) {
            try {
                slot = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String)((CallSite)slot.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage slot = CallSiteLinkage.cells.get(1);
        if (slot == null) {
            try {
                slot = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CipherStringStore.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                slot = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError failure) {
                slot = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle)slot.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... parameters) {
            try {
                Object result = bootstrap.invokeWithArguments((Object[])parameters);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)parameters[2]).invoke(bootstrap.invokeWithArguments((Object[])parameters));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() != null ? failure.getCause() : failure);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
