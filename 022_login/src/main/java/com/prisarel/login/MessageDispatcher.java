/*
 * Parses incoming string messages and turns permission entries in them into cached permissions.
 * handleMessage checks the framing characters and parses the text as JSON. It reads an integer
 * type and a nested object, and dispatch stores a page permission through PermissionCache when the
 * type is 0. Every JSON key name and log fragment comes from a static table of Base64 ciphertext,
 * which `a` decrypts with a DES key on first use and caches. Each lookup helper reaches `a`
 * through a MutableCallSite that it builds once and keeps in a CallSiteCache slot. The static
 * initializer must fill both string arrays before any message is handled.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements Consumer<String> so an instance can be handed directly to whatever delivers raw
 * message text; it holds no per-message state.
 */
class MessageDispatcher implements Consumer<String> {
    /**
     * Set once in the constructor and passed to PermissionCache.cachePermission with every
     * permission entry this dispatcher handles.
     */
    private final CallSiteStrings plugin;

	MessageDispatcher(CallSiteStrings plugin) {
        this.plugin = plugin;
    }

    /**
     * Parses a message only when the character at startIndex equals startMarker and the character
     * at length minus endOffset equals endMarker. Everything else is logged. An empty or too-short
     * string makes charAt throw StringIndexOutOfBoundsException, and a null string throws
     * NullPointerException; neither is caught here.
     */
    public void handleMessage(String response) {
        try {
            // The char values widen to int for the comparison against the int marker fields.
            if (response.charAt(startIndex) == startMarker && response.charAt(response.length() - endOffset) == endMarker) {
                JSONObject json = new JSONObject(response);
                // Each key name is fetched by passing an int table index and a long formed by XOR
                // of two static fields; the helper forwards both to `a`, which XORs the long again
                // to get the DES key.
                int type = json.getInt(decryptTypeKey(typeKey, typeKeyHigh ^ typeKeyLow));
                JSONObject data = json.getJSONObject(decryptPayloadKey(payloadKey, payloadKeyHigh ^ payloadKeyLow));
                // Returning here skips the log line, so only messages that were framed wrong or
                // that threw a JSONException inside this block get logged.
                dispatch(type, data);
                return;
            }
        } catch (JSONException e) {
            // A JSONException thrown anywhere in the block is printed and the method falls through
            // to the log line instead of rethrowing.
            e.printStackTrace();
        }
        // The raw response is logged between a decrypted prefix and a decrypted suffix; any
        // failure while decrypting those two strings propagates to the caller.
        ErrorLogger.log(decryptErrorPrefix(nameKey, nameKeyHigh ^ nameKeyLow) + response + decryptErrorSuffix(valueKey, valueKeyHigh ^ valueKeyLow));
    }

    /**
     * Only type 0 is handled; any other type value leaves data unread and returns without a log
     * entry.
     */
    private void dispatch(int type, JSONObject data) {
        switch (type) {
            case 0: {
                String page = data.getString(decryptPageKey(pageKey, pageKeyHigh ^ pageKeyLow));
                int perm = data.getInt(decryptIntKey(intKey, intKeyHigh ^ intKeyLow));
                // The page name and integer permission read from the payload are stored against
                // this dispatcher's plugin.
                PermissionCache.cachePermission(plugin, page, perm);
                break;
            }
        }
    }

    @Override
    public void accept(String s) {
        // Delegates so that the Consumer contract and direct calls share one code path.
        handleMessage(s);
    }

    /**
     * Each string lookup uses an int field as its index into the string tables and two long fields
     * whose XOR becomes the seed argument to `a`.
     */
    private static int startIndex;
    private static int startMarker;
    private static int endOffset;
    private static int endMarker;
    private static int typeKey;
    private static long typeKeyHigh;
    private static long typeKeyLow;
    private static int payloadKey;
    private static long payloadKeyHigh;
    private static long payloadKeyLow;
    private static int nameKey;
    private static long nameKeyHigh;
    private static long nameKeyLow;
    private static int valueKey;
    private static long valueKeyHigh;
    private static long valueKeyLow;
    private static int pageKey;
    private static long pageKeyHigh;
    private static long pageKeyLow;
    private static int intKey;
    private static long intKeyHigh;
    private static long intKeyLow;
    /**
     * decryptedCache holds plaintext per index and stays null until that index is first decrypted;
     * encryptedStrings holds the matching Base64 ciphertext at the same index.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int keyCount;
    private static long keySeed;

    static {
        // Every field below is assigned before initStrings runs, because the arrays are sized from
        // encryptedCount and keyCount and initStrings writes into encryptedStrings.
        startIndex = 0 >>> 132 | 0<<- 132;
        startMarker = 128974848 >>> 20 | 128974848<<- 20;
        endOffset = Integer.reverse(Integer.MIN_VALUE);
        endMarker = 524288000 >>> 86 | 524288000<<~ 86+1;
        typeKey = 0 >>> 172 | 0<<- 172;
        typeKeyHigh = Long.reverse(3291828820101048560L);
        typeKeyLow = Long.reverse(1729382256910270464L);
        payloadKey = 1073741824 >>> 254 | 1073741824<<~ 254+1;
        payloadKeyHigh = Long.reverse(3291828820101048560L);
        payloadKeyLow = Long.reverse(1729382256910270464L);
        nameKey = (67108864 >>> 249 | 67108864<<- 249)&~ 0;
        nameKeyHigh = Long.reverse(3291828820101048560L);
        nameKeyLow = Long.reverse(1729382256910270464L);
        valueKey = Integer.reverse(-1073741824);
        valueKeyHigh = Long.reverse(3291828820101048560L);
        valueKeyLow = Long.reverse(1729382256910270464L);
        pageKey = Integer.reverse(536870912);
        pageKeyHigh = Long.reverse(3291828820101048560L);
        pageKeyLow = Long.reverse(1729382256910270464L);
        intKey = (655360 >>> 113 | 655360<<~ 113+1)&~ 0;
        intKeyHigh = Long.reverse(3291828820101048560L);
        intKeyLow = Long.reverse(1729382256910270464L);
        encryptedCount = Integer.reverse(1610612736);
        keyCount = Integer.reverse(1610612736);
        // Both arrays are sized from the same expression, so one index is valid in both, as `a`
        // requires.
        decryptedCache = new String[encryptedCount];
        encryptedStrings = new String[keyCount];
        // Must stay last in the initializer, since it fills an array allocated just above.
        initStrings();
    }

    /**
     * Derives a 64-bit key from keySeed, packs it into eight bytes and initializes a decrypting
     * cipher, then fills encryptedStrings.
     */
    private static void initStrings()  {
        keySeed = 1086530653831787956L;
        long key = keySeed ^ 0xb6cd690a2544f082L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            // Shifting left by i*8 and then unsigned right by 56 isolates byte i, most significant
            // first; for a key of 0x0102030405060708 this yields bytes 1 through 8 in order.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int caseNum = 1;
            // caseNum is 1, so the loop runs once with t equal to 0, and case 0 fills slots 0
            // through 5.
            for(int t = 0; t < caseNum; t++) switch(t) {
                case 0:{
                    encryptedStrings[0] = StringDecoder7.D("",(byte)30,68);
                    encryptedStrings[1] = StringDecoder7.A("",(byte)30,65);
                    encryptedStrings[2] = StringDecoder7.E("",(byte)30,69);
                    encryptedStrings[3] = StringDecoder7.D("",(byte)30,68);
                    encryptedStrings[4] = StringDecoder7.E("",(byte)30,69);
                    encryptedStrings[5] = StringDecoder7.F("",(byte)30,70);
                    break;
                }case 1:{
                    encryptedStrings[0] = StringDecoder7.E("",(byte)30,69);
                    encryptedStrings[1] = StringDecoder7.B("",(byte)30,66);
                    encryptedStrings[2] = StringDecoder7.D("",(byte)30,68);
                    encryptedStrings[3] = StringDecoder7.E("",(byte)30,69);
                    encryptedStrings[4] = StringDecoder7.B("",(byte)30,66);
                    encryptedStrings[5] = StringDecoder7.E("",(byte)30,69);
                    break;
                }case 2:{
                    encryptedStrings[0] = StringDecoder7.E("",(byte)30,69);
                    break;
                }case 4:{
                    encryptedStrings[0] = StringDecoder7.F("",(byte)30,70);
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged without a checked declaration; inside static
            // initialization, a non-Error exception surfaces to the first user of the class as
            // ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from bootstrap, so the name must stay "a".
    private static String a(int index, final long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key by XORing the passed long with 0x18 and the same constant
        // initStrings uses. It decrypts each index at most once and returns the cached plaintext
        // on later calls.
        long seed = l;
        final long derivedKey = seed ^ 0x18L ^ 0xb6cd690a2544f082L;
        // No locking guards the cache, so two threads may both decrypt one index; decryption of
        // the same input is deterministic, so both store the same string.
        if(decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked RuntimeException, so
                // callers see no checked exception for it.
                throw new RuntimeException(StringDecoder7.B("",(byte)26,66));
            }
            byte[] key = new byte[8];
            key[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte)(derivedKey << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted in one doFinal call and read as UTF-8; a
            // bad key or padding throws out of this method and leaves the cache entry null, so the
            // next call retries.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The cast to T is erased, so a checked Throwable is thrown without being declared; the
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each of the seven cells holds either a linked value or the LinkageError from linking it.
     * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 6 each hold one helper's call site.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever entry is stored first, and reading the cell back makes
         * every racing thread use that winning entry.
         */
        static CallSiteCache store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the cached error on every call, so a failed link fails the same way each time
         * instead of being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type. It requires the result to be a
         * CallSite whose target type equals args[2]. Errors pass through, and any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle constructor, Object... args) {
            try {
                Object result = constructor.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Rejects a bootstrap whose first parameter is not Lookup or that has fewer than two
         * parameters; the result is passed through an identity handle of the class in args[2],
         * which checks its type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, for example
         * NoSuchMethodException to NoSuchMethodError, and IncompatibleClassChangeError for any
         * other kind; a cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                err = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(cause.getMessage());
            }
            err.initCause(cause.getCause() == null ? cause : cause.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow, used after invokeExact so the original
         * throwable reaches the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }

    /**
     * Must match the (int, long) to String signature of `a` exactly, because the helpers call the
     * call-site target with invokeExact.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, /* lookup */ Lookup.class, /* callsiteName */ String.class, /* type */ MethodType.class);
    }

    /**
     * Looks up this class's static bootstrap method once and caches it in slot 1; a lookup failure
     * is cached as a LinkageError and rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(1,
                    MethodHandles.lookup().findStatic(MessageDispatcher.class, "", bootstrapType()),
                    null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.store(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.store(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static Object bootstrap(Lookup lookup, String callsiteName, MethodType type) {
        try {
            // Binds `a` by name, adapts it to the requested type with asType and wraps it in a
            // MutableCallSite; renaming `a` makes this lookup fail.
            return new MutableCallSite(lookup.findStatic(MessageDispatcher.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",(byte)92,'C'), MessageDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message names the call site and the requested type, with the lookup
            // exception attached as the cause.
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.F("",(byte)92,'F')).append(callsiteName).append(StringDecoder7.C("",(byte)92,'C')).append(type.toString()).toString(), e);
        }
    }

    /**
     * On first use, builds a call site to `a` in slot 0 and reuses it afterwards. invokeExact
     * needs the int and long arguments and the String cast exactly as written, otherwise it throws
     * WrongMethodTypeException.
     */
    private static String decryptTypeKey(int staticOffset, long staticOffset2) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(0,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
            } catch (LinkageError e) {
                cached = CallSiteCache.store(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(staticOffset, staticOffset2);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Same pattern as decryptTypeKey but cached in slot 2; each helper needs its own slot, because
     * store keeps only the first entry per slot.
     */
    private static String decryptPayloadKey(int staticOffset, long staticOffset2) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(2,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
            } catch (LinkageError e) {
                cached = CallSiteCache.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(staticOffset, staticOffset2);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Same call-site pattern using slot 3; called only from the logging path of handleMessage.
     */
    private static String decryptErrorPrefix(int staticOffset, long staticOffset2) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(3,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
            } catch (LinkageError e) {
                cached = CallSiteCache.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(staticOffset, staticOffset2);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Same call-site pattern using slot 4, supplying the text appended after the logged response.
     */
    private static String decryptErrorSuffix(int staticOffset, long staticOffset2) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(4,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
            } catch (LinkageError e) {
                cached = CallSiteCache.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(staticOffset, staticOffset2);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Same call-site pattern using slot 5, supplying the key for the page name inside the payload
     * object.
     */
    private static String decryptPageKey(int staticOffset, long staticOffset2) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(5,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
            } catch (LinkageError e) {
                cached = CallSiteCache.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(staticOffset, staticOffset2);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Same call-site pattern using slot 6, the last of the seven cells, supplying the key for the
     * integer permission value.
     */
    private static String decryptIntKey(int staticOffset, long staticOffset2) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(6,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
            } catch (LinkageError e) {
                cached = CallSiteCache.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(staticOffset, staticOffset2);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }
}
