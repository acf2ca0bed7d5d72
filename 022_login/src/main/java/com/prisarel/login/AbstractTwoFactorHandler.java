/*
 * Decides whether a player whose connection comes from a host address different from the one
 * recorded in their session must pass a two-factor prompt, and sends that prompt.
 * isTwoFactorRequired walks a chain of checks on the account provider, its listener and the
 * session, and each exit answers with a static flag. sendTwoFactorRequest dispatches a
 * TWO_FACTOR_REQUEST event, stores a timeout on the target, starts the listener and sends the
 * formatted message. The flags are set in the static initializer. The text replaced in the message
 * comes from decryptSite, which links a call site on first use and caches decrypted strings.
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
 * Handler to send the 2FA request message to the player when a new IP is detected.
 *
 */
public abstract class AbstractTwoFactorHandler implements PermissionHolder, DecryptingSettings {

    private final CommandInfo accountProvider;
    private final Message2 settings;
    private final PluginHost requestContext;

    public CommandInfo getAccountProvider() {
        return accountProvider;
    }

    @Override
    public PluginHost getRequestContext() {
        return requestContext;
    }

    @Override
    public boolean isPromptEnabled() {
      return enabledFlag != 0;
    }

    AbstractTwoFactorHandler(PluginHost requestContext, CommandInfo accountProvider, Message2 settings) {
        this.requestContext = requestContext;
        this.accountProvider = accountProvider;
        this.settings = settings;
    }

    @Override
    public boolean isTwoFactorRequired(PluginInstance plugin, ChannelEventSink channel, MessageTarget target) {
        // Without an attached provider the answer is defaultResult, which the static initializer
        // sets to 0, so false.
        if (!accountProvider.isAttached(plugin)) {
            return defaultResult != 0;
        }

        AuthEventListener listener = accountProvider.getListener(plugin);
        // An inactive listener yields blockedResult, which is 0, so false.
        if (!listener.isActive()) {
            return blockedResult != 0;
        }

        LoginSession2 loadCallback = target.getSession();
        String s = loadCallback.getHostName();
        // A prompt is only considered when the session has a host name and it differs from the
        // channel's address. A null host name or a match falls through to offResult, which is 0,
        // so false.
        if (s != null && !s.equals(channel.getHostAddress())) {
            Object resultState = target.lookup(SessionKeys.keyMaskO);
            // A TRUE stored under keyMaskO short-circuits to acceptedResult, which is 0, so false.
            if (Boolean.TRUE.equals(resultState)) {
                return acceptedResult != 0;
            }

            String s1 = accountProvider.getPlayerName(loadCallback);
            // An unknown name or unregistered player yields fallbackFlag, whose low bit is 0, so
            // false.
            if (s1 == null || !accountProvider.isRegistered(loadCallback)) {
                return (fallbackFlag & 1) != 0;
            }

            // matchedResult is Integer.reverse(Integer.MIN_VALUE) = 1 with its low bit set, so
            // only a registered, named player at a new address gets true.
            boolean playerAuthentication = (matchedResult & 1) != 0;
            return playerAuthentication;
        }
        return offResult != 0;
    }

    @Override
    public EncryptedStringCache[] sendTwoFactorRequest(PluginInstance plugin, ChannelEventSink channel, MessageTarget target) {
        LoginSession2 loadCallback = target.getSession();
        AuthEventListener listener = accountProvider.getListener(plugin);

        String playerName = accountProvider.getPlayerName(loadCallback);
        // sourceIndex is 3, and senderIndex, playerIndex and messageIndex are 0, 1 and 2. The
        // event arguments are therefore [converted provider, channel, player name].
        Object[] eventArgs = new Object[sourceIndex];
        eventArgs[senderIndex] = TwoFactorType.convert(accountProvider);
        eventArgs[playerIndex] = channel;
        eventArgs[messageIndex] = playerName;
        plugin.dispatchEvent(EventEnum.TWO_FACTOR_REQUEST, eventArgs);

        // lengthFactor is 5, so a configured timeout of 60 stores 300 under keyMaskM.
        target.set(SessionKeys.keyMaskM, Integer.valueOf(ConfigValues.TIMEOUT.getInt() * lengthFactor));

        listener.onStart(loadCallback, channel);
        // argCount is 0, so formatting gets an empty argument array. The string from
        // decryptSite(pathIndex = 0, keyBase ^ keyMask) is then replaced by the channel's host
        // address.
        channel.sendMessage(LoginMessages.format(settings, channel, new Object[argCount])
                .replace(decryptSite(pathIndex, keyBase ^ keyMask), channel.getHostAddress()));

        // pendingCount is 0, so the caller always receives an empty array.
        return new EncryptedStringCache[pendingCount];
    }

    @Override
    public boolean isRegisterRequired() {
      // registerFlag is set to 0, so this answers false.
      return registerFlag != 0;
    }

    private static int pendingCount;
    private static long keyMask;
    private static int lengthFactor;
    private static int offResult;
    private static int enabledFlag;
    private static int fallbackFlag;
    private static int defaultResult;
    private static int argCount;
    private static int registerFlag;
    private static int blockedResult;
    private static int cacheSize;
    private static long keyBase;
    private static int acceptedResult;
    private static int matchedResult;
    private static String[] decryptedStrings;
    private static int sourceIndex;
    private static int stringCacheSize;
    private static int pathIndex;
    private static String[] encryptedStrings;
    private static int playerIndex;
    private static int messageIndex;
    private static int senderIndex;
    private static long encodedKey;
    static {
        defaultResult = 0 >>> 9 | 0 << ~9+1;
        blockedResult = Integer.reverse(0);
        offResult = Integer.reverse(0);
        acceptedResult = Integer.reverse(0);
        matchedResult = Integer.reverse(-2147483648);
        fallbackFlag = Integer.reverse(0);
        sourceIndex = Integer.reverse(-1073741824);
        senderIndex = Integer.reverse(0);
        playerIndex = (32768 >>> 207 | 32768 << -207) & ~0;
        messageIndex = Integer.reverse(1073741824);
        lengthFactor = 320 >>> 166 | 320 << ~166+1;
        argCount = (0 >>> 153 | 0 << -153) & ~0;
        pathIndex = Integer.reverse(0);
        keyBase = Long.reverse(-4667137462072135895L);
        keyMask = Long.reverse(-3602879701896396800L);
        pendingCount = Integer.reverse(0);
        registerFlag = Integer.reverse(0);
        enabledFlag = (32768 >>> 143 | 32768 << ~143+1) & ~0;
        cacheSize = (16 >>> 68 | 16 << ~68+1) & ~0;
        stringCacheSize = Integer.reverse(-2147483648);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCacheSize];
        // Runs last because it writes encryptedStrings[0], which exists only after the allocation
        // above.
        initEncryptedStrings();
    }

    /**
     * Finds the static decrypt method, adapts its handle to the requested methodType and wraps it
     * in a MutableCallSite. Any lookup or adaptation failure is rethrown as a RuntimeException
     * carrying the method name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup callerType, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(callerType.findStatic(AbstractTwoFactorHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                (byte)3, 67), AbstractTwoFactorHandler.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("",
                (byte)3, 66) + methodName + StringDecoder7.C("",
                (byte)3, 67) + methodType.toString(), exception);
        }
    }

    // Looked up by its name "a" in bootstrapCallSite, so the name must stay.
    private static String a(int cacheIndex, long cachedHash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the caller's value XORed with two constants, so the same cachedHash
        // always derives the same key.
        long sessionKey = cachedHash ^ 0x73L ^ 0xcd4a270e69bdf6b3L;
        // Each index is decrypted once and then served from decryptedStrings. There is no locking,
        // so concurrent first calls may both decrypt and write the slot.
        if (decryptedStrings[cacheIndex] == null) {
            Cipher cryptoCipher;
            SecretKeyFactory hashFactory;
            try {
            cryptoCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                hashFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("",
                (byte)114, 70));
            }

            // Splits sessionKey into big-endian bytes. For example, 0x0102030405060708 gives
            // keyBuf {1,2,3,4,5,6,7,8}.
            byte[] keyBuf = new byte[8];
            keyBuf[0] = (byte)(sessionKey >>> 56);
            for(int keyByteIndex = 1; keyByteIndex < 8; ++keyByteIndex) {
                keyBuf[keyByteIndex] = (byte) ((sessionKey << (8 * keyByteIndex)) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key comes from a DESKeySpec over keyBuf, with an
            // eight-byte IV.
            cryptoCipher.init(2, hashFactory.generateSecret(new DESKeySpec(keyBuf)), new IvParameterSpec(new byte[8]));

            // The stored text is Base64-decoded, decrypted and read as UTF-8 before being cached.
            decryptedStrings[cacheIndex] = new String(cryptoCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[cacheIndex];
    }

    private static void initEncryptedStrings() {
        try {
            encodedKey = -7713079612896486147L;
            // Derives the key as in a, but without the 0x73 term.
            long sessionKey = encodedKey ^ 0xcd4a270e69bdf6b3L;
            Cipher cryptoCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory hashFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBuf = new byte[8];
            keyBuf[0] = (byte)(sessionKey >>> 56);
            for(int keyByteIndex = 1; keyByteIndex < 8; ++keyByteIndex) {
                keyBuf[keyByteIndex] = (byte) ((sessionKey << (8 * keyByteIndex)) >>> 56);
            }
            cryptoCipher.init(2, hashFactory.generateSecret(new DESKeySpec(keyBuf)), new IvParameterSpec(new byte[8]));

            // The loop runs once with initLoop 0, so only case 0 executes, filling
            // encryptedStrings[0] from StringDecoder7.A.
            for(int initLoop = 0; initLoop < 1; ++initLoop) {
                switch (initLoop) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.A("",
                    (byte)66, 65);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("",
                    (byte)66, 70);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("",
                    (byte)66, 66);
                    break;
                default:
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("",
                    (byte)66, 66);
                }
            }
        } catch (Throwable ex) {
            // Any failure is rethrown unchanged, so class initialisation fails with it.
            throw sneakyThrow(ex);
        }
    }

    /**
     * The cast to T is erased, so checked throwables escape without a throws clause. The
     * RuntimeException return type lets callers write "throw sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 caches the call site, built once from the handle() bootstrap, a lookup, an empty name
     * and the (int,long)String type. invokeExact needs the exact int, long and String types used
     * here.
     */
    private static String decryptSite(int cacheIndex, long cryptoKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();

                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle(), lookup, "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so later calls rethrow the same error instead
                // of retrying.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite)linkage.get()).getTarget().invokeExact(cacheIndex, cryptoKey);
        } catch (Throwable thrown) {
            // Throwables from the target propagate unchanged through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle. Reflective failures are converted to LinkageError and
     * cached like slot 0.
     */
    private static MethodHandle handle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractTwoFactorHandler.class,
                    "",
                    bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[] {
            MethodHandles.Lookup.class, String.class, MethodType.class
        };
        // (Lookup, String, MethodType)Object matches bootstrapCallSite's signature.
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class<?>[] {
            int.class, long.class
        };
        // (int, long)String matches a and the invokeExact call in decryptSite.
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Holds either a linked value or the LinkageError that prevented linking, one per slot of
     * cells.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps the first stored holder. A thread that loses the race receives
            // the winner's holder, so all callers share one result.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached error is rethrown on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A bootstrap whose call site target has
                // another type is rejected.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle boot, Object... arguments) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(boot.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective exceptions to their LinkageError kinds, with later checks overriding the
         * default. For example, NoSuchMethodException becomes NoSuchMethodError, while an unlisted
         * kind stays IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException root) {
            if (root.getCause() instanceof LinkageError) {
                return (LinkageError)root.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(root.getMessage());
            if (root instanceof IllegalAccessException) {
                error = new IllegalAccessError(root.getMessage());
            }
            if (root instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(root.getMessage());
            }
            if (root instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(root.getMessage());
            }
            // The cause is root's own cause when present, otherwise root itself.
            error.initCause(root.getCause() == null ? root : root.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
