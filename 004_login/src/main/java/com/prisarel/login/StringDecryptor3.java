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
import java.security.spec.AlgorithmParameterSpec;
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

public class StringDecryptor3 {

    private static long keyHigh;
    private static long keyLow;
    private static int startIndex;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int messageIndex;
    private static long cipherKey;
    private static int cacheSize;
    private final TextPair handler;

    public static StringDecryptor3[] resolveAll(AuthPlayer handler, ActionType... actions) {
        if (actions.length == 0) throw new IllegalArgumentException(decryptViaCallSite(messageIndex, keyHigh ^ keyLow));
        StringDecryptor3[] result = new StringDecryptor3[actions.length];
        for (int i = startIndex; i < result.length; ++i) {
            result[i] = actions[i].resolve(handler);
        }
        return result;
    }

    private final ActionType owner;

    public StringDecryptor3(ActionType owner, TextPair handler) {
        this.owner = owner;
        this.handler = handler;
    }

    static {
        keyHigh = Long.reverse(-8658677547784373129L);
        keyLow = Long.reverse(1729382256910270464L);
        startIndex = 0 >>> 149 | 0 << -149 & 0xFFFFFFFF;
        messageIndex = Integer.reverse(0);
        cacheSize = 33554432 >>> 153 | 33554432 << -153;
        encryptedCount = Integer.reverse(0x80000000);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Fills the encrypted string table; the cipher is prepared but only used lazily by a(int, long).
    private static void initStrings() {
        try {
            cipherKey = -1279420477817984031L;
            long _k = cipherKey ^ 0x5f728fea049e6024L;

            Cipher _c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory _f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] _kb = new byte[8];
            _kb[0] = (byte) (_k >>> 56);
            for (int _li = 1; _li < 8; _li++) {
                _kb[_li] = (byte) (_k << (_li * 8) >>> 56);
            }
            
            javax.crypto.spec.DESKeySpec _ks = new javax.crypto.spec.DESKeySpec(_kb);
            javax.crypto.SecretKey _sk = _f.generateSecret(_ks);
            _c.init(Cipher.DECRYPT_MODE, _sk, new javax.crypto.spec.IvParameterSpec(new byte[8]));

            int _count = 1;
            for (int _ti = 0; _ti < _count; _ti++) {
                switch (_ti) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x5d, 0x44);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x5d, 0x42);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x5d, 0x46);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x5d, 0x44);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable _e) {
            throw sneakyThrow1(_e);
        }
    }

    // Decrypts and caches a table entry; looked up by its name "a" in bootstrap.
    private static String a(int _idx, long _seed) throws InvalidKeyException, BadPaddingException, InvalidKeySpecException, InvalidAlgorithmParameterException, IllegalBlockSizeException {
        long _longInputValue = _seed ^ 0x18 ^ 0x5f728fea049e6024L;

        if (decryptedCache[_idx] == null) {
            Cipher _cipher;
            SecretKeyFactory _keyFactory;
            try {
                _cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                _keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception _e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0x1d, 0x41));
            }
            byte[] _keyBytes = new byte[8];
            _keyBytes[0] = (byte) (_longInputValue >>> 56);
            for (int _i = 1; _i < 8; _i++) {
                _keyBytes[_i] = (byte) (_longInputValue << (_i * 8) >>> 56);
            }
            DESKeySpec _keySpec = new DESKeySpec(_keyBytes);
            SecretKey _secretKey = _keyFactory.generateSecret(_keySpec);
            AlgorithmParameterSpec _paramSpec = new IvParameterSpec(new byte[8]);
            _cipher.init(2, _secretKey, _paramSpec);
            byte[] _encrypted = Base64.getDecoder().decode(encryptedStrings[_idx]);
            byte[] _decrypted = _cipher.doFinal(_encrypted);
            decryptedCache[_idx] = new String(_decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[_idx];
    }

    private static Object bootstrap(MethodHandles.Lookup _lookup, String _name, MethodType _type) {
        try {
            return new MutableCallSite(_lookup.findStatic(StringDecryptor3.class, new String(new byte[]{(byte) 0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x7d, 0x42), StringDecryptor3.class.getClassLoader())).asType(_type));
        } catch (Exception _e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x7d, 0x44) + _name + StringDecoder7.B("", (byte) 0x7d, 0x42) + _type.toString(), _e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow1(Throwable _r) throws T {
        throw (T) _r;
    }

    // Links the call site once through the bootstrap method, then invokes its target.
    private static String decryptViaCallSite(int _arg, long _seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_arg, _seed);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    public ActionType getOwner() {
        return this.owner;
    }

    public TextPair getHandler() {
        return this.handler;
    }

    // Caches a linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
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
