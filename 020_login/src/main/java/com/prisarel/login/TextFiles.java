/*
 * Reads text from files and streams through LineReader, returning either a list of lines or one
 * string joined with a separator. readText gets that separator from decryptSite0 or decryptSite1.
 * Each of these links a MutableCallSite once through the bootstrap method c and caches it in a
 * LinkageCell slot, then calls its (int, long) -> String target. The method a has that shape: it
 * Base64-decodes the entry at an index, decrypts it with a DES key derived from its long, and
 * caches the result per index. The static initializer must run first, since it sizes both string
 * arrays and fills encodedStrings through initKeys.
 */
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFiles {
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single set bit to bit 0, so this is 1;
     * readText(InputStream, Charset) passes it as the index argument.
     */
    private static int seedA;
    /**
     * Base64 ciphertexts filled by initKeys and indexed by the int that a receives; decodedStrings
     * holds each index's plaintext once decrypted, with null meaning not yet decrypted.
     */
    private static String[] encodedStrings;
    private static int encodedCount;
    private static long seedC;
    private static long seedB;
    private static long seedD;
    private static String[] decodedStrings;
    private static int decodedCount;
    /**
     * Any shift of zero is zero, so this is 0; readText(File, Charset) passes it as the index
     * argument.
     */
    private static int delimiterSeed = 0 >>> 218 | 0 << ~218 + 1;
    private static long keyMaterial;

    @CheckReturnValue
    public static LineReader openReader(InputStream inputStream, Charset charset) {
        // Callers must close the returned reader, as both readLines overloads do with
        // try-with-resources.
        return new LineReader(inputStream, charset);
    }

    public static List<String> readLines(File file) {
        return TextFiles.readLines(file, StandardCharsets.UTF_8);
    }

    // Call-site bootstrap, looked up by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // Finds a static method of this class, adapts it with asType to the requested type and
        // wraps it in a MutableCallSite. The name argument is used only in the error message, and
        // any failure becomes a RuntimeException carrying that name and type.
        try {
            return new MutableCallSite(lookup.findStatic(TextFiles.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03dd\u03ff\u0401\u03e1\u0405\u0424\u041c\u0432\u041e\u03ed\u042b\u0421\u042f\u0429\u03f2\u0417\u0439\u0438\u0430\u0436\u0430\u0405", (byte)0, 68), TextFiles.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0446\u044b\u044c\u0426\u0437\u0429\u0447\u044d\u0460\u00d3", (byte)0, 65) + string + StringDecoder7.B("\u00b9", (byte)0, 66) + methodType.toString(), exception);
        }
    }

    // Looked up by name from c()
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the given long XORed with two constants, so the same index decrypts
        // to the stored plaintext only when paired with the matching long.
        long l2 = l ^ 0x66L ^ 0xf95abf6fc8f80567L;
        // The first call for an index decrypts and stores the result, and later calls return the
        // cached string. The check is not locked, so concurrent first calls may each decrypt, and
        // the last write is kept.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u049c\u04a1\u04a2\u047c\u048d\u047f\u049d\u04a3\u04b6", (byte)43, 66));
            }
            // Splits l2 into eight big-endian bytes: the left shift by i*8 drops the higher bytes
            // and >>> 56 keeps the next one, so for i = 1 byte 1 is bits 55 to 48.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(byArray));
            // A zero IV is used, and mode 2 is Cipher.DECRYPT_MODE.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            byte[] byArray2 = Base64.getDecoder().decode(encodedStrings[n]);
            byte[] byArray3 = cipher.doFinal(byArray2);
            decodedStrings[n] = new String(byArray3, StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    @CheckReturnValue
    public static LineReader openReader(InputStream inputStream) {
        return TextFiles.openReader(inputStream, StandardCharsets.UTF_8);
    }

    public static List<String> readLines(InputStream inputStream) {
        return TextFiles.readLines(inputStream, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static LineReader openFileReader(File file) {
        return TextFiles.openFileReader(file, StandardCharsets.UTF_8);
    }

    private static void initKeys() {
        try {
            keyMaterial = 4921851878278222262L;
            // Derives the key from keyMaterial in the same way a derives it from its argument.
            long l = keyMaterial ^ 0xf95abf6fc8f80567L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(byArray));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            // With n = 1 the loop runs once with i = 0, so case 0 fills slots 0 and 1 through the
            // same call. encodedStrings has exactly two slots, so any index of 2 or more would be
            // out of range.
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("\u017d\u01ac\u019f\u018d\u01a3\u01b4\u0166\u0171\u01aa\u018e\u016f\u017d", (byte)91, 65);
                        encodedStrings[1] = StringDecoder7.A("\u017d\u01ac\u019f\u018d\u01a3\u01b4\u0166\u0171\u01aa\u018e\u016f\u017d", (byte)91, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("\u0160\u017b\u01b0\u0188\u01b1\u017e\u019c\u016c\u0195\u018d\u016f\u017d", (byte)91, 66);
                        encodedStrings[1] = StringDecoder7.F("\u0585\u055d\u0551\u0571\u0564\u0552\u0586\u0556\u0576\u059a\u057a\u055f", (byte)91, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("\u0510\u050a\u053c\u0522\u0533\u0522\u0519\u052e\u0506\u0524\u0526\u0500\u0522\u0545\u054b\u0526\u051b\u0538\u0522\u0529\u0541\u0552\u0519\u051a", (byte)91, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("\u0564\u0571\u0584\u0563\u0582\u054b\u0566\u0555\u0571\u0579\u058e\u0585\u0575\u056c\u0596\u059b\u057c\u0578\u0578\u0592\u056c\u0593\u056a\u056b", (byte)91, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow; because this
            // runs from the static initializer, TextFiles then fails to initialize.
            throw sneakyThrow(throwable);
        }
    }

    public static List<String> readLines(InputStream inputStream, Charset charset) {
        ArrayList<String> arrayList = new ArrayList<String>();
        // Try-with-resources closes the reader even if readLine throws. The loop stops at the
        // first null line, and an empty stream gives an empty list.
        try (LineReader lineReader = TextFiles.openReader(inputStream, charset);){
            String string;
            while ((string = lineReader.readLine()) != null) {
                arrayList.add(string);
            }
        }
        return arrayList;
    }

    public static String readText(InputStream inputStream) {
        return TextFiles.readText(inputStream, StandardCharsets.UTF_8);
    }

    public static String readText(InputStream inputStream, Charset charset) {
        List<String> list = TextFiles.readLines(inputStream, charset);
        // The separator comes from the slot 0 call site with index seedA and key seedB ^ seedC. An
        // empty input therefore returns an empty string, and a single line comes back without any
        // separator.
        String string = TextFiles.decryptSite0(seedA, seedB ^ seedC);
        return String.join((CharSequence)string, list);
    }

    public static String readText(File file, Charset charset) {
        List<String> list = TextFiles.readLines(file, charset);
        // Uses the slot 2 call site with delimiterSeed and seedD, so this overload's separator is
        // linked separately from the stream overload's.
        String string = TextFiles.decryptSite1(delimiterSeed, seedD);
        return String.join((CharSequence)string, list);
    }

    public static String readText(File file) {
        return TextFiles.readText(file, StandardCharsets.UTF_8);
    }

    public static List<String> readLines(File file, Charset charset) {
        ArrayList<String> arrayList = new ArrayList<String>();
        // A missing file yields an empty list rather than an error, but a file that exists and
        // cannot be opened still throws from openFileReader.
        if (file.exists()) {
            try (LineReader lineReader = TextFiles.openFileReader(file, charset);){
                String string;
                while ((string = lineReader.readLine()) != null) {
                    arrayList.add(string);
                }
            }
        }
        return arrayList;
    }

    @CheckReturnValue
    public static LineReader openFileReader(File file, Charset charset) {
        try {
            return TextFiles.openReader(new FileInputStream(file), charset);
        }
        catch (FileNotFoundException fileNotFoundException) {
            // FileNotFoundException is wrapped unchecked, so callers need no throws clause.
            throw new RuntimeException(fileNotFoundException);
        }
    }

    static {
        // The seeds and array sizes must be set before initKeys writes into encodedStrings.
        seedD = Long.reverse(831824059472261666L);
        seedA = Integer.reverse(Integer.MIN_VALUE);
        seedB = Long.reverse(7893468275189199394L);
        seedC = Long.reverse(7349874591868649472L);
        // Java masks int shift distances to five bits. 184 becomes 24, so 33554432 >>> 24 is 2,
        // and -184 becomes 8, so 33554432 << 8 overflows to 0; the count is 2. encodedCount is 2
        // the same way: 64 >>> 5 is 2 and 64 << 27 is 0.
        decodedCount = 33554432 >>> 184 | 33554432 << -184;
        encodedCount = (64 >>> 229 | 64 << -229) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        TextFiles.initKeys();
    }

    /**
     * The cast to T is erased, so a checked Throwable escapes without a throws clause; the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int n, long l) {
        // Slot 0 caches this call site, and the first caller links it through bootstrapHandle. A
        // LinkageError during linking is cached too, so each later call rethrows it instead of
        // retrying.
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, LinkageCell.site(TextFiles.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", TextFiles.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String type, which site already checked
            // against decryptType; a throwable from the target is rethrown unchanged.
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle to c, or the LinkageError from looking it up; a
        // ReflectiveOperationException is first converted by failure.
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(TextFiles.class, "c", TextFiles.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's declared parameters and Object return, since findStatic needs the exact
        // type.
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptSite1(int n, long l) {
        // Works like decryptSite0 but caches its call site in slot 2.
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(TextFiles.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", TextFiles.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static final class LinkageCell {
        /**
         * Slots 0 and 2 hold the call sites of decryptSite0 and decryptSite1, and slot 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        LinkageCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static LinkageCell keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps the first cell stored. Returning cells.get(n) makes every racing
            // caller use that winner, even one whose own cell was discarded.
            cells.compareAndSet(n, null, new LinkageCell(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A stored error is rethrown on each call, so a failed link stays failed for the life
            // of the class.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object result = methodHandle.invokeWithArguments(objectArray);
                // The arguments are (lookup, name, type). The result must be a CallSite whose
                // target type equals that type; otherwise ClassCastException or
                // WrongMethodTypeException is thrown, and both are wrapped in BootstrapMethodError
                // below, while Errors pass through unchanged.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first; passing
                // the result through the identity handle of the class at objectArray[2] casts it
                // to that class.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default. The cause is set to the original cause,
            // or to the exception itself when it has none.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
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

        /**
         * The same unchecked rethrow as sneakyThrow, used to pass target failures out of
         * invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
