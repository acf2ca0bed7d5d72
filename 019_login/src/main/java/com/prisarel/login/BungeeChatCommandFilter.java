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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeeChatCommandFilter implements ListenerRegistrar {

    /**
     * Both arrays hold 2 entries, so every index passed to a() must be 0 or 1.
     * Integer.reverse(1073741824) is 2. In the shift, 8192 >>> 12 gives 2 and 8192 << 20 overflows
     * to 0, so it is also 2.
     */
    private static String[] decryptedCache = new String[Integer.reverse(1073741824)],
            encryptedStrings = new String[(8192 >>> 204 | 8192 << ~204 + 1)];

    private static long keySeed;

    private final Set<String> blockedCommands, prefixedCommands;
    private final String prefix;

    static {
        // Must run before any lookup, because a() reads encryptedStrings and keySeed.
        BungeeChatCommandFilter.initStrings();
    }

    // Looked up by name ("a") from the bootstrap method c
    private static String a(int index, long _key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with the same constant used in initStrings, so only matching
        // arguments rebuild a usable key.
        long _result = _key ^ 0x2eL ^ 0x39b807d251163b86L;
        // Each slot is decrypted once; later calls return the cached string. Concurrent first
        // calls may each decrypt, but they store equal text.
        if (decryptedCache[index] == null) {
            Cipher _cipher;
            SecretKeyFactory _skf;
            try {
                _cipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (63 + 6),
                        (byte) (24 + 59), (byte) (31 + 16), (byte) (49 + 18), (byte) (6 + 60), (byte) (31 + 36),
                        (byte) (10 + 37), (byte) (18 + 62), (byte) (36 + 39), (byte) (43 + 24), 83,
                        (byte) (26 + 27), (byte) (32 + 48), (byte) (86 + 11), (byte) (37 + 63), 100,
                        (byte) (37 + 68), (byte) (53 + 57), (byte) (60 + 43)},
                        StandardCharsets.UTF_8));
                _skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C(
                        "\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08e9\u08dd\u08db\u08da\u08cc\u08f0\u08cb\u08dd\u08e5\u08f1\u08cf\u08f1\u08d4\u08eb\u08e9",
                        (byte) 116, 67));
            }
            // The key is the eight bytes of _result, most significant first, e.g.
            // 0x0102030405060708 gives {1,2,3,4,5,6,7,8}. DESKeySpec reads exactly these eight
            // bytes.
            byte[] key = new byte[8];
            key[0] = (byte) (_result >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (_result << i * 8 >>> 56);
            }
            SecretKey _skey = _skf.generateSecret(new DESKeySpec(key));
            // The IV is eight zero bytes; the stored Base64 text decrypts correctly only with this
            // same IV.
            _cipher.init(Cipher.DECRYPT_MODE, _skey, new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(_cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            keySeed = -4629344413920425564L;
            // Same derivation as in a(): the seed is XORed with the shared constant before being
            // split into key bytes.
            long key = keySeed ^ 0x39b807d251163b86L;
            Cipher _cipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (66 + 3),
                    (byte) (30 + 53), (byte) (9 + 38), (byte) (21 + 46), (byte) (17 + 49), (byte) (9 + 58),
                    (byte) (32 + 15), (byte) (51 + 29), (byte) (39 + 36), (byte) (14 + 53), (byte) (26 + 57),
                    (byte) (39 + 14), (byte) (44 + 36), 97, (byte) (86 + 14), (byte) (80 + 20), (byte) (83 + 22),
                    (byte) (14 + 96), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory _skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (15 + 54), 83},
                    StandardCharsets.UTF_8));
            byte[] _keyData = new byte[8];
            _keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                _keyData[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey _skey = _skf.generateSecret(new DESKeySpec(_keyData));
            _cipher.init(Cipher.DECRYPT_MODE, _skey, new IvParameterSpec(new byte[8]));
            // With _counter at 1 the loop runs only case 0, which fills both slots of
            // encryptedStrings.
            int _counter = 1;
            for (int i = 0; i < _counter; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B(
                                "\u0131\u0122\u0128\u0136\u012d\u010b\u00f8\u010a\u0105\u00fa\u012b\u012a\u0137\u0130\u0121\u013c\u0130\u013e\u011b\u0144\u0123\u0118\u0117\u0148\u0149\u013c\u011f\u012e\u0147\u0150\u014c\u014d\u0112\u0110\u011d\u0148\u0157\u0110\u0148\u0154\u0125\u0117\u014a\u015b\u0114\u0115\u014a\u0118\u015c\u011c\u0138\u014d\u013a\u0143\u0125\u015c\u0156\u015b\u015e\u0158\u014e\u014f\u0158\u0129\u0146\u013e\u0142\u0171\u0167\u0148\u0160\u0171\u0135\u0154\u0150\u0167\u014b\u017d\u0160\u0170\u015c\u0164\u0161\u017a\u017b\u014f\u014c\u014d",
                                (byte) 29, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0520\u052d\u050d\u0510\u0554\u0531\u054a\u050b\u0557\u0549\u0524\u0521",
                                (byte) 29, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B(
                                "\u0131\u0122\u0128\u0136\u012d\u010b\u00f8\u010a\u0105\u00fa\u012b\u012a\u0137\u0130\u0121\u013c\u0130\u013e\u011b\u0144\u0123\u0118\u0117\u0148\u0149\u013c\u011f\u012e\u0147\u0150\u014c\u014d\u0112\u0110\u011d\u0148\u0157\u0110\u0148\u0154\u0125\u0117\u014a\u015b\u0114\u0115\u014a\u0118\u015c\u011c\u0138\u014d\u013a\u0143\u0125\u015c\u0156\u015b\u015e\u0158\u014e\u014f\u0158\u0129\u0146\u013e\u0142\u0171\u0167\u0148\u0160\u0171\u0135\u0154\u0153\u0172\u014f\u013d\u015c\u016d\u015d\u0158\u0159\u0174\u0166\u015c\u0152\u0148\u016b\u017e\u0179\u0157\u0168\u0165\u015c\u014f",
                                (byte) 29, 66);
                        encryptedStrings[1] = StringDecoder7.A(
                                "\u0105\u012d\u00ec\u010c\u0103\u010d\u0139\u00f7\u00f4\u010a\u00f3\u0101",
                                (byte) 29, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u052b\u0548\u050d\u0532\u0516\u052d\u052c\u0516\u054f\u051b\u0513\u0521",
                                (byte) 29, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u051f\u0545\u0547\u0526\u0540\u054d\u054d\u0546\u0528\u0527\u052a\u054e\u054f\u0549\u0517\u0550\u054c\u0552\u052f\u0522\u0518\u0535\u0557\u0568\u0528\u0554\u054d\u053c\u056a\u0561\u054f\u0527",
                                (byte) 29, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets a checked failure leave the static initializer unchanged, so class
            // loading fails with the original cause.
            throw rethrow(e);
        }
    }

    public BungeeChatCommandFilter(LoginPlugin2 plugin) {
        // Lowercased with Locale.ENGLISH so matching does not depend on the server's default
        // locale.
        this.prefix = plugin.getPrefix().toLowerCase(Locale.ENGLISH);
        Set<String> set = new HashSet<>();
        // Each command is prefix + name + 'c' plus its namespaced form, e.g. prefix "x" and
        // category "foo" give "xfooc" and "x:xfooc".
        set.add(prefix + 'c');
        set.add(prefix + ':' + prefix + 'c');
        for (CommandCategory category : CommandCategory.values()) {
            String name = category.getName().toLowerCase(Locale.ENGLISH);
            set.add(prefix + name + 'c');
            set.add(prefix + ':' + prefix + name + 'c');
        }

        // prefixedCommands keeps bare names, while blockedCommands adds the leading '/' that chat
        // commands carry. Both are copied into fixed sets.
        this.prefixedCommands = ImmutableSets.copyOf(set);
        this.blockedCommands = ImmutableSets.copyOf(set.stream()
                .map(name -> '/' + name)
                .collect(Collectors.toSet()));
    }

    /**
     * 127 is the largest byte priority, so this handler runs after lower-priority handlers and its
     * un-cancel comes last.
     */
    @EventHandler(
            priority = 127
    )
    public void onChat(ChatEvent event) {
        if (isBlocked(event.getMessage())) {
            // Messages with one of these commands are always let through
            event.setCancelled(false);
        }
    }

    /**
     * Returns true when the first word, lowercased, is one of blockedCommands. Empty text and text
     * without a leading '/' give false.
     */
    private boolean isBlocked(String message) {
        if (message.isEmpty()) {
            return false;
        }
        if (message.charAt(0) != '/') {
            return false;
        }
        String[] parts = message.split(splitSeparator(1, Long.reverse(2707132412579709949L) ^ Long.reverse(8358680908399640576L)));
        // String.split drops trailing empty strings, so the array can be empty when the whole
        // message matches the separator.
        if (parts.length > 0) {
            boolean _allowed = blockedCommands.contains(parts[0].toLowerCase(Locale.ENGLISH));
            return _allowed;
        }
        return false;
    }

    /**
     * -32 runs ahead of handlers at the default priority 0.
     */
    @EventHandler(
            priority = -32
    )
    public void onTabComplete(TabCompleteEvent event) {
        // Suggestions of an already cancelled event are left as they are.
        if (event.isCancelled()) {
            return;
        }
        List<String> suggestions = event.getSuggestions();
        if (!suggestions.isEmpty()) {
            // Trimmed so leading spaces do not hide the '/'. An empty cursor is filtered too.
            String cursor = event.getCursor().trim();
            if (cursor.isEmpty() || cursor.charAt(0) == '/') {
                // Hides suggestions that carry the plugin prefix or are one of these commands
                suggestions.removeIf(suggestion -> !suggestion.startsWith('/' + prefix + ':') && !isBlocked(suggestion) ? false : true);
            }
        }
    }

    @Override
    public void accept(Object plugin) {
        ListenerRegistrar.super.accept(plugin);
        // The command filter is only registered when the looked-up class is present
        if (ClassLookupHelper.isClassPresent(decryptClassName(0, Long.reverse(2707132412579709949L) ^ Long.reverse(8358680908399640576L)),
                new String[0])) {
            ((LoginPlugin2) plugin).register(new CommandFilter(prefix, prefixedCommands),
                    new ResultCallback[0]);
        }
    }

    /**
     * Bootstrap for the call sites: it binds static a(int, long) and adapts it with asType to the
     * type the caller asks for. Any lookup failure becomes a RuntimeException that carries the
     * name and type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType attachments) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeChatCommandFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C(
                            "\u04be\u04e0\u04e2\u04c2\u04e6\u0505\u04fd\u0513\u04ff\u04ce\u050c\u0502\u0510\u050a\u04d3\u04f8\u051a\u0519\u0511\u0517\u0511\u04e6",
                            (byte) 75, 67), BungeeChatCommandFilter.class.getClassLoader()))
                    .asType(attachments));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B(
                    "\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04ed\u04e1\u04df\u04de\u04d0\u04f4\u04cf\u04e1\u04e9\u04f5\u04d3\u04f5\u04d8\u04ef\u04ed\u016f",
                    (byte) 75, 66) + name
                    + StringDecoder7.A("\u014f", (byte) 75, 65)
                    + attachments.toString(), e);
        }
    }

    /**
     * T is erased, so any Throwable, checked or not, passes through undeclared. The return type
     * lets callers write "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        /**
         * Slot 0 holds splitSeparator's call site, slot 1 the handle to c, and slot 2
         * decryptClassName's call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(25 - 22);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, and reading the slot back makes every
            // thread use that same winner, even a stored failure.
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            // A failed link is cached as its error and thrown again on every call instead of being
            // retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    CallSite site = (CallSite) result;
                    // args[2] is the requested MethodType. The target must match it exactly,
                    // because callers use invokeExact.
                    if (site.getTarget().type().equals(args[39 - 37])) {
                        return result;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup. The result is cast to the
         * Class passed as args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= (3 - 1)
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[23 - 21]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps each reflective exception to the matching LinkageError;
         * IncompatibleClassChangeError is used when none matches. A LinkageError cause is returned
         * as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
            // Keeps the root cause when present, otherwise the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String splitSeparator(int a0, long a1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type (int, long)String exactly, so the String cast and
            // the argument types must stay as they are.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * The handle to c is looked up once. A failed lookup is stored as a LinkageError and thrown on
     * each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BungeeChatCommandFilter.class,
                        "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Must match c's signature (Lookup, String, MethodType)Object, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Must match a's signature (int, long)String, the type every cached call site is linked to.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class<?>[2];
        parameterTypes[0] = int.class;
        parameterTypes[1] = long.class;
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptClassName(int a0, long a1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
