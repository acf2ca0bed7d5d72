/*
 * Holds a login's typed username and password, and reads or writes its authenticated and logged-in
 * flags in the account's store. Each store key is a string made at runtime: an index and a long go
 * through a lazily linked call site whose target decrypts entry `index` of the encrypted table and
 * caches it. The static blocks size both six-slot tables, fill `encrypted` and set the index and
 * key fields. They all finish before any constructor or accessor runs. Link results live in
 * `Linkage.cells`, which every instance shares, so each site is linked at most once per class.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class LoginSession {

    @Getter
    String username, password;
    /**
     * Backing store for both flags, and the owner of the username and password entries that reset
     * removes.
     */
    final Account account;

    /**
     * Shift distances are taken mod 32, so 256 >>> 104 is 256 >>> 8 = 1, and 256 << -104 is 256 <<
     * 24, which overflows to 0; flagB is therefore 1.
     */
    private static int flagA, flagB = 256 >>> 104 | 256 << -104;

    static {
        flagA = Integer.reverse(0);
    }

    public LoginSession(Account account) {
        this.account = account;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void reset() {
        username = password = null;
        // Key indexes 4 and 5 (see usernameIndex and passwordIndex). Each key string is rebuilt
        // through its call site, so the first reset may trigger linking.
        account.store.remove(usernameKeySite(usernameIndex, usernameKeyA ^ usernameKeyB));
        account.store.remove(passwordKeySite(passwordIndex, passwordKeyA ^ passwordKeyB));
    }

    private static int isAuthIndexA, isAuthIndexB, isAuthDefault;
    private static long isAuthKey;
    private static String[] decrypted;
    private static long cipherKey;
    private static String[] encrypted;
    private static int decryptedCount, encryptedCount;

    static {
        // Evaluates to 0; the AND with isAuthIndexB (reverse of -1, still -1) at the read leaves
        // index 0.
        isAuthIndexA = (0 >>> 74 | 0 << ~74 + 1) & ~0;
        isAuthIndexB = Integer.reverse(-1);
        isAuthKey = Long.reverse(2088923942971680616L);
        isAuthDefault = Integer.reverse(0);
        // 123 mod 32 = 27, and 0x30000000 >>> 27 = 6, while the left shift by 5 overflows to 0.
        // Reversing 0x60000000 (bits 29 and 30) also gives 6, so both tables have six slots,
        // matching indexes 0 to 5.
        decryptedCount = (805306368 >>> 123 | 805306368 << -123) & ~0;
        encryptedCount = Integer.reverse(1610612736);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKey = 1649801753892929280L;
            // The same mask is XORed into each key in `a`, together with the per-call seed.
            long key = cipherKey ^ 0x1d02eee3c2b8f396L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Packs the long big-endian: for key 0x0102030405060708 the bytes are 01, 02, … 08,
            // since `key << i*8 >>> 56` isolates byte i.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With sections = 1 only case 0 runs, filling all six encrypted slots.
            int sections = 1;
            for (int j = 0; j < sections; j++)
                switch (j) {
                case 0:
                    encrypted[0] = StringDecoder7.B("", (byte) 45, 66);
                    encrypted[1] = StringDecoder7.A("", (byte) 45, 65);
                    encrypted[2] = StringDecoder7.D("", (byte) 45, 68);
                    encrypted[3] = StringDecoder7.F("", (byte) 45, 70);
                    encrypted[4] = StringDecoder7.F("", (byte) 45, 70);
                    encrypted[5] = StringDecoder7.E("", (byte) 45, 69);
                    break;
                case 1:
                    encrypted[0] = StringDecoder7.E("", (byte) 45, 69);
                    encrypted[1] = StringDecoder7.C("", (byte) 45, 67);
                    encrypted[2] = StringDecoder7.C("", (byte) 45, 67);
                    encrypted[3] = StringDecoder7.C("", (byte) 45, 67);
                    encrypted[4] = StringDecoder7.A("", (byte) 45, 65);
                    encrypted[5] = StringDecoder7.A("", (byte) 45, 65);
                    break;
                case 2:
                    encrypted[0] = StringDecoder7.F("", (byte) 45, 70);
                    break;
                case 4:
                    encrypted[0] = StringDecoder7.B("", (byte) 45, 66);
                    break;
                default:
                    break;
                }
        } catch (Throwable t) {
            // Checked crypto exceptions leave unwrapped. Thrown from a static initializer, they
            // surface as ExceptionInInitializerError, and the class becomes unusable.
            throw rethrow(t);
        }
    }

    private static long setAuthKeyA, setAuthKeyB;
    private static int setAuthIndex;

    static {
        // 208 mod 32 = 16, so 2^17 >>> 16 = 2, while 2^17 << 16 overflows to 0; the setter's index
        // is 2.
        setAuthIndex = 131072 >>> 208 | 131072 << ~208 + 1;
        setAuthKeyA = Long.reverse(71311309909698408L);
        setAuthKeyB = Long.reverse(2017612633061982208L);
    }

    public boolean isAuthenticated() {
        // Reads the key at index 0. The default is false because isAuthDefault is 0, and the
        // stored Boolean is unboxed.
        return account.store.get(authKeySite(isAuthIndexA & isAuthIndexB, isAuthKey), Boolean.valueOf(isAuthDefault != 0)).booleanValue();
    }

    public void setAuthenticated(boolean authenticated) {
        // Writes under the key from index 2; the boolean is autoboxed.
        account.store.set(setAuthKeySite(setAuthIndex, setAuthKeyA ^ setAuthKeyB), authenticated);
    }

    private static long setLoggedInKey;
    private static int setLoggedInMaskA, setLoggedInMaskB;

    static {
        // Reversing 0xC0000000 sets bits 0 and 1, giving 3; the AND with reverse(-1) = -1 keeps 3.
        setLoggedInMaskA = Integer.reverse(-1073741824);
        setLoggedInMaskB = Integer.reverse(-1);
        setLoggedInKey = Long.reverse(2088923942971680616L);
    }

    public boolean isLoggedIn() {
        // Reads the key from index 1, defaulting to false. Its fields are set in a later static
        // block, which still completes before any instance exists.
        return account.store.get(loggedInKeySite(isLoggedInIndex, isLoggedInKeyA ^ isLoggedInKeyB), Boolean.valueOf(isLoggedInDefault != 0)).booleanValue();
    }

    public void setLoggedIn(boolean loggedIn) {
        account.store.set(setLoggedInKeySite(setLoggedInMaskA & setLoggedInMaskB, setLoggedInKey), loggedIn);
    }

    private static long isLoggedInKeyA, isLoggedInKeyB;
    private static int isLoggedInDefault, isLoggedInIndex;

    static {
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving index 1.
        isLoggedInIndex = Integer.reverse(Integer.MIN_VALUE);
        isLoggedInKeyA = Long.reverse(71311309909698408L);
        isLoggedInKeyB = Long.reverse(2017612633061982208L);
        isLoggedInDefault = 0 >>> 125 | 0 << ~125 + 1;
    }

    public boolean isFlagged() {
        // When both fields are null this yields flagA & 1 = 0, so false. If either one is set, it
        // yields flagB & 1 = 1, so true.
        return this.username == null && this.password == null ? (flagA & 1) != 0 : (flagB & 1) != 0;
    }

    /**
     * Uses cell 5. The first call links a site through bootstrapHandle and Linkage.site, and a
     * LinkageError is kept, so later calls rethrow it instead of relinking. invokeExact needs the
     * exact (int, long) String type, hence the String cast, which matches siteType.
     */
    private static String authKeySite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static long usernameKeyA, usernameKeyB;
    private static int usernameIndex;

    static {
        // Reversing 2^29 moves bit 29 to bit 2, giving index 4.
        usernameIndex = Integer.reverse(536870912);
        usernameKeyA = Long.reverse(71311309909698408L);
        usernameKeyB = Long.reverse(2017612633061982208L);
    }

    /**
     * Cell 0, linked and invoked like authKeySite; reset uses it to rebuild the username key.
     */
    private static String usernameKeySite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 2, the same scheme; it supplies the password key for reset.
     */
    private static String passwordKeySite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static long passwordKeyA, passwordKeyB;
    private static int passwordIndex;

    static {
        // 0xA0000000 has bits 31 and 29 set, which reverse to bits 0 and 2, giving index 5.
        passwordIndex = Integer.reverse(-1610612736);
        passwordKeyA = Long.reverse(71311309909698408L);
        passwordKeyB = Long.reverse(2017612633061982208L);
    }

    /**
     * The cast to T is erased, so any checked throwable is rethrown unchanged without being
     * declared. The RuntimeException return type lets callers write `throw rethrow(t)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 3, the same scheme; isLoggedIn uses it.
     */
    private static String loggedInKeySite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4, the same scheme; setLoggedIn uses it.
     */
    private static String setLoggedInKeySite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6, the same scheme; setAuthenticated uses it.
     */
    private static String setAuthKeySite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle shared by all six sites. A reflective lookup failure
     * is converted by Linkage.failure and stored, so each later call throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginSession.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape of `bootstrap` below: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every key site takes (int index, long seed) and returns String, matching `a`.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    // Decrypts and caches the string at the given index; the call sites link to this method by its name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // 0x38 and the mask from initStrings are XORed with the seed before the key bytes are
        // packed big-endian, as in initStrings.
        long key = seed ^ 0x38L ^ 0x1d02eee3c2b8f396L;
        // Decrypts each slot once and then serves it from cache. The index must be 0 to 5, or the
        // array access throws.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 54, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it with a zero IV, and reads the bytes as
            // UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Bootstrap for the key call sites: binds them to the decrypting method above.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested site type. Linkage.site then checks
            // that this type equals the one it asked for.
            return new MutableCallSite(lookup.findStatic(LoginSession.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 92, 67),
                            LoginSession.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // This RuntimeException is not an Error, so Linkage.site wraps it in
            // BootstrapMethodError. That error is a LinkageError, which the key-site methods store
            // in their cell.
            throw new RuntimeException(StringDecoder7.A("", (byte) 92, 65) + name + StringDecoder7.C("", (byte) 92, 67)
                    + type.toString(), e);
        }
    }

    // Lazily links each call site once and keeps the result or the linkage error.
    private static final class Linkage {
        /**
         * Seven cells: 0 and 2 to 6 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first writer wins. A thread that loses the race returns the stored entry, so
            // every caller sees the same site or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every call, never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a bootstrap result that is not a CallSite, or whose target type differs
                // from the requested type in arguments[2].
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

        /**
         * Maps a reflective failure to the matching LinkageError. IncompatibleClassChangeError is
         * the fallback, and an existing LinkageError cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // Keeps the underlying cause when there is one; otherwise it keeps the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow trick as rethrow, for use inside the catch blocks of the key
         * sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
