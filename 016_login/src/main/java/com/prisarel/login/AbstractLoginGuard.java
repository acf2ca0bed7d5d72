/*
 * Guards a login attempt against one GuardSettings account. canLogin decides whether the guard
 * applies, handleJoin defers to the Stateful default only when the account finds no match for the
 * player's record, and createActions sends the configured message and returns an empty action
 * list. The permission node checked in canLogin starts with a string kept encrypted in a static
 * table, which the static initializer fills. linkDecrypt resolves a call site whose target
 * decrypts an entry on first use and caches it. Linkage results and failures are stored once in
 * shared atomic cells, so every later call sees the first stored outcome.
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

public abstract class AbstractLoginGuard
        implements ProxyHooks,
        Stateful {

    @Override
    public boolean isActive() {
        // flagH works out to 1: the shifts by 162 and -162 reduce mod 32 to 2 and 30, so 4 >>> 2
        // is 1 and 4 << 30 overflows to 0; this therefore reports true.
        return flagH != 0;
    }

    @Override
    public boolean isClosed() {
        // flagG is 0, so this reports false.
        return flagG != 0;
    }

    private final GuardSettings account;
    private final Config context;
    private final MessageKey options;

    /**
     * Package-private, so guards can only be built from within this package.
     */
    AbstractLoginGuard(Config context,
                       GuardSettings account,
                       MessageKey options) {
        this.context = context;
        this.account = account;
        this.options = options;
    }

    @Override
    public SoundAction[] createActions(AccountRegistry registry,
                                       AuthPlayer player,
                                       LoginPlayerState state) {
        // argCount is 0, so the message gets an empty argument array; resultCount is 0, so the
        // returned action array is empty.
        MessageSender.send(player,
                options,
                new Object[argCount]);
        return new SoundAction[resultCount];
    }

    @Override
    public Config getProfile() {
        return context;
    }

    @Override
    public void handleJoin(AccountRegistry registry,
                           AuthPlayer player,
                           LoginPlayerState state) {
        AccountRecord record = state.getRecord();
        // A record the account already matches skips the default join handling entirely.
        if (account.find(record) == null) return;
        Stateful.super.handleJoin(registry, player, state);
    }

    public GuardSettings getAccount() {
        return account;
    }

    @Override
    public boolean canLogin(AccountRegistry registry,
                            AuthPlayer player,
                            LoginPlayerState state) {
        AccountRecord record = state.getRecord();
        // Yields flagA & 1, which is 1 (true), only when every clause holds: the account applies
        // to the registry and is enabled, the record is neither linked nor trusted unless the
        // account always requires the check, the player lacks the permission built from decrypted
        // string 0 plus the account name, and the account has no match for the record; otherwise
        // it yields flagD & 1, which is 0 (false).
        return account.appliesTo(registry)
                && account.isEnabled()
                && (!record.isLinked() && !record.isTrusted() || account.isAlwaysRequired())
                && !player.hasPermission(linkDecrypt(decryptKeyA, cipherKeySeed) + account.getName())
                && account.find(record) == null
                ? (flagA & 1) != 0
                : (flagD & 1) != 0;
    }

    /**
     * Passed as the key to linkDecrypt, whose target a derives its key mask from it.
     */
    private static long cipherKeySeed = Long.reverse(-3305785301554463010L);
    /**
     * Assigned as a side effect of initStrings.
     */
    private static long stringKeySeed;
    /**
     * Every term is zero, so this is index 0, the only table slot.
     */
    private static int decryptKeyA = (0 >>> 10 | 0 << -10) & ~0;

    // Fills the encrypted string table.
    private static void initStrings() {
        try {
            // Seeds stringKeySeed and derives the 64-bit mask that is split into the 8 key bytes
            // below.
            long keyMaskA = (stringKeySeed = 8898766165665314922L) ^ 0xc6a7eb606cfdd0fbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the mask big-endian: byte k holds bits 63-8k down to 56-8k, so
            // 0x0102030405060708 yields 01, 02, up to 08.
            keyBytes[0] = (byte) (keyMaskA >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) ((keyMaskA << (index * 8)) >>> 56);
            }
            // The IV is 8 zero bytes, the same as in a.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, and case 0 stores slot 0.
            int count = 1;
            for (int caseIndex = 0; caseIndex < count; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 67, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 67, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            // rethrow passes any failure through unchanged, checked or not, so class
            // initialization fails with it.
            throw rethrow(error);
        }
    }

    // Looked up by name from the call site bootstrap.
    private static String a(int index, long keyMaskA) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Recovers the mask from the caller's key by XOR with 0x21 and with the same constant that
        // initStrings uses.
        long keyMaskB = keyMaskA ^ 0x21L ^ 0xc6a7eb606cfdd0fbL;
        // Decrypts at most once per index while the cache slot is filled; later calls return the
        // cached plaintext.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaskB >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) ((keyMaskB << (k * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the resulting bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, the true result in canLogin.
     */
    private static int flagA = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Reversing 0 gives 0, the false result in canLogin.
     */
    private static int flagD = Integer.reverse(0);
    private static int argCount = (0 >>> 249 | 0 << ~249 + 1) & ~0;
    private static int resultCount = Integer.reverse(0);
    private static int flagG = 0 >>> 248 | 0 << ~248 + 1;
    private static int flagH = (4 >>> 162 | 4 << ~162 + 1) & ~0;
    /**
     * 224 and -224 are multiples of 32, so both shifts are by 0 and the value is 1.
     */
    private static int stringCount = 1 >>> 224 | 1 << ~224 + 1;
    /**
     * 2^29 shifted right by 93 mod 32 = 29 gives 1, and the left shift by 3 overflows to 0, so the
     * encrypted table also has length 1.
     */
    private static int flagJ = (536870912 >>> 93 | 536870912 << -93) & ~0;
    /**
     * Cache of plaintexts, indexed in parallel with encryptedStrings.
     */
    private static String[] decryptedStrings = new String[stringCount];
    private static String[] encryptedStrings = new String[flagJ];

    // Bootstrap that binds the string call site to the static decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps the looked-up static decryptor in a MutableCallSite after adapting it with asType
        // to the requested type; a lookup failure becomes a RuntimeException whose message
        // includes the site's name and type.
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 115, 67),
                            AbstractLoginGuard.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 115, 69) + name
                    + StringDecoder7.A("", (byte) 115, 65) + type.toString(), ex);
        }
    }

    /**
     * Throws the argument as-is while the compiler sees an unchecked type; the declared return
     * type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkDecrypt(int index, long key) {
        // Cell 0 holds the linked call site or the error from linking it, and every later call
        // reuses the first stored outcome.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) try {
            // Links using the bootstrap handle, this class's lookup and the (int,long)String type;
            // site checks that the target has exactly that type, which the invokeExact call below
            // requires.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            // A linkage failure is cached too, so later calls rethrow the same error from get.
            linked = CallSiteLinkage.keep(0, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target throws without wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        // Cell 1 caches the bootstrap handle with the (Lookup, String, MethodType)Object shape
        // from handleType.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) try {
            linked = CallSiteLinkage.keep(
                    1,
                    MethodHandles.lookup().findStatic(AbstractLoginGuard.class, "", handleType()),
                    null);
        } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are turned into the matching LinkageError before caching.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType handleType() {
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{
                int.class,
                long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds one linkage outcome, either a value or a LinkageError, in a shared two-slot array:
     * slot 0 for the call site and slot 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first outcome stored in each cell; a racing caller gets
            // back the stored winner rather than its own result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on each access.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a result that is not a CallSite, and a target whose type differs from
                // arguments[2], the requested type.
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with Lookup first, then converts the bootstrap
                // result through an identity handle of the class in arguments[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as-is; otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Runs after the field initializers above, so encryptedStrings already exists when
        // initStrings fills it.
        initStrings();
    }
}
