/*
 * Converts a Bukkit Location to and from a Base64 string. encodeLocation has the shared codec
 * write the location through a DataOutputStream into a byte buffer and Base64-encodes those bytes;
 * decodeLocation reverses this, having the codec read from the decoded bytes. An IOException in
 * either direction becomes a RuntimeException whose message comes from a lazily linked
 * method-handle call site that ends in a, which decrypts and caches strings from a table filled
 * during static initialization. IndyLinkage keeps each resolved call site or bootstrap handle, or
 * the LinkageError met while resolving it, in one of three atomic cells, so linking is attempted
 * once per cell.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;

public class LocationSerializer {

    // Sizes of the decrypted-string cache and the encrypted-string table
    private static int decryptedCount;
    /**
     * Key passed with decodeMessageId when fetching the decode error message; set to the same
     * bit-reversed constant as encodeMessageKey.
     */
    private static long decodeMessageKey;
    // Indices into single-element lists used for the null checks before closing streams
    private static int bytesInErrorIndex;
    private static int dataInIndex;
    private static int dataOutIndex = 0;
    // Arguments passed to the linked string lookups for the error messages
    private static int decodeMessageId;
    /**
     * Seed stored by loadEncryptedStrings and XORed with a fixed mask to form the eight key bytes.
     */
    private static long desKeySeed;
    private static int bytesInIndex;
    /**
     * Single shared codec instance; both encode and decode route through it, and getCodec hands
     * out the same object.
     */
    private static final LocationSerializer2 codec;
    private static int encodeMessageMask;
    private static int encryptedCount;
    /**
     * Base64 ciphertexts indexed by string id; filled by loadEncryptedStrings and read by a.
     */
    private static String[] encryptedStrings;
    private static int decodeMessageMask;
    private static int bytesOutErrorIndex;
    private static int encodeMessageId;
    /**
     * Lazily filled cache of plaintexts, parallel to encryptedStrings; a null entry means that
     * index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int bytesOutIndex = 0;
    private static int dataOutErrorIndex = 0;
    private static long encodeMessageKey;
    private static int dataInErrorIndex;

    static {
        // Order matters here: both arrays must be allocated before loadEncryptedStrings writes
        // into encryptedStrings, and the codec is created last.
        bytesOutErrorIndex = 0;
        encodeMessageId = 0;
        encodeMessageMask = -1;
        // Long.reverse mirrors all 64 bits, so the stored key is the bit-reversed form of the
        // literal.
        encodeMessageKey = Long.reverse(-8494598709866925696L);
        dataInIndex = 0;
        bytesInIndex = 0;
        dataInErrorIndex = 0;
        bytesInErrorIndex = 0;
        decodeMessageId = 1;
        decodeMessageMask = -1;
        decodeMessageKey = Long.reverse(-8494598709866925696L);
        decryptedCount = 2;
        encryptedCount = 2;
        // Both arrays have length 2, so only string ids 0 and 1 are valid in a.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        codec = new LocationSerializer2();
    }

    // Looked up by the name "a" from the bootstrap method below
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with the char value 28 and a fixed mask; a different key yields
        // different DES key bytes and a different decryption result.
        final long mixedKey = key ^ '\u001c' ^ 0x52de0202d095489L;
        // Decrypts each index once; later calls return the cached String without touching the
        // cipher.
        if (LocationSerializer.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 24, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            // Shifting left by i*8 and then unsigned right by 56 isolates byte i in big-endian
            // order, e.g. 0x0102030405060708L gives key bytes 01 through 08.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec built from the eight
            // derived bytes, and the IV is eight bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded first, then decrypted, and the result is read as
            // UTF-8.
            LocationSerializer.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LocationSerializer.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LocationSerializer.decryptedStrings[index];
    }

    /**
     * Throws a RuntimeException wrapping any IOException; other exceptions from the codec
     * propagate unchanged after both streams are closed.
     */
    public static String encodeLocation(final Location location) {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            String encoded;
            try {
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                try {
                    LocationSerializer.codec.write(location, dataOutputStream);
                    // The buffer is read right after the codec writes, while the data stream is
                    // still open.
                    encoded = new String(Base64.getEncoder().encode(byteArrayOutputStream.toByteArray()), StandardCharsets.UTF_8);
                } catch (Throwable t) {
                    // Index 0 of a one-element list returns the stream itself, so this is a
                    // non-null check before closing it on the error path, and the original
                    // throwable is rethrown afterwards.
                    if (Collections.singletonList(dataOutputStream).get(dataOutErrorIndex) != null) {
                        dataOutputStream.close();
                    }
                    throw t;
                }
                // Normal-path close of the data stream, done before the outer buffer is closed so
                // streams close innermost first.
                if (Collections.singletonList(dataOutputStream).get(dataOutIndex) != null) {
                    dataOutputStream.close();
                }
            }
            catch (Throwable t) {
                // Closes the byte buffer if anything inside failed, including a failing close of
                // the data stream, then rethrows.
                if (Collections.singletonList(byteArrayOutputStream).get(bytesOutErrorIndex) != null) {
                    byteArrayOutputStream.close();
                }
                throw t;
            }
            if (Collections.singletonList(byteArrayOutputStream).get(bytesOutIndex) != null) {
                byteArrayOutputStream.close();
            }
            return encoded;
        }
        catch (IOException ex) {
            // encodeMessageId & encodeMessageMask is 0 & -1 = 0, so string id 0 is requested
            // through the first linked call site.
            throw new RuntimeException(linkedStringOne(encodeMessageId & encodeMessageMask, encodeMessageKey), ex);
        }
    }

    /**
     * Fills encryptedStrings from StringDecoder7 results; any throwable, checked or not, escapes
     * unwrapped through rethrow.
     */
    private static void loadEncryptedStrings() {
        try {
            desKeySeed = 112527539158169677L;
            // The same XOR mask is used in a, so key derivation there matches this one when the
            // folded keys agree.
            final long mixedKey = desKeySeed ^ 0x52de0202d095489L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs only for i = 0, so both table entries are set by case 0.
            final int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 51, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 51, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 51, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            // rethrow never returns normally; the throw keeps the compiler satisfied that this
            // path ends.
            throw rethrow(t);
        }
    }

    /**
     * Returns null for a null input instead of throwing.
     */
    public static Location decodeLocation(final String s) {
        try {
            if (s == null) {
                return null;
            }
            // Invalid Base64 makes Base64.Decoder throw IllegalArgumentException, which is not an
            // IOException and so is not wrapped below.
            final byte[] decode = Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8));
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decode);
            Location location;
            try {
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                try {
                    // The codec reads directly from the in-memory bytes; if they end early,
                    // DataInputStream reports it as an IOException (EOFException), which is
                    // wrapped below.
                    location = LocationSerializer.codec.read(dataInputStream);
                }
                catch (Throwable t) {
                    if (Collections.singletonList(dataInputStream).get(dataInErrorIndex) != null) {
                        dataInputStream.close();
                    }
                    throw t;
                }
                if (Collections.singletonList(dataInputStream).get(dataInIndex) != null) {
                    dataInputStream.close();
                }
            }
            catch (Throwable t) {
                if (Collections.singletonList(byteArrayInputStream).get(bytesInErrorIndex) != null) {
                    byteArrayInputStream.close();
                }
                throw t;
            }
            if (Collections.singletonList(byteArrayInputStream).get(bytesInIndex) != null) {
                byteArrayInputStream.close();
            }
            return location;
        }
        catch (IOException ex) {
            // decodeMessageId & decodeMessageMask is 1 & -1 = 1, so string id 1 is requested
            // through the second linked call site.
            throw new RuntimeException(linkedStringTwo(decodeMessageId & decodeMessageMask, decodeMessageKey), ex);
        }
    }

    public static LocationSerializer2 getCodec() {
        return LocationSerializer.codec;
    }

    /**
     * Resolves the static method a on this class and wraps it in a MutableCallSite adapted with
     * asType to the requested call type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LocationSerializer.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 109, 68), LocationSerializer.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            // Any lookup failure is rethrown as a RuntimeException whose message includes the
            // requested name and method type.
            throw new RuntimeException(StringDecoder7.D("", (byte) 109, 68) + s + StringDecoder7.E("", (byte) 109, 69) + methodType.toString(), ex);
        }
    }

    /**
     * Casting to the generic T is erased at runtime, so a checked throwable passes out without
     * being declared; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedStringOne(final int id, final long key) {
        // Int shift counts use only their low five bits, so 187 and -187 both become shifts that
        // keep 0 at 0; this resolves to cell 0.
        IndyLinkage indyLinkage = IndyLinkage.cells.get(0 >>> 187 | 0 << -187 & ~0);
        if (indyLinkage == null) {
            try {
                // site runs the bootstrap with this lookup, a name and the (int, long) to String
                // type and returns the checked CallSite.
                indyLinkage = IndyLinkage.keep(0 >>> 204 | 0 << -204 & ~0, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            }
            catch (LinkageError error) {
                // A linking failure is cached in cell 0, so each later call rethrows the same
                // error from get.
                indyLinkage = IndyLinkage.keep(0 >>> 104 | 0 << -104 & ~0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site has already
            // checked against the call site's target.
            return (String)((CallSite)indyLinkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            // pass rethrows the target's throwable without wrapping, including checked exceptions
            // from a.
            throw IndyLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by both linked string calls.
     */
    private static MethodHandle bootstrapHandle() {
        IndyLinkage indyLinkage = IndyLinkage.cells.get(1);
        if (indyLinkage == null) {
            try {
                // 64 and -64 both reduce to a shift of 0 for an int, so the expression is 1 | 1 =
                // 1, i.e. cell 1.
                indyLinkage = IndyLinkage.keep(1 >>> 64 | 1 << -64 & ~0, MethodHandles.lookup().findStatic(LocationSerializer.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures are converted to a LinkageError so they can be cached in the
                // cell and rethrown by get.
                indyLinkage = IndyLinkage.keep(1, null, IndyLinkage.failure(ex));
            }
            catch (LinkageError error) {
                indyLinkage = IndyLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)indyLinkage.get();
    }

    /**
     * Builds (Lookup, String, MethodType) to Object, the type bootstrap has.
     */
    private static MethodType bootstrapType() {
        final Class[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    /**
     * Builds (int, long) to String, the type of a and of both linked string calls.
     */
    private static MethodType stringCallType() {
        final Class[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    /**
     * Same scheme as linkedStringOne but kept in cell 2, so the two call sites are linked and
     * cached separately.
     */
    private static String linkedStringTwo(final int id, final long key) {
        IndyLinkage indyLinkage = IndyLinkage.cells.get(2);
        if (indyLinkage == null) {
            try {
                indyLinkage = IndyLinkage.keep(2, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            }
            catch (LinkageError error) {
                indyLinkage = IndyLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)indyLinkage.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw IndyLinkage.pass(t);
        }
    }

    /**
     * Memo cell for one link result: exactly one of value or error is meaningful once a cell is
     * set.
     */
    private static final class IndyLinkage
    {
        /**
         * Three slots: 0 and 2 for the two string call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<IndyLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<IndyLinkage>(3);
        }

        IndyLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static IndyLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet keeps the first result stored; a thread that loses the race gets the
            // winner's entry from the following get.
            IndyLinkage.cells.compareAndSet(cell, null, new IndyLinkage(value, error));
            return IndyLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is thrown again on every access rather than retrying the link.
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are (lookup, name, type); the result must be a CallSite whose target type equals
         * that type.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // 128 and -128 both reduce to a shift of 0, so the index is 2 | 2 = 2, the
                // requested MethodType.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2 >>> 128 | 2 << -128 & ~0])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors such as LinkageError pass through unchanged; any other throwable is
                // wrapped in BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                // Rejects handles with fewer than two parameters or whose first parameter is not a
                // Lookup; the index expression reduces to 0.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0 >>> 224 | 0 << -224 & ~0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in args[2] casts the bootstrap result to that class before
                // returning it.
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a LinkageError cause directly; otherwise maps IllegalAccess, NoSuchMethod and
         * NoSuchField exceptions to their matching errors, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the underlying cause when present, otherwise the reflective
            // exception itself.
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow trick as rethrow, used for failures from call-site targets.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
