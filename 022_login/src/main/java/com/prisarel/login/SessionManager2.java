/*
 * Keeps login sessions for players in two concurrent maps: one keyed by the player object, and one
 * keyed by name plus host address so that a reconnecting player can be linked back to its store.
 * Each SessionStore's attemptCounter is the shared state. register sets it to 1 and markIdle sets
 * it to 0. A sweep that runs every 15 seconds turns any other value into -1, and on the next pass
 * it removes entries that are still -1. Names accepted by isWhitelisted skip session lookup in
 * requireEntry and isAuthenticated. Error and key texts come from lazily linked call sites that
 * feed a decrypting string table, which the static initializer fills.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SessionManager2 {

    private static int indexMask;

    private static long keySeed;

    private static int maxIndex;

    private static int linkableState;

    private static int restoredState;

    private static int keptState;

    private static long missingSuffixKey;

    private static int cipherSeed;

    /**
     * Integer.reverse(MIN_VALUE) is 1. The scheduling constructor passes it as the boolean
     * schedulingEnabled != 0, which is true.
     */
    private static int schedulingEnabled = Integer.reverse(Integer.MIN_VALUE);

    private static int removeExpired;

    private static int openBracketIndex;

    private static int reservedResult;

    private static int decryptedCount;

    private static int noMatchResult;

    private static int decryptKey;

    private static int keepKept;

    private static int expiredState;

    private static long missingPrefixKey;

    /**
     * Five Base64 ciphertexts, filled by initStringTable. Method a decrypts them on demand by
     * index.
     */
    private static String[] encodedStrings;

    private static int missingSuffixMask;

    private static int busyState;

    private static int reservedListArgs;

    private static long registeredKey;

    private static int missingResult;

    private static long refreshPeriod;

    /**
     * Per-index cache of decrypted texts. A slot stays null until a first asks for it, and later
     * calls return the cached string.
     */
    private static String[] decryptedStrings;

    private static int matchResult;

    private static int reservedIndex;

    private static long reservedKey;

    private static long dataKey;

    private static long dataKeyMask;

    private static int closeBracketOffset;

    private static int dataIndex;

    private static int closeBracket;

    private static int openBracket;

    private static int missingSuffixIndex;

    private static int keepRestored;

    private static int missingPrefixIndex;

    private static int registeredIndex;

    private static long missingPrefixMask;

    /**
     * Primary lookup by player object. The scheduled sweep removes entries from this map, and find
     * adds entries back from entriesByAddress.
     */
    private final Map<LoginPlayer, SessionStore> entriesByPeer = new ConcurrentHashMap<>();

    private static int keepOther;

    private static int minBracketLength;

    /**
     * Keyed by player name joined directly to the host address string, with no separator. register
     * and find must build the key the same way.
     */
    private final Map<String, SessionStore> entriesByAddress;

    public void register(LoginPlayer player, @Nullable LoadCallback loadCallback, String address, InetAddress addressObject, boolean premium) {
        // getAndSet(busyState) marks the store active (1) in one atomic step. Because decryptKey
        // is also 1, a second register while the counter is still 1 throws, and the counter stays
        // 1.
        SessionStore store = entriesByPeer.computeIfAbsent(player, SessionStore::new);
        if (store.attemptCounter.getAndSet(busyState) == decryptKey) {
            throw new IllegalStateException(alreadyRegisteredText(registeredIndex & indexMask, registeredKey));
        }
        // This key lets find recover the store for a new player object with the same name and
        // host.
        entriesByAddress.put(player.getName() + addressObject.getHostAddress(), store);
        if (loadCallback != null) {
            store.put(CacheKey.CALLBACK, loadCallback);
        }
        store.put(CacheKey.ADDRESS, (Object) address);
        store.put(CacheKey.PREMIUM, premium);
        store.put(CacheKey.TOKEN, Token.INITIAL);
        if (loadCallback != null) {
            // Reads one value from the callback's map under a looked-up key. If parse returns
            // null, no AUTH_MESSAGE entry is stored.
            ParsedAuthMessage parsed = ParsedAuthMessage.parse((String) loadCallback.getValues().get(callbackKeyText(dataIndex, dataKey ^ dataKeyMask)));
            if (parsed != null) {
                store.put(CacheKey.AUTH_MESSAGE, parsed);
            }
        }
    }

    public SessionStore requireEntry(LoginPlayer player) {
        String name = player.getName();
        // Names that pass isWhitelisted never have a session, so asking for one is an error rather
        // than a lookup.
        if (isWhitelisted(name)) {
            throw new IllegalStateException(reservedNameText(reservedIndex, reservedKey) + name);
        }
        SessionStore store = find(player);
        if (store == null) {
            // The message is the prefix text, then the name, then the suffix text.
            // missingSuffixMask is -1, so the suffix index 4 passes through the mask unchanged.
            throw new IllegalStateException(missingPrefixText(missingPrefixIndex, missingPrefixKey ^ missingPrefixMask) + name + missingSuffixText(missingSuffixIndex & missingSuffixMask, missingSuffixKey));
        }
        return store;
    }

    public void markIdle(LoginPlayer player) {
        SessionStore store = find(player);
        if (store != null) {
            // cipherSeed is 0. A counter at 0 is set to -1 by the next sweep and removed by the
            // sweep after that, unless register sets it back to 1 first.
            store.attemptCounter.set(cipherSeed);
        }
    }

    // Links a call site to the static string decoder.
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String methodName, MethodType methodType) {
        try {
            // Finds a static method of this class by name and descriptor, adapts it to the call
            // site's type with asType, and wraps it in a MutableCallSite. The call sites built by
            // the text lookups reach the decoder through this.
            return new MutableCallSite(callerLookup.findStatic(SessionManager2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 51, 70), SessionManager2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // method name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 51, 65) + methodName + StringDecoder7.F("", (byte) 51, 70) + methodType.toString(), e);
        }
    }

    /**
     * Only builds the address map here; no cleanup sweep is scheduled by this constructor.
     */
    public SessionManager2() {
        this.entriesByAddress = new ConcurrentHashMap<>();
    }

    private static void initStringTable() {
        try {
            keySeed = -5488949987392289969L;
            // Derives the working DES key from the seed with the same XOR constant that method a
            // uses.
            long key = keySeed ^ 0x30a8247bd5259fcaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            // The 64-bit key is split into eight bytes, most significant first. Byte i is taken by
            // shifting it to the top and then down to the bottom.
            keyMaterial[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Fills slots 0 to 4, which matches the length maxIndex (5) given to
                        // encodedStrings in the static block.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 50, 69);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 50, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 50, 70);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 50, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 50, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 50, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 50, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 50, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 50, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 50, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 50, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, even a checked one, so a failure here
            // aborts class initialization.
            throw rethrow(thrown);
        }
    }

    private static String a(int index, long encryptedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 46 and with the shared constant, so callers pass an
        // already-masked value.
        long key = encryptedKey ^ 46L ^ 0x30a8247bd5259fcaL;
        // Decrypts only on the first request for an index. The index must be below 5, the length
        // of both arrays.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 65, 67));
            }
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Same big-endian split of the long into an 8-byte DES key as in initStringTable.
                keyMaterial[i] = (byte) (key << (i * 8) >>> 56);
            }
            // A fresh cipher is built for each first decrypt, with an all-zero 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted, and read as UTF-8. Checked crypto
            // exceptions propagate to the caller.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public boolean isWhitelisted(String name) {
        int length = name.length();
        // && binds tighter than ||, so a name matches if it is longer than minBracketLength (1)
        // and its first and last characters equal openBracket and closeBracket, or if its
        // English-lowercased form is in the reserved list. For example, a one-character name can
        // pass only through the list.
        if (length > minBracketLength && name.charAt(openBracketIndex) == openBracket && name.charAt(length - closeBracketOffset) == closeBracket || BuildFlags.reservedNames.asList(new Object[reservedListArgs]).contains(name.toLowerCase(Locale.ENGLISH))) {
            // matchResult evaluates to 1, so this returns true. noMatchResult is 0, so the other
            // path returns false.
            return (matchResult & 1) != 0;
        }
        return (noMatchResult & 1) != 0;
    }

    @Nullable
    public SessionStore find(LoginPlayer player) {
        SessionStore store = entriesByPeer.get(player);
        // Falls back to the address map when this player object has no entry. That happens, for
        // example, after the sweep removed it from entriesByPeer.
        if (store == null) {
            InetSocketAddress inetSocketAddress = player.getRawAddress();
            // Without a raw socket address no address key can be built, so the result stays null.
            if (inetSocketAddress != null) {
                store = entriesByAddress.get(player.getName() + inetSocketAddress.getAddress().getHostAddress());
                if (store != null) {
                    // Only a store whose counter is 1 (linkableState) is linked to the new player
                    // object. A store at 0 or -1 is still returned but is not linked.
                    if (store.attemptCounter.get() == linkableState) {
                        entriesByPeer.put(player, store);
                    }
                }
            }
        }
        return store;
    }

    public SessionManager2(PluginInstance plugin) {
        this.entriesByAddress = new ConcurrentHashMap<>();
        // The task runs with 0 and refreshPeriod, which is Long.reverse of the top-four-bits mask
        // and evaluates to 15, with seconds as the unit.
        plugin.getRegistry().schedule(schedulingEnabled != 0, () -> {
            if (!entriesByPeer.isEmpty()) {
                entriesByPeer.values().removeIf(store -> {
                    // Active stores (counter 1) are kept, because keepKept is 0 and the predicate
                    // returns false.
                    if (store.attemptCounter.get() == keptState) {
                        return keepKept != 0;
                    }
                    // getAndSet(-1) both reads the old value and marks the store. For example, an
                    // idle store moves from 0 to -1 on one pass and is kept. On the next pass the
                    // old value is -1, so its address entry is dropped and removeExpired (1)
                    // removes it.
                    switch(store.attemptCounter.getAndSet(expiredState)) {
                        case -1:
                            LoginPlayer player = store.getContext();
                            entriesByAddress.remove(player.getName() + player.getHostAddress2());
                            return removeExpired != 0;
                        case 0:
                        default:
                            return keepOther != 0;
                        case 1:
                            // The counter became 1 between the get and the getAndSet, which
                            // overwrote it with -1, so it is set back to 1 and the store is kept.
                            store.attemptCounter.set(restoredState);
                            return keepRestored != 0;
                    }
                });
            }
        }, 0L, refreshPeriod, TimeUnit.SECONDS);
    }

    public boolean isAuthenticated(LoginPlayer player) {
        int result;
        if (isWhitelisted(player.getName())) {
            // reservedResult is 1, so whitelisted names always count as authenticated.
            result = reservedResult;
            return result != 0;
        } else {
            SessionStore store = find(player);
            if (store == null) {
                // missingResult is 0, so a player without a store is not authenticated.
                result = missingResult;
                return result != 0;
            } else {
                return store.getToken().has(Token.AUTHENTICATED);
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked generic cast lets any throwable escape without a throws clause. The
        // RuntimeException return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }

    // Each text lookup below resolves the string through its own linked call site.
    private static String alreadyRegisteredText(int index, long key) {
        // Cell 0 caches this site. The other text methods use cells 2 to 5, and cell 1 holds the
        // bootstrap handle.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The first call builds the site from the bootstrap handle, this class's lookup,
                // and the (int,long)String type. keep publishes it so that concurrent callers
                // share one site.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument types int and long and a String result exactly, which
            // textSiteType provides.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The handle points at the static bootstrap method of this class and is looked up once,
        // then reused by every text site.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SessionManager2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError before being
                // cached.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // The type (Lookup, String, MethodType)Object matches the bootstrap method's signature.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textSiteType() {
        // Both the linking check in site and invokeExact depend on this exact type.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callbackKeyText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                // Same lazy linking as alreadyRegisteredText, using cell 2.
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String reservedNameText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                // Same lazy linking, using cell 3.
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String missingPrefixText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                // Same lazy linking, using cell 4.
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String missingSuffixText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                // Same lazy linking, using cell 5.
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    static {
        // Evaluates to 15, the sweep period in seconds.
        refreshPeriod = Long.reverse(-1152921504606846976L);
        cipherSeed = Integer.reverse(0);
        busyState = Integer.reverse(Integer.MIN_VALUE);
        // Shift counts are taken mod 32: 1024>>>10 is 1, and 1024<<22 overflows to 0, so the value
        // is 1. Most of the shift pairs below work the same way.
        decryptKey = 1024 >>> 74 | 1024 << -74;
        registeredIndex = Integer.reverse(0);
        // -1>>>17 OR -1<<15 sets every bit, so the mask is -1 and registeredIndex (0) passes
        // unchanged.
        indexMask = -1 >>> 177 | -1 << ~177 + 1;
        registeredKey = Long.reverse(-8736814164763554867L);
        dataIndex = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191;
        dataKey = Long.reverse(-954594008667337779L);
        dataKeyMask = Long.reverse(8358680908399640576L);
        linkableState = Integer.reverse(Integer.MIN_VALUE);
        // 2^19>>>18 is 2, and the left shift overflows to 0, so reservedIndex is 2.
        reservedIndex = 524288 >>> 82 | 524288 << ~82 + 1;
        reservedKey = Long.reverse(-8736814164763554867L);
        missingPrefixIndex = 3072 >>> 234 | 3072 << ~234 + 1;
        missingPrefixKey = Long.reverse(-954594008667337779L);
        missingPrefixMask = Long.reverse(8358680908399640576L);
        // Reversing bit 29 gives bit 2, so missingSuffixIndex is 4.
        missingSuffixIndex = Integer.reverse(536870912);
        missingSuffixMask = -1 >>> 153 | -1 << -153;
        missingSuffixKey = Long.reverse(-8736814164763554867L);
        reservedResult = Integer.reverse(Integer.MIN_VALUE);
        missingResult = Integer.reverse(0);
        minBracketLength = Integer.reverse(Integer.MIN_VALUE);
        openBracketIndex = (0 >>> 99 | 0 << ~99 + 1) & ~0;
        openBracket = Integer.reverse(-637534208);
        closeBracketOffset = Integer.reverse(Integer.MIN_VALUE);
        closeBracket = Integer.reverse(-1174405120);
        reservedListArgs = 0 >>> 254 | 0 << ~254 + 1;
        matchResult = 512 >>> 105 | 512 << -105;
        noMatchResult = 0 >>> 205 | 0 << -205;
        keptState = Integer.reverse(Integer.MIN_VALUE);
        keepKept = (0 >>> 235 | 0 << ~235 + 1) & ~0;
        // Reversing all ones gives -1, the expired marker that the sweep writes.
        expiredState = Integer.reverse(-1);
        restoredState = Integer.reverse(Integer.MIN_VALUE);
        keepRestored = 0 >>> 226 | 0 << -226;
        removeExpired = Integer.reverse(Integer.MIN_VALUE);
        keepOther = (0 >>> 46 | 0 << ~46 + 1) & ~0;
        // 0x80000002>>>31 is 1, and 0x80000002<<1 is 4, so both table sizes are 5.
        decryptedCount = -2147483646 >>> 223 | -2147483646 << ~223 + 1;
        maxIndex = -2147483646 >>> 95 | -2147483646 << -95;
        // Both arrays must exist before initStringTable writes into encodedStrings, so this order
        // is required.
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[maxIndex];
        initStringTable();
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so one failed link is
     * reported the same way on every call.
     */
    private static final class CallSiteLinker {
        /**
         * Six cells: 0 and 2 to 5 are text call sites, and 1 is the bootstrap method handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first value stored wins. Re-reading the cell
            // returns that winner to every racing thread.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached link failure is thrown again on each access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A site whose target type differs is
                // rejected before it is cached.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through unchanged, and any other throwable from the bootstrap is
                // wrapped in BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle typed as arguments[2],
                // which checks it against that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException linkage) {
            // An existing LinkageError cause is returned as it is. Otherwise the closest error
            // subtype is picked, with IncompatibleClassChangeError as the default.
            if (linkage.getCause() instanceof LinkageError) {
                return (LinkageError) linkage.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(linkage.getMessage());
            if (linkage instanceof IllegalAccessException) {
                error = new IllegalAccessError(linkage.getMessage());
            }
            if (linkage instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(linkage.getMessage());
            }
            if (linkage instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(linkage.getMessage());
            }
            // The original cause is kept, or the reflective exception itself when it has no cause.
            error.initCause(linkage.getCause() == null ? linkage : linkage.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer class's rethrow, so throwables from invokeExact
            // keep their original type.
            throw (T) thrown;
        }
    }
}
