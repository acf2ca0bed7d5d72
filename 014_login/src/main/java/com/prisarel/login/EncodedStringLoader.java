/*
 * Reads the first line of a resource found through the parent class loader and parses it, where
 * the resource name is a string decrypted at runtime from a one-slot table. The static initializer
 * sizes the cache and encoded-string arrays, then fills the encoded slot. loadEntry asks
 * decryptSite for the name; decryptSite links a MutableCallSite once through bootstrapHandle and
 * bootstrapCallSite, then invokes its target with an index and a key. Method a decrypts the Base64
 * text with a DES key built from that key and caches the plaintext. CallSiteCell keeps the linked
 * handle and call site, or the linkage error, in a shared two-slot atomic array.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncodedStringLoader {

    /**
     * Set in initEncodedStrings and XORed with a fixed mask there to form the eight key bytes.
     */
    private static long cipherKey;
    /**
     * Plaintext per index, filled lazily by a; it has one slot because decodedCacheSize is 1.
     */
    private static String[] decodedCache;
    private static final int readerFailIndex;
    private static final int decodedCacheSize;
    private static final int StringRegistry;
    private static final long LongRegistry;

    private static final int NetworkSecurityProtocol;
    /**
     * Both shifts act on zero, so this is 0; allBitsMask is Integer.reverse(-1), which is -1, so
     * keyMask & allBitsMask is the index 0 that loadEntry passes.
     */
    private static int keyMask = 0 >>> 49 | 0 << -49;
    private static final int streamMissingIndex;
    private static int allBitsMask = Integer.reverse(-1);
    private static final int ICMultiMsgFormatSpec;
    private static final int DiagnosticBundle;
    private static String[] encodedStrings;

    static {
        StringRegistry = Integer.reverse(0);
        LongRegistry = Long.reverse(697989984107082606L);
        NetworkSecurityProtocol = Integer.reverse(0);
        readerFailIndex = 0 >>> 118 | 0 << -118;
        streamMissingIndex = 0 >>> 119 | 0 << ~119 + 1;
        ICMultiMsgFormatSpec = Integer.reverse(0);
        // Int shift distances use only the low five bits: 4194304 is 2^22, >>> 86 acts as >>> 22
        // giving 1, and << -86 acts as << 10, pushing the bit past bit 31 to give 0, so the size
        // is 1.
        decodedCacheSize = 4194304 >>> 86 | 4194304 << ~86 + 1;
        // Same pattern: 2^25 >>> 25 is 1 and << -25 acts as << 7, which overflows to 0, so
        // encodedStrings also has length 1.
        DiagnosticBundle = 33554432 >>> 25 | 33554432 << ~25 + 1;
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[DiagnosticBundle];
        // Must come after both arrays are created, since it writes encodedStrings[0].
        initEncodedStrings();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so the type check in
            // CallSiteCell.site matches decryptType exactly.
            return new MutableCallSite(lookup.findStatic(EncodedStringLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 3, 66), EncodedStringLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the call site and
            // its type, with the original as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 3, 68) + name + StringDecoder7.E("", (byte) 3, 69) +
                    type.toString(), e);
        }
    }

    // Reads the first line of a resource from the parent class loader and parses it.
    public static @Nullable ArchiveKind loadEntry() {
        try {
            // Index 0 and LongRegistry go through the linked call site to produce the resource
            // name; a missing resource makes loadEntry return null.
            InputStream loader = EncodedStringLoader.class.getClassLoader().getParent().getResourceAsStream(decryptSite(keyMask & allBitsMask, LongRegistry));
            if (loader == null) {
                // singletonList(x).get(0) returns x itself, so this and the similar checks below
                // are plain null tests before closing.
                if (Collections.singletonList(loader).get(streamMissingIndex) != null) {
                    loader.close();
                }
                return null;
            }
            ArchiveKind entry;
            try {
                // The reader decodes UTF-8; on an empty resource readLine returns null, which is
                // passed to ArchiveKind.parse as is.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(loader, StandardCharsets.UTF_8)
                );
                try {
                    entry = ArchiveKind.parse(reader.readLine());
                } catch (Throwable e) {
                    // On a parse or read failure the reader is closed before rethrowing, and the
                    // outer catch then closes the stream as well.
                    if (Collections.singletonList(reader).get(readerFailIndex) != null) {
                        reader.close();
                    }
                    throw e;
                }
                // StringRegistry is Integer.reverse(0), which is 0.
                if (Collections.singletonList(reader).get(StringRegistry) != null) {
                    reader.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(loader).get(ICMultiMsgFormatSpec) != null) {
                    loader.close();
                }
                throw e;
            }
            // NetworkSecurityProtocol is also 0.
            if (Collections.singletonList(loader).get(NetworkSecurityProtocol) != null) {
                loader.close();
            }
            return entry;
        } catch (IOException e) {
            // IOException from reading or closing is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = 8560743393859466740L;
            // a applies the same XOR mask, after first XORing its argument with 0x64.
            long key = cipherKey ^ 0x89e7cda5b14d9348L;
            Cipher cipherA;
            SecretKeyFactory securityObject;
            cipherA = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            securityObject = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            // The long is split big-endian: key << 8*i >>> 56 discards the i higher bytes and
            // moves byte i to the low eight bits; for i = 1, the second-highest byte lands in
            // b[1].
            b[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (key << i * 8 >>> 56);
            }
            cipherA.init(Cipher.DECRYPT_MODE, securityObject.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // Only the first case is reached; every case fills the same slot.
            for (int f = 0; f < 1; f++) {
                switch (f) {
                case 0:
                    encodedStrings[0] = StringDecoder7.A("",
                            (byte) 25, 65);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.C("",
                            (byte) 25, 67);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.C("",
                            (byte) 25, 67);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.E("",
                            (byte) 25, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable error) {
            // rethrow throws any checked exception unchanged, so a failure here escapes the static
            // initializer and surfaces as ExceptionInInitializerError.
            throw rethrow(error);
        }
    }

    // Looked up by the name "a" in bootstrapCallSite.
    private static String a(int index, long chiperKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        chiperKey = chiperKey ^ 0x64L;
        chiperKey = chiperKey ^ 0x89e7cda5b14d9348L;
        // Only the first call per index builds a cipher and decrypts; later calls return the
        // cached string.
        if (decodedCache[index] == null) {
            Cipher cipherA;
            SecretKeyFactory securityObject;
            try {
                cipherA = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                securityObject = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The cipher lookup failure is replaced by a RuntimeException whose message comes
                // from StringDecoder7; the original exception is not attached.
                throw new RuntimeException(StringDecoder7.D("", (byte) 17, 68));
            }
            byte[] b = new byte[8];
            b[0] = (byte) (chiperKey >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (chiperKey << i * 8 >>> 56);
            }
            cipherA.init(Cipher.DECRYPT_MODE, securityObject.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // An index other than 0 throws ArrayIndexOutOfBoundsException, since both arrays have
            // length 1.
            decodedCache[index] = new String(cipherA.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                                              StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler requires no throws
     * clause; the cast is erased and the original throwable propagates. The return type lets
     * callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    private static String decryptSite(int index, long chiperKey) {
        // Slot 0 holds the linked call site and slot 1 the bootstrap handle.
        CallSiteCell callSite = CallSiteCell.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // The LinkageError is stored, so every later call rethrows the same error from
                // get.
                callSite = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) callSite.get()).getTarget();
            // invokeExact needs the exact (int, long) String type, which CallSiteCell.site checked
            // against decryptType when linking.
            return (String) target.invokeExact(index, chiperKey);
        } catch (Throwable e) {
            // pass rethrows the target's exceptions unchanged, including the checked ones a
            // declares.
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell handleCell = CallSiteCell.cells.get(1);
        if (handleCell == null) {
            try {
                handleCell = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(EncodedStringLoader.class, "", lookupType()), null);
            } catch (ReflectiveOperationException e) {
                // The reflective exception is turned into a matching LinkageError before being
                // stored.
                handleCell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                handleCell = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) handleCell.get();
    }

    private static MethodType lookupType() {
        // Matches the (Lookup, String, MethodType) Object signature of bootstrapCallSite.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Holds a linked value or the linkage error raised while resolving it, one per cell.
     */
    private final static class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot; if two threads race, the loser's cell
            // is discarded and both get the winner's, so each slot ends up with one value.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every access instead of a value.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(
                MethodHandle bootstrap,
                Object... callsite
        ) {
            try {
                // The arguments are lookup, name and type, so callsite[2] is the type the target
                // must have.
                Object callsiteInstance = bootstrap.invokeWithArguments(callsite);
                // This is just a sanity check.
                if (!(callsiteInstance instanceof CallSite)) throw new ClassCastException();
                if (!(((CallSite) callsiteInstance).getTarget().type().equals(callsite[2]))) throw new WrongMethodTypeException();
                return callsiteInstance;
            } catch (Error critical) {
                throw critical;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(
                MethodHandle bootstrap,
                Object... constant
        ) {
            try {
                // Requires a bootstrap that takes a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle casts the bootstrap result to the class given in
                // constant[2].
                return MethodHandles.identity((Class<?>) constant[2]).invoke(bootstrap.invokeWithArguments(constant));
            } catch (Error critical) {
                throw critical;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned directly; otherwise the default
            // IncompatibleClassChangeError is replaced by the error matching the exception kind,
            // with the cause, or the exception itself, attached.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            // Same unchecked rethrow as rethrow in the outer class.
            throw (T) value;
        }
    }
}
