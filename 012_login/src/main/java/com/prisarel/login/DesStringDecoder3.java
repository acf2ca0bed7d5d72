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

public class DesStringDecoder3 extends AbstractCommand {

    private static int maskA = -1 >>> 52 | -1 << ~52 + 1;
    private static int ordinalOffset = 0 >>> 194 | 0 << ~194 + 1;
    private static long keyLow = Long.reverse(-3391196722251599485L);
    private static int maskB = 32 >>> 229 | 32 << -229;
    private static int maskC = Integer.reverse(-1);
    private static long cipherKey;
    private static long keyHigh;
    private static int flagOne;
    private static int flagTwo;
    private static int argCount;
    private static int cacheSize;
    private static int tableSize;
    private static String[] decodedCache;
    private static String[] encryptedTable;

    static {
        keyHigh = Long.reverse(-3391196722251599485L);
        flagOne = Integer.reverse(0);
        flagTwo = Integer.reverse(0);
        argCount = Integer.reverse(0);
        cacheSize = Integer.reverse(1073741824);
        tableSize = 64 >>> 165 | 64 << ~165 + 1;
        decodedCache = new String[DesStringDecoder3.cacheSize];
        encryptedTable = new String[DesStringDecoder3.tableSize];
        initEncryptedTable();
    }

    private static void initEncryptedTable() {
        try {
            final long n = DesStringDecoder3.cipherKey = -4499485915459088540L;
            final long n2 = n ^ 0x2DCF923EF6FF2E84L;
            final Cipher instance = Cipher.getInstance(new String(new byte[0],StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0],StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte)(n2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(n2 << i * 8 >>> 56);
            }
            final DESKeySpec desKeySpec = new DESKeySpec(key);
            instance.init(2, instance2.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // Only the first pass is ever taken
            final int passes = 1;
            for (int j = 0; j < passes; ++j) {
                switch (j) {
                    case 0: {
                        DesStringDecoder3.encryptedTable[0] = StringDecoder7.C("",(byte) 4,67);
                        DesStringDecoder3.encryptedTable[1] =StringDecoder7.F("",(byte) 4,70);
                        break;
                    }
                    case 1: {
                        DesStringDecoder3.encryptedTable[0] = StringDecoder7.B("",(byte) 4,66);
                        DesStringDecoder3.encryptedTable[1] =StringDecoder7.C("",(byte) 4,67);
                        break;
                    }
                    case 2: {
                        DesStringDecoder3.encryptedTable[0] = StringDecoder7.C("",(byte) 4,67);
                        break;
                    }
                    case 4: {
                        DesStringDecoder3.encryptedTable[0] = StringDecoder7.F("",(byte) 4,70);
                        break;
                    }
                }
            }
        }
        catch (Throwable undeclared) {
            throw pass(undeclared);
        }
    }

    @Override
    public void perform(final QueryResultHandler queryResultHandler, final String[] array) {
        ErrorReporter.archiveLogs(this.plugin, queryResultHandler, this.isFlagSet());
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DesStringDecoder3.class, new String(new byte[]{97},StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte) 122,66), DesStringDecoder3.class.getClassLoader())).asType(methodType));
        }
        catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.E("",(byte) 122,69) + s + StringDecoder7.F("",(byte) 122,70) + methodType.toString(), cause);
        }
    }

    public DesStringDecoder3(final AuthSession2 authSession2) {
        super(authSession2, decryptFirst(DesStringDecoder3.ordinalOffset & DesStringDecoder3.maskA, DesStringDecoder3.keyLow), decryptSecond(DesStringDecoder3.maskB & DesStringDecoder3.maskC, DesStringDecoder3.keyHigh), DesStringDecoder3.flagOne != 0, DesStringDecoder3.flagTwo != 0,new String[DesStringDecoder3.argCount]);
    }

    // Looked up by name from the bootstrap method; decrypts and caches a table entry
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n3 = n2 ^ 0x6FL ^ 0x2DCF923EF6FF2E84L;
        if (DesStringDecoder3.decodedCache[n] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0],StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0],StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("",(byte) 24,65));
            }
            final byte[] key = new byte[8];
            key[0] = (byte)(n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(n3 << i * 8 >>> 56);
            }
            final DESKeySpec desKeySpec = new DESKeySpec(key);
            instance.init(2, instance2.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            DesStringDecoder3.decodedCache[n] = new String(instance.doFinal(Base64.getDecoder().decode(DesStringDecoder3.encryptedTable[n])), StandardCharsets.UTF_8);
        }
        return DesStringDecoder3.decodedCache[n];
    }

    // Links the call site on first use and caches it (or the linkage error)
    private static String decryptFirst(final int n, final long l) {
        CallSiteCache value = CallSiteCache.cells.get(0);
        if (value == null) {
            try {
                value = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",entryType()), null);
            }
            catch (LinkageError linkageError) {
                value = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache value = CallSiteCache.cells.get(1);
        if (value == null) {
            try {
                value = CallSiteCache.keep(1,MethodHandles.lookup().findStatic(DesStringDecoder3.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                value = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            }
            catch (LinkageError linkageError) {
                value = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) value.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class,String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType entryType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSecond(final int i1, final long i2) {
        CallSiteCache value = CallSiteCache.cells.get(2);
        if (value == null) {
            try {
                value = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", entryType()), null);
            }
            catch (LinkageError linkageError) {
                value = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(i1, i2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int i, final Object o, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(i, null, new CallSiteCache(o, error));
            return CallSiteCache.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object object = methodHandle.invokeWithArguments(array);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite site = (CallSite)object;
                if (!site.getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Class<?> clazz = (Class<?>)array[2];
                return MethodHandles.identity(clazz).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(3);
        }
    }
}
