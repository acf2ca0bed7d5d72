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
import java.security.Key;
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

public class ResourcePair {

    private final String prefix;
    private final String suffix;

    private static final int hashKeyIndex = Integer.reverse(0);
    private static final long hashKeySeed = Long.reverse(7500547393065488887L);
    private static final int saltMarker = Integer.reverse(-570425344);
    private static final int saltSkip = Integer.reverse(167772160);

    private static final int prefixStart = Integer.reverse(0);
    private static final int dataStart = (0 >>> 219 | 0 << ~219 + 1) & ~0;
    private static final int inputStart = 0 >>> 187 | 0 << ~187 + 1;
    private static final int saltStart = Integer.reverse(0);
    private static final int suffixStart = 0 >>> 216 | 0 << -216;

    private static final int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static final int encryptedCount = 134217728 >>> 155 | 134217728 << -155;

    private static long stringSeed;
    private static final String[] decrypted = new String[cacheSize];
    private static final String[] encrypted = new String[encryptedCount];

    static {
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            stringSeed = -1186305895761254393L;
            long keySeed = stringSeed ^ 0x26af77002e081180L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((keySeed << i * 8) >>> 56);
            }
            Key key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, iv);

            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("", (byte) 73, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 73, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 73, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte) 73, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixed = j ^ 0x11L;
        long keySeed = mixed ^ 0x26af77002e081180L;

        if (decrypted[i] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 113, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((keySeed << (index * 8)) >>> 56);
            }
            Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));

            IvParameterSpec param = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, param);

            decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decrypted[i];
    }

    // Hashes prefix + input + marked salt + suffix and compares it with the stored hash.
    public boolean verify(JSONObject object, String salt, byte[] payload) {
        String hash = object.getString(linkSite(hashKeyIndex, hashKeySeed));
        String salted = (char) saltMarker + salt.substring(saltSkip);

        byte[] _prefix = prefix.getBytes(StandardCharsets.UTF_8);
        byte[] _suffix = suffix.getBytes(StandardCharsets.UTF_8);
        byte[] _char = salted.getBytes(StandardCharsets.UTF_8);

        byte[] data = new byte[_prefix.length + payload.length + _char.length + _suffix.length];
        System.arraycopy(_prefix, prefixStart, data, dataStart, _prefix.length);
        System.arraycopy(payload, inputStart, data, _prefix.length, payload.length);
        System.arraycopy(_char, saltStart, data, _prefix.length + payload.length, _char.length);
        System.arraycopy(_suffix, suffixStart, data, _prefix.length + payload.length + _char.length, _suffix.length);

        String salted$hash = ByteEncoder.DEFAULT.encode(data);
        return salted$hash.equals(hash);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ResourcePair.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 123, 68), ResourcePair.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 123, 70) + name + StringDecoder7.F("", (byte) 123, 70) + type.toString(), e);
        }
    }

    @Generated
    public ResourcePair(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Generated
    public String getPrefix() {
        return this.prefix;
    }

    @Generated
    public String getSuffix() {
        return this.suffix;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily links and caches the call site and the bootstrap handle, remembering linkage failures.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object target, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(target, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle factory, Object... arguments) {
            try {
                Object produced = factory.invokeWithArguments(arguments);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) produced).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle factory, Object... arguments) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(factory.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException original) {
            Throwable cause;
            if ((cause = original.getCause()) instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError wrapper = new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException) {
                wrapper = new IllegalAccessError(original.getMessage());
            }
            if (original instanceof NoSuchMethodException) {
                wrapper = new NoSuchMethodError(original.getMessage());
            }
            if (original instanceof NoSuchFieldException) {
                wrapper = new NoSuchFieldError(original.getMessage());
            }
            wrapper.initCause(original.getCause() == null ? original : original.getCause());
            return wrapper;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String linkSite(int i, long v) {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(0)) == null) {
            try {
                MethodHandle factory = linkHandle();
                Object[] arguments = new Object[]{
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                };
                Object cachedSite = CallSiteLinkage.site(factory, arguments);
                linkage = CallSiteLinkage.keep(0, cachedSite, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, v);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage;
        if ((linkage = CallSiteLinkage.cells.get(1)) == null) {
            try {
                MethodHandle bootstrapHandle = MethodHandles.lookup().findStatic(ResourcePair.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, bootstrapHandle, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{
                Integer.TYPE,
                Long.TYPE
        };
        return MethodType.methodType(String.class, parameters);
    }
}
