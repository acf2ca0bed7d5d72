/*
 * Runs a player's two-factor login step: requestTwoFactor fires a request event, stores a timeout,
 * delivers the account profile through a message sink and logs a message carrying the player's
 * host address, while isTwoFactorRequired walks an ordered chain of checks and returns a fixed
 * boolean for the first one that matches. The answers, argument slots and multipliers come from
 * static fields set once in the static initializer. Some strings are resolved at runtime through
 * lazily linked call sites that end in the caching decrypting method a. The linked handles, and
 * any linkage errors, are kept in a shared atomic array, and only the first stored entry for each
 * slot is kept.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.TwoFactorType;
import com.prisarel.login.api.enums.event.EventEnum;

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
 * Holds the plugin host, account store and message key; all three are set once in the constructor,
 * and subclasses supply the rest of AuthHandler and ServiceComponent.
 */
public abstract class TwoFactorEventHandler implements AuthHandler, ServiceComponent {
    private final PluginContext serviceHost;
    private final AccountStore2 accountStore;
    private final MessageKey context;

    /**
     * Package-private, so only subclasses in this package can construct it.
     */
    TwoFactorEventHandler(PluginContext serviceHost, AccountStore2 accountStore, MessageKey context) {
        this.serviceHost = serviceHost;
        this.accountStore = accountStore;
        this.context = context;
    }

    @Override
    public EncryptedStrings4[] requestTwoFactor(CallSiteTable events, Player3 player, DataStore store) {
        AuthPlayer authPlayer = store.getAccountProfile();
        MessageSink sink = accountStore.getMessageSink(events);
        String message = accountStore.lookupMessage(authPlayer);
        EventEnum event = EventEnum.TWO_FACTOR_REQUEST;
        // The array has argArrayLength (3) entries, indexed by typeSlot 0, subjectSlot 1 and
        // messageSlot 2 from the static initializer.
        Object[] eventArgs = new Object[argArrayLength];
        eventArgs[typeSlot] = TwoFactorType.convert(accountStore);
        eventArgs[subjectSlot] = player;
        eventArgs[messageSlot] = message;
        events.fire(event, eventArgs);

        // set timeout
        Integer timeout = LoginSettings.timeoutSetting.getValue() * timeoutMultiplier;
        store.putValue(DataKey.TIMEOUT, timeout);

        sink.deliver(authPlayer, player);

        // extraArgCount is 0, so the formatter gets an empty argument array.
        String playerMessage = MessageHelper.formatMessage(context, player, new Object[extraArgCount]);
        // The placeholder text is decoded at runtime from slot siteIndex (1) with seed tokenSeedA
        // ^ tokenSeedB, and every occurrence is replaced by the player's host address.
        String jsonMessage = playerMessage.replace(decodeLinked(siteIndex, tokenSeedA ^ tokenSeedB), player.getHostAddressString());
        player.log(jsonMessage);
        // resultLength is set to 0 in the static initializer and never reassigned, so the result
        // is an empty array.
        return new EncryptedStrings4[resultLength];
    }

    @Override
    public boolean isTwoFactorRequired(CallSiteTable events, Player3 player, DataStore store) {
        if (!accountStore.isConfigured(events)) {
            return allowWhenNoAccount != 0;
        }

        // A false result from incrementCounter ends the check here, before the profile is read.
        if (!accountStore.getMessageSink(events).incrementCounter()) {
            return allowWhenNotPermitted != 0;
        }

        AuthPlayer authPlayer = store.getAccountProfile();
        // The decode index is keyIndexMask & keyIndexMaskB, 0 & -1 = 0; the decoded prefix is
        // joined with the account name before sending.
        if (!player.sendObject(decodeLinkedAlt(keyIndexMask & keyIndexMaskB, keySeed) + accountStore.getName())) {
            String accountUsername = authPlayer.getName();
            // A null username, or one equal to the host address string, ends the check; any other
            // name falls through to the flag test.
            if (accountUsername == null || accountUsername.equals(player.getHostAddressString())) {
                return allowWhenNoSession != 0;
            }
        }

        // Boolean.TRUE.equals keeps a null or non-Boolean result from matching.
        if (Boolean.TRUE.equals(store.removeValue(DataKey.FLAGGED))) {
            return allowWhenFlagged != 0;
        }

        String message = accountStore.lookupMessage(authPlayer);
        // flagMaskOne is 1, so (1 & 1) != 0 gives true; fallbackMask is 0, so every other case
        // gives false.
        return message != null && accountStore.isFlagged(authPlayer)
                ? (flagMaskOne & 1) != 0
                : (fallbackMask & 1) != 0;
    }

    @Override
    public PluginContext getServiceHost() {
        return serviceHost;
    }

    public AccountStore2 getAccountStore() {
        return accountStore;
    }

    private static String[] encodedStrings;
    private static int resultLength;
    private static int allowWhenFlagged;
    private static long cipherKeySeed;
    private static String[] decodedStrings;
    private static int decodedCacheSize;
    private static int encodedCacheSize;
    private static int allowWhenNoAccount;
    private static int fallbackMask;
    private static long tokenSeedB;
    private static int argArrayLength;
    private static int secondaryEnabled;
    private static int allowWhenNotPermitted;
    private static int keyIndexMask;
    private static int messageSlot;
    private static int typeSlot;
    private static int allowWhenNoSession;
    private static int subjectSlot;
    private static int primaryEnabled;
    private static long tokenSeedA;
    private static int timeoutMultiplier;
    private static long keySeed;
    private static int extraArgCount;
    private static int siteIndex;
    private static int keyIndexMaskB;
    private static int flagMaskOne;

    static {
        allowWhenNoAccount = 0;
        allowWhenNotPermitted = 0;
        keyIndexMask = 0;
        keyIndexMaskB = -1;
        keySeed = Long.reverse(-2875243101793440374L);
        allowWhenNoSession = 0;
        allowWhenFlagged = 0;
        flagMaskOne = 1;
        fallbackMask = 0;
        argArrayLength = 3;
        typeSlot = 0;
        subjectSlot = 1;
        messageSlot = 2;
        timeoutMultiplier = 5;
        extraArgCount = 0;
        siteIndex = 1;
        tokenSeedA = Long.reverse(-7342813932144972406L);
        tokenSeedB = Long.reverse(4755801206503243776L);
        resultLength = 0;
        primaryEnabled = 0;
        secondaryEnabled = 1;
        decodedCacheSize = 2;
        encodedCacheSize = 2;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        initEncodedStrings();
    }

    /**
     * primaryEnabled is 0, so this returns false.
     */
    @Override
    public boolean isPrimaryEnabled() {
        return primaryEnabled != 0;
    }

    /**
     * secondaryEnabled is 1, so this returns true.
     */
    @Override
    public boolean isSecondaryEnabled() {
        return secondaryEnabled != 0;
    }

    // Bootstrap for the decoding call sites; binds to the static method named "a".
    private static Object linkDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Its parameters match bootstrapType; asType adapts the found handle to the requested
            // type so that invokeExact at the call sites matches.
            return new MutableCallSite(lookup.findStatic(TwoFactorEventHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 114, 69), TwoFactorEventHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins decoded text with the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 114, 67) + name + StringDecoder7.E("", (byte) 114, 69) + type.toString(),
                    e);
        }
    }

    /**
     * Uses cell 0. On the first call it links a call site through bootstrapHandle and site, or
     * caches the LinkageError, so later calls rethrow that same error instead of linking again.
     * invokeExact needs exactly (int, long) String, which the String cast and the argument types
     * supply.
     */
    private static String decodeLinked(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);

        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError initError) {
                linkage = CallSiteLinkage.keep(0, null, initError);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    /**
     * Builds an 8-byte key from cipherKeySeed XOR a constant, sets up a cipher in mode 2, which is
     * Cipher.DECRYPT_MODE, then fills encodedStrings. Any failure escapes unwrapped through
     * rethrow, and since this runs inside the static initializer, a non-Error becomes an
     * ExceptionInInitializerError.
     */
    private static void initEncodedStrings() {
        try {
            cipherKeySeed = 5887802644913231961L;

            long cipherKey = cipherKeySeed ^ 0x2d1749d0e4c42f24L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (cipherKey >>> 56);
            // Shifting left by i*8 and then unsigned right by 56 isolates the i-th byte from the
            // top; for 0x0102030405060708 the key bytes are 1, 2, … 8.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so the loop runs once, and case 0 fills both cache slots.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 109, 69);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 109, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 109, 66);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 109, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 109, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 109, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked ones included, is
     * thrown as is; the RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable $ex) throws T {
        throw (T) $ex;
    }

    /**
     * Uses cell 1 to cache the bootstrap handle. A reflective failure is turned into a
     * LinkageError by failure and stored, so each later call rethrows it from get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);

        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                TwoFactorEventHandler.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException initError) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(initError));
            } catch (LinkageError initError) {
                linkage = CallSiteLinkage.keep(1, null, initError);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Matches the (int, long) parameters and String result of a and of both call sites.
     */
    private static MethodType decodeType() {
        Class<?>[] parameterTypes = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking. cells has three slots:
     * 0 for decodeLinked, 1 for the bootstrap handle, 2 for decodeLinkedAlt.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first store win; a thread that loses the race
         * reads the winner's entry, so every caller sees the same value or error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, never cleared.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType, so the returned CallSite's target must have
         * exactly that type. Errors pass through; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first; the result is
         * passed through identity for the class in arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching errors, and any
         * other reflective failure becomes IncompatibleClassChangeError. The cause is the
         * exception's own cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            result.initCause(exception.getCause() == null ? (Throwable) exception : exception.getCause());
            return result;
        }

        /**
         * Same erased-cast throw as rethrow, used so failures inside invokeExact reach callers
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long categoryKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes in 0x42 as well as the constant used in initEncodedStrings, then lays the key out
        // in the same most-significant-first byte order.
        long cipherKey = categoryKey ^ 0x42L ^ 0x2d1749d0e4c42f24L;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        // The cache is keyed by index and must lie within 0..1; a null entry triggers one Base64
        // decode and decryption into UTF-8 text, and later calls return the stored string.
        if (decodedStrings[i] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception $ex) {
                // The original exception is replaced by a RuntimeException carrying only a decoded
                // message.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 122, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (cipherKey << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    /**
     * Same lazy linking as decodeLinked but on cell 2, so this site links, caches and fails
     * independently of the other.
     */
    private static String decodeLinkedAlt(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);

        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError initError) {
                linkage = CallSiteLinkage.keep(2, null, initError);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }
}
