/*
 * Holds one validated server record (a name, a numeric index, a host, a user, a password and
 * optional properties) and builds it either directly or by splitting a combined name string. Error
 * texts and the split separator are not literals. Each comes from a stringSiteN method, which
 * lazily links a call site through Linkage; that call site's target decrypts a Base64 entry and
 * caches the plain text. The static initializer, which the JVM runs before any use, sets the
 * numeric keys and limits, sizes both string arrays and fills the encrypted array before any
 * constructor or parse call asks for text. Linkage slot 1 holds the shared bootstrap handle, and
 * the other seven slots each hold one call site or the error met while linking it.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class ServerEntry {

    private final String name;
    private final int index;
    @Getter
    private final String host, user, password;
    /**
     * Stored as the same reference that was passed in, with no null check, so callers share the
     * Properties object with this record.
     */
    private final Properties properties;

    /**
     * Checks run in field order, so input with several faults reports only the first one: a null
     * or empty name, an index outside 1..maxIndex, a null or empty host, then a null user or
     * password. An empty user or password is accepted.
     */
    private ServerEntry(String name, int index, String host, String user, String password, Properties properties) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(stringSite0(nullNameCode, nullNameKey));
        }
        if (index <= 0 || index > maxIndex) {
            // The rejected index is appended to the message, so index 0 yields the decrypted text
            // followed by "0"; the key is the xor of two fields, computed at each call.
            throw new IllegalArgumentException(stringSite1(indexCode, indexKeyA ^ indexKeyB) + index);
        }
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException(stringSite2(hostCode, hostKey ^ hostMask));
        }
        if (user == null) {
            throw new IllegalArgumentException(stringSite3(userCode, userKey));
        }
        if (password == null) {
            throw new IllegalArgumentException(stringSite4(passwordCode, passwordKey));
        }
        this.name = name;
        this.index = index;
        this.host = host;
        this.user = user;
        this.password = password;
        this.properties = properties;
    }

    // Decrypts and caches one string; the bootstrap method looks this method up by its name "a".
    private static String a(int index, long obfSalt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's value is xored with two constants to recover the key material, so each call
        // site must pass the exact value that matches its slot.
        long salt = obfSalt ^ 87 ^ 0xb5862428f0e00a9bL;
        // Decryption happens only on the first request for a slot, and later calls return the
        // cached text. There is no lock, so two threads may decrypt the same slot at once, each
        // storing an equal string.
        if (decryptedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory factory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failed cipher or key-factory lookup becomes an unchecked RuntimeException, so
                // callers never handle those checked lookup exceptions here.
                throw new RuntimeException(StringDecoder7.D("", (byte) 25, 68));
            }
            // The key bytes are the salt in big-endian order. For example, salt
            // 0x0102030405060708L gives bytes 01 02 03 04 05 06 07 08: byte i keeps the top 8 bits
            // after shifting left by 8*i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (salt << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(spec);
            // An all-zero eight-byte IV, matching the DES block size the key spec implies.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            // The stored entry is Base64 text: it is decoded to bytes, decrypted, then read as
            // UTF-8. An index outside either array throws ArrayIndexOutOfBoundsException.
            decryptedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Runs once from the static initializer, after both arrays exist. It builds a cipher from
     * desKeySeed the same way a() builds one from its salt, and stores the encrypted entries
     * produced by StringDecoder7.
     */
    private static void initStrings() {
        try {
            desKeySeed = -5337698373313702611L;
            long salt = desKeySeed ^ 0xb5862428f0e00a9bL;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (salt << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(spec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 6, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 6, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 6, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 6, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The original throwable leaves unchanged. Because this runs during class
            // initialization, the JVM reports a non-Error as ExceptionInInitializerError, and the
            // class cannot be used afterwards.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Plain factory; all validation happens in the constructor.
     */
    public static ServerEntry create(String name, int index, String host, String user, String password, Properties properties) {
        return new ServerEntry(name, index, host, user, password, properties);
    }

    /**
     * Splits name on a decrypted separator, takes the first part as the record name and, when
     * there are enough parts, reads the index from one of them. A null name throws
     * NullPointerException from split.
     */
    public static ServerEntry parse(String name, String host, String user, String password, Properties properties, int defaultIndex) {
        String[] split = name.split(stringSite5(splitMask & splitMaskB, splitKey));
        int index;
        try {
            // With more parts than maxSplitCount, the part at portPartIndex is parsed as the
            // index; otherwise defaultIndex is used as given and still has to pass the
            // constructor's range check.
            index = split.length > maxSplitCount ? Integer.parseInt(split[portPartIndex]) : defaultIndex;
        } catch (NumberFormatException e) {
            // The offending part is appended to the message, and the NumberFormatException itself
            // is not attached as the cause.
            throw new IllegalArgumentException(stringSite6(parseErrorCode, parseErrorKey) + split[badPartIndex]);
        }
        // String.split returns an empty array when name consists only of separators; in that case
        // the whole name is passed on and checked by the constructor.
        return create(split.length > 0 ? split[firstPartIndex] : name, index, host, user, password, properties);
    }

    private static int splitMask;

    private static long hostKey;

    private static long passwordKey;

    private static int arrayLenB;
    private static long indexKeyA;
    private static int parseErrorCode;

    private static long nullNameKey;

    private static long parseErrorKey;
    /**
     * This initializer runs before the static block below because it appears earlier in the text.
     */
    private static int nullNameCode = Integer.reverse(0);
    private static long desKeySeed;

    private static int encryptedCount;

    private static long splitKey;
    private static int badPartIndex;
    private static int firstPartIndex;
    private static long userKey;
    private static int portPartIndex, maxSplitCount;
    private static String[] decryptedStrings;
    private static int hostCode;
    private static long indexKeyB;

    private static int splitMaskB;

    private static long hostMask;

    private static int userCode;

    private static int maxIndex;

    private static String[] encryptedStrings;

    private static int passwordCode;

    private static int indexCode;

    static {
        // The key values are rebuilt by bit reversal at class load. The name, user, password,
        // split and parse-error keys all come from the same constant, while the host and index
        // sites xor two shared values.
        nullNameKey = Long.reverse(6821596879608166317L);
        maxIndex = Integer.reverse(-65536);
        indexCode = (0x2 >>> 129 | 0x2 << -129) & ~0;
        indexKeyA = Long.reverse(-5428194106839582803L);
        indexKeyB = Long.reverse(-1585267068834414592L);
        hostCode = Integer.reverse(1073741824);
        hostKey = Long.reverse(-5428194106839582803L);
        hostMask = Long.reverse(-1585267068834414592L);
        userCode = Integer.reverse(-1073741824);
        userKey = Long.reverse(6821596879608166317L);
        passwordCode = 0x80 >>> 5 | 0x80 << ~5 + 1;
        passwordKey = Long.reverse(6821596879608166317L);
        splitMask = 655360 >>> 17 | 655360 << -17;
        splitMaskB = -1 >>> 27 | -1 << ~27 + 1;
        splitKey = Long.reverse(6821596879608166317L);
        maxSplitCount = 33554432 >>> 249 | 33554432 << -249;
        portPartIndex = Integer.reverse(Integer.MIN_VALUE);
        parseErrorCode = (805306368 >>> 91 | 805306368 << ~91 + 1) & ~0;
        parseErrorKey = Long.reverse(6821596879608166317L);
        badPartIndex = Integer.reverse(Integer.MIN_VALUE);
        firstPartIndex = Integer.reverse(0);
        arrayLenB = 1835008 >>> 178 | 1835008 << -178;
        encryptedCount = Integer.reverse(-536870912);
        // Both arrays must exist before initStrings() runs, because it writes into
        // encryptedStrings. Calling it earlier would throw NullPointerException, which is then
        // rethrown from the initializer.
        decryptedStrings = new String[arrayLenB];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Bootstrap method: binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The static method is found by its one-byte name and descriptor. Its handle is
            // adapted with asType to the type the caller requested, so the call site's target has
            // exactly that type.
            return new MutableCallSite(lookup.findStatic(ServerEntry.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 105, 68),
                            ServerEntry.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 105, 68) + name
                    + StringDecoder7.A("", (byte) 105, 65) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, leaves the method unchanged. The
     * RuntimeException return type lets callers write throw sneakyThrow(...), though the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use, then calls its target with (code, key). A LinkageError from
     * linking is cached in the slot and rethrown on this call and every later call, so a failed
     * site is never retried.
     */
    private static String stringSite3(int code, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String. Linkage.site
            // already checked this against siteType(), and the String cast plus the int and long
            // arguments give the matching call descriptor.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, propagates unchanged through pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 is shared by every stringSite method. Reflective lookup failures are converted to
     * LinkageError so they can be cached and rethrown like any other linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ServerEntry.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and type to Object, matching the parameter list of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type: (int, long) returning String, which the decrypting target must match
     * exactly.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite3, on slot 2; it supplies the null-password message.
     */
    private static String stringSite4(int code, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on slot 3; it supplies the empty-host message.
     */
    private static String stringSite2(int code, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on slot 4; the constructor appends the bad index to its text.
     */
    private static String stringSite1(int code, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on slot 5; it supplies the empty-name message.
     */
    private static String stringSite0(int code, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on slot 6; it returns the regular expression that parse splits on.
     */
    private static String stringSite5(int code, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on slot 7; parse appends the unparsable part to its text.
     */
    private static String stringSite6(int code, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage error) once per slot.
    private static final class Linkage {
        /**
         * Eight slots: slots 0 and 2 to 7 hold call sites for the string methods, and slot 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the slot is empty, so the first stored result
            // wins. The re-read returns that winner, so racing threads all share one value or one
            // error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same cached error object on every call when linking failed; otherwise
         * returns the stored site or handle.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments arrive as lookup, name and type in that order, so arguments[2]
                // below is the requested MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap handle with fewer than two parameters or without Lookup first, then
         * invokes it and passes the result through an identity handle for the class in
         * arguments[2]. That conversion casts the result, and a mismatch is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        // Maps a reflective failure to the matching linkage error.
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError, replaced by the more specific error for
            // an access, missing-method or missing-field failure.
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
            // The cause is the underlying cause when one exists; otherwise it is the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure trick as sneakyThrow: the throwable leaves as is, and the return type only
         * lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
