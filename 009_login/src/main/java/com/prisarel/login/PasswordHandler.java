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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PasswordHandler {
    
    private static int step = (1 >>> 160 | 1 << ~160 + 1) & ~0;
    
    private static int stride = 8 >>> 3 | 8 << ~3 + 1;
    
    private static int trueValue = (8388608 >>> 87 | 8388608 << -87) & ~0;
    private static int falseValue = (0 >>> 177 | 0 << -177) & ~0;
    private static int strictFlag = (8 >>> 195 | 8 << -195) & ~0;
    private static int endIndex = (-1 >>> 34 | -1 << ~34 + 1) & ~0;
    private static int noneIndex = Integer.reverse(-1);
    
    private int currentIndex = noneIndex;
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int tableSize = (256 >>> 168 | 256 << -168) & ~0;
    private static int lowMask = 0 >>> 72 | 0 << -72;
    private static int highMask = -1 >>> 196 | -1 << -196;
    private static long seedKey = Long.reverse(-5692541283786901664L);
    private static String[] decodedCache;
    private static String[] encodedStrings;
    private static long cipherKey;
    private final PluginContext source;
    private final boolean ignoreDiscarded;
    private final boolean ignoreAuthResult;
    private final boolean matchAuthStatus;
    
    @Generated
    public PasswordHandler(PluginContext source, boolean ignoreDiscarded, boolean matchAuthStatus, boolean ignoreAuthResult) {
        this.source = source;
        this.ignoreDiscarded = ignoreDiscarded;
        this.matchAuthStatus = matchAuthStatus;
        this.ignoreAuthResult = ignoreAuthResult;
    }
    
    public synchronized PluginHost2 current() {
        return currentEntry().getHost();
    }
    
    public synchronized ComponentSender currentEntry() {
        if (currentIndex == endIndex) {
            throw new IllegalStateException(invokeDecrypt(lowMask & highMask, seedKey));
        }
        return PluginHost2.entryAt(currentIndex, source.getHandle().getValues()).unwrap();
    }
    
    @Nullable
    public synchronized ComponentSender findNext(PlayerSession6 session, ClientSession channel) {
        if (currentIndex + step >= PluginHost2.size()) {
            return null;
        }
        ComponentSender current = PluginHost2.entryAt(currentIndex += stride, source.getHandle().getValues()).unwrap();
        if (current instanceof SessionHandler && !ignoreAuthResult) {
            return findNext(session, channel);
        }
        if (ignoreDiscarded && !(current instanceof PlayerLoginMarker)) {
            return findNext(session, channel);
        }
        boolean resolver = current instanceof AuthenticationFilter && ((AuthenticationFilter) current).accepts(source);
        int ignore = resolver ? trueValue : falseValue;
        if (matchAuthStatus && ignore == 0 || !matchAuthStatus && ignore != 0) {
            return findNext(session, channel);
        }
        if (!current.check(source, session, channel)) {
            return findNext(session, channel);
        }
        return current;
    }
    
    public PasswordHandler copy() {
        PasswordHandler copy = new PasswordHandler(source, ignoreDiscarded, matchAuthStatus, strictFlag != 0);
        copy.currentIndex = currentIndex;
        return copy;
    }
    
    // Bootstrap method for the call site that resolves the string decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHandler.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 119, 68),
                            PasswordHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 119, 67) + name
                    + StringDecoder7.F("", (byte) 119, 70) + type.toString(), e);
        }
    }
    
    // Decrypts and caches the string at the given table index; looked up by name from the bootstrap method.
    private static String a(int s, long fp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        fp ^= 0x66L;
        long c = 0xbb7eb1980bd61978L;
        fp ^= c;
        if (decodedCache[s] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 52, 66));
            }
            byte[] keyValue = new byte[8];
            keyValue[0] = (byte) (fp >>> 56);
            for (int i = 1; i < 8; i++) {
                keyValue[i] = (byte) ((fp << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyValue)), new IvParameterSpec(new byte[8]));
            decodedCache[s] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[s])), StandardCharsets.UTF_8);
        }
        return decodedCache[s];
    }
    
    static {
        decodedCache = new String[cacheSize];
        encodedStrings = new String[tableSize];
        decryptedStrings();
    }
    
    private static void decryptedStrings() {
        try {
            cipherKey = 499131529295823083L;
            long k = cipherKey;
            long l = 0xbb7eb1980bd61978L;
            k ^= l;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyValue = new byte[8];
            keyValue[0] = (byte) (k >>> 56);
            for (int i0 = 1; i0 < 8; i0++) {
                keyValue[i0] = (byte) ((k << i0 * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyValue)), new IvParameterSpec(new byte[8]));
            int toDecrypt = 1;
            int i0 = 0;
            while (i0 < toDecrypt) {
                switch (i0) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 117, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    }
                }
                i0++;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    // Links the call site once and invokes the decryptor through it.
    private static String invokeDecrypt(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PasswordHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.toLinkageError(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    
    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
    
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        
        final Object value;
        final LinkageError error;
        
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }
        
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        static Object createSite(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object createConstant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError toLinkageError(ReflectiveOperationException ex) {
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
        
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
        
    }
    
}
