/*
 * Handles a player's limbo login and connection events by building an argument array and handing
 * it, with a task id, to the connector's ConnectTasks.dispatch. The text placed in those arrays is
 * decrypted at runtime. The static initializer sizes the string tables and fills the encrypted
 * one. loginMessage, loginArgument and connectMessage each link a MutableCallSite through
 * bootstrap to the caching decryptor a. Linkage keeps each linked call site or handle, or the
 * LinkageError from linking it, in one of four atomic cells, so only the first stored result per
 * cell is ever used. Every index, count, id and key comes from static fields set before any
 * handler can run.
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

/**
 * Both entry points, handle and handleLogin, only fill an argument array and dispatch it; they
 * keep no per-player state.
 */
public class SessionHandler extends AbstractLimboHandler {
    private static int loginStateIndex;
    private static int loginArgCount;
    private static int connectArgCount;
    /**
     * Set once in the constructor; each handler call asks it again for ConnectTasks instead of
     * caching the result.
     */
    private final ServerConnector connector;
    private static int connectMessageId;
    private static int loginMessageIndex;
    private static int loginTaskId = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Cache parallel to encrypted: a null entry means that index has not been decrypted yet.
     */
    private static String[] decrypted;
    /**
     * Written only by loadStrings, where it is xored with the same constant that a folds into its
     * key.
     */
    private static long seed;
    private static long loginArgumentKey;
    private static long loginMessageKey;
    private static int loginMessageId;
    /**
     * Base64 text that a decodes and decrypts at the same index.
     */
    private static String[] encrypted;
    private static long connectMessageKey;
    private static int connectTaskId;
    private static int connectArgument;
    private static int loginCode;
    private static int encryptedCount;
    private static int loginArgumentId;
    private static int loginCodeIndex;
    private static long loginMessageMask;
    private static int connectMessageIndex;
    private static int connectArgumentIndex;
    private static int decryptedCount;
    private static int loginArgumentIndex;

    static {
        // The login indices must be distinct and below loginArgCount, or handleLogin overwrites
        // one argument with another or fails with ArrayIndexOutOfBoundsException.
        loginArgCount = Integer.reverse(536870912);
        loginMessageIndex = Integer.reverse(0);
        loginMessageId = Integer.reverse(0);
        loginMessageKey = Long.reverse(-200386888997152427L);
        loginMessageMask = Long.reverse(6917529027641081856L);
        // Java masks int shift distances to their low five bits, so >>> 127 acts as >>> 31 and <<
        // -127 as << 1, making this a right rotation by 31; & ~0 leaves the value unchanged. The
        // same rotate pattern is used for the connect fields below.
        loginCodeIndex = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127) & ~0;
        loginCode = Integer.reverse(0);
        loginArgumentIndex = Integer.reverse(1073741824);
        loginArgumentId = Integer.reverse(Integer.MIN_VALUE);
        loginArgumentKey = Long.reverse(-7117915916638234283L);
        loginStateIndex = Integer.reverse(-1073741824);
        connectTaskId = Integer.reverse(Integer.MIN_VALUE);
        connectArgCount = 536870912 >>> 92 | 536870912 << -92;
        connectMessageIndex = Integer.reverse(0);
        connectMessageId = (134217728 >>> 122 | 134217728 << ~122 + 1) & ~0;
        connectMessageKey = Long.reverse(-7117915916638234283L);
        connectArgumentIndex = Integer.reverse(Integer.MIN_VALUE);
        connectArgument = 524288 >>> 147 | 524288 << ~147 + 1;
        // Both tables get the same length so an index valid in encrypted is also valid in
        // decrypted.
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        // The arrays must exist before loadStrings runs, because it writes into encrypted;
        // reversing these steps would throw NullPointerException inside the static initializer.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadStrings();
    }

    @Override
    public void handleLogin(AuthPlayer player, SessionHandle session, boolean login) {
        ConnectTasks tasks = connector.getConnectTasks();
        int taskId = SessionHandler.loginTaskId;
        Object[] arguments = new Object[loginArgCount];
        // The key is xored with loginMessageMask here, and a xors it again with its own constants,
        // so the key a derives depends on both masks.
        arguments[loginMessageIndex] = loginMessage(loginMessageId, loginMessageKey ^ loginMessageMask);
        arguments[loginCodeIndex] = SessionHandler.loginCode;
        arguments[loginArgumentIndex] = loginArgument(loginArgumentId, loginArgumentKey);
        // The flag is autoboxed to Boolean because the argument array holds Objects.
        arguments[loginStateIndex] = login;
        // The dispatcher receives the player, the task id and the filled array; session is not
        // used by this handler.
        tasks.dispatch(player, taskId, arguments);
    }

    /**
     * Throws ClassCastException if the plugin's connector is not a ServerConnector; there is no
     * other setup.
     */
    public SessionHandler(LoginPlugin2 plugin) {
        super(plugin);
        connector = (ServerConnector) plugin.getConnector();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with 6 and a fixed constant, so the same stored text decrypts
        // only with the key its call site passes.
        long mixed = key ^ 6L ^ 0xd32aacfa1de32522L;
        // There is no lock: two threads may both decrypt the same index, and the later write
        // replaces an equal string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException whose message comes from StringDecoder7.D.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 103, 68));
            }
            // The key bytes are taken big-endian: for byteIndex 1 the left shift by 8 drops the
            // top byte and >>> 56 brings the second byte down to the low eight bits, and so on
            // through byteIndex 7.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (mixed << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the first eight bytes of keyBytes,
            // and the IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; padding or
            // block-size errors propagate as the checked exceptions this method declares.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    public void handle(AuthPlayer player, SessionHandle session) {
        ConnectTasks tasks = connector.getConnectTasks();
        // handle mirrors handleLogin but uses the connect fields and fills only two slots.
        int taskId = SessionHandler.connectTaskId;
        Object[] arguments = new Object[connectArgCount];
        // The key is passed as stored, without the extra mask handleLogin applies.
        arguments[connectMessageIndex] = connectMessage(connectMessageId, connectMessageKey);
        arguments[connectArgumentIndex] = connectArgument;
        tasks.dispatch(player, taskId, arguments);
    }

    // Fills the table of encrypted strings.
    private static void loadStrings() {
        try {
            seed = -6153124466614854465L;
            // Derived with the same fold as a, but the key bytes built from it here are not passed
            // to the decryption of any entry.
            long key = seed ^ 0xd32aacfa1de32522L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With batches at 1 the loop body runs once, for case 0, which fills encrypted indices
            // 0, 1 and 2.
            int batches = 1;
            for (int batch = 0; batch < batches; batch++) {
                switch (batch) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 103, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encrypted[2] = StringDecoder7.B("",
                                (byte) 103, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 103, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 103, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, escape the static initializer unchanged.
            throw rethrow(thrown);
        }
    }

    // Links a call site to the static string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found static method is adapted with asType to the requested type and wrapped in a
        // MutableCallSite; Linkage.site then verifies that the target type matches.
        try {
            return new MutableCallSite(lookup.findStatic(SessionHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 20, 65), SessionHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type so a failed link can be traced to
            // its call site.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 20, 67) + name + StringDecoder7.C("", (byte) 20, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to the erased type T makes the compiler accept throwing any Throwable without
     * declaring it; the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String loginMessage(int id, long key) {
        // Cell 0 belongs to loginMessage; the first caller links it and later callers reuse the
        // stored result.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // Storing the error makes every later call fail with the same LinkageError instead
                // of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String signature, so the String cast and
            // the int and long arguments must match decryptType or WrongMethodTypeException is
            // thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // pass rethrows the decryptor's exceptions unchanged instead of wrapping them.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all three string accessors.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SessionHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted into the matching LinkageError so they can be
                // stored and rethrown like linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrap's parameter list of Lookup, String and MethodType, or findStatic
        // fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // Must match the (int, long) parameters and String result of a.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String loginArgument(int id, long key) {
        // Cell 2 belongs to loginArgument.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String connectMessage(int id, long key) {
        // Cell 3 belongs to connectMessage.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, or the error from linking them.
    private static final class Linkage {
        /**
         * Four cells: 0 loginMessage, 1 the bootstrap handle, 2 loginArgument, 3 connectMessage.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell; a thread that loses the race
            // discards its own Linkage and returns the one already stored.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The same error object is thrown on every call after a failed link.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType each caller passes, decryptType(), so a site
                // whose target has any other type is rejected.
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
                // A bootstrap for a constant must take at least two parameters and a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the class in arguments[2] makes invoke convert the bootstrap's
                // result to that type, failing if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is rather than wrapped
            // again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it with the
            // error matching an access, method or field failure.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works the same way as rethrow: it throws any Throwable unchecked and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
