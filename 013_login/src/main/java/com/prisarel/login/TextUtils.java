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

/**
 * General text Utilities.
 */
public class TextUtils {

    private static long linesDelimiterMask;
    private static long keySeed;
    private static int encryptedSize;
    private static long textDelimiterKey;
    private static String[] encryptedStrings;
    private static int linesDelimiterIndex;
    private static long linesDelimiterKey;
    // Cache of already decrypted strings, filled lazily
    private static String[] decryptedStrings;
    private static int textDelimiterIndex = Integer.reverse(0);
    private static int decryptedSize;

    static {
        textDelimiterKey = Long.reverse(-8273752223792298482L);
        linesDelimiterIndex = (16 >>> 36 | 16 << -36) & ~0;
        linesDelimiterKey = Long.reverse(-2797375076909775346L);
        linesDelimiterMask = Long.reverse(6052837899185946624L);
        decryptedSize = Integer.reverse(1073741824);
        encryptedSize = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        loadEncryptedStrings();
    }

    // Links call sites to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TextUtils.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 93, 68),
                            TextUtils.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68) + name
                    + StringDecoder7.A("", (byte) 93, 65) + type.toString(), e);
        }
    }

    /**
     * Read the entire input stream into a String with a specific charset (Get text from list of lines)
     *
     * @param inputStream file input
     * @param charset charset to read with
     *
     * @return string content of input stream
     */
    public static String readAll(InputStream inputStream, Charset charset) {
        List<String> lines = readLines(inputStream, charset);
        return String.join(decryptJoinSite(linesDelimiterIndex, linesDelimiterKey ^ linesDelimiterMask), lines);
    }

    /**
     * Read the entire input stream into a String with UTF8 (Get text from list of lines)
     *
     * @param inputStream file input
     * @return string content of input stream
     */
    public static String readAll(InputStream inputStream) {
        return readAll(inputStream, StandardCharsets.UTF_8);
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x2aL ^ 0xc0aa67e4e8df1512L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 78, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Get text from file with UTF8.
     *
     * @param file file input
     * @return text of file
     */
    public static String readText(File file) {
        return readText(file, StandardCharsets.UTF_8);
    }

    /**
     * Read the file into a List of String with a specific charset.
     * Returns an empty list if the file does not exist.
     *
     * @param file file input
     * @param charset charset to read with
     *
     * @return Get list of string of the file
     */
    public static List<String> readLines(File file, Charset charset) {
        List<String> lines = new ArrayList<>();
        if (file.exists()) {
            try (LineReader lineReader = openLineReader(file, charset)) {
                String line;
                while ((line = lineReader.readLine()) != null) lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Open the input file with UTF8. Remember to close the LineReader.
     * @see LineReader
     *
     * @param file file input
     * @return opened line reader
     */
    @CheckReturnValue
    public static LineReader openLineReader(File file) {
        return openLineReader(file, StandardCharsets.UTF_8);
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 8097686199979586715L;
            long derivedKey = keySeed ^ 0xc0aa67e4e8df1512L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 113, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 113, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Open the input stream with a specific charset. Remember to close the LineReader.
     * @see LineReader
     *
     * @param inputStream input
     * @param charset charset to read with
     *
     * @return opened line reader
     */
    @CheckReturnValue
    public static LineReader openLineReader(InputStream inputStream, Charset charset) {
        return new LineReader(inputStream, charset);
    }

    /**
     * Read the entire input stream into a List of String with a specific charset.
     *
     * @param inputStream file input
     * @param charset charset to read with
     *
     * @return Get list of string of input stream
     */
    public static List<String> readLines(InputStream inputStream, Charset charset) {
        List<String> lines = new ArrayList<>();
        try (LineReader lineReader = openLineReader(inputStream, charset)) {
            String line;
            while ((line = lineReader.readLine()) != null) lines.add(line);
        }
        return lines;
    }

    /**
     * Open the input stream with UTF8. Remember to close the LineReader.
     * @see LineReader
     *
     * @param inputStream input
     * @return opened line reader
     */
    @CheckReturnValue
    public static LineReader openLineReader(InputStream inputStream) {
        return openLineReader(inputStream, StandardCharsets.UTF_8);
    }

    /**
     * Open the input file with a specific charset. Remember to close the LineReader.
     * @see LineReader
     *
     * @param file file input
     * @param charset charset to read with
     *
     * @return opened line reader
     */
    @CheckReturnValue
    public static LineReader openLineReader(File file, Charset charset) {
        try {
            return openLineReader(new FileInputStream(file), charset);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get list of lines from file with UTF8.
     *
     * @param file file input
     * @return Read lines of file input
     */
    public static List<String> readLines(File file) {
        return readLines(file, StandardCharsets.UTF_8);
    }

    /**
     * Get text from file with a specific charset.
     *
     * @param file file input
     * @param charset charset to read with
     *
     * @return text of file
     */
    public static String readText(File file, Charset charset) {
        List<String> lines = readLines(file, charset);
        return String.join(decryptJoinTextSite(textDelimiterIndex, textDelimiterKey), lines);
    }

    /**
     * Read the entire input stream into a List of String with UTF8.
     *
     * @param inputStream file input
     * @return Get list of string of input stream
     */
    public static List<String> readLines(InputStream inputStream) {
        return readLines(inputStream, StandardCharsets.UTF_8);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptJoinSite(final int row, final long receipt) {
        int slot = 0;
        CallLinkage linkage = CallLinkage.cells.get(slot);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        slot,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (final LinkageError error) {
                linkage = CallLinkage.keep(slot, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(row, receipt);
        } catch (final Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int slot = 1;
        CallLinkage linkage = CallLinkage.cells.get(slot);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        slot,
                        MethodHandles.lookup()
                                .findStatic(
                                        TextUtils.class,
                                        "",
                                        bootstrapType()
                                ),
                        null
                );
            } catch (final ReflectiveOperationException error) {
                linkage = CallLinkage.keep(slot, null, CallLinkage.failure(error));
            } catch (final LinkageError error) {
                linkage = CallLinkage.keep(slot, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class
                }
        );
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String decryptJoinTextSite(final int row, final long receipt) {
        int slot = 2;
        CallLinkage linkage = CallLinkage.cells.get(slot);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        slot,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (final LinkageError error) {
                linkage = CallLinkage.keep(slot, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(row, receipt);
        } catch (final Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(3);

        final Object value;
        final LinkageError error;

        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(final int slot, final Object value, final LinkageError error) {
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... values) {
            try {
                final Object instance = bootstrap.invokeWithArguments(values);
                if (!(instance instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) instance).getTarget().type().equals(values[2])) {
                    throw new WrongMethodTypeException();
                }
                return instance;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... values) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) values[2]).invoke(bootstrap.invokeWithArguments(values));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) linkage = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) linkage = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) linkage = new NoSuchFieldError(error.getMessage());
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            throw (T) error;
        }
    }
}
