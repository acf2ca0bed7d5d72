/*
 * Decides whether an authentication event is handled and whether a player passes a permission
 * check, using an account store and the sender's registration and premium status, with each
 * outcome taken from a static int flag set in the static initializer. One check compares the
 * player against a string built from an encrypted constant plus the session name. That string
 * comes through a lazily linked method-handle call site that ends in the DES decoder "a", which
 * caches the plaintext. The static block must run first, because it sizes both string arrays and
 * fills the encoded slot.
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
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a package-private constructor that takes the three final fields in declaration
 * order.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public abstract class AbstractAuthFilter implements AuthListener, AuthCheck {

    private final PluginContext plugin;
    /**
     * Lombok generates a getter for this store, which every check below consults.
     */
    @Getter
    private final AccountStore3 session;
    private final ConfigHolder config;

    @Override
    public PluginContext getPlugin() {
        return plugin;
    }

    // Bootstrap for the call site that links to the static string decoder "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractAuthFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 4, 68),
                            AbstractAuthFilter.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 4, 70) + name
                    + StringDecoder7.E("", (byte) 4, 69) + methodType.toString(), e);
        }
    }

    @Override
    public void handleEvent(LoginPlugin2 loginPlugin, AuthPlayer player, SessionHandle sessionHandle) {
        // Events are passed on only when the store has an account for the root sender; otherwise
        // they are dropped silently.
        CommandSender2 sender = sessionHandle.getRootState();
        if (session.findAccount(sender) == null) {
            return;
        }
        AuthListener.super.handleEvent(loginPlugin, player, sessionHandle);
    }

    @Override
    public DesStringCipher[] getCommands(LoginPlugin2 loginPlugin, AuthPlayer player, SessionHandle sessionHandle, MessageSender3 messageSender) {
        // argCount is 0, so ofState receives an empty array and its result is discarded;
        // commandCount is 0, so an empty array is returned.
        Account.ofState(player, config, new Object[argCount]);
        return new DesStringCipher[commandCount];
    }

    @Override
    public boolean isAllowed(LoginPlugin2 loginPlugin) {
        // enabledFlag is 0 after static init, so this returns false.
        return enabledFlag != 0;
    }

    @Override
    public boolean checkPermission(LoginPlugin2 loginPlugin, AuthPlayer player, SessionHandle sessionHandle) {
        // The checks run in a fixed order and the first match wins; with the initializer's values
        // every branch before the last returns false.
        if (!session.hasPlugin(loginPlugin)) {
            return allowByDefault != 0;
        }
        if (!session.isEnabled()) {
            return flagB != 0;
        }

        CommandSender2 sender = sessionHandle.getRootState();

        boolean registered = sender.isRegistered();
        if (registered && !session.isLocked()) {
            return flagC != 0;
        }
        boolean premium = sender.isPremium();
        if (premium && !session.isBlocked()) {
            return flagD != 0;
        }

        // decodeSite(0, ...) decrypts entry 0 of encodedStrings, and the session name is appended
        // before matching.
        if (player.matches(decodeSite(bufferSizeA, siteKey ^ siteSalt) + session.getName())) {
            return flagH != 0;
        }

        // With no account, fallbackFlag is 1, so the result is true; with an account, flagIndexA
        // is 0, so the result is false.
        return session.findAccount(sender) == null ? (fallbackFlag & 1) != 0 : (flagIndexA & 1) != 0;
    }

    @Override
    public boolean isActive() {
        // defaultEnabled is 1 after static init, so this returns true.
        return defaultEnabled != 0;
    }

    private static int enabledFlag;
    private static long defaultMessages;
    private static int bufferSizeA;
    private static int argCount;
    private static int flagIndexA;
    private static String[] decodedCache;
    private static int flagB = 0 >>> 163 | 0 << -163;
    private static int encodedSize;
    private static int allowByDefault = Integer.reverse(0);
    private static int flagC = 0 >>> 75 | 0 << -75;
    private static long siteSalt;
    private static int defaultEnabled;
    private static int flagH;
    private static String[] encodedStrings;
    private static int commandCount;
    private static int fallbackFlag;
    private static int flagD = Integer.reverse(0);
    private static long siteKey;
    private static int decodedSize;

    // Decrypts the encoded string at the given index and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache key mixes the caller's seed with two constants; only the first request for an
        // index decrypts, and later calls return the cached string.
        long key = seed ^ 0x26L ^ 0x651396b7128e40e6L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The cause is dropped, so only this message reaches the caller.
                throw new RuntimeException(StringDecoder7.F("", (byte) 106, 70));
            }
            byte[] keyBytes = new byte[8];
            // Bytes are taken from most to least significant: byte i holds bits 63-8i down to
            // 56-8i of the key.
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << 8 * i >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, which matches the DES
            // block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, then read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initEncodedStrings() {
        try {
            defaultMessages = 4778749617091296705L;
            long key = defaultMessages ^ 0x651396b7128e40e6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << 8 * i >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so only case 0 runs, and it fills slot 0.
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 121, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 121, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 121, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 121, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrown unchanged; during class initialization a non-Error surfaces as
            // ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    static {
        bufferSizeA = 0 >>> 110 | 0 << -110;
        siteKey = Long.reverse(-8953927174706853310L);
        siteSalt = Long.reverse(7205759403792793600L);
        flagH = Integer.reverse(0);
        // Integer.reverse moves the lone bit 31 of -2147483648 to bit 0, giving 1.
        fallbackFlag = Integer.reverse(-2147483648);
        flagIndexA = 0 >>> 43 | 0 << -43;
        argCount = 0 >>> 182 | 0 << -182;
        commandCount = 0 >>> 241 | 0 << -241;
        enabledFlag = 0 >>> 119 | 0 << -119;
        // 524288 is 2^19; >>> 83 shifts by 83 mod 32 = 19, giving 1, and << -83 shifts by 13,
        // giving 2^32, which wraps to 0, so the value is 1.
        defaultEnabled = 524288 >>> 83 | 524288 << -83;
        decodedSize = Integer.reverse(-2147483648);
        encodedSize = Integer.reverse(-2147483648);
        // Both arrays get one slot and must exist before initEncodedStrings writes index 0.
        decodedCache = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
    }

    /**
     * The cast to T is unchecked, so any throwable escapes without a throws clause; the return
     * type lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily links the decoder call site and invokes it
    private static String decodeSite(int index, long key) {
        // Cell 0 caches the call site; keep publishes the first result, so threads that race here
        // end up sharing one site.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String, which decodeType describes and
            // Linkage.site checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle; reflective failures are converted by failure so they
        // can be stored and rethrown on every later call.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractAuthFilter.class, "", bootstrapType()),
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
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a linked value or the error raised while linking it
    private static final class Linkage {
        /**
         * Cell 0 holds the decode call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored for a cell is kept, including a stored error, so a
            // failed link stays failed.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown on every access.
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
                // arguments[2] is the caller's MethodType; the target must match it exactly or
                // invokeExact would fail later.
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
                // The bootstrap must take at least two parameters with a Lookup first;
                // arguments[2] is used as the constant's class.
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
            // A LinkageError cause is returned directly; otherwise later checks override earlier
            // ones, so the most specific error type is chosen, with the original cause kept.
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
         * Same unchecked-cast rethrow as sneakyThrow, used to surface failures from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
