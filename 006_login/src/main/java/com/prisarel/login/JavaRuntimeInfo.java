package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

public class JavaRuntimeInfo {

    private static final String[] encryptedStrings = new String[7];
    private static final String[] decryptedStrings = new String[7];
    private static final long DEFAULT_SITE_KEY = Long.reverse(3585977680980458933L);
    private static final long COMBINED_SITE_KEY = Long.reverse(-1602169089750352459L) ^ Long.reverse(-2882303761517117440L);
    private static long keySeed;

    static {
        loadEncryptedStrings();
    }

    public static void invokeStaticInt(int i) {
        try {
            String name = methodNamePrefix(4, DEFAULT_SITE_KEY)
                    .concat(methodNameMiddle(5, DEFAULT_SITE_KEY)).concat(methodNameSuffix(6, DEFAULT_SITE_KEY));
            Method method = ReflectionHelper.findMethodOrNull(System.class, name, new Class[]{int.class});
            method.invoke(null, i);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static int readJavaMajorVersion() {
        String version = getJavaVersion();
        if (version.startsWith(versionPrefix(0, DEFAULT_SITE_KEY))) {
            version = version.substring(2, 3);
        } else {
            int index = version.indexOf(versionSeparator(1, COMBINED_SITE_KEY));
            if (index != -1) {
                version = version.substring(0, index);
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < version.length(); i++) {
            char c = version.charAt(i);
            if (!IntParser.containsChar(c))
                break;

            sb.append(c);
        }

        if (sb.length() == 0) {
            throw new RuntimeException(versionErrorMessage(2, COMBINED_SITE_KEY) + getJavaVersion());
        }
        return Integer.parseInt(sb.toString());
    }

    // Looked up by name from the bootstrap method, so the name must stay "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x1B;
        key ^= 0x58374bc8400254a4L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 96, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }
            DESKeySpec dks = new DESKeySpec(keyBytes);
            SecretKey key1 = secretKeyFactory.generateSecret(dks);
            cipher.init(Cipher.DECRYPT_MODE, key1, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static String getJavaVersion() {
        return System.getProperty(versionPropertyKey(3, DEFAULT_SITE_KEY));
    }

    public static OperatingSystemMXBean getOperatingSystemBean() {
        return ManagementFactory.getOperatingSystemMXBean();
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -5927428797764746345L;
            long key = keySeed ^ 0x58374bc8400254a4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 102, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 102, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 102, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 102, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Binds each string call site to the decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(JavaRuntimeInfo.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 3, 67),
                            JavaRuntimeInfo.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 3, 67) + name + StringDecoder7.E("", (byte) 3, 69) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String methodNameSuffix(int index, long key) {
        CallSiteCell cell = CallSiteCell.holders.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.set(0, CallSiteCell.lookup(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.set(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCell.bootstrapBoundary(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.holders.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.set(1, MethodHandles.lookup().findStatic(JavaRuntimeInfo.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.set(1, null, CallSiteCell.err(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.set(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] methodArgs = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, methodArgs);
    }

    private static MethodType siteType() {
        Class<?>[] methodArgs = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, methodArgs);
    }

    private static String methodNameMiddle(int index, long key) {
        CallSiteCell cell = CallSiteCell.holders.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.set(2, CallSiteCell.lookup(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.set(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCell.bootstrapBoundary(e);
        }
    }

    private static String methodNamePrefix(int index, long key) {
        CallSiteCell cell = CallSiteCell.holders.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.set(3, CallSiteCell.lookup(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.set(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCell.bootstrapBoundary(e);
        }
    }

    private static String versionPrefix(int index, long key) {
        CallSiteCell cell = CallSiteCell.holders.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.set(4, CallSiteCell.lookup(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.set(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCell.bootstrapBoundary(e);
        }
    }

    private static String versionSeparator(int index, long key) {
        CallSiteCell cell = CallSiteCell.holders.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.set(5, CallSiteCell.lookup(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.set(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCell.bootstrapBoundary(e);
        }
    }

    private static String versionErrorMessage(int index, long key) {
        CallSiteCell cell = CallSiteCell.holders.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.set(6, CallSiteCell.lookup(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.set(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCell.bootstrapBoundary(e);
        }
    }

    private static String versionPropertyKey(int index, long key) {
        CallSiteCell cell = CallSiteCell.holders.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.set(7, CallSiteCell.lookup(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.set(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCell.bootstrapBoundary(e);
        }
    }

    private static final class CallSiteCell {

        private static final AtomicReferenceArray<CallSiteCell> holders = new AtomicReferenceArray<>(8);
        private final Object value;
        private final LinkageError error;

        private CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private Object get() {
            if (error != null) throw error;
            return value;
        }

        private static CallSiteCell set(int i, Object value, LinkageError error) {
            holders.compareAndSet(i, null, new CallSiteCell(value, error));
            return holders.get(i);
        }

        private static Object lookup(MethodHandle factory, Object... args) {
            try {
                Object instance = factory.invokeWithArguments(args);
                if (!(instance instanceof CallSite)) throw new ClassCastException();
                MethodHandle target = ((CallSite) instance).getTarget();
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return instance;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError err(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }
                error.initCause(e.getCause() != null ? e.getCause() : e);
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException bootstrapBoundary(Throwable t) throws T {
            throw (T) t;
        }

    }

}
