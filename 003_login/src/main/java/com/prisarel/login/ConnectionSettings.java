/*
 * Holds validated connection settings (host, port, database, user, password and extra properties)
 * and builds them either directly or by splitting an address string into host and optional port.
 * Every validation or parse error message is read from a table of encrypted strings that the
 * static initializer fills before any other use of the class. Each message is fetched through its
 * own lazily linked MutableCallSite, which routes to the caching decryptor a(int, long). Linked
 * sites, the bootstrap handle and any linkage failure are kept in CallSiteLinker cells, so linking
 * happens at most once per cell.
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
public class ConnectionSettings {

    /**
     * These static constants are computed by bit reversal or rotation; for example
     * Integer.reverse(-536870912) turns 0xE0000000 into 7, the size of both string tables.
     */
    private static int encryptedCount = Integer.reverse(-536870912);
    private static int firstPartIndex = Integer.reverse(0);
    /**
     * Rotates 80 right by 4 (100 mod 32 is 4, and 80 << 28 overflows to 0), giving 5, the table
     * slot used as the address separator.
     */
    private static int splitFlagIndex = (80 >>> 100 | 80 << ~100 + 1) & ~0;
    private static long hashSeedB = Long.reverse(-688441825457547333L);
    private static long splitPattern = Long.reverse(-688441825457547333L);
    private static long seedB3 = Long.reverse(1329170807604434875L);
    private static long nameSeedA = Long.reverse(-688441825457547333L);
    private static long seedG = Long.reverse(1329170807604434875L);

    /**
     * Rotating -1 by any amount gives -1, so this and splitMarker act as all-ones masks that leave
     * the other operand unchanged when ANDed.
     */
    private static int maskPad = (-1 >>> 246 | -1 << ~246 + 1) & ~0;
    private static int splitMarker = (-1 >>> 188 | -1 << ~188 + 1) & ~0;
    private static int minSplitCount = Integer.reverse(Integer.MIN_VALUE);
    private static int emptyIndex = Integer.reverse(0);
    private static long hashSeedA = Long.reverse(-2017612633061982208L);
    /**
     * 1536 >>> 9 is 3 and 1536 << 23 overflows to 0, so this is 3, the slot of the null-user
     * message.
     */
    private static int loMask = 1536 >>> 41 | 1536 << ~41 + 1;
    private static long seedK = Long.reverse(-2017612633061982208L);

    private static int hiMask = Integer.reverse(536870912);
    private static long password2 = Long.reverse(1329170807604434875L);
    /**
     * Integer.reverse of 0xFFFF0000 is 0x0000FFFF, so the largest accepted port is 65535.
     */
    private static int maxPort = Integer.reverse(-65536);
    private static long keyBitsB = Long.reverse(-2017612633061982208L);
    private static int maskBits = Integer.reverse(-1);
    private static long database2 = Long.reverse(-2017612633061982208L);

    private static int portFlag = Integer.reverse(1073741824);
    private static long host2 = Long.reverse(1329170807604434875L);
    /**
     * Assigned in initStrings rather than here, so its value is only set once the static
     * initializer has run.
     */
    private static long keyBitsA;
    private static int portPartIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int portLimit = Integer.reverse(Integer.MIN_VALUE);
    private static int errorPartIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int stringCount = Integer.reverse(-536870912);
    /**
     * Filled with Base64 ciphertext by initStrings; a(int, long) reads slot i only when
     * decryptedStrings[i] is still null.
     */
    private static String[] encryptedStrings = new String[encryptedCount];
    private static int portMaskBits = (201326592 >>> 89 | 201326592 << -89) & ~0;
    /**
     * Per-slot cache of plaintexts, same length as encryptedStrings; a null entry means that slot
     * has not been decrypted yet.
     */
    private static String[] decryptedStrings = new String[stringCount];

    private final String host;
    private final int port;
    private final String database;
    private final String user;
    private final String password;
    /**
     * Stored as given; the constructor rejects nulls in host, database, user and password but
     * accepts a null properties value.
     */
    private final Properties properties;

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller passes a key that, XORed with the two constants, yields the 64-bit seed from
        // which the 8-byte DES key is cut.
        long seed = key ^ 0x27L ^ 0x2ea987e4a902d075L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are created on every cache miss; a failure
                // to obtain either is rethrown as a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 29, 67));
            }
            byte[] keyBytes = new byte[8];

            // Splits the seed big-endian into keyBytes: byte i is bits 63-8i down to 56-8i, since
            // shifting left by 8i then unsigned right by 56 isolates that byte.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the key derived from the
            // seed.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Ciphertext is Base64-decoded before decryption, and the plaintext bytes are read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Plain factory over the private constructor, so all instances go through the same validation.
     */
    public static ConnectionSettings create(String host, int port, String database, String user, String password, Properties properties) {
        return new ConnectionSettings(host, port, database, user, password, properties);

    }

    /**
     * The address is split on the string in slot 5; with two or more parts the second is the port,
     * otherwise defaultPort is used.
     */
    public static ConnectionSettings parse(String addr, String database, String user, String password, Properties properties, int defaultPort) {
        String[] split = addr.split(lazyString0(splitFlagIndex & splitMarker, splitPattern));
        int port;
        try {
            // minSplitCount and portPartIndex both reverse to 1, so the port is parsed only when
            // split.length > 1, from split[1].
            port = split.length > minSplitCount ? Integer.parseInt(split[portPartIndex]) : defaultPort;
        } catch (NumberFormatException e) {
            // The message is the slot-6 string followed by the unparsable text, e.g. a second part
            // of "abc" gives that prefix plus "abc".
            throw new IllegalArgumentException(lazyString1(portMaskBits, host2 ^ database2) + split[errorPartIndex]);
        }
        // String.split drops trailing empty parts and can return none at all, in which case the
        // whole addr becomes the host.
        return create(split.length > 0 ? split[firstPartIndex] : addr, port, database, user, password, properties);
    }

    /**
     * Runs once from the static initializer, so encryptedStrings is populated before any
     * lazyString call can reach a(int, long).
     */
    private static void initStrings() {
        try {
            keyBitsA = -2455824549446136248L;
            long seed = keyBitsA ^ 0x2ea987e4a902d075L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With limit 1 the loop executes step 0 only, which fills slots 0 through 6.
            int limit = 1;
            int step = 0;
            for (; step < limit; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 16, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 16, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, leaves the static initializer as thrown, which makes
            // class initialization fail.
            throw sneakyThrow(undeclared);
        }
    }

    // Bootstrap method, resolved reflectively through lazyHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by a name built from a byte array and a descriptor
        // from StringDecoder7, then adapts it with asType to the requested call-site type so
        // invokeExact(int, long) matches.
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionSettings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0, 70), ConnectionSettings.class.getClassLoader())).asType(type));
        } catch (Exception cause) {
            // Reflective lookup failures are wrapped with a message naming the requested site name
            // and type, keeping the original as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 0, 69) + name + StringDecoder7.D("", (byte) 0, 68) + type.toString(), cause);
        }
    }

    /**
     * Checks run in a fixed order, so when several arguments are bad only the first failing
     * check's message is reported.
     */
    private ConnectionSettings(String host, int port, String database, String user, String password, Properties properties) {
        // Host must be non-empty; the message comes from slot 0.
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException(lazyString6(emptyIndex, seedB3 ^ keyBitsB));
        }
        // Ports 1 through 65535 pass; 0, negatives and 70000 are rejected with the slot-1 message
        // plus the port value.
        if (port <= 0 || port > maxPort) {
            throw new IllegalArgumentException(lazyString5(portLimit, seedG ^ hashSeedA) + port);
        }
        if (database == null || database.isEmpty()) {
            throw new IllegalArgumentException(lazyString4(portFlag, password2 ^ seedK));
        }
        // User and password may be empty strings; only null is rejected, with the messages in
        // slots 3 and 4.
        if (user == null) {
            throw new IllegalArgumentException(lazyString2(loMask & maskBits, nameSeedA));
        }
        if (password == null) {
            throw new IllegalArgumentException(lazyString3(hiMask & maskPad, hashSeedB));
        }
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
        this.properties = properties;
    }

    static {
        // Must stay the only static initializer work, since every lazyString path depends on the
        // tables filled here.
        initStrings();
    }

    /**
     * Erasure makes the cast to T unchecked, so checked exceptions escape without being declared;
     * the return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each lazyStringN owns one CallSiteLinker cell (cell 0 here; cell 1 holds the bootstrap
     * handle) and returns the text for the given slot.
     */
    private static String lazyString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // Linking happens only while the cell is empty; keep's compareAndSet means that if
                // threads race, all of them use whichever result was stored first.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(lazyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached too, so later calls rethrow the same error from get()
                // without retrying the link.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String type, which stringSiteType supplies
            // and site() verifies when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves and caches in cell 1 the bootstrap method handle that every lazyString method
     * passes to CallSiteLinker.site.
     */
    private static MethodHandle lazyHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ConnectionSettings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError before caching,
                // so get() can rethrow them unchecked.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Standard bootstrap shape (Lookup, String, MethodType) returning Object, matching c's
     * parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shared type of every string call site: takes a slot index and a key, returns the decrypted
     * text.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String lazyString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(lazyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String lazyString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(lazyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String lazyString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(lazyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String lazyString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(lazyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String lazyString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(lazyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String lazyString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(lazyHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Immutable holder for either a linked value or the LinkageError raised while linking, stored
     * per slot in cells.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        /**
         * Eight slots: 0 and 2 through 7 for the string call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            // Only the first holder stored for a slot is kept; the return reads back the slot, so
            // callers always get the stored winner.
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        /**
         * Rethrows a cached linkage failure on every access instead of returning a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters, then passes its
         * result through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type()
                        .parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) {
                err = new IllegalAccessError(t.getMessage());
            }
            if (t instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(t.getMessage());
            }
            if (t instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(t.getMessage());
            }
            // The new error's cause is the original's cause when present, else the original
            // exception itself.
            err.initCause(t.getCause() != null ? t.getCause() : t);
            return err;
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow, used by the lazyString methods for anything
         * thrown by invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
