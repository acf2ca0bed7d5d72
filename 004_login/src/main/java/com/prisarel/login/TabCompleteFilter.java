/*
 * Strips entries from a player's tab completions when the typed buffer starts with a decoded
 * prefix string. Each completion is split on a second decoded pattern, and its first part is
 * tested against '/' + prefix + ':' and against allowedNames. Method a decrypts both patterns from
 * the Base64 entries that initStrings stores in the static block, then caches them in
 * decodedStrings. The two linkedDecode methods reach a through MutableCallSites that are built
 * lazily and kept, together with any linkage failure, in the three CallSiteCache cells.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class TabCompleteFilter implements EventRegistrar6 {

    /**
     * Matching lower-cases the completion but uses this value as given, so only a lower-case
     * prefix can ever match.
     */
    private final String prefix;
    /**
     * Compared with the lower-cased name, so only lower-case entries can match.
     */
    private final Set<String> allowedNames;

    /**
     * Because ignoreCancelled is set, Bukkit skips this handler for events that are already
     * cancelled, and LOW priority runs it before handlers at NORMAL and above.
     */
    @EventHandler(
            priority = EventPriority.LOW,
            ignoreCancelled = true
    )
    public void onTabComplete(final TabCompleteEvent event) {
        // Only player senders are filtered; the console and other senders keep every completion.
        if (!(event.getSender() instanceof Player)) {
            return;
        }

        if (event.getCompletions().isEmpty()) {
            return;
        }

        // Decodes string 0 with prefixKey; after the first call the cached text is returned.
        if (!event.getBuffer().startsWith(((linkedDecodePrefix(prefixIndex, prefixKey))))) {
            return;
        }

        // Drops completions that are namespaced with the prefix or listed in allowedNames
        final List<String> newCompletions = new ArrayList<>(event.getCompletions());
        // The lambda returns true to remove a completion. acceptFlag is 1 and rejectFlag is 0, so
        // a match is dropped and everything else is kept.
        newCompletions.removeIf(completion -> {
            // String 1 is decoded with keyPartOne ^ keyPartTwo and used as a regular expression by
            // String.split. Only split[0] (nameIndex 0) is examined.
            final String[] split = completion.split(linkedDecodeSplit(splitIndex, (keyPartOne ^ keyPartTwo)));
            if (split.length == 0) {
                // A split with no parts keeps the completion, because emptySplitResult is 0.
                return emptySplitResult != 0;
            }
            final String name = split[nameIndex].toLowerCase(Locale.ENGLISH);
            // prefixChar is 47 ('/') and separatorChar is 58 (':'), so with prefix "foo" a first
            // part such as "/foo:tp" is removed.
            if (name.startsWith(((char) prefixChar + prefix + (char) separatorChar)) || allowedNames.contains(name)) {
                return (acceptFlag & 1) != 0;
            }
            return (rejectFlag & 1) != 0;
        });
        event.setCompletions(newCompletions);
    }

    private static int prefixChar;
    private static int separatorChar;

    private static long keyPartOne;
    private static long keyPartTwo;
    private static long keyBits;
    private static long prefixKey;
    private static int acceptFlag;
    private static int rejectFlag;
    private static int nameIndex;
    private static int emptySplitResult;
    private static int splitIndex;
    private static int prefixIndex;
    private static int limit;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static String[] encodedStrings;
    static {
        // In this block, each shift pair rotates its operand: 0x2000 becomes 1 and 0x178c0 becomes
        // 47, while the masked terms collapse to 0. Integer.reverse maps 0x40000000 to 2,
        // 0x80000000 to 1 and 0x5c000000 to 58.
        prefixKey = Long.reverse(-7130676035570797391L);
        keyPartOne = Long.reverse(3966193446270104753L);
        keyPartTwo = Long.reverse(-6196953087261802496L);
        emptySplitResult = (0 >>> 93) | (0 << 0x93);
        nameIndex = (0 >>> 192) | (0 << 0xc0) & (0xFFFFFFF << -21);
        prefixChar = (0x178c0 >>> 0xab) | (0x178c0 << -(0xab)) & (0xFFFFFFFF << 1 & 0x13 & 0x3 - 0x1 - 0x4);
        separatorChar = Integer.reverse(0x5c000000);
        acceptFlag = (0x2000 >>> 0xad) | (0x2000 << -(0xad));
        rejectFlag = (0 >>> 0x26) | (0 << 0x26) & (0xFFFFFFFF << 0x00000001 & 0x13 & 0x3 - 0x1 - 0x4);
        limit = Integer.reverse(0x40000000);
        encodedCount = Integer.reverse(0x40000000);
        // Both arrays have length 2, so string indexes 0 and 1 are the only valid ones.
        decodedStrings = new String[limit];
        encodedStrings = new String[encodedCount];
        prefixIndex = Integer.reverse(0x00000000);
        splitIndex = Integer.reverse(0x80000000);
        // initStrings must run after the arrays are allocated, because it writes into
        // encodedStrings.
        initStrings();
    }

    /**
     * Fetches the call site in cell 0, creating it on first use, then invokes its target with the
     * index and key. A cached linkage error is rethrown on every call, and other throwables pass
     * through unchecked.
     */
    private static String linkedDecodePrefix(final int _stringIndex, final long _key) {
        CallSiteCache _site = CallSiteCache.cells.get(0);
        if (_site == null) {
            try {
                // keep stores only into an empty cell, so threads that race here end up sharing
                // one site.
                _site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (final LinkageError e) {
                _site = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) _site.get()).getTarget().invokeExact(_stringIndex, _key);
        } catch (final Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Links the same way as linkedDecodePrefix but caches in cell 2, so each call point keeps its
     * own site.
     */
    private static String linkedDecodeSplit(final int _stringIndex, final long _key) {
        CallSiteCache _site = CallSiteCache.cells.get(2);
        if (_site == null) {
            try {
                _site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (final LinkageError e) {
                _site = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) _site.get()).getTarget().invokeExact(_stringIndex, _key);
        } catch (final Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Looks up a static method of this class from a descriptor string and this class's loader,
     * adapts it to the requested type with asType, and wraps it in a MutableCallSite. Any lookup
     * failure becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object createCallSite(final MethodHandles.Lookup _caller, final String _name, final MethodType _type) {
        try {
            return new MutableCallSite(_caller.findStatic(TabCompleteFilter.class, new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(((StringDecoder7.F("", (byte) 57, 70))), TabCompleteFilter.class.getClassLoader())).asType(_type));
        } catch (final Exception e) {
            throw new RuntimeException(((StringDecoder7.E("", (byte) 57, 69))) + _name + ((StringDecoder7.F("", (byte) 57, 70))) + _type.toString(), e);
        }
    }

    /**
     * Resolves a static method of this class with bootstrapType's shape and caches the handle in
     * cell 1. Reflective failures are converted to the matching LinkageError by failure, and get
     * rethrows that error on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache _boot = CallSiteCache.cells.get(1);
        if (_boot == null) {
            try {
                _boot = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TabCompleteFilter.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException e) {
                _boot = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (final LinkageError e) {
                _boot = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) _boot.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        // This is the shape of a and of both call-site targets, (int, long) to String, and
        // invokeExact requires it exactly.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Derives a DES key the same way a does and initializes a cipher, then fills encodedStrings.
     * Any failure escapes the static initializer unchecked.
     */
    private static void initStrings() {
        try {
            final long _keyFactor = 0x7ef55f817a07d1c0L;
            // Also stores the raw value in keyBits as a side effect.
            final long _key = ((keyBits = -(8273509648691277588L)) ^ _keyFactor);
            final Cipher _cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory _keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] _keyBytes = new byte[8];

            // The key bytes are the long in big-endian order: byte i is (key << 8i) >>> 56, so
            // 0x0102030405060708L gives the bytes 01 through 08.
            _keyBytes[0] = (byte) (_key >>> 56);
            for (int i = 1; i < 8; i++) {
                _keyBytes[i] = (byte) (_key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            _cipher.init(2, _keyFactory.generateSecret(new DESKeySpec(_keyBytes)), new IvParameterSpec(new byte[8]));

            final int _counter = 1;
            // With _counter at 1, only i = 0 runs, so case 0 supplies both entries.
            for (int i = 0; i < _counter; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = ((StringDecoder7.C("", (byte) 125, 67)));
                        encodedStrings[1] = ((StringDecoder7.A("", (byte) 125, 65)));
                        break;
                    case 1:
                        encodedStrings[0] = ((StringDecoder7.A("", (byte) 125, 65)));
                        encodedStrings[1] = ((StringDecoder7.F("", (byte) 125, 70)));
                        break;
                    case 2:
                        encodedStrings[0] = ((StringDecoder7.B("", (byte) 125, 66)));
                        break;
                    case 4:
                        encodedStrings[0] = ((StringDecoder7.B("", (byte) 125, 66)));
                        break;
                }
            }
        } catch (final Throwable __e) {
            throw rethrow(__e);
        }
    }

    // Found by its name "a" in createCallSite
    private static String a(final int _stringIndex, final long _key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is mixed with 0x55 and _keyFactor. Only the first call for an index
        // decrypts, so later calls return the cached text whatever key they pass.
        final long _keyFactor = 0x7ef55f817a07d1c0L;
        final long _actualKey = (_key ^ 0x55L ^ _keyFactor);
        // An index outside 0..1 throws ArrayIndexOutOfBoundsException here.
        if (decodedStrings[_stringIndex] == null) {
            final Cipher _cipher;
            final SecretKeyFactory _keyFactory;
            try {
                _cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                _keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (final Exception _e) {
                // Rethrown with a fixed message and without the original exception attached as its
                // cause.
                throw new RuntimeException(((StringDecoder7.E("", (byte) 53, 69))));
            }
            final byte[] _keyBytes = new byte[8];
            _keyBytes[0] = (byte) (_actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                _keyBytes[i] = (byte) (_actualKey << i * 8 >>> 56);
            }

            _cipher.init(2, _keyFactory.generateSecret(new DESKeySpec(_keyBytes)), new IvParameterSpec(new byte[8]));

            // Base64 and decryption failures propagate before the store, leaving the slot null so
            // that a later call tries again.
            decodedStrings[_stringIndex] = new String(_cipher.doFinal(Base64.getDecoder().decode(encodedStrings[_stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[_stringIndex];
    }

    /**
     * Throws cause unchanged: T is erased, so checked exceptions escape undeclared, and the
     * RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable cause) throws T {
        throw (T) cause;
    }

    /**
     * Immutable entry holding either a resolved value or the LinkageError from resolving it. Cells
     * 0 and 2 hold call sites, and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        static CallSiteCache keep(final int _index, final Object value, final LinkageError error) {
            // Because compareAndSet only replaces null, the first stored entry wins and is never
            // replaced, so a cached failure is permanent.
            cells.compareAndSet(_index, null, new CallSiteCache(value, error));
            return cells.get(_index);
        }

        Object get() {
            if (error != null) {
                // Throwing the same stored error makes every use after a failed link fail
                // identically.
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals _args[2]. Errors pass through, and other throwables are wrapped
         * in BootstrapMethodError.
         */
        static Object site(final MethodHandle _bootstrap, final Object... _args) {
            try {
                final Object _site = _bootstrap.invokeWithArguments(_args);
                if (!(_site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                } else if (!((java.lang.invoke.CallSite) _site).getTarget().type().equals(_args[2])) {
                    throw new WrongMethodTypeException();
                }
                return _site;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first, then passes the bootstrap's result
         * through an identity handle for the class in _args[2], which casts it to that type.
         */
        static Object constant(final MethodHandle _bootstrap, final Object... _args) {
            try {
                if (_bootstrap.type().parameterCount() < 2 || !(_bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) _args[2]).invoke(_bootstrap.invokeWithArguments(_args));
            } catch (final Error _ex) {
                throw _ex;
            } catch (final Throwable _ex) {
                throw new BootstrapMethodError(_ex);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the error type defaults to
            // IncompatibleClassChangeError, and the three checks below override it for access,
            // method and field failures.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Attaches the inner cause when one is present, and otherwise the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Works the same as rethrow and is used after invokeExact, which declares Throwable.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
