/*
 * Relays lockable login events to the Velocity proxy. lockableEvent dispatches on a type byte and
 * an action byte: it either fires a login request event on the platform or reports whether that
 * event was cancelled back to the auth service's pending login requests. lockableNewAction fires
 * new-action events directly. The message for an unknown action comes from decryptSite, which
 * lazily builds and caches a call site whose target is the static method a. That method
 * DES-decrypts a Base64 entry of encryptedStrings and caches it, so the static initializer must
 * fill the arrays through initStrings before any lookup.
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

public class LockableEventRelay extends AbstractLockableHandler {

    /**
     * Gives access to the core, which supplies the platform, the auth service and the player
     * adapter used below.
     */
    final NLoginApiImpl plugin;

    @Override
    public void lockableEvent(LockableEvent event, byte type, byte action) {
        // The platform is cast to nLoginVelocity, so any other platform implementation makes every
        // call fail with ClassCastException.
        nLoginVelocity p = (nLoginVelocity) plugin.core.getPlatform();
        // Only type 0 is handled; any other type matches no case and the call returns having done
        // nothing.
        switch (type) {
            case 0: {
                // For type 0 the event must be a LoginRequestEvent, otherwise the cast throws
                // ClassCastException.
                LoginRequestEvent loginEvent = (LoginRequestEvent) event;
                Player player = loginEvent.getPlayer();
                switch (action) {
                    case 1:
                        // Action 1 fires the event through the platform so listeners can cancel
                        // it.
                        p.callEvent(loginEvent);
                        break;
                    case 2:
                        // Action 2 completes the pending request for the adapted player with the
                        // event's cancelled flag, so that flag reflects listeners only if action 1
                        // ran on the same event first.
                        plugin.core.getAuthService().getLoginRequests().complete(plugin.core.getPlayerAdapter().adapt(player), loginEvent.isCancelled());
                        break;
                    default:
                        // Any other action throws; the message is the string decrypted at
                        // messageIndex followed by the type value.
                        throw new IllegalArgumentException(decryptSite(messageIndex, messageKey) + type);
                }
                break;
            }
        }
    }

    /**
     * New-action events skip the type and action switch and are fired as they arrive.
     */
    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginVelocity) plugin.core.getPlatform()).callEvent(event);
    }

    public LockableEventRelay(NLoginApiImpl plugin) {
        this.plugin = plugin;
    }

    /**
     * Set inside initStrings and used only to derive the key that method builds.
     */
    private static long stringSeed;
    /**
     * Base64 ciphertexts filled by initStrings and read by a, indexed in step with
     * decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Passed with messageIndex through decryptSite as the key argument of a.
     */
    private static long messageKey;
    private static int encryptedCount;
    /**
     * Every shift of 0 is 0, so messageIndex is 0 and selects the only slot of both arrays.
     */
    private static int messageIndex = 0 >>> 230 | 0 << ~230 + 1;
    /**
     * Plaintext cache per index; a slot stays null until a first decrypts it.
     */
    private static String[] decryptedStrings;
    private static int decryptedCount;
    static {
        messageKey = Long.reverse(4881208436417655989L);
        // Integer.reverse moves the sign bit to bit 0, so decryptedCount is 1.
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        // Int shift distances are masked to five bits: 60 becomes 28, so 2^28 >>> 28 is 1, and
        // ~60+1 = -60 becomes 4, so the left shift pushes the bit out and gives 0; 1 | 0, then &
        // ~0, leaves encryptedCount at 1.
        encryptedCount = (268435456 >>> 60 | 268435456 << ~60 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Both arrays are allocated first because initStrings writes into encryptedStrings.
        initStrings();
    }
    /**
     * Bootstrap in the (Lookup, name, type) shape: it finds the static method a in this class,
     * adapts it to the requested type and wraps it in a MutableCallSite. Any lookup or descriptor
     * failure becomes a RuntimeException whose message carries the call-site name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LockableEventRelay.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 28, 67), LockableEventRelay.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 28, 68) + name + StringDecoder7.D("", (byte) 28, 68) + type.toString(), e);
        }
    }

    // Looked up by its name from bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int stringIndex, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants; the second constant is the same one
        // initStrings XORs with its seed.
        long derivedKey = stringKey ^ 0x1fL ^ 0x26b6edfe7cf3a095L;
        // Only the first request for an index decrypts; later calls return the cached string. The
        // check is unsynchronized, so racing threads with the same key may each decrypt and write
        // the same result.
        if (decryptedStrings[stringIndex] == null) {
            Cipher decipher;
            SecretKeyFactory keyFactory;
            try {
                decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70));
            }
            // The eight DES key bytes are derivedKey in big-endian order: byte 0 is the top eight
            // bits, and byte i is taken by shifting left 8*i bits and keeping the top eight.
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                seedBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            // The IV is eight zero bytes, one DES block.
            decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, read as UTF-8 and stored, so later calls
            // skip the cipher.
            decryptedStrings[stringIndex] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    private static void initStrings() {
        try {
            stringSeed = -5967820428489409059L;
            long localKey = stringSeed ^ 0x26b6edfe7cf3a095L;
            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (int) (localKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                seedBytes[byteIndex] = (byte) (int) (localKey << byteIndex * 8 >>> 56);
            }
            decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, with i = 0, so only case 0 assigns
            // encryptedStrings[0].
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 47, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 47, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 47, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 47, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unchanged out of the static initializer.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause; the
     * return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 caches the call site. The first call runs the bootstrap through createSite with this
     * class's lookup and the (int, long) to String type, and a linkage failure is stored and
     * rethrown on every later call. invokeExact needs exactly int, long and a String result,
     * matching decryptType.
     */
    private static String decryptSite(int callIndex, long linkKey) {
        Linkage linkage = Linkage.linkages.get(0);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = Linkage.createSite(bootstrap, MethodHandles.lookup(), "", decryptType());
                // store uses compareAndSet, so when threads race the first stored linkage wins and
                // all of them use it.
                linkage = Linkage.store(0, site, null);
            } catch (LinkageError error) {
                linkage = Linkage.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callIndex, linkKey);
        } catch (Throwable thrown) {
            throw Linkage.rethrowAs(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle; a reflective failure is turned into a LinkageError by
     * failure so it can be stored and rethrown like a link error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.linkages.get(1);
        if (linkage == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(LockableEventRelay.class, "", bootstrapType());
                linkage = Linkage.store(1, mh, null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.store(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.store(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // The parameter list matches bootstrapCallSite, with an Object result.
        Class[] p = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptType() {
        Class[] p = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Holds either a linked value or the error that stopped linking; slot 0 of linkages holds the
     * call site and slot 1 the bootstrap handle.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> linkages = new AtomicReferenceArray(2);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(int id, Object value, LinkageError error) {
            linkages.compareAndSet(id, null, new Linkage(value, error));
            return (Linkage) linkages.get(id);
        }

        /**
         * A stored error is rethrown on each call, so a failed link fails every later use in the
         * same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The bootstrap's result must be a CallSite whose target type equals a[2]. Errors pass
         * through unchanged and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object createSite(MethodHandle dm, Object ... a) {
            try {
                Object o = dm.invokeWithArguments(a);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) o).getTarget().type().equals(a[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle dm, Object ... a) {
            try {
                // The handle needs at least two parameters with a Lookup first; its result is then
                // converted through identity on the class in a[2].
                if (dm.type().parameterCount() < 2 || dm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) a[2]).invoke(dm.invokeWithArguments(a));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to the matching Error, anything else
         * to IncompatibleClassChangeError, with the original cause chained.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException rethrowAs(Throwable t) throws T {
            throw (T) t;
        }
    }
}
