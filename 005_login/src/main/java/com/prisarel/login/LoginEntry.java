/*
 * Holds one checked login target (name, port, host, path, key and a Properties bag), built through
 * newInstance or through create, which splits an entry string into a name and an optional port.
 * Error messages and the separator are not literal text. Each comes from a helper that lazily
 * links a MutableCallSite to the static method a, which decrypts one Base64 slot of
 * encryptedStrings and caches the plain text in decryptedStrings. The static initializer must fill
 * the encrypted slots before any helper runs. The linked call sites and their linking errors are
 * shared through CallSiteLinkage's eight atomic cells.
 */
package com.prisarel.login;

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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class LoginEntry {

    /**
     * Each message below uses an index and a seed. The index picks the slot in encryptedStrings
     * and decryptedStrings. The seed, after the XORs in a, yields the decryption key bytes.
     */
    private static int nameMessageIndex = Integer.reverse(0);
    private static long nameMessageSeed = Long.reverse(-4558294289702581510L);
    private static int portMessageIndex = (536870912 >>> 157 | 536870912 << -157) & ~0;
    private static long portMessageSeed = Long.reverse(-4558294289702581510L);
    private static int hostMessageIndex = Integer.reverse(1073741824);
    private static long hostMessageSeed = Long.reverse(-4558294289702581510L);
    private static int pathMessageIndex = (196608 >>> 112 | 196608 << -112) & ~0;
    private static long pathMessageSeed = Long.reverse(-4558294289702581510L);
    private static int keyMessageIndex = Integer.reverse(536870912);
    /**
     * Masked with keyMessageIndex before the call, so the index passed is the AND of the two
     * fields.
     */
    private static int keyMessageMask = Integer.reverse(-1);
    private static long keyMessageSeed = Long.reverse(-4558294289702581510L);
    private static int separatorIndex = Integer.reverse(-1610612736);
    private static long separatorSeed = Long.reverse(1782773985635076858L);
    /**
     * The separator seed passed to the decoder is separatorSeed XOR this mask, not separatorSeed
     * alone.
     */
    private static long separatorSeedMask = Long.reverse(-2882303761517117440L);
    /**
     * In create, a port is parsed only when the split yields more than indexPart pieces.
     */
    private static int indexPart = (128 >>> 135 | 128 << ~135 + 1) & ~0;
    private static int indexOne = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223) & ~0;
    /**
     * Upper bound, inclusive, for a valid port in the constructor.
     */
    private static int maxPort = 134215680 >>> 203 | 134215680 << ~203 + 1;
    private static int portFormatMessageIndex = Integer.reverse(1610612736);
    private static int portFormatMessageMask = -1 >>> 185 | -1 << ~185 + 1;
    private static long portFormatMessageSeed = Long.reverse(-4558294289702581510L);
    /**
     * Names the split piece that is quoted when the port text fails to parse.
     */
    private static int badPortIndex = 1024 >>> 10 | 1024 << -10;
    private static int indexZero = Integer.reverse(0);
    /**
     * Written by initStrings before any key is derived from it.
     */
    private static long desKeySeed;
    private static int cacheSize;
    private static int stringCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        // Order matters here: both arrays must exist before initStrings writes into
        // encryptedStrings, and a later reads and writes decryptedStrings by the same index.
        cacheSize = Integer.reverse(-536870912);
        stringCount = (224 >>> 165 | 224 << -165) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        LoginEntry.initStrings();
    }

    /**
     * Stored as given and never checked, so it may be null.
     */
    private final Properties properties;
    private final String name;
    private final int port;
    private final String host;
    private final String path;
    private final String key;

    /**
     * Runs once from the static initializer. It derives key bytes from desKeySeed and readies a
     * decrypting Cipher, then fills the encrypted slots. The loop stops after incrementPosition 0,
     * so case 0 sets slots 0 through 6 on that single pass.
     */
    private static void initStrings() {
        try {
            desKeySeed = 6868104921245662488L;
            long desSeed = desKeySeed ^ 0xDEB52BB17BF5EC0EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are the big-endian bytes of desSeed. For example, 0x0102030405060708
            // gives the bytes 01 02 03 04 05 06 07 08. Shifting left by 8*i and then unsigned
            // right by 56 isolates byte i.
            keyBytes[0] = (byte)(desSeed >>> 56);
            int offsetPosition = 1;
            while (offsetPosition < 8) {
                keyBytes[offsetPosition] = (byte)(desSeed << 8 * offsetPosition >>> 56);
                ++offsetPosition;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int incrementPosition = 0;
            while (incrementPosition < 1) {
                switch (incrementPosition) {
                    case 0: {
                        LoginEntry.encryptedStrings[0] = StringDecoder7.A("", (byte)102, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)102, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)102, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)102, 70);
                        break;
                    }
                    case 1: {
                        LoginEntry.encryptedStrings[0] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)102, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)102, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)102, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)102, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)102, 70);
                        break;
                    }
                    case 4: {
                        LoginEntry.encryptedStrings[0] = StringDecoder7.C("", (byte)102, 67);
                        break;
                    }
                    case 2: {
                        LoginEntry.encryptedStrings[0] = StringDecoder7.C("", (byte)102, 67);
                        break;
                    }
                }
                ++incrementPosition;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unwrapped through
            // rethrow.
            throw LoginEntry.rethrow(thrown);
        }
    }

    /**
     * Only the validation here guards the fields. A blank name or host fails, and so does a port
     * outside 1 to maxPort. Path and key must be non-null but may be empty. Each failure's message
     * is decoded lazily, so the first failure also triggers call-site linking.
     */
    private LoginEntry(String name, int port, String host, String path, String key, Properties properties) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(LoginEntry.nameErrorText(nameMessageIndex, nameMessageSeed));
        }
        if (port <= 0 || port > maxPort) {
            // The rejected port is appended to the decoded message, so a port of 0 or -5 is
            // reported as given.
            throw new IllegalArgumentException(LoginEntry.portErrorText(portMessageIndex, portMessageSeed) + port);
        }
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException(LoginEntry.hostErrorText(hostMessageIndex, hostMessageSeed));
        }
        if (path == null) {
            throw new IllegalArgumentException(LoginEntry.pathErrorText(pathMessageIndex, pathMessageSeed));
        }
        if (key == null) {
            throw new IllegalArgumentException(LoginEntry.keyErrorText(keyMessageIndex & keyMessageMask, keyMessageSeed));
        }
        this.name = name;
        this.port = port;
        this.host = host;
        this.path = path;
        this.key = key;
        this.properties = properties;
    }

    /**
     * A plain factory over the private constructor, with the same checks and the same exceptions.
     */
    public static LoginEntry newInstance(String name, int port, String host, String path, String key, Properties props) {
        return new LoginEntry(name, port, host, path, key, props);
    }

    /**
     * Splits entry on the decoded separator. String.split treats it as a regular expression and
     * drops trailing empty pieces. A null entry throws NullPointerException before any parsing.
     */
    public static LoginEntry create(String entry, String host, String path, String key, Properties props, int defaultPort) {
        String separator = LoginEntry.separatorText(separatorIndex, separatorSeed ^ separatorSeedMask);
        String[] parts = entry.split(separator);
        int port = defaultPort;
        try {
            // With too few pieces, defaultPort is kept, and the constructor still range-checks it.
            port = parts.length > indexPart ? Integer.parseInt(parts[indexOne]) : defaultPort;
        } catch (NumberFormatException e) {
            // Non-numeric port text becomes IllegalArgumentException, which quotes the piece at
            // badPortIndex.
            throw new IllegalArgumentException(LoginEntry.portFormatErrorText(portFormatMessageIndex & portFormatMessageMask, portFormatMessageSeed) + parts[badPortIndex]);
        }
        // An entry made only of separators splits to an empty array, so the whole entry string
        // becomes the name.
        String entryName = parts.length > 0 ? parts[indexZero] : entry;
        return LoginEntry.newInstance(entryName, port, host, path, key, props);
    }

    /**
     * The bootstrap used by CallSiteLinkage.site. It finds the static decoder and adapts it with
     * asType to the requested type, which for every helper here is decodeType's (int, long)String.
     * The result is wrapped in a MutableCallSite. Lookup or adaptation failures become a
     * RuntimeException naming the call id and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String id, MethodType methodType) {
        try {
            // Links the call site to the string decryption method "a"
            return new MutableCallSite(lookup.findStatic(LoginEntry.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)4, 66), LoginEntry.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)4, 70) + id + StringDecoder7.E("", (byte)4, 69) + methodType.toString(), e);
        }
    }

    // Looked up by name from the call-site bootstrap
    private static String a(int index, long seedLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs turn the caller's seed into the key material, so the caller never passes the
        // key bytes directly.
        long seed = seedLong ^ 0x1BL;
        long desSeed = seed ^ 0xDEB52BB17BF5EC0EL;
        // Decrypts each index at most once per successful caching. Without locking, two threads
        // may both decrypt the same slot, and they store equal text. The index must lie within
        // both arrays, or it throws ArrayIndexOutOfBoundsException.
        if (LoginEntry.decryptedStrings[index] == null) {
            int offsetPosition;
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)25, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desSeed >>> 56);
            offsetPosition = 1;
            while (offsetPosition < 8) {
                keyBytes[offsetPosition] = (byte)(desSeed << 8 * offsetPosition >>> 56);
                ++offsetPosition;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored slot, decrypts it, reads the bytes as UTF-8 and caches the
            // result for every later call with this index.
            LoginEntry.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginEntry.decryptedStrings[index];
    }

    /**
     * Erasure makes the cast to T unchecked, so the original throwable, including a checked one,
     * leaves unwrapped. The RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each message helper owns one cell (path uses 0). On first use it links a call site through
     * bootstrapHandle, then stores it with keep. A linking error is stored as well, so later calls
     * rethrow that same error instead of retrying.
     */
    private static String pathErrorText(int index, long seed) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LoginEntry.decodeType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types to match exactly, int, long and a String cast. A
            // mismatch with the site's target would throw WrongMethodTypeException.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            // Anything the decoder throws, including its checked crypto exceptions, propagates
            // unchanged through pass.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Caches the bootstrap MethodHandle in cell 1, shared by every message helper. Reflective
     * lookup failures are converted into LinkageError subclasses by failure, so the cell stores
     * only LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginEntry.class, "", LoginEntry.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The (int, long)String type that site checks each linked target against, and that invokeExact
     * relies on.
     */
    private static MethodType decodeType() {
        Class<?>[] parameterTypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same linking pattern as pathErrorText, using cell 2.
     */
    private static String keyErrorText(int index, long seed) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LoginEntry.decodeType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same linking pattern, using cell 3.
     */
    private static String hostErrorText(int index, long seed) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LoginEntry.decodeType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same linking pattern, using cell 4.
     */
    private static String portErrorText(int index, long seed) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LoginEntry.decodeType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same linking pattern, using cell 5.
     */
    private static String nameErrorText(int index, long seed) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LoginEntry.decodeType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same linking pattern, using cell 6. create calls it with the XOR-masked separator seed.
     */
    private static String separatorText(int index, long seed) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LoginEntry.decodeType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same linking pattern, using cell 7, the last of the eight cells.
     */
    private static String portFormatErrorText(int index, long seed) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LoginEntry.decodeType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    // Holds each lazily linked value or the error raised while linking it
    private static final class CallSiteLinkage {
        /**
         * Cell 1 holds the bootstrap handle. Cells 0 and 2 to 7 hold one call site per message
         * helper.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. The cell is then re-read, so threads
         * racing to link the same cell all get the first entry stored, whether value or error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage created = new CallSiteLinkage(value, error);
            CallSiteLinkage.cells.compareAndSet(cell, null, created);
            return CallSiteLinkage.cells.get(cell);
        }

        /**
         * Replays a cached linking failure on every access, so a failed cell never yields a null
         * value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are (lookup, name, type). The result must be a CallSite whose target type equals
         * args[2]. Errors pass through as they are, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. Its result is passed through an identity handle on the class in args[2],
         * which checks that the result fits that class.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class)args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Prefers an existing LinkageError cause. Otherwise it picks the matching error type:
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, and NoSuchFieldException becomes NoSuchFieldError. Any other
         * exception becomes IncompatibleClassChangeError. The replacement's cause is the original
         * cause when present, or else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            IncompatibleClassChangeError replacement = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(error.getMessage());
            }
            replacement.initCause(error.getCause() == null ? error : error.getCause());
            return replacement;
        }

        /**
         * The same unchecked-cast rethrow as LoginEntry.rethrow, so the decoder's checked
         * exceptions reach callers that declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
