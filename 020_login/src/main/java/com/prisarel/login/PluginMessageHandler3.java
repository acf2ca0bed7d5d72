/*
 * Handles proxy channel registration for a login plugin: onReceive and onEvent register a String
 * channel name on the proxy, write unregisters one, and onEvent also passes a non-null listener to
 * the handler's dispatch. Messages for rejected arguments come from resolveString0, resolveString1
 * and resolveString2, each of which lazily links a call site returning a String for an (int, long)
 * pair; createCallSite builds such a site around a. The method a decrypts one encryptedStrings10
 * entry with a DES key derived from its long argument and caches the text in decryptedCache.
 * CallSiteLinkage keeps one linking result per cell, so each site is built once and later calls
 * reuse it or rethrow the stored failure. The static block must run first, since it sizes both
 * arrays and fills the table that a reads.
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

public class PluginMessageHandler3 extends AbstractCipherDispatcher<AbstractBungeeLoginPlugin> {
    /**
     * Evaluates to 0: both shifted operands are 0 and & ~0 keeps every bit, so onEvent's first
     * message uses slot 0.
     */
    private static int messageIndex = (0 >>> 134 | 0 << ~134 + 1) & ~0;
    /**
     * XORed with keyA in onEvent to form the long passed to resolveString0; keyD and keyB play the
     * same role for resolveString1.
     */
    private static long keyC = Long.reverse(-764460788895848558L);
    private static long keyA = Long.reverse(Long.MIN_VALUE);
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, the slot for the non-String channel
     * message in onEvent.
     */
    private static int errorIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long keyD = Long.reverse(-764460788895848558L);
    private static long keyB = Long.reverse(Long.MIN_VALUE);
    /**
     * Assigned in initEncryptedStrings, where a local byte array of the same name shadows it.
     */
    private static long key;
    /**
     * Reverses to 2 (bit 30 becomes bit 1); write passes it with saltB as the slot and long
     * argument of resolveString2.
     */
    private static int saltA = Integer.reverse(1073741824);
    private static long saltB = Long.reverse(8458911247958927250L);
    /**
     * 0xC0000000 reversed is 3, so decryptedCache has one entry per slot 0 to 2.
     */
    private static int cacheSize = Integer.reverse(-1073741824);
    /**
     * int shifts use only the low five bits of the count, so 176 and -176 both shift by 16:
     * 0x30000 >>> 16 is 3 and 0x30000 << 16 overflows to 0, giving 3.
     */
    private static int tableSize = 196608 >>> 176 | 196608 << -176;
    /**
     * Filled lazily by a; a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertext per slot, written by initEncryptedStrings and read by a.
     */
    private static String[] encryptedStrings10;

    static {
        // Both arrays must exist before initEncryptedStrings stores into encryptedStrings10.
        decryptedCache = new String[cacheSize];
        encryptedStrings10 = new String[tableSize];
        initEncryptedStrings();
    }

    @Override
    public void onReceive(Object channel) {
        // With a null listener onEvent only registers the channel and skips dispatch.
        onEvent(channel, null);
    }

    // Looked up by name from createCallSite
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key material: l is XORed with 1 and the same mask initEncryptedStrings uses.
        long xorKey = l ^ 1L ^ 0x5182fa60c9e1cac1L;
        // Decrypts a slot only while its cache entry is null; later calls return the cached text.
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 33, 68));
            }
            // Splits xorKey into eight bytes, most significant first: shifting left by j*8 and
            // then unsigned right by 56 isolates byte j, so j=1 yields bits 55 to 48.
            byte[] key = new byte[8];
            key[0] = (byte) (xorKey >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) (xorKey << (j * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the plaintext as UTF-8.
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings10[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    @Override
    public void onEvent(Object channel, Object listener) {
        // A null listener is allowed and means registration only; any other non-matching type is
        // rejected with its class name appended to the message.
        if (listener != null && !(listener instanceof BungeeListenerRegistrar)) {
            throw new IllegalArgumentException(resolveString0(messageIndex, keyC ^ keyA) + listener.getClass().getCanonicalName());
        }
        // Checked after the listener, so a bad listener is reported even when the channel is also
        // wrong.
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(resolveString1(errorIndex, keyD ^ keyB));
        }
        handler.getLoader().getProxy().registerChannel((String) channel);
        if (listener != null) {
            // The listener is cast to CacheStore; listenerIndex is 0, so the second argument is an
            // empty array.
            handler.dispatch((CacheStore) listener, new CacheStore[listenerIndex]);
        }
    }

    private static void initEncryptedStrings() {
        try {
            key = 5325406084769785519L;
            // Same mask as in a, so the key bytes come from key ^ mask.
            long decryptorKey = key ^ 0x5182fa60c9e1cac1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // This local key shadows the static long key for the rest of the try block.
            byte[] key = new byte[8];
            key[0] = (byte) (decryptorKey >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) (decryptorKey << (j * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // On its single pass i is 0, and case 0 fills all three slots that a reads.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings10[0] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings10[1] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings10[2] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    case 1:
                        encryptedStrings10[0] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings10[1] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings10[2] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 2:
                        encryptedStrings10[0] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    case 4:
                        encryptedStrings10[0] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable leave unwrapped without a throws clause, so a failure
            // here aborts class initialization.
            throw rethrow(thrown);
        }
    }

    public PluginMessageHandler3(AbstractBungeeLoginPlugin plugin) {
        super(plugin);
    }

    @Override
    public void write(Object channel) {
        // Rejects non-String channels before touching the proxy.
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(resolveString2(saltA, saltB));
        }
        handler.getLoader().getProxy().unregisterChannel((String) channel);
    }

    /**
     * Integer.reverse(0) is 0; onEvent uses it as the length of the array passed to dispatch.
     */
    private static int listenerIndex = Integer.reverse(0);

    /**
     * Bootstrap of shape (Lookup, String, MethodType) to Object: it finds the static method a with
     * a descriptor from StringDecoder7 and adapts it with asType to the type the site requests.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(PluginMessageHandler3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 37, 66), PluginMessageHandler3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Wraps lookup or adaptation failures, putting the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.E("", (byte) 37, 69) + name + StringDecoder7.A("", (byte) 37, 65) + type.toString(), e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so failures are cached and
     * rethrown just as successes are reused.
     */
    private static final class CallSiteLinkage {
        /**
         * Cells 0, 2 and 3 hold the sites of resolveString0, resolveString1 and resolveString2;
         * cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so under a race the first result wins and
         * every caller returns what the cell holds rather than its own attempt.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage next = new CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, next);
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every call, so a failed link is not retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments are (lookup, name, type); the result must be a CallSite whose target type
         * equals that type exactly, because callers use invokeExact on it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is Lookup, then converts its
         * result to the class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype, defaulting to
         * IncompatibleClassChangeError; a LinkageError cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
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
            // The cause is the exception's own cause when it has one, else the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at call sites, so a checked Throwable is thrown
         * without being declared or wrapped; the return type only lets callers write throw
         * pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Same unchecked rethrow as CallSiteLinkage.pass, used by initEncryptedStrings.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links cell 0 on first use, then invokes the site's current target with (slot, salt); onEvent
     * passes messageIndex 0 and keyC ^ keyA.
     */
    private static String resolveString0(int slot, long salt) {
        PluginMessageHandler3.CallSiteLinkage linkage = PluginMessageHandler3.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = PluginMessageHandler3.CallSiteLinkage.keep(0, PluginMessageHandler3.CallSiteLinkage.site(PluginMessageHandler3.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageHandler3.stringSiteType()), null);
            } catch (LinkageError linkError) {
                linkage = PluginMessageHandler3.CallSiteLinkage.keep(0, null, linkError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which site
            // checked against stringSiteType.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, salt);
        } catch (Throwable stringThrowable) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw PluginMessageHandler3.CallSiteLinkage.pass(stringThrowable);
        }
    }

    /**
     * Cell 1 caches the handle or its lookup failure, so all three resolveString methods share one
     * lookup.
     */
    private static MethodHandle bootstrapHandle() {
        PluginMessageHandler3.CallSiteLinkage linkage = PluginMessageHandler3.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // Looks up a static method of this class whose signature is bootstrapType.
                linkage = PluginMessageHandler3.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageHandler3.class, "", PluginMessageHandler3.bootstrapType()), null);
            } catch (ReflectiveOperationException bootstrapLookupThrowable) {
                // Reflective failures become LinkageErrors so get can rethrow them as errors.
                linkage = PluginMessageHandler3.CallSiteLinkage.keep(1, null, PluginMessageHandler3.CallSiteLinkage.failure(bootstrapLookupThrowable));
            } catch (LinkageError bootstrapThrowable) {
                linkage = PluginMessageHandler3.CallSiteLinkage.keep(1, null, bootstrapThrowable);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap shape: lookup, name and requested type in, the call site out as Object.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        // Type of each string site, and the type the target a is adapted to.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same steps as resolveString0 on cell 2; onEvent passes errorIndex 1 and keyD ^ keyB.
     */
    private static String resolveString1(int slot, long salt) {
        PluginMessageHandler3.CallSiteLinkage linkage = PluginMessageHandler3.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = PluginMessageHandler3.CallSiteLinkage.keep(2, PluginMessageHandler3.CallSiteLinkage.site(PluginMessageHandler3.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageHandler3.stringSiteType()), null);
            } catch (LinkageError linkError) {
                linkage = PluginMessageHandler3.CallSiteLinkage.keep(2, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, salt);
        } catch (Throwable stringThrowable) {
            throw PluginMessageHandler3.CallSiteLinkage.pass(stringThrowable);
        }
    }

    /**
     * Same steps as resolveString0 on cell 3; write passes saltA 2 and saltB.
     */
    private static String resolveString2(int slot, long salt) {
        PluginMessageHandler3.CallSiteLinkage linkage = PluginMessageHandler3.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = PluginMessageHandler3.CallSiteLinkage.keep(3, PluginMessageHandler3.CallSiteLinkage.site(PluginMessageHandler3.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageHandler3.stringSiteType()), null);
            } catch (LinkageError linkError) {
                linkage = PluginMessageHandler3.CallSiteLinkage.keep(3, null, linkError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, salt);
        } catch (Throwable stringThrowable) {
            throw PluginMessageHandler3.CallSiteLinkage.pass(stringThrowable);
        }
    }

}
