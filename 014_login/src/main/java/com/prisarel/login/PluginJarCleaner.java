package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PluginJarCleaner {

    private static long maxAgeMillis = 30L * 24L * 60L * 60L * 1000L;
    private static final Yaml yamlParser;

    private static MethodHandle bootstrapHandle() {
        CallSiteLookup lookup = CallSiteLookup.cells.get(1);
        if (lookup == null) {
            try {
                lookup = CallSiteLookup.keep(1,
                        MethodHandles.lookup().
                                findStatic(PluginJarCleaner.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                lookup = CallSiteLookup.keep(1, null, CallSiteLookup.failure(error));
            } catch (LinkageError error) {
                lookup = CallSiteLookup.keep(1, null, error);
            }
        }
        return (MethodHandle) lookup.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decodeTextType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static int closeStreamIndex = Integer.reverse(0);
    private static long textKey0A = Long.reverse(2160882390617783302L);
    private static long textKey0B = Long.reverse(2305843009213693952L);
    private static long textKey1A = Long.reverse(2160882390617783302L);
    private static int textCode1 = Integer.reverse(Integer.MIN_VALUE);
    private static long textKey1B = Long.reverse(2305843009213693952L);
    private static long textKey2A = Long.reverse(2160882390617783302L);
    private static int closeJarIndex = Integer.reverse(0);
    private static int textCode2 = ((128 >>> 198 | 128 << (~198 + 1)) & ~0) | 0;
    private static long textKey2B = Long.reverse(2305843009213693952L);
    private static int textCode3 = Integer.reverse(-1073741824) ^ 0;
    private static int textMask3 = (-1 >>> 32 | -1 << (-32)) & ~0;
    private static long textKey3 = Long.reverse(4466725399831477254L);
    private static int textCode0 = 0 >>> 119 | 0 << (-119);
    private static int textCode4 = 1048576 >>> 50 | 1048576 << (-50);
    private static long textKey4A = Long.reverse(2160882390617783302L);
    private static long textKey4B = Long.reverse(2305843009213693952L);
    private static int textCode5 = ((2560 >>> 201 | 2560 << (-201)) & ~0) | 0;
    private static long textKey5A = Long.reverse(2160882390617783302L);
    private static long textKey5B = Long.reverse(2305843009213693952L);
    private static int textCode6 = (((12 >>> 129 | 12 << (~129 + 1)) & ~0) | 0);
    private static long textKey6A = Long.reverse(2160882390617783302L);
    private static long textKey6B = Long.reverse(2305843009213693952L);
    private static int textCode7 = Integer.reverse(-536870912) ^ 0;
    private static long textKey7A = Long.reverse(2160882390617783302L);
    private static long textKey7B = Long.reverse(2305843009213693952L);
    private static int textCode8 = Integer.reverse(268435456) ^ 0;
    private static long textKey8A = Long.reverse(2160882390617783302L);
    private static long textKey8B = Long.reverse(2305843009213693952L);
    private static int textCode9 = ((9 >>> 64 | 9 << (-64)));
    private static long textKey9A = Long.reverse(2160882390617783302L);
    private static long textKey9B = Long.reverse(2305843009213693952L);
    private static int textCode10 = Integer.reverse(1342177280) ^ 0;
    private static long textKey10 = Long.reverse(4466725399831477254L);
    private static int textCode11 = Integer.reverse(-805306368) ^ 0;
    private static long textKey11A = Long.reverse(2160882390617783302L);
    private static long textKey11B = Long.reverse(2305843009213693952L);
    private static String[] decryptedStrings = new String[Integer.reverse(805306368)];
    private static String[] encryptedStrings = new String[Integer.reverse(805306368)];
    private static final long THIRTY_DAYS_MILLIS = 30L * 24L * 60L * 60L * 1000L;
    private static long desKeySeed;

    static {
        initEncryptedStrings();
        yamlParser = new Yaml();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType desc) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginJarCleaner.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 47, 69), PluginJarCleaner.class.getClassLoader())).asType(desc));
        } catch (Exception e){
            throw new RuntimeException(StringDecoder7.D("", (byte) 47, 68) + name + StringDecoder7.F("", (byte) 47, 70) + desc.toString(), e);
        }
    }

    // Keeps the name "a": bootstrap() looks this method up by that name.
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k = k ^ 4L ^ 0x7997b3ee9d4fbe16L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 14, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 6935214103778508728L;
            long k = desKeySeed ^ 0x7997b3ee9d4fbe16L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                               case 0: {
                       encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                       encryptedStrings[1] = StringDecoder7.E("", (byte) 20, 69);
                       encryptedStrings[2] = StringDecoder7.E("", (byte) 20, 69);
                       encryptedStrings[3] = StringDecoder7.A("", (byte) 20, 65);
                       encryptedStrings[4] = StringDecoder7.F("", (byte) 20, 70);
                       encryptedStrings[5] = StringDecoder7.C("", (byte) 20, 67);
                       encryptedStrings[6] = StringDecoder7.F("", (byte) 20, 70);
                       encryptedStrings[7] = StringDecoder7.F("", (byte) 20, 70);
                       encryptedStrings[8] = StringDecoder7.E("", (byte) 20, 69);
                       encryptedStrings[9] = StringDecoder7.B("", (byte) 20, 66);
                       encryptedStrings[10] = StringDecoder7.F("", (byte) 20, 70);
                       encryptedStrings[11] = StringDecoder7.F("", (byte) 20, 70);
                   }break;
                               case 1: {
                       encryptedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                       encryptedStrings[1] = StringDecoder7.B("", (byte) 20, 66);
                       encryptedStrings[2] = StringDecoder7.D("", (byte) 20, 68);
                       encryptedStrings[3] = StringDecoder7.A("", (byte) 20, 65);
                       encryptedStrings[4] = StringDecoder7.A("", (byte) 20, 65);
                       encryptedStrings[5] = StringDecoder7.A("", (byte) 20, 65);
                       encryptedStrings[6] = StringDecoder7.C("", (byte) 20, 67);
                       encryptedStrings[7] = StringDecoder7.D("", (byte) 20, 68);
                       encryptedStrings[8] = StringDecoder7.E("", (byte) 20, 69);
                       encryptedStrings[9] = StringDecoder7.C("", (byte) 20, 67);
                       encryptedStrings[10] = StringDecoder7.B("", (byte) 20, 66);
                       encryptedStrings[11] = StringDecoder7.E("", (byte) 20, 69);
                   }break;
                               case 2: {
                       encryptedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                   }break;
                               case 4: {
                       encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                   }break;
                               default:
                       break;
                           }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void deleteFileOrDirectory(PluginHost<?> context, File toDelete) throws IOException {
        if (toDelete.isDirectory()) {
            deleteChildren(context, toDelete);
            return;
        }

        if (!FileUtils.isOlderThan(toDelete, maxAgeMillis)) return;
        if (MessageStore.isLenient()) ErrorLogger.warn(decodeTextC0A(textCode0, textKey0A ^ textKey0B) + toDelete + decodeTextC1(textCode1, textKey1A ^ textKey1B));
        if (!toDelete.delete()) {
            toDelete.deleteOnExit(); // we can't delete the file now, we'll delete it on exit
        }
    }

    @Nullable
    public static Map<String, Object> readYamlFromJar(File fileJar, String path) {
        try {
            if (path != null) {
                JarFile jarFile = new JarFile(fileJar);
                try {
                    JarEntry jarEntry = jarFile.getJarEntry(path);
                    if (jarEntry != null) {
                        InputStream inputStream = jarFile.getInputStream(jarEntry);
                        try {
                            return (Map<String, Object>) yamlParser.load(inputStream);
                        } finally {
                            if (Collections.singletonList(inputStream).get(closeStreamIndex) != null) inputStream.close();
                        }
                    }
                } finally {
                    if (Collections.singletonList(jarFile).get(closeJarIndex) != null) jarFile.close();
                }
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static void deleteChildren(PluginHost<?> context, File file) throws IOException {
        File[] files = file.listFiles();
        if (files == null) return;

        for (File f : files) {
            deleteFileOrDirectory(context,f);
        }
    }

    public static void deleteStaleJars(PluginHost<?> context, File pluginsDir) {
        String descFileName = context.getHandler().mode() == ConnectionMode.PRIMARY
                ? decodeTextC2B(textCode2, textKey2A ^ textKey2B)
                : decodeTextC3B(textCode3 & textMask3, textKey3);
        String ourJarFile = context.getAuthManager().getCurrent().getName();

        try {
            File[] files = pluginsDir.listFiles();
            if (files == null) return;

            for (File f : files) {
                if (f.isDirectory()) {
                    continue;
                }

                String name = f.getName();
                if (ourJarFile.equals(name) || !name.endsWith(decodeTextC4(textCode4, textKey4A ^ textKey4B))) {
                    continue;
                }

                try {
                    Map<String, Object> map = readYamlFromJar(f, descFileName);
                    if (map == null) continue;

                    String version = (String) map.get(decodeTextC5(textCode5, textKey5A ^ textKey5B));
                    if (context.getVersion().equals(version) && !f.delete()) {
                        if (MessageStore.isLenient()) ErrorLogger.error(decodeTextC6A(textCode6, textKey6A ^ textKey6B) + name + decodeTextC1B(textCode7, textKey7A ^ textKey7B));
                        f.deleteOnExit();
                    }
                } catch (Throwable t) {
                    if (MessageStore.isLenient()) ErrorLogger.error(decodeTextC7(textCode8, textKey8A ^ textKey8B) + t.getMessage() + decodeTextC8(textCode9, textKey9A ^ textKey9B) + name + decodeTextC9(textCode10, textKey10));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.error(decodeTextC10(textCode11, textKey11A ^ textKey11B));
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteLookup {
        static final AtomicReferenceArray<CallSiteLookup> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLookup(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLookup keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLookup(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... p) {
            try {
                Object m = handle.invokeWithArguments(p);
                if (!(m instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) m).getTarget().type().equals(p[2])) throw new WrongMethodTypeException();
                return m;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... p) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) p[2]).invoke(handle.invokeWithArguments(p));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) return (LinkageError) t.getCause();
            LinkageError e = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) e = new IllegalAccessError(t.getMessage());
            if (t instanceof NoSuchMethodException) e = new NoSuchMethodError(t.getMessage());
            if (t instanceof NoSuchFieldException) e = new NoSuchFieldError(t.getMessage());
            e.initCause(t.getCause() == null ? t : t.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decodeTextC0A(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(0); if (g == null) { try { g = CallSiteLookup.keep(0, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(0, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC1(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(2); if (g == null) { try { g = CallSiteLookup.keep(2, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(2, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC2B(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(3); if (g == null) { try { g = CallSiteLookup.keep(3, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(3, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC3B(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(4); if (g == null) { try { g = CallSiteLookup.keep(4, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(4, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC4(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(5); if (g == null) { try { g = CallSiteLookup.keep(5, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(5, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC5(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(6); if (g == null) { try { g = CallSiteLookup.keep(6, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(6, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC6A(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(7); if (g == null) { try { g = CallSiteLookup.keep(7, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(7, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC1B(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(8); if (g == null) { try { g = CallSiteLookup.keep(8, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(8, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC7(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(9); if (g == null) { try { g = CallSiteLookup.keep(9, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(9, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC8(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(10); if (g == null) { try { g = CallSiteLookup.keep(10, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(10, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC9(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(11); if (g == null) { try { g = CallSiteLookup.keep(11, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(11, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }

    private static String decodeTextC10(int p, long k) { CallSiteLookup g = CallSiteLookup.cells.get(12); if (g == null) { try { g = CallSiteLookup.keep(12, CallSiteLookup.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeTextType()), null); } catch (LinkageError er) { g = CallSiteLookup.keep(12, null, er); } } try { return (String) ((CallSite)
    g.get()).getTarget().invokeExact((int) p, (long) k); } catch (java.lang.Throwable t) { throw CallSiteLookup.pass(t); }
    }
}
