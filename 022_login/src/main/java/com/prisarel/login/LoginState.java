/*
 * Holds a username and password in memory and reads, writes and removes boolean entries in the
 * store reached through a LoadCallback. Every store key is produced at run time by decrypting a
 * Base64 entry. The static initializer derives small indices and long keys with bit shifts and
 * reversals, sizes two six-slot tables, then fills the encrypted one through StringDecoder7. Each
 * decryptCall helper links a call site once through a bootstrap handle and invokes it with an
 * index and a key, and a() decrypts and caches that entry. Linkage keeps the first linked result
 * or linkage error for each slot.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginState {

    /**
     * One decrypted string per index, filled lazily by a(). A null slot means that entry has not
     * been decrypted yet. Its length is stringsLength, 6.
     */
    private static String[] decryptedCache;
    /**
     * Small ints computed in the static block and used as store key indices and default flags.
     * initialFlags is a rotate right by 17: 131072 is 2^17, so 131072 >>> 17 is 1 and 131072 << 15
     * overflows to 0, giving 1.
     */
    private static int flagSeedA, flagSeedB, flagSeedC, siteSeedA, autoLoginFlag, rememberFlag, defaultFlags, siteSeedB, siteSeedC, flagSeedD, flagSeedE, flagSeedF, initialFlags = 131072 >>> 241 | 131072 << -241;
    /**
     * Sizes of decryptedCache and encryptedStrings. Both work out to 6, so valid indices are 0 to
     * 5.
     */
    private static int stringsLength, stringCount;
    // encrypted entries, filled in by initStrings()
    private static String[] encryptedStrings;
    /**
     * Long inputs passed to the decryptors. cipherSeedA to D are all set from the same literal,
     * and keySeedB/keySeedC equal keySeedE/keySeedD, so setLocked and isAutoLogin pass the same
     * key.
     */
    private static long cipherSeedB, cipherSeedA, cipherSeedC, keySeedB, keySeedC, keySeedD, cipherSeedD, keySeedE;
    /**
     * Set only by initStrings(). a() does not read it and derives its key from its own argument.
     */
    private static long decryptKey;

    static {
        defaultFlags = Integer.reverse(0);
        flagSeedD = Integer.reverse(0);
        keySeedE = Long.reverse(8886131680783453678L);
        keySeedD = Long.reverse(-4323455642275676160L);
        rememberFlag = 0 >>> 131 | 0 << -131;
        flagSeedE = Integer.reverse(Integer.MIN_VALUE);
        flagSeedF = Integer.reverse(-1);
        cipherSeedB = Long.reverse(-4660695998346998290L);
        autoLoginFlag = Integer.reverse(0);
        // A shift distance of 128 masks to 0 for an int, so both halves are 2 and siteSeedA is 2.
        siteSeedA = 2 >>> 128 | 2 << ~128 + 1;
        keySeedB = Long.reverse(8886131680783453678L);
        keySeedC = Long.reverse(-4323455642275676160L);
        // 402653184 is 3 × 2^27. The right shift by 59 masks to 27 and gives 3, and the left shift
        // by 5 pushes every set bit out, so siteSeedB is 3. ANDed with flagSeedB, which is all
        // ones, it gives index 3 for setVisible.
        siteSeedB = 402653184 >>> 59 | 402653184 << ~59 + 1;
        flagSeedB = -1 >>> 6 | -1 << ~6 + 1;
        cipherSeedD = Long.reverse(-4660695998346998290L);
        siteSeedC = (4 >>> 192 | 4 << -192) & ~0;
        cipherSeedA = Long.reverse(-4660695998346998290L);
        // -1610612736 has bits 31 and 29 set, so reversal sets bits 0 and 2 and flagSeedA is 5.
        // With flagSeedC all ones, that is the index clearCredentials removes second.
        flagSeedA = Integer.reverse(-1610612736);
        flagSeedC = -1 >>> 122 | -1 << ~122 + 1;
        cipherSeedC = Long.reverse(-4660695998346998290L);
        // 12 rotated right by 1 (65 masks to 1) is 6. stringCount reverses bits 30 and 29 into
        // bits 1 and 2, which is also 6.
        stringsLength = 12 >>> 65 | 12 << -65;
        stringCount = Integer.reverse(1610612736);
        // Both tables must exist before initStrings(), which writes into encryptedStrings. Running
        // it first would throw a NullPointerException inside the initializer.
        decryptedCache = new String[stringsLength];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    /**
     * Kept only in memory, and package-private, so same-package code can read them directly.
     * Neither setter touches the store.
     */
    String username;
    String password;

    /**
     * Supplies the store used for every persisted flag. It is final and taken as given by the
     * constructor.
     */
    final LoadCallback context;

    public LoginState(LoadCallback context) {
        this.context = context;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isCleared() {
        // Reads bit 0 of defaultFlags when both credentials are null, otherwise bit 0 of
        // initialFlags. The static block sets these to 0 and 1.
        return (username == null && password == null) ? (defaultFlags & 1) != 0 : (initialFlags & 1) != 0;
    }

    public boolean isRemembered() {
        // The key index is flagSeedE & flagSeedF: reversing MIN_VALUE gives 1 and reversing -1
        // gives -1, so the index is 1. A missing key falls back to autoLoginFlag != 0, which is
        // false.
        return context.store.getBoolean(decryptCall5(flagSeedE & flagSeedF, cipherSeedB), autoLoginFlag != 0);
    }

    public boolean isAutoLogin() {
        // The key index flagSeedD is 0. The fallback is rememberFlag != 0, and rememberFlag is 0,
        // so a missing key reads as false.
        return context.store.getBoolean(decryptCall4(flagSeedD, keySeedE ^ keySeedD), rememberFlag != 0);
    }

    public void setLocked(boolean locked) {
        // Writes under the key at index 2 (siteSeedA).
        context.store.set(decryptCall3(siteSeedA, keySeedB ^ keySeedC), locked);
    }

    public void setVisible(boolean visible) {
        context.store.set(decryptCall2(siteSeedB & flagSeedB, cipherSeedD), visible);
    }

    public void clearCredentials() {
        // Clears both fields, then removes the store entries under key indices 4 (siteSeedC) and 5
        // (flagSeedA & flagSeedC).
        password = null;
        username = null;
        context.store.remove(decryptCall0(siteSeedC, cipherSeedA));
        context.store.remove(decryptCall1(flagSeedA & flagSeedC, cipherSeedC));
    }

    private static void initStrings() {
        // Builds a decrypting cipher from a key derived from decryptKey, then fills
        // encryptedStrings through StringDecoder7. Any failure, checked or not, leaves the static
        // initializer unwrapped via sneakyThrow, so loading the class fails.
        try {
            decryptKey = 8625112553674476254L;
            long cipherKey = decryptKey ^ 0x7c8c7f67f9a313d6L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Unpacks the long big-endian: byte 0 is the top 8 bits. For i = 1, shifting left by 8
            // drops the top byte, so >>> 56 yields bits 55 to 48.
            keyBytes[0] = (byte) (cipherKey >>> 56);
            
            for (int i = 1; i < 8; i++) {
                int shift = i * 8;
                keyBytes[i] = (byte) ((long) (cipherKey << shift) >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKey, ivSpec);

            // The loop runs once with i = 0, so i % 5 is 0 and only case 0 assigns entries,
            // filling all six slots.
            for (int i = 0; i < 1; i++) {
                switch (i % 5) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 60, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 60, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased, so the throwable is rethrown as it is, checked or not, without
        // wrapping. The RuntimeException return type only lets callers write throw sneakyThrow(t);
        // the method never returns normally.
        throw (T) t;
    }

    // Decrypts and caches the entry at the given index; linked by name from bootstrap()
    private static String a(int stringIndex, long callSiteKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the call-site value XORed with 0x23 and a fixed mask. The cache is filled on
        // first use only, so later calls return the stored text whatever key they pass.
        long decryptionKey = callSiteKey ^ 0x23L ^ 0x7c8c7f67f9a313d6L;
        if (decryptedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failed cipher or key factory lookup becomes a RuntimeException with a message
                // from StringDecoder7. The original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 96, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);

            for (int i = 1; i < 8; i++) {
                int shift = i * 8;
                keyBytes[i] = (byte) ((long) (decryptionKey << shift) >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            // The Base64 text is decoded, decrypted and read as UTF-8. A wrong key surfaces from
            // doFinal as one of the checked exceptions this method declares.
            decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decryptedCache[stringIndex];
    }

    // Bootstrap that binds a call site to the decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of LoginState by name and by a descriptor from
            // StringDecoder7. It adapts that method with asType to the requested type and wraps it
            // in a MutableCallSite. Any lookup or adaptation failure is rethrown with the name and
            // type in the message.
            return new MutableCallSite(lookup.findStatic(LoginState.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 99, 65), LoginState.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 99, 66) + name + StringDecoder7.A("", (byte) 99, 65)
                    + type.toString(), e);
        }
    }

    private static String decryptCall0(int index, long knownKey) {
        // Cell 0 caches this helper's call site. On first use the bootstrap handle is invoked with
        // a fresh lookup, an empty name and callType(). If that throws a LinkageError, the error
        // is stored instead, so every later call rethrows it without retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long)String type. site() has already checked
            // that the target has callType(), and the String cast keeps this call's type matching.
            // Checked throwables from the target pass through Linkage.pass unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, knownKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all six decryptCall helpers, found as a
        // static method of LoginState with bootstrapType(). Reflective failures are mapped to a
        // LinkageError by failure() and cached the same way.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginState.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap(): (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callType() {
        // Matches a(int, long) returning String, and is the type every call-site target must have.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptCall1(int index, long knownKey) {
        // Same linking pattern as decryptCall0, cached in cell 2. clearCredentials calls it with
        // index 5.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, knownKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptCall2(int index, long knownKey) {
        // Same pattern, cached in cell 3. setVisible calls it with index 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, knownKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptCall3(int index, long knownKey) {
        // Same pattern, cached in cell 4. setLocked calls it with index 2.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, knownKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptCall4(int index, long knownKey) {
        // Same pattern, cached in cell 5. isAutoLogin calls it with index 0.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, knownKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptCall5(int index, long knownKey) {
        // Same pattern, cached in cell 6. isRemembered calls it with index 1.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, knownKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each cell set once
    private static final class Linkage {
        /**
         * Seven slots: 0 and 2 to 6 for the decryptCall helpers' call sites, and 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        /**
         * A slot stores either a linked value with a null error, or a null value with the error to
         * rethrow.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets only the first thread's Linkage win. A thread that
            // loses the race gets the winner's entry back, so all callers of a slot see one value
            // or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Invokes the bootstrap with the lookup, name and type. The result must be a
                // CallSite whose target type equals arguments[2], the requested call type.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first, then
                // invokes it. The result passes through an identity handle of the class in
                // arguments[2], which converts it to that type. Errors are handled as in site().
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
            // A LinkageError already carried as the cause is returned as it is. Otherwise the
            // exception type chooses the error: IllegalAccessException gives IllegalAccessError,
            // NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
            // NoSuchFieldError, and any other gives IncompatibleClassChangeError.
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
            // The cause is the reflective exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Uses the same erased-cast rethrow as sneakyThrow, so the decryptCall helpers can
            // rethrow any Throwable from invokeExact without declaring it.
            throw (T) thrown;
        }
    }
}
