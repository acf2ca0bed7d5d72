/*
 * Provides stream helpers: opening resources through the in-memory class loader, Base64-decoding
 * text into streams, copying or reading streams fully, hashing a stream to hex, and building byte
 * arrays through a DataWriter. Messages it needs are held encrypted in encryptedStrings and
 * produced on demand: decodeStringCall links a call site whose bootstrap is c and whose target is
 * a, which decrypts and caches the entry. LinkageCell slots keep the linked call site and the
 * bootstrap handle, so later calls reuse the first stored result, failures included. The static
 * initializer must finish first, since it sizes the arrays and fills encryptedStrings.
 */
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

public class ResourceUtils {
    private static int secondIndex;
    private static int startIndex;
    /**
     * Decrypted text per index of encryptedStrings, filled lazily by a; a null entry means the
     * index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int hexOffset;
    private static int resourcePrefixChar;
    private static int readBufferSize;
    private static long keyB;
    private static int encryptedCount;
    private static int defaultBufferSize;
    private static int zeroOffset;
    private static int zeroWriteOffset;
    private static int digestOffset;
    private static int firstIndex;
    private static long seedKey;
    private static int keyOffset;
    private static int bufferSizeHint;
    private static int decryptedCount;
    private static long keyA;
    private static int substringStart;
    private static final int defaultChunkSize;
    /**
     * Base64 cipher texts filled by initEncryptedStrings; a reads this array and decryptedCache
     * with the same index.
     */
    private static String[] encryptedStrings;
    private static int byteMask;
    private static int radix;
    private static int eofMarker;
    private static int bufferSize;

    static {
        // The values computed here by bit reversal and rotation serve as plain constants
        // elsewhere: radix is 16, hexOffset 256, byteMask 255, substringStart 1, readBufferSize
        // 8192, bufferSize, defaultBufferSize and bufferSizeHint 4096, eofMarker -1, both array
        // lengths 1, and the index and offset fields 0.
        secondIndex = 0 >>> 193 | 0 << ~193 + 1;
        radix = Integer.reverse(134217728);
        resourcePrefixChar = 1577058304 >>> 25 | 1577058304 << -25;
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        eofMarker = -1 >>> 168 | -1 << -168;
        startIndex = Integer.reverse(0);
        bufferSize = 268435456 >>> 144 | 268435456 << -144;
        hexOffset = Integer.reverse(8388608);
        substringStart = Integer.reverse(Integer.MIN_VALUE);
        // Must come after decryptedCount is assigned, because the array length is read at this
        // point.
        decryptedCache = new String[decryptedCount];
        byteMask = (-1073741761 >>> 222 | -1073741761 << ~222 + 1) & ~0;
        keyA = Long.reverse(-177453121422777434L);
        encryptedCount = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1) & ~0;
        zeroWriteOffset = Integer.reverse(0);
        digestOffset = Integer.reverse(0);
        keyOffset = 0 >>> 109 | 0 << -109;
        encryptedStrings = new String[encryptedCount];
        zeroOffset = 0 >>> 232 | 0 << ~232 + 1;
        keyB = Long.reverse(1152921504606846976L);
        readBufferSize = 32768 >>> 162 | 32768 << ~162 + 1;
        firstIndex = Integer.reverse(0);
        defaultBufferSize = Integer.reverse(524288);
        bufferSizeHint = Integer.reverse(524288);
        // Runs only after encryptedStrings is allocated, because it stores into index 0; called
        // earlier it would throw and class initialization would fail.
        initEncryptedStrings();
        defaultChunkSize = bufferSizeHint;
    }

    /**
     * Works only when this class was loaded by a MemClassLoader; any other loader gives an
     * IllegalArgumentException whose message is decrypted entry 0 followed by the loader's class
     * name. The name is tried as given, then with resourcePrefixChar in front, and null is
     * returned when neither lookup finds it.
     */
    @CheckReturnValue
    public static @Nullable InputStream openResource(String name) {
        ClassLoader classLoader = ResourceUtils.class.getClassLoader();
        if (!(classLoader instanceof MemClassLoader)) {
            // The message text comes from decodeStringCall with index keyOffset, which is 0, and
            // the key keyA ^ keyB.
            throw new IllegalArgumentException(decodeStringCall(keyOffset, keyA ^ keyB) + classLoader.getClass().getCanonicalName());
        }
        MemClassLoader loader = (MemClassLoader) classLoader;
        InputStream inputStream = loader.getInJarResourceAsStream(name);
        if (inputStream == null) {
            // The char cast makes the prefix join the name as one character; without it the int
            // would be added as its decimal digits.
            inputStream = loader.getInJarResourceAsStream((char) resourcePrefixChar + name);
        }
        return inputStream;
    }

    /**
     * Although the input is a String, its bytes in the given charset are treated as Base64 and
     * decoded, so data must be valid Base64 or the decoder throws IllegalArgumentException.
     */
    @CheckReturnValue
    public static ByteArrayInputStream stringStream(String data, Charset charset) {
        return decodeBase64Stream(data.getBytes(charset));
    }

    /**
     * Feeds the whole stream into digest in readBufferSize (8192) byte blocks, then writes the
     * digest as lowercase hex, two digits per byte. The stream is left open, and digest() resets
     * the MessageDigest so it can be reused.
     */
    public static String digestHex(InputStream stream, MessageDigest digest) {
        try {
            byte[] blockData = new byte[readBufferSize];
            int bytesRead;
            // A read that returns 0 ends the loop just as end of stream (-1) does.
            while ((bytesRead = stream.read(blockData)) > 0) {
                digest.update(blockData, digestOffset, bytesRead);
            }
            byte[] digestBytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            byte[] digestArray = digestBytes;
            int digestLength = digestArray.length;
            for (int i = startIndex; i < digestLength; i++) {
                // Adding hexOffset (256) to the unsigned byte forces three hex digits, and
                // substring(substringStart) drops the leading 1 while keeping zero padding: byte
                // 0x0A gives 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff".
                int value = (digestArray[i] & byteMask) + hexOffset;
                int hexBase = radix;
                String hexValue = Integer.toString(value, hexBase).substring(substringStart);
                builder.append(hexValue);
            }
            return builder.toString();
        } catch (Throwable throwable) {
            // Any failure, checked IOException included, leaves unchanged and undeclared.
            throw ResourceUtils.sneakyThrow(throwable);
        }
    }

    // Bootstrap method for the call site used by decodeStringCall; its name is looked up as "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Returns a MutableCallSite whose target is the static method a, adapted to the requested
        // type with asType; LinkageCell.site later checks that this target type matches. Any
        // lookup or conversion failure is wrapped in a RuntimeException whose message includes the
        // name and type.
        try {
            MethodHandle methodHandle = lookup.findStatic(ResourceUtils.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00bd\u00df\u00e1\u00c1\u00e5\u0104\u00fc\u0112\u00fe\u00cd\u010b\u0101\u010f\u0109\u00d2\u00f7\u0119\u0118\u0110\u0116\u0110\u00e5", (byte) 11, 66), ResourceUtils.class.getClassLoader()));
            MutableCallSite mutableCallSite = new MutableCallSite(methodHandle.asType(type));
            return mutableCallSite;
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u00f8\u0105\u0104\u00c7\u0107\u0103\u00fe\u0107\u0112\u0101\u00ce\u010c\u0110\u0109\u010c\u0112\u00d4\u0460\u0463\u0450\u0470\u0453\u046c\u0461\u0473\u046e\u0461\u00ea", (byte) 11, 65) + name + StringDecoder7.B("\u00cf", (byte) 11, 66) + type.toString(), exception);
        }
    }

    /**
     * Uses the basic Base64 decoder, so line breaks or URL-safe characters in the input raise
     * IllegalArgumentException; the result wraps the decoded array.
     */
    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64Stream(byte[] encoded) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        return byteArrayInputStream;
    }

    /**
     * Reads to end of stream with bufferSize (4096) byte reads; the caller still owns the stream
     * and must close it.
     */
    @CheckReturnValue
    public static byte[] readAll(InputStream stream) throws IOException {
        byte[] originalArray = readBytes(stream, bufferSize);
        return originalArray;
    }

    // Decrypts the string at the given index on first use and caches it; looked up by name as "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 8 and then with a fixed constant; the resulting long
        // supplies the eight key bytes.
        long longParam = key;
        longParam ^= 8L;
        longParam ^= 0xBBC028B7D32737F1L;
        // Only the first call per index decrypts; later calls return the cached string without
        // using the key, so a different key on a later call changes nothing.
        if (decryptedCache[index] == null) {
            Cipher instance;
            SecretKeyFactory keyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[] { (byte) (60 + 8), (byte) (6 + 63), (byte) (26 + 57), (byte) (22 + 25), (byte) (53 + 14), (byte) (43 + 23), (byte) (10 + 57), 47, (byte) (30 + 50), (byte) (46 + 29), (byte) (23 + 44), 83, (byte) (49 + 4), (byte) (37 + 43), (byte) (94 + 3), (byte) (26 + 74), (byte) (21 + 79), (byte) (10 + 95), (byte) (71 + 39), (byte) (43 + 60) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (38 + 31), (byte) (69 + 14) }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is rethrown unchecked, without the
                // original exception as cause.
                throw new RuntimeException(StringDecoder7.B("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u04f4\u04f7\u04e4\u0504\u04e7\u0500\u04f5\u0507\u0502\u04f5", (byte) 85, 66));
            }
            // Splits the long into eight big-endian bytes: array[0] is the top byte and array[i]
            // is byte i counted from the top, so 0x0102030405060708L gives 1, 2, ..., 8.
            byte[] array = new byte[8];
            array[0] = (byte) (longParam >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (longParam << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over the eight bytes,
            // with an eight-byte IV.
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text whose decoded bytes are decrypted and read as UTF-8;
            // decrypt failures propagate as the checked exceptions declared on this method.
            decryptedCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Copies until read returns eofMarker (-1), writing exactly the bytes each read produced, then
     * flushes; neither stream is closed. size sets both the buffer length and the most asked per
     * read, so it must be at least 1 for reads to advance.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream, int size) throws IOException {
        byte[] array = new byte[size];
        int n;
        while ((n = inputStream.read(array, zeroOffset, size)) != eofMarker) {
            outputStream.write(array, zeroWriteOffset, n);
        }
        outputStream.flush();
    }

    /**
     * Collects the stream into a new byte array with reads of size bytes; the
     * ByteArrayOutputStream is closed on both the normal and the failure path, and a failure is
     * rethrown as it was.
     */
    @CheckReturnValue
    public static byte[] readBytes(InputStream inputStream, int size) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] byteArray;
        try {
            copyStream(inputStream, outputStream, size);
            byteArray = outputStream.toByteArray();
        } catch (Throwable e) {
            // With firstIndex 0, singletonList(outputStream).get(firstIndex) is just outputStream,
            // so this is a null check on the stream created above.
            if (Collections.singletonList(outputStream).get(firstIndex) != null) {
                outputStream.close();
            }
            throw e;
        }
        // Same check with secondIndex, also 0; closing a ByteArrayOutputStream leaves the array
        // already taken intact.
        if (Collections.singletonList(outputStream).get(secondIndex) != null) {
            outputStream.close();
        }
        byte[] array = byteArray;
        return array;
    }

    /**
     * Fills encryptedStrings during class initialization. With m set to 1 the loop body runs once,
     * for j = 0, which stores the StringDecoder7.C result in entry 0.
     */
    private static void initEncryptedStrings() {
        try {
            seedKey = 7333534344951206335L;
            long l = seedKey ^ 0xBBC028B7D32737F1L;
            Cipher instance = Cipher.getInstance(new String(new byte[] { (byte) (34 + 34), (byte) (47 + 22), (byte) (73 + 10), 47, 67, (byte) (26 + 40), (byte) (20 + 47), (byte) (23 + 24), (byte) (58 + 22), (byte) (53 + 22), (byte) (38 + 29), (byte) (67 + 16), (byte) (46 + 7), (byte) (45 + 35), (byte) (12 + 85), (byte) (34 + 66), (byte) (89 + 11), (byte) (72 + 33), (byte) (93 + 17), (byte) (12 + 91) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (25 + 58) }, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (l << i * 8 >>> 56);
            }
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int j = 0, m = 1; j < m; j++) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("\u0558\u0536\u056f\u0569\u055c\u0545\u053c\u054f\u053e\u0552\u0554\u054c\u057f\u0571\u055c\u0588\u055c\u0556\u0546\u0560\u0586\u0544\u0561\u054e\u0548\u0587\u0573\u0553\u0584\u0560\u058c\u054e", (byte) 110, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("\u0558\u0536\u056f\u0569\u055c\u0545\u053c\u054f\u053e\u0552\u0554\u054c\u057f\u0571\u055c\u0588\u055c\u0556\u0546\u0560\u0586\u053f\u054b\u0547\u055c\u058a\u056d\u057e\u0583\u056f\u0564\u0598\u0571\u0584\u059b\u0594\u0587\u0565\u057b\u0590\u058f\u055d\u055d\u0567", (byte) 110, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("\u059a\u0582\u0584\u0594\u0583\u0596\u0561\u0587\u05a3\u058c\u0596\u058f\u0598\u0578\u0588\u05ab\u058e\u0573\u058b\u05ae\u0585\u0590\u057d\u057e", (byte) 110, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("\u059b\u055f\u0574\u0584\u0570\u05a6\u0568\u0594\u05a1\u05a6\u0578\u0589\u05ae\u056c\u0589\u059a\u05a2\u05ab\u05a4\u05b0\u05aa\u05ac\u05a9\u0579\u057b\u0574\u0577\u0598\u05a8\u057d\u058b\u05b9", (byte) 110, 69);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, escapes the static initializer, so the class fails to
            // initialize and later uses of it throw NoClassDefFoundError.
            throw ResourceUtils.sneakyThrow(throwable);
        }
    }

    /**
     * The consumer writes through a DataWriter over a DataOutputStream, and the bytes are
     * collected once accept returns; an exception from the consumer propagates and no array is
     * returned.
     */
    public static byte[] writeBytes(Consumer<DataWriter> consumer) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        consumer.accept(new DataWriter(new DataOutputStream(outputStream)));
        byte[] originalArray = outputStream.toByteArray();
        return originalArray;
    }

    /**
     * Same as stringStream with UTF-8, so data is Base64 text, not the content itself.
     */
    @CheckReturnValue
    public static ByteArrayInputStream getUtf8Stream(String data) {
        return stringStream(data, StandardCharsets.UTF_8);
    }

    /**
     * Uses defaultBufferSize, 4096 bytes per read; both streams stay open.
     */
    public static void copyAll(InputStream inputStream, OutputStream outputStream) throws IOException {
        copyStream(inputStream, outputStream, defaultBufferSize);
    }

    /**
     * T is inferred as RuntimeException at each call site, so a checked Throwable is thrown
     * without a throws clause; the method never returns, and its return type only lets callers
     * write throw sneakyThrow(...) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        Throwable throwable2 = throwable;
        throw (T) throwable2;
    }

    // Resolves the encrypted string through a lazily linked call site.
    private static String decodeStringCall(int a, long b) {
        // Slot 0 holds the call site. On first use it is built by calling the bootstrap c with
        // this class's lookup, a fixed name and the (int, long)String type; a LinkageError is
        // stored instead, so every later call rethrows that same error. The site's target, a, is
        // then invoked with index a and key b.
        Object call;
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                String decodeStringName = "\u3e80";
                MethodType decodeStringType = decodeStringType();
                MethodHandles.Lookup decodeLookup = MethodHandles.lookup();
                MethodHandle bootstrapHandle = bootstrapHandle();
                // site requires c to return a CallSite whose target type equals decodeStringType,
                // otherwise it fails with BootstrapMethodError.
                call = LinkageCell.site(bootstrapHandle, decodeLookup, decodeStringName, decodeStringType);
                linkageCell = LinkageCell.keep(0, call, null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            call = linkageCell.get();
            // invokeExact needs the exact (int, long)String signature, which the type check in
            // site ensures; the String cast is part of that signature.
            return (String) ((CallSite) call).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            // Any failure, including those raised inside a, is rethrown unchanged and unchecked.
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Finds a handle to the static method c with the type from bootstrapType and caches it in slot
     * 1. Reflective failures are turned into the matching LinkageError by LinkageCell.failure and
     * cached, so get() rethrows them on this and every later call.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Class<ResourceUtils> clazz = ResourceUtils.class;
                String string = "c";
                MethodType methodType = bootstrapType();
                MethodHandle methodHandle = lookup.findStatic(clazz, string, methodType);
                linkageCell = LinkageCell.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        MethodHandle methodHandle = (MethodHandle) linkageCell.get();
        return methodHandle;
    }

    /**
     * Matches c's parameter list of lookup, name and requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        MethodType methodType = MethodType.methodType(Object.class, classArray);
        return methodType;
    }

    /**
     * The (int, long)String type of a; decodeStringCall passes it both to c and, through the site,
     * to invokeExact.
     */
    private static MethodType decodeStringType() {
        Class<?>[] classArray = new Class<?>[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        MethodType methodType = MethodType.methodType(String.class, classArray);
        return methodType;
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, in one of two
     * shared slots: 0 for the call site and 1 for the bootstrap handle.
     */
    private static final class LinkageCell {
        final Object value;
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);
        final LinkageError error;

        LinkageCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet lets only the first cell stored for a slot win; a thread that lost a race
         * gets the winner's cell, so all callers share one result.
         */
        static LinkageCell keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new LinkageCell(object, linkageError));
            LinkageCell linkageCell = cells.get(cell);
            return linkageCell;
        }

        /**
         * Rethrows the cached error on every call rather than retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the given arguments and requires a CallSite whose target type
         * equals the third argument, the requested MethodType. Errors pass through; other
         * throwables, including the ClassCastException and WrongMethodTypeException raised here,
         * are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle methodHandle2 = ((CallSite)object).getTarget();
                if (!methodHandle2.type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap that must take at least two parameters with a Lookup first, then passes
         * its result through MethodHandles.identity for the Class given as third argument, which
         * casts or converts the result to that type; failures are wrapped as in site.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                object = MethodHandles.identity((Class<?>)objectArray[2]);
                Object object2 = methodHandle.invokeWithArguments(objectArray);
                Object object3 = ((MethodHandle)object).invoke(object2);
                return object3;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: its cause if that already is one,
         * otherwise IllegalAccessError, NoSuchMethodError, NoSuchFieldError or
         * IncompatibleClassChangeError by exception type, keeping the message and chaining the
         * cause, or the exception itself when there is no cause.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, for use inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            Throwable throwable2 = throwable;
            throw (T) throwable2;
        }
    }
}
