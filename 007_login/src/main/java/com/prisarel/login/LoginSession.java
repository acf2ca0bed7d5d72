/*
 * Holds the state of one client login: the connection, client name and id, owning object,
 * login-start packet, optional auth request and payload, plus a profile set later. Netty code can
 * use ATTRIBUTE_KEY to attach a session to a channel. The static initializer sizes the string
 * arrays, fills them through loadStrings and then builds ATTRIBUTE_KEY through decryptString.
 * decryptString links a call site to the decrypting method once per class, caches the link or its
 * failure in LinkageCache, and then calls that method, which caches each decrypted string by
 * index.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.Setter;

public class LoginSession {
    public static final AttributeKey<LoginSession> ATTRIBUTE_KEY;
    private static long decryptKey;
    /**
     * Integer.reverse of MIN_VALUE moves the lone top bit to bit 0, giving 1, so the decrypted
     * cache has exactly one slot.
     */
    private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static String[] encrypted;
    private static int keyMask;
    private static int keyIndex;
    private static long seed;
    private static String[] decrypted;
    /**
     * Int shift counts are taken mod 32, so both shifts are by 16: 65536 >>> 16 is 1 and 65536 <<
     * 16 overflows to 0, so the result is 1 and the table holds one entry.
     */
    private static int encryptedCount = (65536 >>> 80 | 65536 << ~80 + 1) & ~0;

    @Getter
    private final Object owner;
    @Getter
    private final WrapperLoginClientLoginStart loginStart;
    @Nullable
    @Getter
    private final LoginAuthRequest request;
    @Getter
    private final String clientId;
    @Getter
    private final String clientName;

    @Nullable
    @Getter
    private final Account connection;

    @Nullable
    @Getter
    private final byte[] payload;
    /**
     * The only field left unset by the constructor, so it stays null until setProfile is called.
     */
    @Getter
    @Setter
    private LoginProfile profile;

    static {
        // The order here matters: both arrays must exist and loadStrings must fill encrypted
        // before decryptString reads encrypted at that index.
        keyIndex = 0 >>> 89 | 0 << -89;
        keyMask = -1 >>> 80 | -1 << -80;
        decryptKey = Long.reverse(-6668844444051978779L);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadStrings();
        ATTRIBUTE_KEY = AttributeKeys.of(decryptString(keyIndex & keyMask, decryptKey));
    }

    /**
     * All nullable arguments are stored as given without checks.
     */
    public LoginSession(@Nullable Account connection, String clientName, String clientId, Object owner,
            WrapperLoginClientLoginStart loginStart, @Nullable LoginAuthRequest request, @Nullable byte[] payload) {
        this.connection = connection;
        this.clientName = clientName;
        this.clientId = clientId;
        this.owner = owner;
        this.loginStart = loginStart;
        this.request = request;
        this.payload = payload;
    }

    // Decrypts the stored string at the given index once and caches the result.
    private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants, so the same index decrypted with a
        // different seedKey yields a different cipher key.
        long key = seedKey ^ 0x3aL ^ 0x81b86af48fb04d39L;
        // Only the first call per index does any crypto work, and later calls return the cached
        // string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 34, 66));
            }
            // Splits the 64-bit key into eight big-endian bytes, so for 0x0102030405060708 the
            // bytes are 01 through 08; shifting left by i*8 and then right by 56 isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the eight key bytes go through DESKeySpec to the
            // key factory.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, so it is decoded to bytes, decrypted and read back
            // as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Copies every constructor field and swaps in the new payload; profile is not carried over, so
     * the copy's profile is null.
     */
    public LoginSession withPayload(byte[] payload) {
        return new LoginSession(connection, clientName, clientId, owner, loginStart, request, payload);
    }

    private static void loadStrings() {
        try {
            seed = -6367087573990256897L;
            // The base key is the fixed seed mixed with the same constant that a uses.
            long key = seed ^ 0x81b86af48fb04d39L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop body runs only for index 0, so only the case 0 branch
            // writes encrypted[0].
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 12, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 12, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 12, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 12, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer unwrapped, and the class
            // then fails to initialize.
            throw sneakyThrow(throwable);
        }
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object linkDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // A static method of this class, named from a byte array and typed by a descriptor
            // string, becomes the call site target after asType adapts it to the requested type.
            return new MutableCallSite(lookup.findStatic(LoginSession.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 120, 68),
                    LoginSession.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type so a failed link can be traced.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 120, 67) + name + StringDecoder7.B("", (byte) 120, 66) + type.toString(),
                    e);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable leave without a throws clause; the
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 0 of LinkageCache holds the linked call site; it is created on first use and reused
     * afterwards.
     */
    private static String decryptString(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                // Links through the bootstrap handle with this class's lookup, an empty name and
                // the (int, long) to String type that linkSite checks.
                linked = LinkageCache.keep(0, LinkageCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is stored as well, so every later call rethrows the same
                // LinkageError instead of retrying.
                linked = LinkageCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call-site target type to be exactly (int, long) String,
            // which linkSite has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.passThrough(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle: a static method of this class with the bootstrapType
     * signature, looked up once.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginSession.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // caching.
                linked = LinkageCache.keep(1, null, LinkageCache.linkFailure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Each cell holds either a linked value or the LinkageError from the failed attempt, never
     * replaced once set.
     */
    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<LinkageCache>(2);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry when threads race, and reading the cell
            // back returns that winner rather than this thread's own result.
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] is the expected MethodType; a result that is not a CallSite, or whose
         * target type differs, is rejected, and non-Error failures are wrapped in
         * BootstrapMethodError.
         */
        static Object linkSite(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, otherwise
                // linking fails at once.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // arguments[2], so a result of the wrong type fails here.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise a general IncompatibleClassChangeError
         * is replaced by a more specific error for access, method or field failures.
         */
        static LinkageError linkFailure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The chained cause is the original exception's cause, or the exception itself when it
            // has none.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so decryptString passes invocation failures
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
