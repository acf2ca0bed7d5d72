/*
 * Holds checked connection settings (name, host, port, user, password, extra properties), built
 * directly through create or by splitting a URL-like string in parse. Every error message and the
 * URL separator come from encrypted string slots, reached through decodeSite methods that each
 * link a call site once, through a reflectively found bootstrap method, and then invoke its target
 * with an int and a long. The static block must finish first, since it sizes both string tables
 * and fills the encoded one before any decode runs. Linkage results and decoded strings sit in
 * static tables shared by all instances.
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

/**
 * Lombok generates a public getter for each of the six instance fields, the password included, and
 * none for the static tables.
 */
@Getter
public class DataSourceBuilder {

    private static final int zeroValue = Integer.reverse(0);
    /**
     * Inclusive upper bound for the constructor's port check.
     */
    private static final int maxPort = Integer.rotateRight(-134215681, 0xbb);
    /**
     * Long seeds go to the decode sites either alone or XORed in pairs as the long argument; the
     * int fields are either the first decode argument, array indices used by parse, or table
     * sizes.
     */
    private static final long seedB, seedD, seedH, seedJ, seedK, seedM, seedO, seedR, seedS, seedX;
    private static final int maskF, maskG, maskN, maskW;
    private static final int countI, cipherKeyLow, tableSizeQ, splitLimit, splitIndex, flagV, errorIndex, indexZ, stringCount, encodedTableSize;
    private static final long cipherKeyHigh;

    static {
        seedB = Long.reverse(-8346628989993533956L);
        seedD = Long.reverse(-576460752303423488L);
        maskF = Integer.rotateRight(8, 0x83) & 0xffffffff;
        maskG = Integer.rotateRight(0xffffffff, 0xc1) & 0xffffffff;
        seedH = Long.reverse(8370732826805747196L);
        countI = Integer.rotateRight(4, 0xa1);
        seedJ = Long.reverse(-8346628989993533956L);
        seedK = Long.reverse(-576460752303423488L);
        cipherKeyLow = Integer.rotateRight(402653184, 0x7b) & 0xffffffff;
        seedM = Long.reverse(8370732826805747196L);
        maskN = Integer.reverse(536870912);
        seedO = Long.reverse(-8346628989993533956L);
        cipherKeyHigh = Long.reverse(-576460752303423488L);
        tableSizeQ = Integer.reverse(-1610612736);
        seedR = Long.reverse(-8346628989993533956L);
        seedS = Long.reverse(-576460752303423488L);
        splitLimit = Integer.reverse(-2147483648);
        splitIndex = Integer.reverse(-2147483648);
        flagV = Integer.reverse(1610612736);
        maskW = Integer.rotateRight(0xffffffff, 0x9c) & 0xffffffff;
        seedX = Long.reverse(8370732826805747196L);
        errorIndex = Integer.reverse(-2147483648);
        indexZ = Integer.rotateRight(0, 0xd5) & 0xffffffff;
        stringCount = Integer.reverse(-536870912);
        encodedTableSize = Integer.reverse(-536870912);
        // Both tables are allocated before initEncodedStrings writes into the encoded one;
        // decodedStrings starts all null, which a() reads as not yet decoded.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedTableSize];
        initEncodedStrings();
    }

    /**
     * These fields have no initializers. Static initializers run in textual order, so an
     * initializer added here would run after the block above and replace the arrays it built.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long keySeed;

    private final String host;
    private final int port;
    private final String name;
    private final String user;
    private final String password;
    private final Properties properties;

    /**
     * Private; create and parse are the ways to build an instance, and parse ends in create.
     */
    private DataSourceBuilder(
            String name, int port, String host, String user, String password, Properties properties) {
        // Name and host must be non-empty, while user and password only need to be non-null, so an
        // empty password passes; properties is not checked and may be null.
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(decodeSite4(zeroValue, seedB ^ seedD));
        }
        // Accepts 1 through maxPort; zero or a negative port fails, and the message is a decoded
        // prefix followed by the rejected value.
        if (port <= 0 || port > maxPort) {
            throw new IllegalArgumentException(decodeSite3(maskF & maskG, seedH) + port);
        }
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException(decodeSite2(countI, seedJ ^ seedK));
        }
        if (user == null) {
            throw new IllegalArgumentException(decodeSite0(cipherKeyLow, seedM));
        }
        if (password == null) {
            throw new IllegalArgumentException(decodeSite1(maskN, seedO ^ cipherKeyHigh));
        }

        this.name = name;
        this.port = port;
        this.host = host;
        this.user = user;
        this.password = password;
        this.properties = properties;
    }

    // Links a call site to the static method named by the byte array.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        // findStatic resolves a static method of this class whose descriptor is decoded by
        // StringDecoder7, and asType adapts its handle to the requested type; site() then checks
        // the resulting MutableCallSite.
        try {
            return new MutableCallSite(caller.findStatic(DataSourceBuilder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 70, 70),
                            DataSourceBuilder.class.getClassLoader())).asType(type));
        } catch (Exception exc) {
            // A lookup or adaptation failure is rewrapped with the requested name and type in its
            // message; site() in turn wraps this RuntimeException in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("", (byte) 70, 68) + name + StringDecoder7.F("", (byte) 70, 70) + type.toString(), exc);
        }
    }

    /**
     * The port is read from one element only when the split yields more than splitLimit parts;
     * otherwise defaultPort stands. All further checks are the constructor's, and a null jdbcUrl
     * fails with NullPointerException at split.
     */
    public static DataSourceBuilder parse(String jdbcUrl, String fallbackHost, String user, String password, Properties properties, int defaultPort) {
        String[] split = jdbcUrl.split(decodeSite5(tableSizeQ, seedR ^ seedS));
        int port = defaultPort;
        try {
            if (split.length > splitLimit) {
                port = Integer.parseInt(split[splitIndex]);
            }
        } catch (NumberFormatException e) {
            // A non-numeric port part becomes IllegalArgumentException carrying the offending
            // element after a decoded prefix.
            throw new IllegalArgumentException(decodeSite6(flagV & maskW, seedX) + split[errorIndex]);
        }

        // String.split drops trailing empty parts, so an input made only of separators gives an
        // empty array and the whole input becomes the name.
        String name = split.length > 0 ? split[indexZ] : jdbcUrl;
        // fallbackHost is passed on as the host; parse takes no host from the input string.
        return create(name, port, fallbackHost, user, password, properties);
    }

    /**
     * Does nothing beyond the constructor, so bad arguments surface as IllegalArgumentException.
     */
    public static DataSourceBuilder create(
            String name, int port, String host, String user, String password, Properties properties) {
        return new DataSourceBuilder(name, port, host, user, password, properties);
    }

    private static void initEncodedStrings() {
        try {
            // The seed XORed with a fixed mask gives a 64-bit key spread big-endian over eight
            // bytes: a key of 0x0102030405060708 yields bytes 01 through 08.
            DataSourceBuilder.keySeed = 4592737962286601265L;
            long resolvedKey = keySeed ^ 0x3cba7bc26eb6759aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyMaterial = new byte[8];
            desKeyMaterial[0] = (byte) ((resolvedKey >>> 56));

            for (int shift = 1; shift < 8; ++shift) {
                // Shifting left by 8*shift and then right by 56 keeps the shift-th byte from the
                // top, so in that example shift 1 gives 02.
                desKeyMaterial[shift] = (byte) ((resolvedKey << (8 * shift)) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, used here with an eight-byte IV of zeros.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyMaterial)), new IvParameterSpec(new byte[8]));

            for (int caseNum = 1, currentCase = 0; currentCase < caseNum; ++currentCase) {
                switch (currentCase) {
                    case 0:
                        // Slots 0 through 6 receive the Base64 texts that a() later decodes, one
                        // per id.
                        encodedStrings[0] = StringDecoder7.C("", (byte) 80, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 80, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 80, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 80, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 80, 66);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 80, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 80, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                }
            }
        } catch (Throwable throwable) {
            // Any failure leaves the initializer unchanged; a non-Error throwable then surfaces as
            // ExceptionInInitializerError, by the language's rules for static initialization.
            throw DataSourceBuilder.<RuntimeException>rethrow(throwable);
        }
    }

    /**
     * Unchecked cast of a type variable is erased, so any throwable, checked ones included, leaves
     * unwrapped; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Name and signature are resolved reflectively by the bootstrap method.
    private static String a(int id, long secret) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the secret argument XOR 31 and the same mask used in
        // initEncodedStrings, laid out big-endian exactly as there.
        long key = secret ^ 31L ^ 0x3cba7bc26eb6759aL;
        // The cache is keyed only by id, so once a slot is decoded, later calls return it whatever
        // secret they pass.
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A provider lookup failure becomes an unchecked exception with a decoded message
                // and no cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted and read as UTF-8; a null slot fails
            // inside the Base64 decoder.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    // Emulated invokedynamic call sites resolving to the string decoder.
    private static String decodeSite0(int p0, long p1) {
        // Slot 0 belongs to this site; decodeSite1 to decodeSite6 use slots 2 to 7 and the
        // bootstrap handle uses slot 1, filling all eight cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments after the handle are lookup, name and type, so site() compares the
                // target's type with decodeType(), the exact (int, long) to String shape
                // invokeExact below requires.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // get() rethrows any cached error; checked exceptions from the target go through
            // pass() without wrapping.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by all decode sites and resolved once into slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DataSourceBuilder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError so that the slot
                // only ever caches errors of that type.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // (Lookup, String, MethodType) to Object, the shape that bootstrap declares.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        // (int, long) to String, the shape every decode site invokes.
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int p0, long p1) {
        // Same linking scheme as decodeSite0, kept in slot 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(int p0, long p1) {
        // Same linking scheme as decodeSite0, kept in slot 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(int p0, long p1) {
        // Same linking scheme as decodeSite0, kept in slot 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite4(int p0, long p1) {
        // Same linking scheme as decodeSite0, kept in slot 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite5(int p0, long p1) {
        // Same linking scheme as decodeSite0, kept in slot 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(int p0, long p1) {
        // Same linking scheme as decodeSite0, kept in slot 7.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches a linked value or the linkage error per call site slot.
    private static final class CallSiteLinkage {
        /**
         * One slot per decode site plus one for the bootstrap handle; once a slot is set it never
         * changes.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        /**
         * keep stores either a result with a null error or a null value with the error, and get()
         * checks the error first.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot; a thread that loses the race
            // reads back the winner's entry, so every caller shares one link.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array over the bootstrap's (Lookup, String,
                // MethodType) parameters.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type is refused
                // here, so the caller's invokeExact cannot fail on type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; anything else, including the two exceptions
                // thrown just above, is wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with Lookup first; the result then
                // goes through an identity handle of the class in arguments[2], so a value of the
                // wrong type fails there and is wrapped like other failures.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise each reflective exception type
            // maps to its Error twin, with IncompatibleClassChangeError for the rest.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original's own cause when present, else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow, letting call sites write throw pass(t) for any
         * throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
