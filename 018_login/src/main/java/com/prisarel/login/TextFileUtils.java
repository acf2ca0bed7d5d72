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
 * Line-reading helpers for files and streams, decoding with UTF-8 unless a charset is given. The
 * static block must fill encodedStrings before any string is looked up by index.
 */
public class TextFileUtils {

    private static final int joinKeyB = 0;
    private static final long fileKey = Long.reverse(6362857850403123685L);
    private static final int joinKeyA = 1;
    private static final long separatorSeedA = Long.reverse(6795203414630691301L);
    private static final long separatorSeedB = Long.reverse(432345564227567616L);
    private static final int decodedCount = 2;
    private static final int encodedCount = 2;
    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encodedStrings = new String[encodedCount];
    private static long desKeyBits;

    static {
        // Any failure here escapes the static initializer, so the class fails to load and every
        // later use of it fails too.
        initStrings();
    }

    public static String readText(File file) {
        return readText(file, StandardCharsets.UTF_8);
    }

    // Bootstrap method for the separator call sites; found by the name "c" in bootstrapHandle()
    private static Object c(MethodHandles.Lookup caller, String text, MethodType type) {
        // The handle found by name is adapted with asType to the type the call site asked for. A
        // lookup failure is reported with the requested name and type attached.
        try {
            MethodType target = MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0129\u014b\u014d\u012d\u0151\u0170\u0168\u017e\u016a\u0139\u0177\u016d\u017b\u0175\u013e\u0163\u0185\u0184\u017c\u0182\u017c\u0151", (byte) 65, 66), TextFileUtils.class.getClassLoader());
            return new MutableCallSite(caller.findStatic(TextFileUtils.class, new String(new byte[] {97}, StandardCharsets.UTF_8), target).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u0852\u084a\u0851\u081f\u083e\u0851\u0844\u0830\u0858\u04cc", (byte) 65, 67) + text + StringDecoder7.D("\u04b2", (byte) 65, 68) + type.toString(), e);
        }
    }

    public static List<String> readLines(InputStream in, Charset charset) {
        List<String> lines = new ArrayList<>();
        // The lines are collected in order and the list is returned only after the reader has been
        // left through try-with-resources.
        try (LineReader reader = openLineReader(in, charset)) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static void initStrings() {
        desKeyBits = -6372969973830733190L;
        long key = desKeyBits ^ 0x7c71eed8746331c4L;
        Cipher cd = null;
        try {
            cd = Cipher.getInstance(new String(new byte[] {37 + (byte)31, 58 + (byte)11, 73 + (byte)10, 39 + (byte)8, 35 + (byte)32, 57 + (byte)9, 38 + (byte)29, (byte)47, (byte)80, 56 + (byte)19, 41 + (byte)26, 72 + (byte)11, 49 + (byte)4, 27 + (byte)53, 18 + (byte)79, 22 + (byte)78, 23 + (byte)77, 65 + (byte)40, 38 + (byte)72, 34 + (byte)69}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {57 + (byte)11, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            // The key's bytes are taken big-endian. For key 0x0102030405060708, shifting left by
            // i*8 and then right by 56 gives bytes 01, 02, …, 08.
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte)((key << i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cd.init(2, skf.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u01af\u019a\u01cb\u01b7\u01aa\u01af\u01cd\u01e3\u01b9\u01b5\u01c2\u01ab", (byte) 114, 66);
                        encodedStrings[1] = StringDecoder7.F("\u057a\u0565\u0596\u0582\u0575\u057a\u0598\u05ae\u0584\u0580\u058d\u0576", (byte) 114, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u01d4\u01af\u01aa\u01aa\u01af\u01ad\u01c1\u019d\u01db\u01b3\u01a5\u01ab", (byte) 114, 65);
                        encodedStrings[1] = StringDecoder7.D("\u0574\u056d\u055e\u0578\u0543\u0572\u055f\u0567\u055b\u054a\u0588\u0553", (byte) 114, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0590\u0590\u0598\u0565\u057f\u0597\u05a7\u0567\u0565\u0568\u057f\u057c\u0587\u05ad\u05ae\u0593\u05ae\u05a7\u0595\u05a7\u05a3\u0594\u0581\u0582", (byte) 114, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u01a8\u019a\u01c6\u01d4\u019f\u01c9\u01c2\u01b0\u01d0\u01e4\u019d\u01ab", (byte) 114, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // This rethrows the original throwable unchanged, so checked crypto exceptions need no
            // declaration here.
            throw rethrow(thrown);
        }
    }

    @CheckReturnValue
    public static LineReader openLineReader(InputStream in) {
        return openLineReader(in, StandardCharsets.UTF_8);
    }

    public static List<String> readLines(File file, Charset charset) {
        List<String> lines = new ArrayList<>();
        // A missing file gives an empty list, not an exception.
        if (file.exists()) {
            try (LineReader reader = openLineReader(file, charset)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    public static List<String> readLines(File file) {
        return readLines(file, StandardCharsets.UTF_8);
    }

    public static String readText(InputStream in) {
        return readText(in, StandardCharsets.UTF_8);
    }

    // Decrypts and caches an encoded string; found by the name "a" in c()
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cached slot is checked before any cipher work, so each index is decrypted at most
        // once and later calls return the same String.
        long derivedKey = key ^ 96L;
        derivedKey ^= 0x7c71eed8746331c4L;
        if (decodedStrings[idx] == null) {
            Cipher cd;
            SecretKeyFactory skf;
            try {
                cd = Cipher.getInstance(new String(new byte[] {56 + (byte)12, 8 + (byte)61, 47 + (byte)36, 32 + (byte)15, 28 + (byte)39, 28 + (byte)38, 60 + (byte)7, 23 + (byte)24, 64 + (byte)16, 17 + (byte)58, 65 + (byte)2, 5 + (byte)78, 44 + (byte)9, 71 + (byte)9, (byte)97, (byte)100, 63 + (byte)37, 20 + (byte)85, 65 + (byte)45, 88 + (byte)15}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {(byte)68, (byte)69, 29 + (byte)54}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07e9\u07e1\u07e8\u07b6\u07d5\u07e8\u07db\u07c7\u07ef", (byte) 30, 68));
            }

            // The key is split into bytes in the same big-endian order as in initStrings.
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte)((derivedKey << i * 8) >>> 56);
            }
            cd.init(2, skf.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, and it is decoded to bytes before decryption.
            decodedStrings[idx] = new String(cd.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    @CheckReturnValue
    public static LineReader openLineReader(File in) {
        return openLineReader(in, StandardCharsets.UTF_8);
    }

    public static String readText(InputStream in, Charset charset) {
        List<String> lines = readLines(in, charset);
        // The lines are joined with no separator after the last line.
        return String.join(linkJoinA(joinKeyA, separatorSeedA ^ separatorSeedB), lines);
    }

    public static List<String> readLines(InputStream in) {
        return readLines(in, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static LineReader openLineReader(File in, Charset charset) {
        try {
            // FileNotFoundException is wrapped unchecked, so a path that exists but cannot be
            // opened still throws from readLines(File).
            return openLineReader(new FileInputStream(in), charset);
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }

    @CheckReturnValue
    public static LineReader openLineReader(InputStream in, Charset charset) {
        return new LineReader(in, charset);
    }

    public static String readText(File file, Charset charset) {
        List<String> lines = readLines(file, charset);
        return String.join(linkJoinB(joinKeyB, fileKey), lines);
    }

    /**
     * The generic cast only satisfies the compiler. Whatever throwable is passed in is thrown as
     * is, checked or not.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkJoinA(int joinKeyA, long separatorSeed) {
        CallSiteLinkage linked;
        // Cell 0 holds this site's link result. Once it is set, linking is never retried.
        if ((linked = (CallSiteLinkage) CallSiteLinkage.cells.get(0)) == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", joinType()), (LinkageError) null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call throws that same error.
                linked = CallSiteLinkage.keep(0, (Object) null, error);
            }
        }

        try {
            // invokeExact needs the target to be exactly (int, long) to String, which matches
            // joinType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(joinKeyA, separatorSeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked;
        // Cell 1 caches the bootstrap handle or the error from finding it.
        if ((linked = (CallSiteLinkage) CallSiteLinkage.cells.get(1)) == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TextFileUtils.class, "c", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError before it
                // is stored.
                linked = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType joinType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String linkJoinB(int joinKeyB, long fileKey) {
        CallSiteLinkage linked;
        // Cell 2 belongs to this site, kept apart from cell 0 so that each site links on its own.
        if ((linked = (CallSiteLinkage) CallSiteLinkage.cells.get(2)) == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", joinType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(joinKeyB, fileKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of a one-time link, either a value or the error that stopped it. Cell
     * indices 0 to 2 are fixed by the callers.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray cells = new AtomicReferenceArray(3);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer wins. A thread that loses the race returns the winner's
            // record, so all threads see the same result.
            cells.compareAndSet(cell, (Object) null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown, so callers never receive a null value from a failed
            // link.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // The identity handle for arguments[2] casts the result to the requested
                    // class.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                // Later checks replace earlier ones, and IncompatibleClassChangeError is kept only
                // when no specific type matches.
                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((Throwable)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
