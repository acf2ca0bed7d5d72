/*
 * Passes lockable login events from the API layer to the BungeeCord plugin, and decrypts
 * error-message text on demand through a method-handle call site that is linked lazily.
 * lockableEvent dispatches on a pair of bytes, an action and a code; for an unknown code it builds
 * its exception message through callDecrypt. callDecrypt links, once, the CallSite made by the
 * bootstrap method c, whose target is the caching decryptor a. The static initializer must size
 * the string arrays and fill encrypted before any decryption. Each resolved link, and each link
 * failure, is cached in a CallSiteLinkage cell, so later calls get the same outcome.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.bungee.auth.request.LoginRequestEvent;
import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class LoginEventListener extends BaseEventListener {

    /**
     * Gives access to the core, whose plugin is cast to nLoginBungee on each event; a plugin of
     * another type raises ClassCastException.
     */
    final NLoginBungeeApi context;

    /**
     * Assigned in initEncryptedStrings and XORed with a fixed constant to form the first set of
     * key bits.
     */
    private static long seed;
    /**
     * Cache of decrypted strings, filled one slot at a time by a; a null slot means that string
     * has not been decrypted yet.
     */
    private static String[] decrypted;
    /**
     * Integer.reverse(0) is 0, so the one message used in lockableEvent comes from slot 0.
     */
    private static int messageIndex = Integer.reverse(0);
    /**
     * Base64 ciphertexts, indexed the same way as decrypted and set during static initialization.
     */
    private static String[] encrypted;
    /**
     * XORed with keyBase to form the key that lockableEvent passes to callDecrypt; neither value
     * is used on its own.
     */
    private static long keyMask = Long.reverse(-8602084080472983349L);
    private static long keyBase = Long.reverse(4323455642275676160L);
    private static int encryptedCount;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, which gives 1, so each cache
     * array has one slot.
     */
    private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);

    static {
        // This assignment must run before the array allocations below, because they read it.
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Runs after the arrays exist, because it writes into encrypted.
        initEncryptedStrings();
    }

    public LoginEventListener(NLoginBungeeApi context) {
        this.context = context;
    }

    /**
     * Hands the event straight to the plugin's event dispatch without inspecting it.
     */
    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginBungee) context.core.getPlugin()).callEvent(event);
    }

    /**
     * Only action 0 is handled, and it treats the event as a LoginRequestEvent; any other action
     * returns with no effect.
     */
    @Override
    public void lockableEvent(LockableEvent event, byte action, byte code) {
        nLoginBungee proxy = (nLoginBungee) context.core.getPlugin();
        switch (action) {
            case 0: {
                LoginRequestEvent e = (LoginRequestEvent) event;
                ProxiedPlayer p = e.getPlayer();
                switch (code) {
                    // Code 1 publishes the request event to other listeners through the proxy.
                    case 1: {
                        proxy.callEvent(e);
                        return;
                    }

                    // Code 2 reports to the login service's request handler for the wrapped
                    // player, passing the event's cancelled flag.
                    case 2: {
                        context.core.getLoginService().getRequestHandler().complete(context.core.getPlayerAdapter().wrap(p), e.isCancelled());
                        return;
                    }

                    // Any other code throws, with a message made of the decrypted string at
                    // messageIndex followed by the action value.
                    default:
                        throw new IllegalArgumentException(callDecrypt(messageIndex, keyMask ^ keyBase) + action);
                }
            }

            default:
                break;
        }
    }

    // Bootstrap method that binds call sites to the decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and by a descriptor read from
            // StringDecoder7, adapts it to the requested type with asType, and wraps it in a
            // MutableCallSite whose target callers invoke.
            return new MutableCallSite(lookup.findStatic(LoginEventListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 41, 66),
                            LoginEventListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any failure in lookup or adaptation becomes an unchecked exception whose message
            // holds the requested name and type; the original is kept as its cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 41, 67) + name
                    + StringDecoder7.B("", (byte) 41, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the cipher key bits by XORing the caller's key with two fixed constants.
        long keyBits = key ^ 0x3cL ^ 0xf60b7cea8c99faeL;
        // Decryption runs only on the first request for a slot; later calls return the cached
        // string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // If the cipher or the key factory cannot be obtained, an unchecked exception with a
            // fixed message is thrown, without the original exception as its cause.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 108, 69));
            }

            // Splits keyBits into eight big-endian bytes, where byte i is (keyBits << 8i) >>> 56;
            // for example, 0x0102030405060708 gives the bytes 01, 02, ..., 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // The bytes become a DES key spec, and the cipher is set up to decrypt with an
            // eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the result as UTF-8
            // before caching it.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Sets seed, builds a decryption cipher from it the same way a does, and loads the ciphertext
     * into encrypted; any throwable escapes unchanged through rethrow, so a failure makes class
     * initialization fail.
     */
    private static void initEncryptedStrings() {
        try {
            seed = -3233941996804310767L;
            long keyBits = seed ^ 0xf60b7cea8c99faeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs once and only case 0 stores a value.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("", (byte) 29, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 29, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("", (byte) 29, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any throwable without declaring it: T is inferred as an unchecked type where it is
     * called, so the compiler lets checked exceptions through, and the declared return type lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site lazily through the bootstrap method and invokes the decryption.
    private static String callDecrypt(int index, long key) {
        // If cell 0 is empty, links by calling the bootstrap with a lookup, a name and the (int,
        // long) String type; a LinkageError is stored too, so later calls rethrow it instead of
        // retrying, and when threads race the first stored outcome wins.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, which site
            // checked during linking; any throwable from decryption is rethrown unchecked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap method, found as a static method of this class
        // with the (Lookup, String, MethodType) Object signature; a reflective failure is turned
        // into the matching LinkageError and cached the same way.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginEventListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached error if resolution failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the usual bootstrap shape: a lookup, a name and the requested type in, and the call
     * site out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the decryptor: a slot index and a key in, a string out.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds one resolved value or one linkage error for each cell; a cell is written only once, so
     * every later read of it sees the same value or the same error.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only to an empty cell, so when threads race the first result is
         * kept and the others are discarded; the entry returned is the one actually stored.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error instead of returning null, so a failed link fails the same way
         * on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments and checks that it returned a CallSite
         * whose target type equals arguments[2], the requested type; an Error passes through, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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
         * Requires the bootstrap to have at least two parameters with Lookup first, then invokes
         * it and converts the result to the class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to the matching errors, and anything
         * else maps to IncompatibleClassChangeError. For example, a NoSuchMethodException with no
         * cause becomes a NoSuchMethodError whose cause is that exception.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used here for failures during
         * invocation.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

}
