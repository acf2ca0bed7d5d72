/*
 * Bridges lockable login events to the Velocity proxy: new-action events are fired on the
 * platform, and a login request is either fired as an event (stage 1) or reported back to the
 * pending login requests (stage 2). The error text for an unknown stage comes from a one-entry
 * string table that is Base64-decoded, decrypted with a key built from a DESKeySpec, and cached on
 * first use. That lookup runs through a lazily linked call site. linkageHandle finds the bootstrap
 * method, and decryptLinked runs it through CallSiteLinkage.site, then invokes the target, bound
 * to method a, with an index and a seed. The static initializer sizes and fills the tables before
 * any handler method can run.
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
 * Both callbacks cast the core's platform to the Velocity implementation, so on any other platform
 * they throw ClassCastException.
 */
public class VelocityLoginEventHandler extends AbstractLoginEventHandler {

    /**
     * Holds the core, which supplies the platform, the authentication service and the player
     * registry used below.
     */
    final PluginHolder context;

    public VelocityLoginEventHandler(PluginHolder context) {
        this.context = context;
    }

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        nLoginVelocity velocity = (nLoginVelocity) context.core.getPlatform();
        velocity.callEvent(event);
    }

    @Override
    public void lockableEvent(LockableEvent lockableEvent, byte action, byte stage) {
        nLoginVelocity velocity = (nLoginVelocity) context.core.getPlatform();
        // Only action 0 is handled, and it treats the event as a LoginRequestEvent; any other
        // action value leaves the switch and returns without doing anything.
        switch (action) {
            case 0: {
                LoginRequestEvent event = (LoginRequestEvent) lockableEvent;
                Player player = event.getPlayer();
                switch (stage) {
                    case 1: {
                        // Stage 1 only dispatches the event so listeners can act on it; nothing is
                        // completed yet.
                        velocity.callEvent(event);
                        return;
                    }
                    case 2: {
                        // Stage 2 wraps the Velocity player into the core's player type and
                        // completes its pending login request with the event's cancelled flag as
                        // it stands at this call, so any cancellation made earlier decides the
                        // outcome.
                        context.core.getAuthentication().getLoginRequests().complete(context.core.getPlayers().wrap(player), event.isCancelled());
                        return;
                    }
                    default:
                        // opcodeBits & mask is 0 & -1 = 0, so the message is table entry 0,
                        // decrypted with key, followed by the action number.
                        throw new IllegalArgumentException(decryptLinked(opcodeBits & mask, key) + action);
                }
            }
        }
    }

    /**
     * Seed passed with every decryptLinked call; a mixes it with fixed constants to derive the
     * cipher key.
     */
    private static long key = Long.reverse(5485508724384714562L);

    private static long keySeed;

    /**
     * Parallel tables: entry i of encryptedStrings is Base64 ciphertext whose plaintext is cached
     * in entry i of decryptedStrings; both have length 1, so any index other than 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    // Looked up by its name "a" from bootstrapDecrypt; decrypts and caches the string at the given index.
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed, so every call with the same seed derives the same key.
        long keyBits = seed ^ (long) 0x30 ^ 0xaec4abcb764e2f6L;
        String s = decryptedStrings[i];
        // A cached entry is returned at once, so each index is decrypted at most once unless two
        // threads race on the same slot.
        if (s != null) {
            return s;
        }
        Cipher cipher = null;
        SecretKeyFactory secretKeyFactory = null;
        try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        } catch (Exception exception) {
            throw new RuntimeException(TextDecoder04.unmask("", (byte) 100, 68));
        }
        // Splits keyBits big-endian: for 0x0102030405060708, byte 0 is 0x01 and byte j, shifted
        // left 8*j bits then right 56, is 0x01+j.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (keyBits >>> 56);
        for (int j = 1; j < 8; ++j) {
            keyBytes[j] = (byte) (keyBits << j * 8 >>> 56);
        }
        // The IV is eight zero bytes, so decryption depends only on the key and the ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // Base64-decodes first, then decrypts, then stores the UTF-8 text so the next call hits
        // the cache.
        decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        return decryptedStrings[i];
    }

    // Bootstrap for the decryption call site: links it to the static method named "a".
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves method a with the given descriptor and adapts it with asType to the
            // requested type, which must be (int, long) returning String to pass the check in
            // CallSiteLinkage.site.
            return new MutableCallSite(lookup.findStatic(VelocityLoginEventHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(MethodTypeDecoder.unscramble("", (byte) 46, 67),
                            VelocityLoginEventHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // The message names the requested call-site name and type; the original exception is
            // kept as the cause.
            throw new RuntimeException(ErrorPrefixDecoder.restore("", (byte) 46, 70) + name
                    + ErrorSeparatorDecoder.decrypt("", (byte) 46, 66) + type.toString(), exception);
        }
    }

    /**
     * Integer.reverse(0) is 0 and Integer.reverse(-1) is -1, so opcodeBits & mask always yields
     * index 0.
     */
    private static int opcodeBits = Integer.reverse(0);
    private static int mask = Integer.reverse(-1);
    /**
     * A right rotation by 20 (148 mod 32): 2^20 >>> 20 is 1 and 2^20 << 12 overflows to 0, so the
     * count is 1; & ~0 changes nothing.
     */
    private static int encryptedCount = (1048576 >>> 148 | 1048576 << -148) & ~0;
    /**
     * The same rotation by 13 gives 1, so the cache matches the one-entry encrypted table.
     */
    private static int decryptedCount = 8192 >>> 13 | 8192 << -13;

    private static void initStringTables() {
        try {
            keySeed = 4824343150641153026L;
            long seed = keySeed;
            long keyBits = seed ^ 0xaec4abcb764e2f6L;
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte) (keyBits << index * 8 >>> 56);
                ++index;
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop bound of 1 matches the single-slot table, so only slot 0 is filled.
            for (int slot = 0; slot < 1; ++slot) {
                switch (slot) {
                    case 0: {
                        encryptedStrings[0] = TextDecoder22.unmask("", (byte) 71, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = DescriptorCipher.decode("", (byte) 71, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = ChannelStringDecoder.unscramble("", (byte) 71, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = TextDecoder27.decode("", (byte) 71, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions from the crypto APIs leave as they are, without a wrapper,
            // through the static initializer.
            throw VelocityLoginEventHandler.rethrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, letting any Throwable be thrown
     * unchecked; the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptLinked(int index, long seed) {
        // Slot 0 caches the linked call site, or the LinkageError from linking it, so linking is
        // tried once and a failure is rethrown on every later call.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                Object site = CallSiteLinkage.site(VelocityLoginEventHandler.linkageHandle(), MethodHandles.lookup(), "", VelocityLoginEventHandler.decryptType());
                callSiteLinkage = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String; site() has already
            // checked that the target has decryptType.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle linkageHandle() {
        // Slot 1 caches the bootstrap method handle, or its lookup failure, in the same way.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(VelocityLoginEventHandler.class, "", VelocityLoginEventHandler.bootstrapType());
                callSiteLinkage = CallSiteLinkage.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures become the matching LinkageError, so failed lookups look
                // like failed invokedynamic linking.
                LinkageError linkageError = CallSiteLinkage.failure(reflectiveOperationException);
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * One cached linking result per slot: a value or the error to rethrow, never changed once
     * stored.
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
            // Only the first stored result wins; a thread that loses the race returns the winner's
            // entry, so all callers see one result.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is rethrown each time instead of retrying the link.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Follows invokedynamic linking rules: the bootstrap must return a CallSite whose target
         * type equals the requested type in arguments[2]; Errors pass through unchanged and other
         * throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object call = bootstrap.invokeWithArguments(arguments);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) call;
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap needs at least two parameters and a Lookup first, or it is rejected.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in arguments[2]
                // casts it to that type and fails if it does not match.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is; otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error forms and anything
            // else maps to IncompatibleClassChangeError.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when present, else the exception itself.
            mapped.initCause(exception.getCause() == null ? exception : exception.getCause());
            return mapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        // Runs after the field initializers above, which come first in the text, so both counts
        // are already 1; the arrays must exist before initStringTables writes slot 0.
        encryptedStrings = new String[encryptedCount];
        decryptedStrings = new String[decryptedCount];
        VelocityLoginEventHandler.initStringTables();
    }
}
