/*
 * Routes lockable events from the shared login core to the Velocity proxy and builds its own
 * message text at run time. lockableNewAction and lockableEvent cast the core's platform to
 * nLoginVelocity, then either dispatch the event there or hand a login request's cancelled state
 * to the auth manager. Error text comes from resolveString, which links a call site once through
 * Linkage, caches it in a shared atomic array and invokes it with an index and a key. The static
 * initializer must run first: it sizes the one-slot string arrays and fills the encoded entry that
 * method a reads and caches.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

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
 * Reaches the core only through plugin.core, so the core's platform must be an nLoginVelocity or
 * the casts throw ClassCastException.
 */
public class VelocityLoginHandler2 extends AbstractLockableHandler {

    private static long xorKey;

    private static long cipherSeed;

    /**
     * Integer.reverse(0) is 0, so lockableEvent asks resolveString for index 0, the only slot the
     * one-element arrays have.
     */
    private static int siteIndex = Integer.reverse(0);

    private static long xorMask = Long.reverse(-8060202187124034150L);

    private static String[] encodedStrings;

    /**
     * Per-index cache filled lazily by a; a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;

    private static int cacheSize;

    private static int encodedCount;

    final LoginInternalBridge plugin;

    static {
        xorKey = Long.reverse(-2594073385365405696L);
        // Reversing an int with only the top bit set moves that bit to bit 0, giving 1.
        cacheSize = Integer.reverse(0b10000000000000000000000000000000);
        // Int shift counts use only their low five bits, so 53 becomes 21 and -53 becomes 11: 2^21
        // >>> 21 is 1, 2^21 << 11 overflows to 0, and the OR is 1.
        encodedCount = 2097152 >>> 53 | 2097152 << -53;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must come after the array allocations, because initStrings writes into encodedStrings.
        initStrings();
    }

    public VelocityLoginHandler2(LoginInternalBridge bridge) {
        plugin = bridge;
    }

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginVelocity) plugin.core.getPlatform()).callEvent(event);
    }

    /**
     * Finds a static method of this class by a name built from a byte array and a descriptor from
     * StringDecoder7.C, resolved against this class's loader. It adapts that method to the
     * requested type with asType and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException whose message joins the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(VelocityLoginHandler2.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 101,
                                    67), VelocityLoginHandler2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 101, 68) + name
                    + StringDecoder7.D("", (byte) 101, 68) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by the name "a" in bootstrap.
    private static String a(int encodedString, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // Derives the long that the key bytes are cut from, using the same constant as
        // initStrings.
        key ^= 59;
        key ^= 0x60280c81fc85548bL;
        // Decrypts only on first use of an index; later calls return the cached string. An index
        // outside the one-slot arrays throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[encodedString] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 122, 65));
            }
            // Splits the long into eight bytes, most significant first: shifting left by i*8 and
            // then right unsigned by 56 isolates byte i, so 0x0102030405060708 gives 01 02 03 04
            // 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded before doFinal, and the plaintext is read as
            // UTF-8.
            decodedStrings[encodedString] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[encodedString])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[encodedString];
    }

    /**
     * Handles only group 0; events of other groups fall through and are ignored. Action 1
     * dispatches the event on the proxy. Action 2 passes the event's current cancelled flag, with
     * the user looked up for its player, to the login request handler's handleResult.
     */
    @Override
    public void lockableEvent(LockableEvent event, byte group, byte action) {
        nLoginVelocity nLogin = (nLoginVelocity) plugin.core.getPlatform();
        if (group == 0) {
            // Throws ClassCastException if a group 0 event is not a LoginRequestEvent.
            LoginRequestEvent loginRequestEvent = (LoginRequestEvent) event;
            Player player = loginRequestEvent.getPlayer();
            switch (action) {
                case 1:
                    nLogin.callEvent(loginRequestEvent);
                    break;
                case 2:
                    plugin.core.getAuthManager().getLoginRequestHandler().handleResult(
                            plugin.core.getUserManager().getUser(player),
                            loginRequestEvent.isCancelled());
                    break;
                default:
                    // Any other action throws. The message is resolved through resolveString with
                    // index 0 and the key xorKey ^ xorMask, and the group number is appended.
                    throw new IllegalArgumentException(
                            resolveString(siteIndex, xorKey ^ xorMask) + group);
            }
        }
    }

    private static void initStrings() {
        try {
            cipherSeed = 6461721341456688137L;
            // Applies the same constant that a uses on its key argument.
            long key = cipherSeed ^ 0x60280c81fc85548bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Same most-significant-first byte split as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] =
                        (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // A count of 1 fills only slot 0, matching the single slot of encodedStrings.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 33, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 33, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Lets checked exceptions leave unwrapped; because this runs from the static block, an
            // exception that is not an Error then surfaces as ExceptionInInitializerError and the
            // class fails to initialize.
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable is thrown as is, checked or
     * not. The RuntimeException return type lets callers write throw rethrow(t) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links once and caches the result in cells slot 0. The handle from resolveHandle is invoked
     * with a fresh lookup, a name and stringType, and the result must be a CallSite of exactly
     * that type. A LinkageError is cached as well, so every later call throws that same error
     * instead of retrying.
     */
    private static String resolveString(int index, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(resolveHandle(), MethodHandles.lookup(), "",
                        stringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape; the cast and the argument
            // types supply it, and site has already checked it.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            // Throwables from the target leave unchanged through pass.
            throw Linkage.pass(e);
        }
    }

    /**
     * Caches in slot 1 the static method of this class with bootstrapType's signature. A
     * reflective failure is turned into the matching LinkageError by failure and cached, so the
     * lookup is not retried.
     */
    private static MethodHandle resolveHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityLoginHandler2.class, "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class,
                MethodType.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Holds the outcome of one linkage step, either a value or the error it raised, in one of two
     * shared slots: 0 for the string call site and 1 for the handle with bootstrapType's
     * signature.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int linkageType, Object object, LinkageError error) {
            // compareAndSet keeps the first result stored. A thread that lost the race discards
            // its own result and reads the winner's, so all callers share one outcome.
            cells.compareAndSet(linkageType, null, new Linkage(object, error));
            return cells.get(linkageType);
        }

        /**
         * Rethrows a stored error on every call; otherwise returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Expects args as lookup, name and type, and compares args[2] with the target type of the
         * returned call site. Errors pass through unchanged; any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... args) {
            try {
                Object object = methodHandle.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects handles that take fewer than two parameters or whose first parameter is not a
         * Lookup. It then invokes the handle and passes the result through an identity handle of
         * the class in args[2], which casts it to that class; a mismatch surfaces as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(methodHandle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError. Otherwise it picks the
         * error matching the exception kind, with IncompatibleClassChangeError for any other kind,
         * and keeps the message. The cause is set to the original cause, or to the exception
         * itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError =
                    new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError
                    .initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException
                            : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; it lets a throwable from invokeExact leave
         * resolveString unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
