package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

import lombok.Getter;

@Getter
public class ResponseVerifier {

    private static String[] encryptedStrings;
    private static long keySeed = Long.reverse(3643549332448957844L);
    private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static int offsetZero = Integer.reverse(0);
    private static int cacheSize = (int) 16 >>> 228 | (int) 16 << -228;
    private static int offsetF = Integer.reverse(167772160);
    private static int tailStart = Integer.reverse(0);
    private static int offsetE = Integer.reverse(-570425344);
    private static int prefixDest = Integer.reverse(0);
    private static String[] decryptedCache;
    private static int suffixStart = Integer.reverse(0);
    private static int mask = Integer.reverse(-1);
    private static int bodyStart = (int) 0 >>> 111 | (int) 0 << -111;
    private static long decryptKey;
    private static int prefixStart = Integer.reverse(0);
    private final String suffix;
    private final String prefix;

    public ResponseVerifier(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    // Compares a value taken from the object with the digest of prefix, data, the rewritten id and suffix.
    public boolean verify(JSONObject obj, String id, byte[] data) {
        String value;
        value = obj.getString(resolveSite(offsetZero & mask, keySeed));
        byte[] idBytes = ((char) offsetE + id.substring(offsetF)).getBytes(StandardCharsets.UTF_8);
        byte[] prefixBytes = prefix.getBytes(StandardCharsets.UTF_8);
        byte[] suffixBytes = suffix.getBytes(StandardCharsets.UTF_8);
        byte[] mergedArray = new byte[prefixBytes.length + data.length + idBytes.length + suffixBytes.length];
        System.arraycopy(prefixBytes, prefixStart, mergedArray, prefixDest, prefixBytes.length);
        System.arraycopy(data, bodyStart, mergedArray, prefixBytes.length, data.length);
        System.arraycopy(idBytes, suffixStart, mergedArray, prefixBytes.length + data.length, idBytes.length);
        System.arraycopy(suffixBytes, tailStart, mergedArray, prefixBytes.length + data.length + idBytes.length, suffixBytes.length);
        String digest = Codec.collapseZeros.indexZero(mergedArray);
        return digest.equals(value);
    }

    // Decrypts the table entry at the given index once and caches it; linked by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x46L ^ 0x40183c84a8a5b15L;
        if (decryptedCache[index] == null) {
            SecretKeyFactory factory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56L);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56L);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(decoded);
            decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            decryptKey = 3002454277810424074L;
            long desKey = decryptKey ^ 0x40183c84a8a5b15L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56L);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56L);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first case is reached, since the loop runs once.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 49, 67);
                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                    }
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                    }
                    default -> {
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ResponseVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 46, 66), ResponseVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 46, 67) + name + StringDecoder7.F("", (byte) 46, 70) + type.toString(), ex);
        }
    }

    static {
        encryptedStrings = new String[encryptedCount];
        decryptedCache = new String[cacheSize];
        initEncryptedStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(resolveHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle resolveHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ResponseVerifier.class, "", handleType()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error;
                error = new IncompatibleClassChangeError(thrown.getMessage());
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodType handleType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

}
