/*
 * Delivers a message, made of a channel, a data object and a byte payload, to a player session,
 * and returns whether any session took it. Bad arguments are rejected with messages kept as Base64
 * ciphertexts, which are decrypted with DES on first use and then cached by index. Each message is
 * reached through a method handle that is linked once into a MutableCallSite. Each link, or the
 * error met while making it, is stored in a slot of an atomic array, so later calls reuse it
 * without linking again. The static initializer fills the ciphertext table before any message can
 * be decrypted.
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

public abstract class AbstractMessenger<V extends PluginHolder<?>> implements CommandRegistry {

    /**
     * Base64 ciphertexts indexed 0 to 2, the same indexes used by decryptedCache and passed to the
     * decrypt methods.
     */
    private final static String encryptedStrings[] = new String[3];
    static {
        initStrings();
    }
    /**
     * Plaintext per index; a null slot means that message has not been decrypted yet.
     */
    private static final String[] decryptedCache = new String[3];

    /**
     * Supplies the session source used when no session is given, and is passed on to whichever
     * session handles the message.
     */
    protected final V context;

    public AbstractMessenger(V context) {
        this.context = context;
    }

    @Override
    public boolean handle(PlayerSession session, ChannelType channel, Object data, byte[] payload) {
        if (data == null) {
            throw new IllegalArgumentException(decryptFirst(0, Long.reverse(7323132009088160747L)));
        } else if (data instanceof String && ((String) data).isEmpty()) {
            throw new IllegalArgumentException(decryptSecond(1, Long.reverse(7323132009088160747L)));
        } else if (payload == null) {
            throw new IllegalArgumentException(decryptThird(2, Long.reverse(4008482683343475691L) ^ Long.reverse(5908722711110090752L)));
        }

        if (session != null) {
            session.handle(context, channel, data, payload);
            return true;
        }

        for (PlayerSession entry : context.getSessionSource().getSessionList()) {
            if (entry.isOnline()) {
                entry.handle(context, channel, data, payload);
                return true;
            }
        }

        return false;
    }
    
    /**
     * The generic cast is erased, so the original throwable, checked or not, propagates unchanged;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
    
    /**
     * Finds a static method on this class by name and descriptor, adapts it to the requested type
     * and wraps it in a mutable call site; any lookup failure becomes a RuntimeException naming
     * the call site and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String callSite, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractMessenger.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 44, 65), AbstractMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 44, 65) + callSite + StringDecoder7.F("", (byte) 44, 70) + type.toString(), e);
        }
    }
    
    /**
     * Matches the signature of bootstrap: lookup, name and type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * The (int, long) to String type that each decrypt call site's target must have exactly,
     * because callers use invokeExact.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Links slot 0 on first call, or records the linkage error there so every later call rethrows
     * that same error. Checked exceptions from decryption escape unwrapped through pass.
     */
    private static String decryptFirst(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }
    
    /**
     * Slot 1 holds the bootstrap handle that all three decrypt sites share; a reflective failure
     * is turned into the matching LinkageError and stored like any other linkage error.
     */
    private static MethodHandle decryptHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AbstractMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    /**
     * Same scheme as decryptFirst, using slot 2.
     */
    private static String decryptSecond(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }
    
    /**
     * Same scheme as decryptFirst, using slot 3.
     */
    private static String decryptThird(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }
    
    // Found by name in bootstrap, so it keeps the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed from the caller is mixed with fixed constants to form the 64-bit DES key.
        long key = seed ^ 0x4aL ^ 0xa9fca6030c46ea41L;
        // Decrypts only on the first request for an index; later calls return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 92, 67));
            }
            {
                // Splits the key into bytes from most to least significant, so 0x0102030405060708
                // gives 01, 02, …, 08.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for(int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i*8 >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE.
                cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The Base64 text is decoded first, then decrypted, and the result is read as
                // UTF-8.
                decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            }
        }
        return decryptedCache[index];
    }
    
    /**
     * Runs from the static initializer, so any failure here stops the class from initializing;
     * rethrow lets checked exceptions pass without being wrapped.
     */
    private static void initStrings() {
        try {
            long key = -2897926461254072852L ^ 0xa9fca6030c46ea41L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i*8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, end = 1; i < end; i++) {
                switch (i) {
                    case 0:
                        // Fills all three ciphertext slots, which the decrypt methods later index.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 112, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 112, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 112, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 112, 67);
                }
            }
        } catch (Throwable th) {
            // rethrow never returns; the throw only satisfies the compiler.
            throw rethrow(th);
        }
    }

    // Holds, per slot, a linked value or the error met while linking it.
    private static final class CallSiteCell {
        /**
         * Slots 0, 2 and 3 hold the call sites of the three decrypt methods, and slot 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer install a cell. Racing threads read back that
         * winner, so all of them see one value or one error.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every access instead of linking again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls bootstrap with lookup, name and type. It demands a CallSite whose target type
         * equals arguments[2], which is the type invokeExact will use. Errors pass through as they
         * are, and other throwables become BootstrapMethodError.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Returns the cause directly if it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
         * counterparts, and anything else to IncompatibleClassChangeError. The cause is the
         * underlying cause when present, else the exception itself.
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
         * Throws its argument unchanged through generic erasure; callers write throw pass(x) so
         * the compiler sees the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
