/*
 * Filters the tab completions shown to players: when a player's typed buffer begins with a text
 * produced at runtime, each suggestion is kept or removed by testing its first separator-delimited
 * part against the namespaced prefix and the allowed names. The texts come from a static method
 * that decrypts Base64 entries of the encoded table with a key built through DESKeySpec and caches
 * each result by index. prefixText and separatorText reach that method through call sites linked
 * on first use and stored in CallSiteCache cells, so linking, or its failure, happens once per
 * site. The static initializer must set the constants and run initTables before any event is
 * handled.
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
public class TabCompleteFilter implements EventRegistrar {

    /**
     * onTabComplete uses only bit 0 of keepFlag and removeFlag and only whether emptyFlag is
     * nonzero, so other bits of these fields have no effect.
     */
    private static int removeFlag;
    private static int cacheSize;
    /**
     * Holds decrypted texts by index; an empty slot means that index has not yet been decrypted.
     */
    private static String[] cache;
    private static int emptyFlag;
    private static int prefixMask;
    /**
     * Holds the Base64 input for each index; it is filled by initTables and read by the decrypting
     * method.
     */
    private static String[] encoded;
    private static long separatorKey;
    private static long keySeed;
    private static long prefixKey;
    private static int encodedSize;
    /**
     * Field initializers and static blocks run in textual order, so this value is set before the
     * block below runs.
     */
    private static int prefixIndex = Integer.reverse(0);
    private static int namespaceEnd;
    private static int namespaceStart;
    private static int separatorIndex;
    private static int keepFlag;
    private static int firstPart;

    static {
        prefixMask = Integer.reverse(-1);
        prefixKey = Long.reverse(-8729046423118630066L);
        // For an int, Java uses only the low five bits of a shift distance, so x >>> n | x << -n
        // equals Integer.rotateRight(x, n); here 223 acts as 31, ~28 + 1 equals -28, and the
        // trailing & ~0 leaves the value unchanged.
        separatorIndex = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223) & ~0;
        separatorKey = Long.reverse(-8729046423118630066L);
        emptyFlag = Integer.reverse(0);
        firstPart = Integer.reverse(0);
        namespaceStart = Integer.reverse(-201326592);
        namespaceEnd = Integer.reverse(1543503872);
        removeFlag = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        keepFlag = 0 >>> 99 | 0 << -99;
        cacheSize = 262144 >>> 145 | 262144 << ~145 + 1;
        encodedSize = (8 >>> 66 | 8 << ~66 + 1) & ~0;
        // Every index later passed to the decrypting method must be below these sizes; initTables
        // writes encoded[1], so encodedSize must be at least 2.
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        // Must come after the arrays are created, because it writes into encoded; any failure
        // inside it aborts class initialization.
        initTables();
    }

    /**
     * Lombok's package-private constructor takes the final fields in declaration order, prefix
     * first and then allowedNames; the static fields are not included.
     */
    private final String prefix;
    private final Set<String> allowedNames;

    /**
     * LOW priority runs this handler before higher-priority listeners, so they see the filtered
     * list, and events already cancelled are skipped.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent event) {
        if (!(event.getSender() instanceof Player))
            return;

        if (event.getCompletions().isEmpty()) {
            return;
        }

        // The required buffer start is produced at runtime from call site 0 instead of being
        // written here.
        if (!event.getBuffer().startsWith(prefixText(prefixIndex & prefixMask, prefixKey))) {
            return;
        }

        // Copies the completions into a new list so removeIf can change it without depending on
        // the list the event returns; setCompletions then hands back the filtered copy.
        List<String> completions = new ArrayList<>(event.getCompletions());
        // drops entries carrying the namespaced prefix or listed in the set
        completions.removeIf(it -> {
            // String.split drops trailing empty strings, so an entry made only of separators
            // yields zero parts, while an empty entry yields one empty part.
            String[] parts = it.split(separatorText(separatorIndex, separatorKey));
            if (parts.length == 0) {
                return emptyFlag != 0;
            }
            // Locale.ENGLISH keeps lowercasing independent of the server locale; allowedNames must
            // hold lowercase names to match.
            String value = parts[firstPart].toLowerCase(Locale.ENGLISH);
            // The namespaced form is built as the char from namespaceStart, then prefix, then the
            // char from namespaceEnd; a match on it or on allowedNames takes removeFlag, any other
            // entry takes keepFlag.
            return !value.startsWith((char) namespaceStart + prefix + (char) namespaceEnd) && !allowedNames.contains(value)
                    ? (keepFlag & 1) != 0
                    : (removeFlag & 1) != 0;
        });
        event.setCompletions(completions);
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a name from
     * a byte array and a descriptor from StringDecoder7 and then adapted to the requested type
     * with asType; any failure becomes a RuntimeException whose message includes the site name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TabCompleteFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 89, 65),
                            TabCompleteFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69) + name
                    + StringDecoder7.C("", (byte) 89, 67) + type.toString(), e);
        }
    }

    // looked up by name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two constants to form the 64-bit key; on a cache hit the seed is
        // not used at all.
        long key = seed ^ 0x5dL ^ 0x98f5c708571d85d9L;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The algorithm names come from byte arrays; if either instance cannot be created,
                // a RuntimeException is thrown and nothing is cached.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 107, 70));
            }
            // Splits the key into eight bytes, high byte first: key 0x0102030405060708 gives bytes
            // 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Decrypts with an all-zero eight-byte IV, so each index always decrypts the same
            // input with the same key.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The result is decoded as UTF-8 and stored, so each index is decrypted at most once
            // unless two threads miss the cache at the same moment.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static void initTables() {
        try {
            // Sets the shared keySeed and derives a key from it the same way as the decrypting
            // method, without the extra 0x5d mask.
            keySeed = 8272400355699735356L;
            long key = keySeed ^ 0x98f5c708571d85d9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) (key >>> 56);
            for (int i = 1; i < keySpec.length; i++) {
                keySpec[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop runs once and only case 0 runs, filling encoded[0]
            // and encoded[1] from StringDecoder7.
            int count = 1;
            for (int t = 0; t < count; t++) {
                switch (t) {
                    case 0:
                        encoded[0] = StringDecoder7.A("", (byte) 30, 65);
                        encoded[1] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.C("", (byte) 30, 67);
                        encoded[1] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.A("", (byte) 30, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped; a throwable escaping a static initializer
            // is reported by the JVM as ExceptionInInitializerError unless it is already an Error.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so checked exceptions pass through without a throws clause; the
     * RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
     * treats the branch as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // calls "a" through a lazily linked call site
    private static String prefixText(int index, long seed) {
        // Cell 0 caches the linked site; when threads race, keep stores only the first result, and
        // a stored LinkageError is rethrown on every later call instead of retrying.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call type (int, long) returning String, so the String
            // cast is part of the call and dropping it makes the call fail at run time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class with bootstrap's signature, which
     * both call sites use for linking.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(TabCompleteFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they are cached
                // and rethrown like other linkage errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameters of bootstrap: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call type both sites must have exactly; site checks the linked target against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // calls "a" through a lazily linked call site
    private static String separatorText(int index, long seed) {
        // Uses its own cell 2, so this site is linked independently of the prefix site, even
        // though both use the same bootstrap handle and type.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError from linking, never both; get
     * throws the error instead of returning a value.
     */
    private static final class CallSiteCache {
        /**
         * Three cells: 0 for the prefix site, 1 for the bootstrap handle, 2 for the separator
         * site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, and reading the cell back returns
         * whichever instance won, so racing threads all use the same result.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type), requires a CallSite whose target
         * type equals the requested type in args[2], passes Errors through unchanged and wraps any
         * other throwable in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
         * result through an identity handle of the class in args[2], so a result of the wrong type
         * fails and is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching Error types, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError f = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                f = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                f = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                f = new NoSuchFieldError(e.getMessage());
            // The new error carries the original cause, or the exception itself when it has no
            // cause, so the reflective detail stays in the stack trace.
            f.initCause(e.getCause() == null ? e : e.getCause());
            return f;
        }

        /**
         * Works like sneakyThrow: rethrows failures from invoking the call site unchanged,
         * including checked exceptions.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
