/*
 * Routes the login API's lockable events to the Velocity platform object and keeps a small table
 * of encrypted strings that is decrypted on demand. A login request with type 1 is fired to
 * platform listeners, and type 2 finishes the pending login request for the adapted player using
 * the event's cancelled flag. New-action events are always fired straight to the platform.
 * Encrypted text is decrypted once per slot and cached. Access to it goes through a method-handle
 * call site that is linked once and stored, together with any linkage error, in a two-cell atomic
 * array.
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
 * Receives lockable callbacks from the abstract handler and forwards them through the API held in
 * holder.
 */
public class LockableEventHandler extends AbstractLockableHandler {
    /**
     * Set once by the constructor; both handlers reach the platform, auth services and sender
     * adapter through holder.api.
     */
    final LoginApiImpl holder;


    private static int cacheSize;
    private static String[] decoded;
    private static String[] encoded;
    private static long key;
    private static int mask;
    private static long seed;
    private static int encodedSize;
    /**
     * Integer.reverse(0) is 0, the only slot the tables have.
     */
    private static int index = Integer.reverse(0);
    static {
        // Java masks int shift distances to five bits, so 202 acts as 10 and -202 as 22. The two
        // halves rotate -1 back to -1, and & ~0 leaves mask at -1, so index & mask returns index
        // unchanged.
        mask = (-1 >>> 202 | -1 << -202) & ~0;
        key = Long.reverse(4176332980917069899L);
        // Same rotation: 2048 >>> 11 is 1 and 2048 << 21 overflows to 0, so cacheSize is 1.
        // Reversing Integer.MIN_VALUE on the next line also gives 1, so both tables hold one slot.
        cacheSize = 2048 >>> 203 | 2048 << -203;
        encodedSize = Integer.reverse(Integer.MIN_VALUE);
        decoded = new String[cacheSize];
        encoded = new String[encodedSize];
        // Runs after both arrays are allocated, because loading writes into encoded.
        loadEncodedStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncodedStrings() {
        try {
            seed = -3308189763163738137L;
            // The derived long becomes the eight key bytes below, most significant byte first.
            long derived = seed ^ 0xc5604c1dac36d15L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { },
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int slot = 1; slot < 8; slot++) {
                // Shifting left by slot*8 and then right by 56 isolates the slot-th byte from the
                // top. Slot 1, for example, takes bits 55 to 48.
                keyBytes[slot] = (byte) (int) (derived << slot * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs only for slot 0.
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encoded[0] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Throws the caught throwable itself rather than wrapping it; checked exceptions pass
            // through because of the unchecked generic cast.
            throw rethrow(throwable);
        }
    }

    // Bootstrap that links a call site to the string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType type) {
        try {
            MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(LockableEventHandler.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)116, 65), LockableEventHandler.class.getClassLoader())).asType(type));
            return mutableCallSite;
        } catch (Exception occurred) {
            throw new RuntimeException(StringDecoder7.A("", (byte)116, 65) + str + StringDecoder7.A("", (byte)116, 65) + type.toString(), occurred);
        }
    }
    @Override
    public void lockableEvent(LockableEvent lockableEvent, byte actionType, byte type) {
        Player player;
        LoginRequestEvent loginRequestEvent;
        // Assumes the platform is nLoginVelocity; any other platform object throws
        // ClassCastException here.
        nLoginVelocity nLoginVelocity = (nLoginVelocity) this.holder.api.getPlatform();
        // Only actionType 0 is handled; any other value leaves the switch and the method returns
        // without doing anything.
        switch (actionType) {
            case 0:
                loginRequestEvent = (LoginRequestEvent) lockableEvent;
                player = loginRequestEvent.getPlayer();
                switch (type) {
                    // Type 1 only publishes the event, so listeners can cancel it before a later
                    // type 2 call reads isCancelled.
                    case 1:
                        nLoginVelocity.callEvent(loginRequestEvent);
                        return;
                    case 2:
                        // Completes the player's pending login request, passing whether a listener
                        // cancelled the event.
                        this.holder.api.getAuthServices().getLoginRequests().finish(this.holder.api.getSenderAdapter().adapt(player), loginRequestEvent.isCancelled());
                        return;
                }
                // Any type other than 1 or 2 fails with a message built from the decoded string in
                // slot 0 followed by actionType.
                throw new IllegalArgumentException(decodeSite(index & mask, key) + actionType);
        }
    }
    public LockableEventHandler(LoginApiImpl loginApiImpl) {
        this.holder = loginApiImpl;
    }

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> lockableNewActionEvent) {
        // Same platform cast as lockableEvent; the event is fired without inspection.
        nLoginVelocity nLoginVelocity = (nLoginVelocity) this.holder.api.getPlatform();
        nLoginVelocity.callEvent(lockableNewActionEvent);
    }

    // Decrypts and caches the string in the given slot; looked up by name from bootstrap.
    private static String a(int paramInt, long paramLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException { long l1;
      l1 = paramLong ^ 0x7bL ^
      0xc5604c1dac36d15L; if (decoded[paramInt] == null) { Cipher cipher; SecretKeyFactory secretKeyFactory; try { cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8)); secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8)); } catch (Exception exception)
      { throw new RuntimeException(StringDecoder7.C("", (byte)103, 67)); }
      byte[] arrayOfByte = new byte[8]; arrayOfByte[0] = (byte)(int)(l1 >>> 56L); for (byte b = 1; b < 8; b++) arrayOfByte[b] = (byte)(int)(l1 << b * 8L >>> 56L);  cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8])); decoded[paramInt] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[paramInt])), StandardCharsets.UTF_8); } return decoded[paramInt]; }

    /**
     * Same unchecked rethrow as CallSiteLinkage.pass.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
  /**
   * Cell 0 caches the linked call site. The first call links it through decodeHandle and site. A
   * LinkageError is stored, so later calls rethrow it instead of relinking. invokeExact needs
   * exactly (int, long)String, which decodeType supplies.
   */
  private static String decodeSite(int type, long id) {    CallSiteLinkage link = CallSiteLinkage.cells.get(0);    if (link == null) { try { link = CallSiteLinkage.keep(0, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);        }        catch (LinkageError failure)        { link = CallSiteLinkage.keep(0, null, failure);         }       }        try {          return (String)((CallSite)link.get()).getTarget().invokeExact(type, id);        }        catch (Throwable failure)        { throw CallSiteLinkage.pass(failure);        }    }


    /**
     * Cell 1 caches the bootstrap handle. Reflective lookup failures are converted by failure into
     * a LinkageError, which is stored like a direct LinkageError.
     */
    private static MethodHandle decodeHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null)
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LockableEventHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                cached = CallSiteLinkage.keep(1, null, failure);
            }
        return (MethodHandle)cached.get();
    }
  /**
   * Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
        Class<?>[] arrayOfClass = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    private static MethodType decodeType() { Class<?>[] arrayOfClass = { int.class, long.class }; return MethodType.methodType(String.class, arrayOfClass); }

    /**
     * Holds either a linked value or the LinkageError from linking it. Cell 0 holds the call site
     * and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first writer win. A thread that loses reads back
            // the winner's entry, so every caller sees the same result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call, so a failed link fails the same way every time.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * args are the lookup, name and type. The result must be a CallSite whose target type
         * equals args[2]. Errors pass through unchanged, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object object = handle.invokeWithArguments(args);
                if (!(object instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)object).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is Lookup. It passes the
         * bootstrap result through the identity for args[2], which casts the result to that class.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise, for example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message, and its cause is
         * set to the original cause or, if there is none, to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError)exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause((exception.getCause() != null) ? exception.getCause() : exception);
            return error;
        }

        /**
         * Throws the given throwable unchanged; the declared return type only lets callers write
         * throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
