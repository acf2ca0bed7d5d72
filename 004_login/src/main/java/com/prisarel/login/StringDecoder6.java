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

public class StringDecoder6 implements MessageListener {

    private static int nameId;
    private static int formatFlag;
    private static int cacheSize;
    private static int logStripColor;
    private static int encodedCount;
    public static final StringDecoder6 INSTANCE;
    private static long nameKey = Long.reverse(-3868112163836446571L);
    private static long masterKey;
    private static long nameKeyMask = Long.reverse(-2594073385365405696L);
    private static String[] decodedCache;
    private static String[] encodedStrings;

    @Override
    public <T> T getHandle() {
        throw new UnsupportedOperationException();
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            masterKey = -6260965739970327981L;
            long key = masterKey ^ 0x89819ce2fee7c987L;

            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");

            byte[] bytes = new byte[8];
            int i = 0;
            bytes[i++] = (byte) (key >>> 56);
            for(; i < 8; i++)
                bytes[i] = (byte) (key << (i * 8) >>> 56);

            IvParameterSpec spec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(bytes));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

            switch(1234 - 1234) {
                case 0:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 59, 70);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 59, 69);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 59, 67);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 59, 69);
                    break;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getName() {
        return invokeSite(nameId, nameKey ^ nameKeyMask);
    }

    @Override
    public void log(String message) {
        System.out.println(NameNormalizer.replaceLowerPattern(message, formatFlag != 0));
    }

    @Override
    public void deliver(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupported(String pattern) {
        return logStripColor != 0;
    }

    // Decrypts the string at the given index and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x3bL ^ 0x89819ce2fee7c987L;
        if(decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance("");
                factory = SecretKeyFactory.getInstance("");
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 96, 69));
            }

            byte[] bytes = new byte[8];
            int i = 0;
            bytes[i++] = (byte) (key >>> 56);
            for(; i < 8; i++)
                bytes[i] = (byte) (key << (i * 8) >>> 56);

            IvParameterSpec spec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(bytes));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType bootstrapType) {
        try {
            MethodHandle target = lookup.findStatic(StringDecoder6.class, "a", MethodType.fromMethodDescriptorString("".concat(StringDecoder7.D("", (byte) 14, 68)), StringDecoder6.class.getClassLoader()));
            return new MutableCallSite(target.asType(bootstrapType));
        } catch(Exception e) {
            throw new RuntimeException("".concat(StringDecoder7.B("", (byte) 14, 66)).concat(name).concat("".concat(StringDecoder7.E("", (byte) 14, 69))).concat(bootstrapType.toString()), e);
        }
    }



    static {
        nameId = Integer.reverse(0);
        logStripColor = (4096 >>> 172 | 4096 << -172) & ~0;
        formatFlag = Integer.reverse(-2147483648);
        cacheSize = (524288 >>> 115 | 524288 << -115) & ~0;
        encodedCount = Integer.reverse(-2147483648);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
        INSTANCE = new StringDecoder6();
    }

    @Generated
    private StringDecoder6() {
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String invokeSite(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(StringDecoder6.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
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

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CallSiteCache(value, error));
            return cells.get(site);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle site, Object ... arguments) {
            try {
                Object object = site.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle site, Object ... args) {
            try {
                if (site.type().parameterCount() < 2 || site.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(site.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError error;
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : (Throwable)cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

}
