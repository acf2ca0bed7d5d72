package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ArchiveUtils {
    private static String[] decryptedStrings;
    private static String[] encodedStrings;
    private static long stringSeed;
    private static final int decryptedTableSize = (int) Integer.reverse(-1073741824);
    private static final int encodedTableSize = (int) Integer.reverse(-1073741824);

    static {
        decryptedStrings = new String[decryptedTableSize];
        encodedStrings = new String[encodedTableSize];
        initStrings();
    }
    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {

        try {
            return new MutableCallSite(
                    caller.findStatic(ArchiveUtils.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.A("", (byte)110, 65),
                                    ArchiveUtils.class.getClassLoader()))
                            .asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(com.prisarel.login.StringDecoder7.B("", (byte)110, 66) + name +
                    com.prisarel.login.StringDecoder7.B("", (byte)110, 66) + type.toString(), e);
        }

    }
    // Looked up by this name from createCallSite; decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x7bL ^ 0x5a13eeed4087a06fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)37, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            byte[] IV = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(IV));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static void addToZip(File source, File zip) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            if (source.isDirectory()) {
                zipFile.addFolder(source);
            } else {
                zipFile.addFile(source);
            }
        }
    }
    private static void initStrings() {
        try {
            stringSeed = -1135953292117646125L;
            long key = stringSeed ^ 0x5a13eeed4087a06fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            byte[] IV = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(IV));
            int index = 1;
            for (int i = 0; i < index; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.E("", (byte)24, 69);
                        encodedStrings[1] = com.prisarel.login.StringDecoder7.C("", (byte)24, 67);
                        encodedStrings[2] = com.prisarel.login.StringDecoder7.C("", (byte)24, 67);
                        break;
                    case 1:
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.C("", (byte)24, 67);
                        encodedStrings[1] = com.prisarel.login.StringDecoder7.E("", (byte)24, 69);
                        encodedStrings[2] = com.prisarel.login.StringDecoder7.F("", (byte)24, 70);
                        break;
                    case 2:
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.F("", (byte)24, 70);
                        break;
                    case 4:
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.D("", (byte)24, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static final int listMask = (0 >>> 65 | 0 << -65) & ~0;
    private static final int listMessageMask = -1 >>> 211 | -1 << ~211 + 1;
    private static final long emptyListKey = Long.reverse(1523949143566990351L);
    private static final int deflateBaseMask = (262144 >>> 82 | 262144 << -82) & ~0;
    private static final int deflateMask = (-1 >>> 238 | -1 << -238) & ~0;
    private static final long deflateKey = Long.reverse(1523949143566990351L);

    public static byte[] deflate(byte[] data) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(baos)) {
                deflaterOutputStream.write(data);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(deflateErrorText(deflateBaseMask & deflateMask, deflateKey), e);
        }
    }

    public static void zipFiles(List<File> files, File zip) {
        if (files.isEmpty()) {
            throw new IllegalArgumentException(emptyListErrorText(listMask & listMessageMask, emptyListKey));
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (File file : files) {
                if (file.isDirectory()) {
                    zipFile.addFolder(file);
                } else {
                    zipFile.addFile(file);
                }
            }
        }
    }

    public static void unzip(File source, File dest) {
        try (ZipFile zipFile = new ZipFile(source)) {
            zipFile.extractAll(dest.toString());
        }
    }

    private static final int inflateMask = 8192 >>> 12 | 8192 << ~12 + 1;
    private static final int inflateErrorMask = Integer.reverse(-1);
    private static final long inflateKey = Long.reverse(1523949143566990351L);

    public static byte[] inflate(byte[] deflated) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try (InflaterOutputStream inflaterOutputStream = new InflaterOutputStream(baos)) {
                inflaterOutputStream.write(deflated);
                inflaterOutputStream.flush();
            }
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(inflateErrorText(inflateMask & inflateErrorMask, inflateKey), e);
        }
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites and handles, one cell per index.
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            throw new BootstrapMethodError();
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    Object requested = args[2];
                    MethodType produced = ((CallSite) result).getTarget().type();
                    if (produced.equals(requested)) {
                        return result;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                out = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(error.getMessage());
            }
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static String deflateErrorText(int mask, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String emptyListErrorText(int mask, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ArchiveUtils.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class,
                String.class, MethodType.class);
    }

    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String inflateErrorText(int mask, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
