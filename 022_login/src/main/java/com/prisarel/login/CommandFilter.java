/*
 * Decides whether a chat message names an allowed command. It finds a marker in the message, skips
 * a prefix, takes the text before a delimiter, lowercases it and checks it against the registry's
 * allowed names. The marker, prefix and delimiter are not literals: each comes from a lazily
 * linked call site built by bootstrapSite, backed by a four-slot table of Base64 ciphertext that a
 * decodes and caches per index. Static initialization must finish first: field initializers size
 * the tables, initStringTable fills them, then linkedText is resolved. Link results and link
 * errors are kept in CallSiteCell slots, so a failed link is rethrown on every later call.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class CommandFilter implements MessageFilter {

    /**
     * Source of the allowed command names, read fresh on every filter call rather than copied.
     */
    private final CommandFilter2 registry;

    CommandFilter(CommandFilter2 registry) {
        this.registry = registry;
    }

    @Override
    public boolean filter(String sender, String message, Object... args) {
        // separatorSeed is 0, so this looks up the string behind slot 0 of the table; a missing
        // marker makes indexOf return -1.
        int pass = message.indexOf(linkSeparator(separatorSeed, separatorKeyA ^ separatorKeyB));
        // notFoundIndex works out to -1 ((-1 >>> 28) | (-1 << 4) is 15 | -16), so this branch
        // catches exactly the not-found result.
        if (pass <= notFoundIndex) {
            // defaultResult is 0, so every early exit returns false.
            return CommandFilter.defaultResult != 0;
        }

        // The tail starts after the match position plus the length of the prefix string
        // (prefixSeed 1). The length is added to the separator's index, so the prefix is assumed
        // to begin where the separator was found.
        int start = pass + linkPrefix(prefixSeed, prefixKeyA ^ prefixKeyB).length();
        // minTailLength is 1, so a tail of zero or one character is rejected before splitting. For
        // example, with start 10 and a 11-character message, 11 - 10 = 1 gives false.
        if (message.length() - start <= minTailLength) {
            return CommandFilter.defaultResult != 0;
        }

        // split treats the delimiter (delimiterSeed 2) as a regular expression. commandIndex is 0,
        // so only the text before the first delimiter match is kept, and element 0 always exists.
        // Locale.ENGLISH keeps lowercasing independent of the default locale.
        String command = message.substring(start)
                .split(linkSplitter(delimiterSeed, delimiterKeyA ^ delimiterKeyB))[CommandFilter.commandIndex]
                .toLowerCase(Locale.ENGLISH);
        // Exact, case-sensitive comparison against each allowed name, so the names must already be
        // lowercase to match.
        return registry.getAllowedNames().stream().anyMatch(command::equals);
    }

    /**
     * Fills encodedStrings before any lookup. It must run after the field initializers that
     * allocate the arrays, which is why the static block calling it comes after them.
     */
    private static void initStringTable() {
        CommandFilter.initKey = -7638096392039165275L;
        // The mixed key below is derived from initKey, but the cipher initialized here is not
        // passed to the table entries.
        long key = CommandFilter.initKey ^ 0x1b0344b6127ce879L;
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Throwable t) {
            throw rethrow(t);
        }
        byte[] keyBytes = new byte[8];
        // Splits the 64-bit key into 8 bytes, most significant first: byte idx is taken from bits
        // 63-8*idx down to 56-8*idx.
        for (int idx = 0; idx < 8; idx++)
            keyBytes[idx] = (byte) (key << 8 * idx >>> 56);
        try {
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        } catch (Throwable t) {
            throw rethrow(t);
        }
        // With encodedLength 1 the loop runs once, so only the case 0 branch executes, filling all
        // four slots.
        int encodedLength = 1;
        for (int idxx = 0; idxx < encodedLength; idxx++) {
            try {
                switch (idxx) {
                    case 0:
                        CommandFilter.encodedStrings[0] = StringDecoder7.D("", (byte) 34, 68);
                        CommandFilter.encodedStrings[1] = StringDecoder7.D("", (byte) 34, 68);
                        CommandFilter.encodedStrings[2] = StringDecoder7.B("", (byte) 34, 66);
                        CommandFilter.encodedStrings[3] = StringDecoder7.F("", (byte) 34, 70);
                        break;
                    case 1:
                        CommandFilter.encodedStrings[0] = StringDecoder7.A("", (byte) 34, 65);
                        CommandFilter.encodedStrings[1] = StringDecoder7.F("", (byte) 34, 70);
                        CommandFilter.encodedStrings[2] = StringDecoder7.D("", (byte) 34, 68);
                        CommandFilter.encodedStrings[3] = StringDecoder7.F("", (byte) 34, 70);
                        break;
                    case 2:
                        CommandFilter.encodedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                        break;
                    case 4:
                        CommandFilter.encodedStrings[0] = StringDecoder7.B("", (byte) 34, 66);
                        break;
                    default:
                        break;
                }
            } catch (Throwable t) {
                // Any decoder failure escapes unwrapped through rethrow, aborting class
                // initialization.
                throw rethrow(t);
            }
        }
    }

    // Decrypts and caches the encoded string at the given index; resolved by name through the call sites.
    private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants before being split into the 8-byte
        // key, so different callers' keys give different decryptions.
        long key = xorKey ^ 95L ^ 0x1b0344b6127ce879L;
        // Lazy per-index cache: decryption happens only on the first request for an index, and
        // later calls return the stored string.
        if (CommandFilter.decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 100, 69));
            }
            byte[] keyBytes = new byte[8];
            for (int idx = 0; idx < 8; idx++) {
                keyBytes[idx] = (byte) (key << 8 * idx >>> 56);
            }
            // The IV is all zero bytes, and a new cipher and key are built for each first-time
            // decode.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Order matters: Base64 text is decoded to bytes, decrypted, and the plaintext is read
            // as UTF-8.
            CommandFilter.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(CommandFilter.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return CommandFilter.decodedCache[index];
    }

    /**
     * Because T is inferred as an unchecked type at call sites, a checked Throwable escapes
     * without being declared. The RuntimeException return type only lets callers write throw
     * rethrow(t) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
        throw (T) value;
    }

    /**
     * Uses slot 0 and is called once from the static block to set linkedText.
     */
    private static String linkText(int a, long b) {
        CallSiteCell decorator = CallSiteCell.cells.get(0);
        if (decorator == null) {
            try {
                // First use links a call site: linkHandle supplies the bootstrap, which is invoked
                // with this class's lookup, a name and the (int, long) to String type.
                decorator = CallSiteCell.keep(0, CallSiteCell.link(CommandFilter.linkHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), CommandFilter.decodeType()), null);
            } catch (LinkageError error) {
                // A link error is stored instead of the site, so the get call below rethrows it
                // now and on every later call.
                decorator = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; link has already checked that
            // the target's type equals decodeType.
            return (String) ((CallSite) decorator.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle, shared by every link method; it is a static method of
     * this class with the (Lookup, String, MethodType) to Object type.
     */
    private static MethodHandle linkHandle() {
        CallSiteCell decorator = CallSiteCell.cells.get(1);
        if (decorator == null) {
            try {
                decorator = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(CommandFilter.class, new String(new byte[]{}, StandardCharsets.UTF_8), CommandFilter.lookupType()), null);
            } catch (LinkageError error) {
                decorator = CallSiteCell.keep(1, null, error);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError so that, like link
                // errors, they can be stored and rethrown.
                decorator = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            }
        }
        return (MethodHandle) decorator.get();
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a fixed
     * name and descriptor, then adapted with asType to the requested type. Any failure becomes a
     * RuntimeException whose message includes the name and type.
     */
    private static Object bootstrapSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(CommandFilter.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 49, 67),
                                    CommandFilter.class.getClassLoader())).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 49, 65) + name + StringDecoder7.B("", (byte) 49, 66) + type.toString(), e);
        }
    }

    private static MethodType lookupType() {
        Class<?>[] classArray = {
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decodeType() {
        Class<?>[] classArray = {
                Integer.TYPE, Long.TYPE
        };
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Slot 2, called from filter for the separator.
     */
    private static String linkSeparator(int a, long b) {
        CallSiteCell decorator = CallSiteCell.cells.get(2);
        if (decorator == null) {
            try {
                decorator = CallSiteCell.keep(2, CallSiteCell.link(CommandFilter.linkHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), CommandFilter.decodeType()), null);
            } catch (LinkageError error) {
                decorator = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) decorator.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 3, whose string's length sets where the command text starts.
     */
    private static String linkPrefix(int a, long b) {
        CallSiteCell decorator = CallSiteCell.cells.get(3);
        if (decorator == null) {
            try {
                decorator = CallSiteCell.keep(3, CallSiteCell.link(CommandFilter.linkHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), CommandFilter.decodeType()), null);
            } catch (LinkageError error) {
                decorator = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) decorator.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 4, giving the regular expression used to cut the command out of the tail.
     */
    private static String linkSplitter(int a, long b) {
        CallSiteCell decorator = CallSiteCell.cells.get(4);
        if (decorator == null) {
            try {
                decorator = CallSiteCell.keep(4, CallSiteCell.link(CommandFilter.linkHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), CommandFilter.decodeType()), null);
            } catch (LinkageError error) {
                decorator = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) decorator.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static long initKey;
    /**
     * The three KeyA/KeyB pairs hold the same values, so separator, prefix and delimiter are
     * fetched with the same XOR key and differ only by seed.
     */
    private static long separatorKeyA = Long.reverse(-6536963850256777111L);
    private static long separatorKeyB = Long.reverse(-432345564227567616L);
    private static int separatorSeed = (0 >>> 193 | 0 << 193) & ~0;
    private static int notFoundIndex = (-1 >>> 92 | -1 << -92) & ~0;
    private static long prefixKeyA = Long.reverse(-6536963850256777111L);
    private static long prefixKeyB = Long.reverse(-432345564227567616L);
    private static int prefixSeed = Integer.reverse(Integer.MIN_VALUE);
    private static int minTailLength = Integer.reverse(Integer.MIN_VALUE);
    private static long delimiterKeyA = Long.reverse(-6536963850256777111L);
    private static long delimiterKeyB = Long.reverse(-432345564227567616L);
    private static int delimiterSeed = (4096 >>> 203 | 4096 << -203) & ~0;
    private static int defaultResult = 0 >>> 109 | 0 << -109;
    private static int commandIndex = (0 >>> 130 | 0 << 130) & ~0;
    /**
     * Reversing 1 << 29 gives 1 << 2, so the cache has 4 slots, the same as encodedStrings.
     */
    private static int cacheSize = Integer.reverse(536870912);
    private static String[] decodedCache = new String[CommandFilter.cacheSize];
    /**
     * (262144 >>> 16) is 4 and the left shift by 16 overflows to 0, so the table has 4 entries;
     * seeds 0 to 3 fall inside it.
     */
    private static int encodedCount = (262144 >>> 208 | 262144 << -208) & ~0;
    private static String[] encodedStrings = new String[CommandFilter.encodedCount];
    /**
     * Reversing 0xC0000000 gives 3, the last table slot.
     */
    private static int sitePrefixSeed = Integer.reverse(-1073741824);
    private static long sitePrefixKey = Long.reverse(6865748640797818985L);

    static {
        initStringTable();
    }

    private static final String linkedText;

    static {
        // Runs during class initialization, so a link or decode failure here surfaces as an
        // ExceptionInInitializerError.
        linkedText = CommandFilter.linkText(CommandFilter.sitePrefixSeed, CommandFilter.sitePrefixKey);
    }

    /**
     * Each cell holds either a linked value or the LinkageError from linking, so a slot is filled
     * only once even when threads race.
     */
    private static final class CallSiteCell {

        /**
         * Five slots: 0 linkText, 1 bootstrap handle, 2 separator, 3 prefix, 4 splitter.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int slot, Object newValue, LinkageError newError) {
            // compareAndSet keeps the first stored cell. A thread that loses the race gets the
            // winner's cell back from the get call.
            cells.compareAndSet(slot, null, new CallSiteCell(newValue, newError));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // Rejects a site whose target type differs from the requested MethodType
                // (args[2]), which protects the invokeExact calls.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes a Lookup first and has at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> expected = (Class<?>) args[2];
                MethodHandle cast = MethodHandles.identity(expected);
                Object normalized = bootstrap.invokeWithArguments(args);
                // An identity handle on the expected class (args[2]) casts the result, so a value
                // of the wrong type fails with a ClassCastException wrapped in
                // BootstrapMethodError.
                return cast.invoke(normalized);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // An underlying LinkageError cause is returned as it is, rather than wrapped.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            // The checks run in order and each overrides the default, so the most specific match
            // wins.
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
            // The cause is the original cause when there is one, otherwise the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
