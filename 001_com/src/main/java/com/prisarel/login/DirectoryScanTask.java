package com.prisarel.login;

import java.io.File;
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

public abstract class DirectoryScanTask extends Bootstrap {

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private final String directoryName;

    private static long flagF;
    private static int base = Integer.reverse(0x00000000);
    private static int cacheSize = Integer.reverse(0x00000000);
    private static int encryptedCount = Integer.reverse(0x20000000);
    private static long siteIndexI = Long.reverse(-5495948059863833066L);
    private static int loopStart = Integer.reverse(0x20000000);
    private static int argCount = Integer.reverse(0x00000000);
    private static long keyLongAa = Long.reverse(-7349874591868649472L);
    private static long siteIndexAg = Long.reverse(3006848036611663382L);
    private static long decodedCount = Long.reverse(3006848036611663382L);
    private static long keyLongAl = Long.reverse(3006848036611663382L);
    private static long keyLongAo = Long.reverse(-7349874591868649472L);
    private static long siteIndexAj = Long.reverse(-7349874591868649472L);
    private static int keyLongAk = Integer.reverse(0xC0000000);
    private static int siteIndexAf = Integer.reverse(0x40000000);
    private static int siteIndexV = Integer.reverse(0x80000000);
    private static int cipherKey = Integer.reverse(0x00000000);

    public DirectoryScanTask(AuthContext context, ConfigSource config, String directoryName, boolean cloudSupport) {
        super(context, config, cloudSupport);
        this.directoryName = directoryName;
    }

    static {
        decryptedStrings = new String[loopStart];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            flagF = 7522572537555738004L;
            long key = flagF ^ 0x6221b8d344ad2ef5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte)((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int l = 1;
            for (int i = 0; i < l; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 118, 70);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 118, 69);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 118, 69);
                    encryptedStrings[3] = StringDecoder7.E("", (byte) 118, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 118, 67);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 118, 68);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 118, 69);
                    encryptedStrings[3] = StringDecoder7.C("", (byte) 118, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 118, 67);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                    break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Resolved by name ("a") from bootstrapCallSite.
    private static String a(int index, long paramKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = paramKey ^ 0x59L ^ 0x6221b8d344ad2ef5L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 20, 68));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte)((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DirectoryScanTask.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B(
                            "", (byte) 115, 66), DirectoryScanTask.class.getClassLoader()))
            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 115, 66)
                    + name + StringDecoder7.A("", (byte) 115, 65)
                    + type.toString(), e);
        }
    }

    protected abstract void processFile(File file);

    @Override
    protected void scanDirectory(CommandSender2 sender) {
        File directory = new File(getDataFolder(), directoryName);
        if (!directory.isDirectory()) {
            return;
        }

        File[] files = directory.listFiles();
        if (files == null) {
            if (sender != null) {
                MessageFormatter.decryptedTexts(sender, decodeString0(cipherKey, siteIndexI), new Object[argCount]);
            }
            return;
        }

        maskJ = files.length;
        for (File i : files) {
            try {
                processFile (i);
            } catch (Exception e) {
                PluginLogger.error(decodeString1(siteIndexV, decodedCount ^ keyLongAa)
                        + source.getName() + decodeString2(siteIndexAf, siteIndexAg ^ siteIndexAj)
                        + i.getName() + decodeString3(keyLongAk, keyLongAl ^ keyLongAo), e, new Object[base]);
            } finally {
                commandNameIndex++;
            }
        }
        finish(sender);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteLinker {
        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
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
                error.initCause(cause == null ? e: cause);
                return error;
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                if (bootstrapMethod.type()
                        .parameterCount() < 2 || bootstrapMethod.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)arguments[2])
                            .invoke(bootstrapMethod.invokeWithArguments(arguments));
                }} catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object site(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                Object site = bootstrapMethod.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site)
                        .getTarget()
                        .type()
                        .equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                                .findStatic(DirectoryScanTask.class,

                                        "",
                                        bootstrapType()
                                ),
                        null
                );
            } catch (ReflectiveOperationException throwable) {
                linked = CallSiteLinker.keep(1,
                        null,
                        CallSiteLinker.failure(throwable)
                );
            } catch (LinkageError throwable) {
                linked = CallSiteLinker.keep(1,
                        null,
                        throwable
                );
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class<?>[3];
        ptypes[0] = java.lang.invoke.MethodHandles.Lookup.class;
        ptypes[1] = String.class;
        ptypes[2] = java.lang.invoke.MethodType.class;
        return MethodType.methodType(
                Object.class,
                ptypes
        );
    }

    private static MethodType decodeType() {
        Class<?>[] ptypes = new Class<?>[2];
        ptypes[0] = int.class;
        ptypes[1] = long.class;
        return MethodType.methodType(
                String.class,
                ptypes
        );
    }

    private static String decodeString0(int index, long paramKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                                ),
                        null
                );
            } catch (LinkageError throwable) {
                linked = CallSiteLinker.keep(0,
                        null,
                        throwable
                );
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(
                    index,
                    paramKey
            );
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String decodeString1(int index, long paramKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError throwable) {
                linked = CallSiteLinker.keep(2,
                        null,
                        throwable
                );
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(
                    index,
                    paramKey
            );
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String decodeString2(int index, long paramKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError throwable) {
                linked = CallSiteLinker.keep(3,
                        null,
                        throwable
                );
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(
                    index,
                    paramKey
            );
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }

    private static String decodeString3(int index, long paramKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError throwable) {
                linked = CallSiteLinker.keep(4,
                        null,
                        throwable
                );
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(
                    index,
                    paramKey
            );
        } catch (Throwable throwable) {
            throw CallSiteLinker.<RuntimeException>pass(throwable);
        }
    }
}
