package com.prisarel.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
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
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileLines {
    private static String[] encodedStrings;
    private static long cipherKey;
    private static int decodedCount;
    private static int encodedCount;
    private static long fileSeparatorSeed;
    private static int fileSeparatorIndex = (0 >>> 97 | 0 << -97) & ~0;
    private static int streamSeparatorIndex;
    private static long streamSeparatorSeed;
    private static String[] decodedStrings;

    static {
        fileSeparatorSeed = Long.reverse(-3192218352232312957L);
        streamSeparatorIndex = 4194304 >>> 150 | 4194304 << ~150 + 1;
        streamSeparatorSeed = Long.reverse(-3192218352232312957L);
        decodedCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    public static List<String> readLines(File file, Charset charset) {
        List<String> lines = new ArrayList<>();
        if (file.exists()) {
            try (LineReader reader = FileLines.openReader(
                    file, charset)
            ) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    @CheckReturnValue
    public static LineReader openReader(InputStream inputStream) {
        return FileLines.openReader(
                inputStream, StandardCharsets.UTF_8
        );
    }

    public static String readFileText(File file) {
        return FileLines.readFileText(
                file, StandardCharsets.UTF_8
        );
    }

    public static String readStreamText(InputStream inputStream) {
        return FileLines.readStreamText(
                inputStream, StandardCharsets.UTF_8
        );
    }

    public static List<String> readLines(File file) {
        return FileLines.readLines(
                file, StandardCharsets.UTF_8
        );
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(
                    FileLines.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                            (byte) 101, 70), FileLines.class.getClassLoader())
            );
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 101, 69) + string + StringDecoder7.C("", (byte) 101, 67) + methodType.toString(), exception);
        }
    }

    public static List<String> readLines(InputStream inputStream, Charset charset) {
        List<String> lines = new ArrayList<>();
        try (LineReader reader = FileLines.openReader(
                inputStream, charset)
        ) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    public static List<String> readStreamLines(InputStream inputStream) {
        return FileLines.readLines(
                inputStream, StandardCharsets.UTF_8
        );
    }

    // Resolved by its name "a" from createCallSite, so the name must stay.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] byArray;
        DESKeySpec dESKeySpec;
        long l2 = l ^ 75L ^ 0x65D7D8107C207E2BL;
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 61, 69));
            }
            byArray = new byte[8];
            byArray[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l2 << i * 8 >>> 56);
            }
            dESKeySpec = new DESKeySpec(byArray);
            cipher.init(2, secretKeyFactory.generateSecret(dESKeySpec), new IvParameterSpec(new byte[8]));
            FileLines.decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(FileLines.encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return FileLines.decodedStrings[n];
    }

    @CheckReturnValue
    public static LineReader openReader(File file) {
        return FileLines.openReader(
                file, StandardCharsets.UTF_8
        );
    }

    @CheckReturnValue
    public static LineReader openReader(InputStream inputStream, Charset charset) {
        return new LineReader(inputStream, charset);
    }

    public static String readStreamText(InputStream inputStream, Charset charset) {
        List<String> lines = FileLines.readLines(
                inputStream, charset
        );
        return String.join(FileLines.decryptStreamSeparator(
                streamSeparatorIndex, streamSeparatorSeed), lines);
    }

    public static String readFileText(File file, Charset charset) {
        List<String> lines = FileLines.readLines(
                file, charset
        );
        return String.join(FileLines.decryptFileSeparator(
                fileSeparatorIndex, fileSeparatorSeed), lines);
    }

    @CheckReturnValue
    public static LineReader openReader(File file, Charset charset) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            return FileLines.openReader(fileInputStream, charset);
        } catch (FileNotFoundException fileNotFoundException) {
            throw new RuntimeException(fileNotFoundException);
        }
    }

    // Fills the encoded string table; only the first branch is ever reached.
    private static void initStrings() {
        try {
            cipherKey = -4471038989424439936L;
            long l = cipherKey ^ 0x65D7D8107C207E2BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l << i * 8 >>> 56);
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            cipher.init(2, secretKeyFactory.generateSecret(dESKeySpec), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j = 0; j < i; ++j) {
                switch (j) {
                    case 0: {
                        FileLines.encodedStrings[0] = StringDecoder7.D("",
                                (byte) 64, 68);
                        FileLines.encodedStrings[1] = StringDecoder7.A("",
                                (byte) 64, 65);
                        break;
                    }
                    case 1: {
                        FileLines.encodedStrings[0] = StringDecoder7.C("",
                                (byte) 64, 67);
                        FileLines.encodedStrings[1] = StringDecoder7.D("",
                                (byte) 64, 68);
                        break;
                    }
                    case 2: {
                        FileLines.encodedStrings[0] = StringDecoder7.F("",
                                (byte) 64, 70);
                        break;
                    }
                    case 4: {
                        FileLines.encodedStrings[0] = StringDecoder7.B("",
                                (byte) 64, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptStreamSeparator(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.createSite(lookupBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrowUnchecked(throwable);
        }
    }

    private static MethodHandle lookupBootstrap() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(FileLines.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.toLinkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType methodType = MethodType.methodType(Object.class, classArray);
        return methodType;
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        MethodType methodType = MethodType.methodType(String.class, classArray);
        return methodType;
    }

    private static String decryptFileSeparator(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.createSite(lookupBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrowUnchecked(throwable);
        }
    }

    // Caches each lazily linked call site or handle, or the error that linking raised.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = objectArray[2];
                return MethodHandles.identity((Class) object).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
