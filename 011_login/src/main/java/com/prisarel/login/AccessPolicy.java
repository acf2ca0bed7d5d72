/*
 * Decides whether a player connection may pass a login check, and supplies the messages and
 * targets used when it is refused. canAccess tests its conditions in a fixed order and returns a
 * preset result for the first one that applies, with constants fixed in the static initializer.
 * One of those checks builds a name from an encrypted string constant. That constant is decrypted
 * lazily through a call site that is linked once and cached in CallSiteCell, and both the
 * decrypted text and any linkage failure are cached. The static initializer must run before any
 * decryption, because it sizes the string tables and fills the encrypted slot.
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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public abstract class AccessPolicy implements LoginValidator, AuthStateSource {

    private final PluginContext2 context;
    private final AuthProvider entity;
    private final LoginMessages2 executor;

    @Override
    public boolean canAccess(AuthPlugin plugin, PlayerConnection connection, ServerConnection2 session) {
        if (!entity.matches(plugin)) {
            return resultWhenUnmatched != 0;
        }

        if (!entity.isCheckEnabled()) {
            return resultWhenDisabled != 0;
        }

        Account acc = session.requirePipeline();
        if (acc.isPremium() && !entity.isLockChecked()) {
            return resultWhenLocked != 0;
        } else if (acc.isVerified() && !entity.isRegistrationChecked()) {
            return resultWhenUnverified != 0;
        } else if (connection.isRegistered(linkDecrypt(stringIndex, seed) + entity.getName())) {
            return resultWhenRegistered != 0;
        } else {
            return entity.findEntry(acc) == null
                    ? (resultWhenUnlisted & 1) != 0
                    : (resultWhenListed & 1) != 0;
        }
    }

    @Override
    public void onAccessDenied(AuthPlugin plugin, PlayerConnection connection, ServerConnection2 session) {
        Account acc = session.requirePipeline();
        if (entity.findEntry(acc) == null) {
            return;
        }
        LoginValidator.super.onAccessDenied(plugin, connection, session);
    }

    @Override
    public PluginContext2 getPluginBridge() {
        return context;
    }

    public AuthProvider getEntity() {
        return entity;
    }

    @Override
    public boolean verify(AuthPlugin plugin) {
        // verifyResult is 0, so this always reports false.
        return verifyResult != 0;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticatedResult != 0;
    }

    @Override
    public BindingSet[] resolveTargets(AuthPlugin plugin, PlayerConnection connection, ServerConnection2 session,
            Broadcaster broadcaster) {
        // Sends through the message executor with an array of argCount empty slots (zero here),
        // and returns an array of targetCount slots, which is also empty.
        MessageSender.dispatch(connection, executor, new Object[argCount]);
        return new BindingSet[targetCount];
    }

    /**
     * Assigned inside initStrings and mixed into the key used there.
     */
    private static long cacheTimestamp;
    /**
     * Key material passed to linkDecrypt, and from it to a, which XORs it again before building
     * the DES key.
     */
    private static final long seed;

    /**
     * Cache of plaintext, one slot per encrypted entry. A null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    // Looked up by its name "a" from bootstrapSite, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The effective key is the caller's key XORed with two constants, so the same index needs
        // the same key on every call to yield the same text.
        long seedMask = key ^ 0x31L ^ 0x6095b37991ef18d4L;

        // Decryption happens only on the first request for an index, and the result is stored so
        // later calls skip the cipher entirely.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 85, 65));
            }

            // Splits the 64-bit mask into eight big-endian bytes: byte i is bits 63-8i down to
            // 56-8i. For example, a mask of 0x0102030405060708 gives the bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedMask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedMask << (i * 8) >>> 56);
            }

            // Uses a zero IV, so decrypting the same index always gives the same plaintext.
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            byte[] encodedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(encodedBytes);
            decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Called once from the static initializer after the string tables exist. It fills the
     * encrypted table, and any failure escapes unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            cacheTimestamp = -8461966348299103447L;
            long seedMask = cacheTimestamp ^ 0x6095b37991ef18d4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedMask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedMask << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // Runs only for i = 0, so the encrypted table's single slot is filled from case 0.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 82, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static final int argCount;
    private static final int targetCount;

    private static final int maxStrings;
    private static final int tableSize;

    /**
     * Generic erasure lets a checked Throwable escape without being declared. The RuntimeException
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final int resultWhenUnmatched = 0;
    private static final int resultWhenDisabled = 0;
    private static final int resultWhenLocked = 0;
    private static final int resultWhenUnverified;
    private static final int stringIndex;
    private static final int resultWhenRegistered;
    private static final int resultWhenUnlisted;
    private static final int resultWhenListed;
    private static final int verifyResult;
    private static final int authenticatedResult;

    static {
        resultWhenUnverified = 0;
        stringIndex = 0;
        seed = Long.reverse(1786040301785221457L);
        resultWhenRegistered = 0;
        resultWhenUnlisted = 1;
        resultWhenListed = 0;
        argCount = 0;
        targetCount = 0;
        verifyResult = 0;
        authenticatedResult = 1;
        maxStrings = 1;
        tableSize = 1;
        decryptedStrings = new String[maxStrings];
        encryptedStrings = new String[tableSize];

        initStrings();
    }

    // Bootstrap that binds a mutable call site to the string decryption method.
    private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccessPolicy.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 115, 69),
                            AccessPolicy.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 115, 70) + name
                    + StringDecoder7.A("", (byte) 115, 65) + type.toString(), e);
        }
    }

    // Resolves (once) and invokes the call site that decrypts a string constant.
    private static String linkDecrypt(int index, long key) {
        // Slot 0 holds the linked call site. If linking fails, the LinkageError is stored instead,
        // so every later call throws the same error rather than linking again.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(0, null, e);
            }
        }

        try {
            CallSite callSite = (CallSite) callSiteCell.get();
            // invokeExact needs the static types to match exactly (int, long) returning String,
            // which is why the String cast and the argument types must match decryptType.
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap method handle. Reflective lookup failures are turned into the
     * matching LinkageError before they are stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(AccessPolicy.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                callSiteCell = CallSiteCell.keep(1, null, e);
            }
        }

        return (MethodHandle) callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCell {
        /**
         * Two slots: 0 holds the call site and 1 holds the bootstrap handle.
         */
        private static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);

        private final Object value;
        private final LinkageError error;

        private CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever cell is stored first, and the method returns the
            // stored one. Threads racing to link therefore all end up with the same value or
            // error.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Holds either a value or an error; if an error is stored, get throws it every time.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap, then requires the result to be a CallSite whose target type equals
         * arguments[2], the requested MethodType. Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type selects
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError. The original cause is attached when present, and the
         * exception itself when not.
         */
        private static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Uses the same unchecked-throw technique as rethrow, so linkDecrypt can propagate any
         * Throwable from invokeExact.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
