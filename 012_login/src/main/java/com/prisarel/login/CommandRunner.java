/*
 * A command that, when performed, sends the sender a message, writes a log line that starts with
 * the sender's name, and schedules a login reminder after a number of seconds taken from an
 * argument or a default. Every text it uses is held in encodedStrings as Base64 data and is
 * resolved through one of seven stringSite methods. Each of those methods links a MutableCallSite
 * through bootstrap on first use and invokes its target with an index and a 64-bit key. That
 * target builds a DES key from the number, decrypts the entry and keeps the plaintext in
 * decodedCache. The static initializer must finish first, because it sets every index and key and
 * allocates both arrays.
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

/**
 * Command whose constructor and perform method both read their texts through the stringSite
 * methods, so all lookups depend on the static state set up below.
 */
public class CommandRunner
extends AbstractCommand {
    private static long descriptionKeyA;
    private static int altMessageId;
    private static int messageArgCount;
    /**
     * The key fields come in A/B pairs, and each pair is XORed at the call site to form one key;
     * logKey is the only key used on its own.
     */
    private static long nameKeyB;
    private static int firstFlag;
    private static int secondFlag;
    private static int cacheSize;
    private static int defaultSeconds;
    private static long suffixKeyB;
    private static int messageId;
    private static long keySeed;
    private static long altMessageKeyB;
    private static int fallbackSeconds;
    private static int minArgs;
    private static int descriptionId;
    /**
     * Plaintext per index, filled lazily by the decrypting target; a null slot means that index
     * has not been decrypted yet.
     */
    private static String[] decodedCache;
    private static int encodedCount;
    private static int suffixId;
    private static long messageKeyB;
    private static int aliasCount;
    private static long altMessageKeyA;
    private static int secondsArgIndex;
    private static long nameKeyA;
    private static int altLogId;
    private static int logId;
    private static int firstBranch;
    private static int secondBranch;
    private static long descriptionKeyB;
    /**
     * Base64 text per index; every index passed to a stringSite method must be below both this
     * length and cacheSize.
     */
    private static String[] encodedStrings;
    private static long suffixKeyA;
    private static long messageKeyA;
    private static long altLogKeyB;
    /**
     * ANDed with logId before logId is used as an index.
     */
    private static int logIdMask;
    private static int logArgCount;
    /**
     * Set by its declaration, which runs before the static block below.
     */
    private static int nameId = (0 >>> 139 | 0 << -139) & ~0;
    private static long altLogKeyA;
    private static long logKey;

    static {
        // Key halves are stored bit-reversed; Long.reverse restores the value that is later XORed
        // with its partner.
        nameKeyA = Long.reverse(-2606884117959497572L);
        nameKeyB = Long.reverse(-4035225266123964416L);
        // For an int, (x >>> n | x << -n) rotates x right by n, and only the low five bits of a
        // shift count are used, so a count of 131 acts as 3.
        descriptionId = 16 >>> 4 | 16 << ~4 + 1;
        descriptionKeyA = Long.reverse(-2606884117959497572L);
        descriptionKeyB = Long.reverse(-4035225266123964416L);
        firstFlag = 0 >>> 24 | 0 << -24;
        secondFlag = (8 >>> 131 | 8 << -131) & ~0;
        aliasCount = (0 >>> 49 | 0 << -49) & ~0;
        firstBranch = Integer.reverse(-1);
        messageId = Integer.reverse(1073741824);
        messageKeyA = Long.reverse(-2606884117959497572L);
        messageKeyB = Long.reverse(-4035225266123964416L);
        altMessageId = Integer.reverse(-1073741824);
        altMessageKeyA = Long.reverse(-2606884117959497572L);
        altMessageKeyB = Long.reverse(-4035225266123964416L);
        messageArgCount = Integer.reverse(0);
        secondBranch = Integer.reverse(-1);
        logId = 16777216 >>> 86 | 16777216 << -86;
        logIdMask = (-1 >>> 30 | -1 << -30) & ~0;
        logKey = Long.reverse(1428341148164466844L);
        altLogId = Integer.reverse(-1610612736);
        altLogKeyA = Long.reverse(-2606884117959497572L);
        altLogKeyB = Long.reverse(-4035225266123964416L);
        suffixId = Integer.reverse(1610612736);
        suffixKeyA = Long.reverse(-2606884117959497572L);
        suffixKeyB = Long.reverse(-4035225266123964416L);
        logArgCount = 0 >>> 9 | 0 << -9;
        defaultSeconds = 1920 >>> 133 | 1920 << ~133 + 1;
        minArgs = 32 >>> 101 | 32 << ~101 + 1;
        secondsArgIndex = Integer.reverse(Integer.MIN_VALUE);
        fallbackSeconds = Integer.reverse(1006632960);
        cacheSize = Integer.reverse(-536870912);
        encodedCount = Integer.reverse(-536870912);
        // Both arrays are sized from fields assigned just above, so these lines must stay after
        // those assignments.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Runs last, because it writes into encodedStrings, which must already be allocated.
        initEncodedStrings();
    }

    /**
     * The name and description are resolved during construction, and the flags become booleans
     * through != 0. The alias array holds aliasCount null entries.
     */
    public CommandRunner(Player2 plugin) {
        super(plugin, stringSite5(nameId, nameKeyA ^ nameKeyB), stringSite6(descriptionId, descriptionKeyA ^ descriptionKeyB), firstFlag != 0, secondFlag != 0, new String[aliasCount]);
    }

    @Override
    public void perform(CommandSender3 sender, String[] args) {
        // Which message is sent depends on whether LoginReminderTask.flag equals firstBranch, and
        // the arguments array has messageArgCount null entries.
        Messenger2.sendKey(sender, LoginReminderTask.flag != firstBranch ? stringSite0(messageId, messageKeyA ^ messageKeyB) : stringSite1(altMessageId, altMessageKeyA ^ altMessageKeyB), new Object[messageArgCount]);
        // The log text is the sender's name, then one of two middle texts chosen against
        // secondBranch, then a suffix, all passed to Logger2.e.
        Logger2.e(sender.getName() + (LoginReminderTask.flag != secondBranch ? stringSite2(logId & logIdMask, logKey) : stringSite3(altLogId, altLogKeyA ^ altLogKeyB)) + stringSite4(suffixId, suffixKeyA ^ suffixKeyB), new Object[logArgCount]);
        int seconds = CommandRunner.defaultSeconds;
        // The argument at secondsArgIndex is read only when more than minArgs arguments were
        // given; otherwise defaultSeconds is used unchanged.
        if (args.length > minArgs) {
            // The current default is passed as the fallback value for parseInteger.
            seconds = IntParser.parseInteger(args[secondsArgIndex], Integer.valueOf(seconds));
        }
        // A zero or negative result is replaced. If parseInteger returns -5, fallbackSeconds is
        // scheduled instead.
        LoginReminderTask.scheduleReminder(this.plugin, seconds > 0 ? seconds : fallbackSeconds);
    }

    /**
     * Fills encodedStrings with values built by StringDecoder7, and sends any failure through
     * rethrow so that class initialization fails with the original throwable.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = 4113288698374540251L;
            // Same key-to-bytes layout as the decrypting target, but with its own XOR input.
            long key = keySeed ^ 0x69d5fa0b3b0caad6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            // The eight key bytes are taken most significant first. For key 0x0102030405060708
            // they are 01, 02 through 08.
            rawKey[0] = (byte) (int) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                rawKey[idx] = (byte) (int) (key << idx * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int cacheCount = 1;
            // cacheCount is 1, so only case 0 runs; the other cases are never reached.
            for (int cacheIdx = 0; cacheIdx < cacheCount; cacheIdx++) {
                switch (cacheIdx) {
                    case 0:
                        // Case 0 writes slots 0 through 6, so encodedStrings must hold at least
                        // seven entries.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 90, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 90, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Throws the caught throwable itself, checked or not, rather than wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * Resolves a static method of this class by a name built from a byte array and a descriptor
     * from StringDecoder7. It adapts the handle to the requested type and wraps it in a
     * MutableCallSite that the stringSite methods invoke.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandRunner.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 12, 68), CommandRunner.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown as a RuntimeException whose message
            // contains the requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 12, 65) + name + StringDecoder7.A("", (byte) 12, 65) + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is first XORed with 0x13 and the shared constant, so callers pass the
        // pre-XOR value.
        long key = seed ^ 0x13L ^ 0x69d5fa0b3b0caad6L;
        // Only the first request for an index decrypts; later calls return the stored string
        // without touching the cipher.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception
                // without the original cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 1, 68));
            }
            byte[] rawKey = new byte[8];
            // Builds eight key bytes with the same big-endian layout used in initEncodedStrings.
            rawKey[0] = (byte) (int) (key >>> 56);
            for (int currentIndex = 1; currentIndex < 8; currentIndex++) {
                rawKey[currentIndex] = (byte) (int) (key << currentIndex * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8. A wrong key or corrupt
            // entry surfaces as the checked exceptions this method declares.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Because the cast to T is erased, the throwable passes through unchanged. The
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cache slot 0 holds this site's linked call site or its linkage error.
     */
    private static String stringSite0(int id, long key) {
        CallSiteCache linked = CallSiteCache.lookupCache.get(0);
        if (linked == null) {
            try {
                // If another thread links first, keep returns that thread's entry and this result
                // is dropped.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A failure is cached as well, so every later call rethrows the same LinkageError
                // from get.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, and site checks
            // this when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, checked ones included, propagate unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by all seven sites, so it is looked up at most once
     * successfully.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.lookupCache.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandRunner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors so they can be cached and
                // rethrown like the others.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature of Lookup, String and MethodType returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string site is linked and invoked with.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0, using slot 2.
     */
    private static String stringSite1(int id, long key) {
        CallSiteCache linked = CallSiteCache.lookupCache.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, using slot 3.
     */
    private static String stringSite2(int id, long key) {
        CallSiteCache linked = CallSiteCache.lookupCache.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, using slot 4.
     */
    private static String stringSite3(int id, long key) {
        CallSiteCache linked = CallSiteCache.lookupCache.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, using slot 5.
     */
    private static String stringSite4(int id, long key) {
        CallSiteCache linked = CallSiteCache.lookupCache.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, using slot 6; the constructor uses it for the name.
     */
    private static String stringSite5(int id, long key) {
        CallSiteCache linked = CallSiteCache.lookupCache.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, using slot 7, the last of the eight slots.
     */
    private static String stringSite6(int id, long key) {
        CallSiteCache linked = CallSiteCache.lookupCache.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each lazily linked call site or handle, or the linkage error it failed with.
    private static final class CallSiteCache {
        /**
         * Slots 0 and 2 through 7 belong to the string sites, and slot 1 belongs to the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteCache> lookupCache = new AtomicReferenceArray<>(8);
        /**
         * Exactly one of value and error is meaningful: get returns value only when error is null.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first entry stored for an index survives, and every caller receives that stored
         * entry.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            lookupCache.compareAndSet(index, null, new CallSiteCache(value, error));
            return lookupCache.get(index);
        }

        /**
         * Throws the stored error, so a failed link is reported again on each use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, name and type passed to bootstrap, so arguments[2] is the
         * expected call site type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested one, before any
                // invokeExact can fail.
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a handle whose first parameter is a Lookup and that takes at least two
         * parameters; otherwise it throws BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the class in arguments[2] converts it to
                // that type, or fails if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * If the reflective exception already wraps a LinkageError, that error is returned
         * directly.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then narrows to the matching error for
            // access, method or field failures.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The deepest known cause is kept: the wrapped cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the string sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
