/*
 * Registers and unregisters proxy plugin-message channels for the plugin. handleEvent and write
 * register a channel name, read unregisters one, and handleEvent also hands a non-null handler to
 * LoginPlugin.registerHandlers. The texts of argument errors come from a table: the static
 * initializer sizes the tables and fills encryptedStrings, and each decryptSite method lazily
 * links a call site whose target decrypts one entry through a(...) and caches the plaintext in
 * decryptedStrings. Linked call sites, the shared bootstrap handle and any linkage failure are
 * stored once per slot in CallSiteCache.cells, so the first outcome is reused by every later call.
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

public class ChannelRegistrar4 extends MessageDispatcher<BungeeAuthBootstrap> {
    /**
     * Reversed in the static block from the same literal as seedB, so keyLow ^ keyHigh equals
     * seedA ^ seedB; read passes this XOR as the key for its error text.
     */
    private static long keyHigh;
    /**
     * Set to Integer.reverse(Integer.MIN_VALUE), which is 1, the table index decryptSite2 receives
     * for the non-String channel error.
     */
    private static int channelSlot;
    private static long channelKey;
    /**
     * Base64 ciphertexts indexed the same way as decryptedStrings; both arrays hold 3 entries
     * after the static block.
     */
    private static String[] encryptedStrings;
    private static long seedA;
    private static long seedB;
    private static int encryptedSize;
    private static int decryptedSize;
    /**
     * Integer.reverse(0) is 0, so the handler array passed to registerHandlers is always empty.
     */
    private static int nullPayloadIndex;
    private static long keyLow;
    /**
     * Integer.reverse(1073741824) is 2, because the single bit at position 30 moves to position 1;
     * read decrypts this index for its error.
     */
    private static int errorIndexBase;
    private static String[] decryptedStrings;
    private static long stringKey;
    /**
     * Every shifted and masked operand is 0, so the expression is 0, the first table slot.
     */
    private static int typeErrorIndex = (0 >>> 41 | 0 << ~41 + 1) & ~0;

    // Decrypts the string stored at the given index once and caches the result.
    // The name is resolved reflectively by the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0xA and a fixed mask; initEncodedStrings applies the same
        // mask to stringKey.
        long derivedKey = key ^ 0xAL ^ 0x71542466DBE24ACEL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A missing cipher or key-factory provider becomes an unchecked exception, so no
                // checked lookup exception reaches callers.
                throw new RuntimeException(StringDecoder7.A("", (byte) 64, 65));
            }
            // The key bytes are the derived long in big-endian order: byte i is (derivedKey << 8i)
            // >>> 56, so 0x0102030405060708 gives 01, 02, up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, so the same key and ciphertext always yield the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Builds the call site used by each decryptSite method: it finds a static method of this class
     * by the name and descriptor given here, adapts it with asType to the requested type and wraps
     * it in a MutableCallSite. Any lookup failure becomes a RuntimeException naming the requested
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelRegistrar4.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 90, 65), ChannelRegistrar4.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70) + name + StringDecoder7.C("", (byte) 90, 67) + type.toString(), e);
        }
    }

    @Override
    public void read(Object message) {
        // Only a String channel name is accepted; the error text is entry 2 (errorIndexBase)
        // decrypted with keyLow ^ keyHigh.
        if (!(message instanceof String)) {
            throw new IllegalArgumentException(decryptSite0(errorIndexBase, keyLow ^ keyHigh));
        }
        // Unregistering goes directly to the proxy obtained through the plugin loader.
        LoginPlugin.getPluginLoader().getProxy().unregisterChannel((String) message);
    }

    /**
     * Sets stringKey, derives an eight-byte DES key from it the same way as a(...), initializes a
     * cipher and fills encryptedStrings. With count fixed at 1 only case 0 runs, so all three
     * slots come from the same StringDecoder7.F call.
     */
    private static void initEncodedStrings() {
        try {
            stringKey = -5997631708444734621L;
            long key = stringKey ^ 0x71542466DBE24ACEL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 20, 70);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 20, 70);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 20, 67);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 20, 70);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                    break;
                }
            }
        }
        catch (Throwable $ex) {
            // Any failure, checked or not, leaves unchanged through rethrow, so the static
            // initializer need not declare it.
            throw rethrow($ex);
        }
    }

    @Override
    public void handleEvent(Object channel, Object handler) {
        // A non-null handler must be a PluginEventRegistrar; the message appends the handler's
        // class name to entry 0 (typeErrorIndex) decrypted with seedA ^ seedB.
        if (handler != null && !(handler instanceof PluginEventRegistrar)) {
            throw new IllegalArgumentException(decryptSite1(typeErrorIndex, seedA ^ seedB) + handler.getClass().getCanonicalName());
        }
        if (!(channel instanceof String)) {
            // Both type checks run before registration, so a rejected handler or channel leaves
            // the proxy unchanged.
            throw new IllegalArgumentException(decryptSite2(channelSlot, channelKey));
        }
        LoginPlugin.getPluginLoader().getProxy().registerChannel((String) channel);
        if (handler != null) {
            // The handler is cast to ChannelMessageHandler and registered along with an empty
            // array, since nullPayloadIndex is 0.
            LoginPlugin.registerHandlers((ChannelMessageHandler) handler, new ChannelMessageHandler[nullPayloadIndex]);
        }
    }

    @Override
    public void write(Object message) {
        // A null handler skips the handler type check and handler registration, leaving only the
        // channel check and registration.
        handleEvent(message, null);
    }

    public ChannelRegistrar4(BungeeAuthBootstrap plugin) {
        super(plugin);
    }

    static {
        // Each seed is stored bit-reversed; seedA and keyLow, and seedB and keyHigh, come from the
        // same literals, so both key pairs give the same XOR.
        seedA = Long.reverse(-4120211780137639115L);
        seedB = Long.reverse(5764607523034234880L);
        channelSlot = Integer.reverse(Integer.MIN_VALUE);
        channelKey = Long.reverse(-7578976293958180043L);
        nullPayloadIndex = Integer.reverse(0);
        errorIndexBase = Integer.reverse(1073741824);
        keyLow = Long.reverse(-4120211780137639115L);
        keyHigh = Long.reverse(5764607523034234880L);
        // 192 >>> 6 is 3, and 192 << -6 shifts by 26 (the low five bits of -6), pushing both set
        // bits past bit 31 to give 0, so decryptedSize is 3.
        decryptedSize = 192 >>> 6 | 192 << ~6 + 1;
        // 12582912 has bits 22 and 23 set; shift distances use the low five bits, so >>> 214 acts
        // as >>> 22 giving 3 and << -214 acts as << 10 giving 0, making encryptedSize 3 as well.
        encryptedSize = 12582912 >>> 214 | 12582912 << -214;
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        // Both arrays must exist before initEncodedStrings writes into encryptedStrings.
        initEncodedStrings();
    }

    /**
     * The cast to T is erased, so any Throwable leaves unchanged, while callers can write throw
     * rethrow(...) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links slot 0 on first use and invokes its target with (n, l), which yields the decrypted
     * text. A LinkageError during linking is cached in the slot and rethrown on this and every
     * later call.
     */
    private static String decryptSite0(int n, long l) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(0)) == null)
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        try {
            // invokeExact needs the exact (int, long) to String shape, which site() has already
            // checked against decryptType.
            return (String) ((CallSite) callSiteCache.getPayload()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Throwables from the target pass out unchanged, without wrapping.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle shared by all three decryptSite methods; a reflective
     * failure is turned into a matching LinkageError by failure() and cached instead.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(1)) == null)
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrar4.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        return (MethodHandle) callSiteCache.getPayload();
    }

    private static MethodType bootstrapType() {
        // Same parameter and return types as bootstrap: (Lookup, String, MethodType) returning
        // Object.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        // The decrypting target's shape, (int index, long key) returning String, as a(...)
        // declares.
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Same pattern as decryptSite0 cached in slot 2; handleEvent uses it for the handler type
     * error.
     */
    private static String decryptSite1(int n, long l) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(2)) == null)
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        try {
            return (String) ((CallSite) callSiteCache.getPayload()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern cached in slot 3; handleEvent uses it for the non-String channel error.
     */
    private static String decryptSite2(int n, long l) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(3)) == null)
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        try {
            return (String) ((CallSite) callSiteCache.getPayload()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds a lazily linked call site or handle, or the linkage error raised while creating it.
    private static final class CallSiteCache {
        final LinkageError error;
        final Object payload;
        /**
         * Four slots: 0, 2 and 3 hold the decryptSite call sites and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(4);

        /**
         * A cached failure is thrown every time, so a slot that failed to link never retries.
         */
        Object getPayload() throws LinkageError {
            if (this.error == null)
                return this.payload;
            throw this.error;
        }

        static CallSiteCache keep(int n, Object value, LinkageError linkageError) {
            // compareAndSet keeps the first stored entry; if another thread filled the slot first,
            // its entry is returned and this one is dropped.
            cells.compareAndSet(n, null, new CallSiteCache(value, linkageError));
            return cells.get(n);
        }

        CallSiteCache(Object obj, LinkageError linkageError) {
            this.payload = obj;
            this.error = linkageError;
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype; a LinkageError already
         * present as the cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException object) {
            if (object.getCause() instanceof LinkageError) {
                return (LinkageError) object.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the later checks replace it for access,
            // missing-method or missing-field failures.
            LinkageError cause = new IncompatibleClassChangeError(object.getMessage());
            if (object instanceof IllegalAccessException) {
                cause = new IllegalAccessError(object.getMessage());
            }
            if (object instanceof NoSuchMethodException) {
                cause = new NoSuchMethodError(object.getMessage());
            }
            if (object instanceof NoSuchFieldException) {
                cause = new NoSuchFieldError(object.getMessage());
            }
            // The cause chain keeps the original cause when there is one, otherwise the reflective
            // exception itself.
            cause.initCause(object.getCause() == null ? object : object.getCause());
            return cause;
        }

        /**
         * Invokes a bootstrap handle whose first parameter must be Lookup, then passes the result
         * through an identity handle of the class in arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                // Errors propagate as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                // The arguments are (Lookup, name, MethodType); the result must be a CallSite
                // whose target type equals that MethodType, otherwise ClassCastException or
                // WrongMethodTypeException is raised and wrapped in BootstrapMethodError.
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rethrows without wrapping, in the same way as rethrow in the outer class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
