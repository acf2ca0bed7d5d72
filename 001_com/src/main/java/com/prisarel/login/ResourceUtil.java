package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceUtil {

    private static String[] decodedStrings = new String[1];
    private static String[] encodedStrings = new String[1];

    static {
        initTables();
    }

    @CheckReturnValue
    @Nullable
    public static InputStream openResource(String resource) {
        return openResource(resource, false);
    }

    @CheckReturnValue
    @Nullable
    public static InputStream openResource(String resource, boolean parentPriority) {
        ClassLoader loader = ResourceUtil.class.getClassLoader();
        if (loader instanceof MemClassLoader) {
            MemClassLoader memClassLoader = (MemClassLoader) loader;
            InputStream in = parentPriority ? memClassLoader.getParentLoader().getResourceAsStream(resource) : memClassLoader.getInJarResourceAsStream(resource);
            if (in == null) {
                in = parentPriority ? memClassLoader.getParentLoader().getResourceAsStream(String.valueOf((char) 47) + resource) : memClassLoader.getInJarResourceAsStream(String.valueOf((char) 47) + resource);
            }
            return in;
        } else {
            throw new IllegalArgumentException(decryptLinked(0, Long.reverse(45194129322181386L) ^ Long.reverse(7493989779944505344L)) + loader.getClass().getCanonicalName());
        }
    }

    public static void copyAll(InputStream from, OutputStream to) throws IOException {
        copyStream(from, to, 4096);
    }

    public static void copyStream(InputStream from, OutputStream to, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int pointer;
        while ((pointer = from.read(buffer, 0, bufferSize)) != -1) to.write(buffer, 0, pointer);
        to.flush();
    }

    @CheckReturnValue
    public static byte[] readAll(InputStream from) throws IOException {
        return readBytes(from, 4096);
    }

    @CheckReturnValue
    public static byte[] readBytes(InputStream from, int bufferSize) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            copyStream(from, outputStream, bufferSize);
            return outputStream.toByteArray();
        } finally {
            if (Collections.singletonList(outputStream).get(0) != null) outputStream.close();
        }
    }

    public static String digestToHex(InputStream in, MessageDigest digest) throws IOException {
        byte[] buffer = new byte[8192];
        int pointer;
        while ((pointer = in.read(buffer)) > 0) digest.update(buffer, 0, pointer);
        byte[] digested = digest.digest();
        StringBuilder builder = new StringBuilder();
        for (byte b : digested)
            builder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        return builder.toString();
    }

    @CheckReturnValue
    public static ByteArrayInputStream decodeToStream(byte[] base64) {
        return new ByteArrayInputStream(Base64.getDecoder().decode(base64));
    }

    @CheckReturnValue
    public static ByteArrayInputStream openCharsetStream(String rawValue, Charset charset) {
        return decodeToStream(rawValue.getBytes(charset));
    }

    @CheckReturnValue
    public static ByteArrayInputStream openUtf8Stream(String rawValue) {
        return openCharsetStream(rawValue, StandardCharsets.UTF_8);
    }

    public static byte[] serialize(Consumer<SafeDataOutput> consumer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        consumer.accept(new SafeDataOutput(new DataOutputStream(out)));
        return out.toByteArray();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    ResourceUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 107, 70), ResourceUtil.class.getClassLoader())
            ).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 107, 66) + name + StringDecoder7.D("", (byte) 107, 68) + type.toString(), exception);
        }
    }

    private static void initTables() {
        try {
            long secretSeed = 5819059858421384448L;
            long secretKey = secretSeed ^ 0x5210d13d15595022L;
            Cipher decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (secretKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (secretKey << i * 8 >>> 56);
            }
            decoder.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 104, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 104, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 104, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 104, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Looked up by the name "a" from bootstrapCallSite; the name must stay.
    private static String a(int key, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long secretKey = key2 ^ 22L ^ 0x5210d13d15595022L;
        String result = decodedStrings[key];
        if (result == null) {
            Cipher decoder;
            SecretKeyFactory keyFactory;
            try {
                decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 106, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (secretKey >>> 56);
            for (int idx = 1; idx < 8; idx++) keyBytes[idx] = (byte) (secretKey << (idx * 8) >>> 56);
            decoder.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            result = new String(decoder.doFinal(Base64.getDecoder().decode(encodedStrings[key])), StandardCharsets.UTF_8);
            decodedStrings[key] = result;
        }
        return result;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        ResourceUtil.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    // Lazily links the string decoder through a bootstrapped call site.
    private static String decryptLinked(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(exception.getMessage());
            }
            mapped.initCause(exception.getCause() == null ? exception : exception.getCause());
            return mapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
