/*
 * Handles login messages given as JSON text: accept passes the value to processMessage, which
 * rejects text not wrapped in braces, parses the rest, reads an int operation code and a nested
 * object, and hands both to handleOperation, whose operation 0 stores a string and int pair in
 * LoginCache. Every JSON key and log text comes from a decodeSite method. On first use for its
 * slot, that method builds a call site through a shared bootstrap handle and keeps it in a
 * CallSiteCache cell, so later calls reuse it. The call site's target decrypts a Base64 entry of
 * encodedStrings and memoizes the result in decodedStrings. The static initializer fills
 * encodedStrings before any decoding can run.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.SneakyThrows;

/**
 * Lombok generates a package-private constructor taking the owner, so only classes in this package
 * can build a handler.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
class LoginMessageHandler implements Consumer<Object> {

    private final Player2 owner;

    @Override
    public void accept(Object value) {
        // A non-String value fails this cast with ClassCastException, and processMessage is never
        // reached.
        processMessage((String) value);
    }

    /**
     * Only operation 0 has a case; any other code falls out of the switch and does nothing.
     */
    private void handleOperation(int operation, JSONObject object) {
        switch (operation) {
            case 0: {
                // The key strings come from two decode slots. getString or getInt throws
                // JSONException when a key is absent or has the wrong type. That exception reaches
                // the catch in processMessage, because this runs inside its try.
                LoginCache.cacheValue(object.getString(decodeSite0(stringKeyId, stringKeySalt ^ stringKeyMask)), object.getInt(decodeSite1(intKeyId, intKeySalt)));
                break;
            }
        }
    }

    public void processMessage(String message) {
        try {
            // A cheap shape check runs before parsing, and only text that starts and ends with the
            // brace characters is parsed. An empty message makes charAt throw
            // StringIndexOutOfBoundsException, which the JSONException handler below does not
            // catch.
            if (!(message.charAt(firstCharIndex /* 0 */) == firstChar /* '{' */) || !(message.charAt(message.length() - lastCharOffset /* 1 */) == closeBrace /* '}' */)) {
                // The rejected message is passed as the single log argument, and the method
                // returns without parsing.
                Object[] args = new Object[singleArgCount];
                args[argIndex] = message;
                Logger2.log(decodeSite4(logSiteId, logKeySalt ^ logKeyMask), args);
                return;
            }
            // Malformed JSON throws JSONException here and goes to the error log below.
            JSONObject object = new JSONObject(message);
            // The operation code is read before the nested object. If either key is missing or has
            // the wrong type, nothing is dispatched.
            handleOperation(object.getInt(decodeSite2(LoginMessageHandler.opKeyIndex /* 0 */, opKeySalt ^ opKeyMask))
                    , object.getJSONObject(decodeSite3(subObjectKeyId, subObjectKeySalt ^ subObjectKeyMask))
            );
        } catch (JSONException ex) {
            // The error path logs the original message text together with the JSONException.
            Object[] args = new Object[errorArgCount];
            args[errorArgIndex] = message;
            Logger2.logError(
                    decodeSite5(errorSiteId & errorMask, errorSalt),
                    ex,
                    args
            );
        }
    }

    private static final int firstCharIndex = Integer.reverse((Integer.reverse(0))); // 0
    private static final int firstChar = 125952 >>> 42 | 125952 << -42; // '{'
    /**
     * int shifts use only the low five bits of the distance, so each of these constants is a bit
     * rotation. Example: 167 & 31 = 7, so 128 >>> 7 = 1. Also -167 & 31 = 25, and 128 << 25 =
     * 2^32, which overflows to 0. The result is 1 | 0 = 1.
     */
    private static final int lastCharOffset = 128 >>> 167 | 128 << -167; // 1
    private static final int closeBrace = 65536000 >>> 83 | 65536000 << -83; // '}'
    private static final int opKeyIndex = Integer.reverse((Integer.reverse(0))); // 0
    /**
     * Each salt is XORed with its mask at the call site, and Long.reverse only reverses bit order,
     * so the decoded value depends on both fields of the pair.
     */
    private static final long opKeySalt = Long.reverse(8356117166631128987L);
    private static final long opKeyMask = Long.reverse(2161727821137838080L);
    private static final int subObjectKeyId = 524288 >>> 83 | 524288 << -83; // 1
    private static final long subObjectKeySalt = Long.reverse(8356117166631128987L);
    private static final long subObjectKeyMask = Long.reverse(2161727821137838080L);
    private static final int logSiteId = 2048 >>> 234 | 2048 << -234; // 2
    private static final long logKeySalt = Long.reverse(8356117166631128987L);
    private static final long logKeyMask = Long.reverse(2161727821137838080L);
    private static final int singleArgCount = 131072 >>> 113 | 131072 << -113; // 1
    private static final int argIndex = 0 >>> 24 | 0 << -24; // 0
    private static final int errorSiteId = Integer.reverse(-1073741824); // 3
    private static final int errorMask = (-1 >>> 253 | -1 << -253) & ~0; // -1
    private static final long errorSalt = Long.reverse(7923771602403561371L);
    private static final int errorArgCount = Integer.reverse(Integer.MIN_VALUE); // 1
    private static final int errorArgIndex = 0 >>> 209 | 0 << -209; // 0
    private static final int stringKeyId = 1048576 >>> 50 | 1048576 << -50; // 4
    private static final long stringKeySalt = Long.reverse(8356117166631128987L);
    private static final long stringKeyMask = Long.reverse(2161727821137838080L);
    private static final int intKeyId = 1342177280 >>> 124 | 1342177280 << -124; // 5
    private static final long intKeySalt = Long.reverse(7923771602403561371L);
    /**
     * Assigned only inside initEncodedStrings, during class initialization.
     */
    private static long desKeyBits;
    /**
     * Both arrays hold six entries, and a decode index selects the same slot in each.
     */
    private static final int decodedCount = Integer.reverse(1610612736); // 6
    private static final int encodedCount = Integer.reverse(1610612736); // 6
    private static final String[] decodedStrings = new String[decodedCount];
    private static final String[] encodedStrings = new String[encodedCount];

    // Bootstrap for the decode call sites; binds them to the static decoder below.
    private static Object linkDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found static method is adapted with asType to the requested type, so the target's
        // type equals type. CallSiteCache.site checks exactly that. Any lookup failure becomes a
        // RuntimeException whose message includes the site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessageHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 72, 65), LoginMessageHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 72, 68) + name + StringDecoder7.B("", (byte) 72, 66)
                    + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method, so it keeps its short name.
    private static String a(int i, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two fixed constants are XORed into the salt, and the resulting 64 bits become the key
        // material below.
        salt = salt ^ 0x78L ^ 0x155408bc2ca8baecL;
        // Each slot is decrypted at most once per stored result, and later calls return the cached
        // string.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A failure to obtain either the cipher or the key factory is replaced by a
                // RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 33, 70));
            }
            // Splits the long into big-endian bytes. Shifting left by 8*i2 and then right by 56
            // isolates byte i2. For example, 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] arr = new byte[8];
            arr[0] = (byte) (salt >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                arr[i2] = (byte) ((salt << i2 * 8) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of arr as the key.
            SecretKey key = factory.generateSecret(new DESKeySpec(arr));
            // The IV is eight zero bytes, so the same ciphertext and key always give the same
            // plaintext.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8. A wrong key or
            // corrupt input surfaces as BadPaddingException or IllegalBlockSizeException from
            // doFinal.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    @SneakyThrows
    private static void initEncodedStrings() {
        // The long is XORed with the same constant used in method a, then split into key bytes in
        // the same way.
        desKeyBits = -2742154123957276722L;
        long keyBits = desKeyBits ^ 0x155408bc2ca8baecL;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] arr = new byte[8];
        arr[0] = (byte) (keyBits >>> 56);
        for (int i2 = 1; i2 < 8; i2++) {
            arr[i2] = (byte) ((keyBits << i2 * 8) >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[8]));
        // The loop runs only with i = 0, so case 0 is the branch that fills all six slots.
        for (int i = 0; i < 1; i++) {
            switch (i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
                    encodedStrings[1] = StringDecoder7.C("", (byte) 4, 67);
                    encodedStrings[2] = StringDecoder7.F("", (byte) 4, 70);
                    encodedStrings[3] = StringDecoder7.D("", (byte) 4, 68);
                    encodedStrings[4] = StringDecoder7.B("", (byte) 4, 66);
                    encodedStrings[5] = StringDecoder7.C("", (byte) 4, 67);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                    encodedStrings[1] = StringDecoder7.B("", (byte) 4, 66);
                    encodedStrings[2] = StringDecoder7.C("", (byte) 4, 67);
                    encodedStrings[3] = StringDecoder7.B("", (byte) 4, 66);
                    encodedStrings[4] = StringDecoder7.C("", (byte) 4, 67);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 4, 68);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                    break;
            }
        }
    }

    static {
        // Runs at class initialization, so encodedStrings is filled before any call to a can read
        // it.
        initEncodedStrings();
    }

    /**
     * Uses cache cell 0. The first call builds the call site through the shared bootstrap handle.
     * A LinkageError is stored too, so every later call rethrows that same error instead of
     * retrying.
     */
    private static String decodeSite0(int siteId, long salt) {
        AtomicReferenceArray<LoginMessageHandler.CallSiteCache> callSiteCaches = LoginMessageHandler.CallSiteCache.cells;
        LoginMessageHandler.CallSiteCache callSiteCache = callSiteCaches.get(0);
        if (callSiteCache == null) {
            try {
                Object callSite = LoginMessageHandler.CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringIntLongType()
                );
                // keep only writes an empty cell. If another thread stored first, its entry is
                // returned and this one is dropped.
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(0, callSite, null);
            } catch (LinkageError e) {
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(0, null, e);
            }
        }

        try {
            // invokeExact requires the exact (int, long) to String shape, which the String cast
            // and argument types give. Checked Throwables are rethrown unwrapped through pass.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable e) {
            throw LoginMessageHandler.CallSiteCache.pass(e);
        }
    }

    /**
     * Cell 1 holds one bootstrap handle shared by all six decode sites. A reflective failure is
     * converted to a LinkageError so it can be cached like the others.
     */
    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray<LoginMessageHandler.CallSiteCache> callSiteCaches = LoginMessageHandler.CallSiteCache.cells;
        LoginMessageHandler.CallSiteCache callSiteCache = callSiteCaches.get(1);
        if (callSiteCache == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(
                        LoginMessageHandler.class,
                        "",
                        bootstrapType()
                );
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException fault) {
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(1, null, LoginMessageHandler.CallSiteCache.failure(fault));
            } catch (LinkageError fault) {
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(1, null, fault);
            }
        }

        // Rethrows the cached LinkageError if the lookup failed.
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Describes a bootstrap that takes (Lookup, String, MethodType) and returns Object, the shape
     * CallSiteCache.site invokes with three arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long) to String matches method a's parameters and result.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same steps as decodeSite0, but with cell 2; its result is the integer key used in
     * handleOperation.
     */
    private static String decodeSite1(int siteId, long salt) {
        AtomicReferenceArray<LoginMessageHandler.CallSiteCache> callSiteCaches = LoginMessageHandler.CallSiteCache.cells;
        LoginMessageHandler.CallSiteCache callSiteCache = callSiteCaches.get(2);
        if (callSiteCache == null) {
            try {
                Object callSite = LoginMessageHandler.CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringIntLongType()
                );
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(2, callSite, null);
            } catch (LinkageError e) {
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable e) {
            throw LoginMessageHandler.CallSiteCache.pass(e);
        }
    }

    /**
     * Same steps with cell 3; its result is the operation-code key.
     */
    private static String decodeSite2(int siteId, long salt) {
        AtomicReferenceArray<LoginMessageHandler.CallSiteCache> callSiteCaches = LoginMessageHandler.CallSiteCache.cells;
        LoginMessageHandler.CallSiteCache callSiteCache = callSiteCaches.get(3);
        if (callSiteCache == null) {
            try {
                Object callSite = LoginMessageHandler.CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringIntLongType()
                );
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(3, callSite, null);
            } catch (LinkageError e) {
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable e) {
            throw LoginMessageHandler.CallSiteCache.pass(e);
        }
    }

    /**
     * Same steps with cell 4; its result is the key of the nested object.
     */
    private static String decodeSite3(int siteId, long salt) {
        AtomicReferenceArray<LoginMessageHandler.CallSiteCache> callSiteCaches = LoginMessageHandler.CallSiteCache.cells;
        LoginMessageHandler.CallSiteCache callSiteCache = callSiteCaches.get(4);
        if (callSiteCache == null) {
            try {
                Object callSite = LoginMessageHandler.CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringIntLongType()
                );
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(4, callSite, null);
            } catch (LinkageError e) {
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable e) {
            throw LoginMessageHandler.CallSiteCache.pass(e);
        }
    }

    /**
     * Same steps with cell 5; its result is the log text for rejected messages.
     */
    private static String decodeSite4(int siteId, long salt) {
        AtomicReferenceArray<LoginMessageHandler.CallSiteCache> callSiteCaches = LoginMessageHandler.CallSiteCache.cells;
        LoginMessageHandler.CallSiteCache callSiteCache = callSiteCaches.get(5);
        if (callSiteCache == null) {
            try {
                Object callSite = LoginMessageHandler.CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringIntLongType()
                );
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(5, callSite, null);
            } catch (LinkageError e) {
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable e) {
            throw LoginMessageHandler.CallSiteCache.pass(e);
        }
    }

    /**
     * Same steps with cell 6; its result is the log text for parse errors.
     */
    private static String decodeSite5(int siteId, long salt) {
        AtomicReferenceArray<LoginMessageHandler.CallSiteCache> callSiteCaches = LoginMessageHandler.CallSiteCache.cells;
        LoginMessageHandler.CallSiteCache callSiteCache = callSiteCaches.get(6);
        if (callSiteCache == null) {
            try {
                Object callSite = LoginMessageHandler.CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringIntLongType()
                );
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(6, callSite, null);
            } catch (LinkageError e) {
                callSiteCache = LoginMessageHandler.CallSiteCache.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(siteId, salt);
        } catch (Throwable e) {
            throw LoginMessageHandler.CallSiteCache.pass(e);
        }
    }

    /**
     * Holds one lazily built link result per slot: slot 1 is the bootstrap handle, and slots 0 and
     * 2 to 6 are call sites. Each entry keeps either a value or the LinkageError raised while
     * building it.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError faultValue) {
            // compareAndSet from null makes the first stored entry permanent, so racing threads
            // all read back the same cell contents.
            cells.compareAndSet(cell, null, new CallSiteCache(value, faultValue));
            return cells.get(cell);
        }

        /**
         * Throws the stored error when linking failed; otherwise returns the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that it returned a CallSite.
         * Errors propagate unchanged, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // arguments[2] is the requested MethodType, and a target of any other type is
                // rejected.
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

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. The bootstrap's
         * result is passed through an identity handle for the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // invoke on the identity handle casts the bootstrap result to that class. A
                // mismatch raises ClassCastException, which the catch below wraps in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, for example
         * NoSuchMethodException to NoSuchMethodError. Other types become
         * IncompatibleClassChangeError, and a cause that is already a LinkageError is returned as
         * is.
         */
        static LinkageError failure(ReflectiveOperationException fault) {
            if (fault.getCause() instanceof LinkageError) {
                return (LinkageError) fault.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(fault.getMessage());
            if (fault instanceof IllegalAccessException) {
                error = new IllegalAccessError(fault.getMessage());
            }

            if (fault instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(fault.getMessage());
            }

            if (fault instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(fault.getMessage());
            }

            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself.
            error.initCause(fault.getCause() == null ? fault : fault.getCause());
            return error;
        }

        /**
         * The cast to T is erased at runtime, so the original Throwable is thrown unwrapped. The
         * RuntimeException return type lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
