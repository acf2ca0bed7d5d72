/*
 * Keeps a shared registry of player wrappers and of timed caches keyed by lower-cased player name,
 * and regularly drops unregistered players older than a threshold along with caches that no longer
 * have a player. Each wrapper attaches lazily to its cache, creating and publishing one if none
 * exists, and while unregistered it prunes entries of the expiring policy from that cache whenever
 * its value or cache is read. The static initializer fills a constant table, derives the numeric
 * settings from it, sizes and fills the string tables, and only then creates the two shared maps.
 * Cache name prefixes come from a dynamically linked call site whose linkage result is stored once
 * in a two-cell atomic array.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Type parameter P is the platform's own player object, handed back unchanged through getValue.
 */
public abstract class AbstractPlayer<P> implements AuthPlayer {
    /**
     * Age limit compared against now minus timestamp in evictExpired, so it is in the same
     * millisecond unit as System.currentTimeMillis.
     */
    static long expireAfter;
    protected PlayerPacketSender extras;
    /**
     * Shared by all wrappers; key is the lower-cased player name, so name variants differing only
     * in case share one cache.
     */
    static final Map<String, TimedCache> caches;
    static int evictBit;
    protected P player;
    static int decryptedCount;
    static int encryptedCount;
    static int asyncBit;
    static int prefixIndex;
    static String[] encryptedStrings;
    static int keepBit;
    /**
     * Creation time supplied by the constructor; evictExpired measures a player's age from it.
     */
    protected long timestamp;
    static long keySeed;
    static int[] ints;
    static long prefixSeed;
    static long initialDelay;
    protected int id;
    /**
     * Filled lazily by decryptString, one slot per index, so each stored string is decoded at most
     * once while its slot stays set.
     */
    static String[] decryptedStrings;
    /**
     * Per-instance shortcut to this player's entry in caches, set on the first getScheduler call.
     */
    protected TimedCache cache;
    static long period;
    /**
     * Registry scanned by evictExpired; a cache survives eviction while a player is present under
     * the same key.
     */
    protected static final Map<String, AbstractPlayer<?>> players;

    /**
     * Predicate for removeIf in pruneCache: an entry whose type equals the expiring policy id is
     * judged by the low bit of evictBit, any other entry by the low bit of keepBit. A
     * non-TimedValue argument throws ClassCastException.
     */
    static boolean shouldEvict(final Object o) {
        int i;
        if (((TimedValue) o).getType() == ExpiryPolicy.EXPIRING.id) {
            i = AbstractPlayer.evictBit;
            "".length();
            if (-StringDecoder7.E("", (byte)41, 69).length() == StringDecoder7.C("", (byte)41, 67).length()) {
                return ((0xB2 ^ 0xA0 ^ (0xE0 ^ 0x91)) & (196 + 9 - 144 + 180 ^ 82 + 123 - 75 + 16 ^ -StringDecoder7.E("", (byte)41, 69).length()) & 1) != 0x0;
            }
        }
        else {
            i = AbstractPlayer.keepBit;
        }
        return (i & 1) != 0x0;
    }
    
    // Drops expired unregistered players and the caches no longer used by any player.
    static void evictExpired() {
        // One timestamp is read for the whole pass so every player is measured against the same
        // moment.
        final long currentTimeMillis = System.currentTimeMillis();
        // Iteration over a ConcurrentHashMap is weakly consistent, so removing entries during the
        // loop raises no ConcurrentModificationException.
        for (final Map.Entry<String, AbstractPlayer<?>> entry : AbstractPlayer.players.entrySet()) {
            final AbstractPlayer<?> abstractPlayer = entry.getValue();
            // Only strictly older players go, and registered ones stay at any age; e.g. timestamp
            // 1000, now 5000, expireAfter 3000 gives 4000 > 3000, so the player is removed.
            if (compareLong(currentTimeMillis - abstractPlayer.timestamp, AbstractPlayer.expireAfter) > 0 && !abstractPlayer.isRegistered()) {
                AbstractPlayer.players.remove(entry.getKey());
                "".length();
            }
            "".length();
            if (StringDecoder7.C("", (byte)69, 67).length() < -StringDecoder7.A("", (byte)69, 65).length()) {
                return;
            }
        }
        // Runs after the player pass, so caches of players evicted a moment ago are already
        // orphans in this same run.
        for (final Map.Entry<String, TimedCache> entry2 : AbstractPlayer.caches.entrySet()) {
            final String key = entry2.getKey();
            if (AbstractPlayer.players.get(key) == null) {
                final TimedCache value = entry2.getValue();
                // Expired entries are removed first; the cache itself is dropped only if nothing
                // is left, so an orphan cache holding live entries waits for a later run.
                value.removeExpired();
                if (value.getBackend().getAll().isEmpty()) {
                    AbstractPlayer.caches.remove(key);
                    "".length();
                }
            }
            "".length();
            if (-StringDecoder7.F("", (byte)69, 70).length() != -StringDecoder7.E("", (byte)69, 69).length()) {
                return;
            }
        }
    }
    
    /**
     * Same contract as Long.compare: compareLong(4000, 3000) is 1, equal values give 0.
     */
    static int compareLong(final long n, final long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }
    
    static {
        // Must run first, since every following assignment reads from ints.
        initConstants();
        AbstractPlayer.prefixIndex = (AbstractPlayer.ints[0] >>> AbstractPlayer.ints[1] | AbstractPlayer.ints[0] << -AbstractPlayer.ints[1]) & AbstractPlayer.ints[2];
        AbstractPlayer.prefixSeed = Long.reverse(1926724870491304270L);
        AbstractPlayer.asyncBit = Integer.reverse(Integer.MIN_VALUE);
        AbstractPlayer.initialDelay = Long.reverse(-6917529027641081856L);
        AbstractPlayer.period = Long.reverse(-6917529027641081856L);
        AbstractPlayer.expireAfter = Long.reverse(913667774402789376L);
        AbstractPlayer.evictBit = Integer.reverse(Integer.MIN_VALUE);
        AbstractPlayer.keepBit = Integer.reverse(AbstractPlayer.ints[0]);
        AbstractPlayer.decryptedCount = (AbstractPlayer.ints[3] >>> AbstractPlayer.ints[4] | AbstractPlayer.ints[3] << (AbstractPlayer.ints[4] ^ AbstractPlayer.ints[2]) + AbstractPlayer.ints[5]);
        AbstractPlayer.encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        // Both tables are allocated before initEncryptedStrings writes into encryptedStrings.
        AbstractPlayer.decryptedStrings = new String[AbstractPlayer.decryptedCount];
        AbstractPlayer.encryptedStrings = new String[AbstractPlayer.encryptedCount];
        initEncryptedStrings();
        // The maps are created last, so nothing during the earlier initialization steps may touch
        // caches or players.
        caches = new ConcurrentHashMap<String, TimedCache>();
        players = new ConcurrentHashMap<String, AbstractPlayer<?>>();
    }
    
    // Bootstrap for the dynamic call sites that resolve the encrypted strings.
    static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        try {
            // Resolves a static method of this class from a name and descriptor returned by
            // StringDecoder7 and wraps it, adapted to the requested type, in a MutableCallSite;
            // any failure becomes a RuntimeException carrying the site name and type.
            return new MutableCallSite(lookup.findStatic(AbstractPlayer.class, StringDecoder7.D("", (byte)3, 68), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)3, 65), AbstractPlayer.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("", (byte)3, 67)).append(s).append(StringDecoder7.E("", (byte)3, 69)).append(type.toString())), e);
        }
    }
    
    @Override
    public <T> T getValue() {
        // Pruning happens on every read, so an unregistered player's cache is trimmed whenever the
        // wrapped value is fetched.
        this.pruneCache();
        // Unchecked cast: the caller's T decides the type, and a wrong T fails with
        // ClassCastException at the caller's assignment.
        return (T)this.player;
    }
    
    @Override
    public TimedCache getScheduler() {
        this.pruneCache();
        // Lookup order is the instance field, then the shared map, then a new cache; the new cache
        // is named with the prefix from linkStringSite followed by the lower-cased name and is
        // published in caches under that name.
        if (this.cache == null) {
            final String lowerCase = this.getName().toLowerCase();
            this.cache = AbstractPlayer.caches.get(lowerCase);
            if (this.cache == null) {
                this.cache = new TimedCache(String.valueOf(new StringBuilder().append(linkStringSite(AbstractPlayer.prefixIndex, AbstractPlayer.prefixSeed)).append(lowerCase)));
                AbstractPlayer.caches.put(lowerCase, this.cache);
                "".length();
            }
        }
        return this.cache;
    }
    
    public static void scheduleEviction(final PlatformPlugin<?> plugin2) {
        // Runs evictExpired repeatedly with initialDelay and period in minutes, passing asyncBit
        // != 0 as the first flag.
        plugin2.getScheduler().schedule(AbstractPlayer.asyncBit != 0, AbstractPlayer::evictExpired, AbstractPlayer.initialDelay, AbstractPlayer.period, TimeUnit.MINUTES);
        "".length();
    }
    
    /**
     * Result is cached per index in decryptedStrings; an index outside the tables throws
     * ArrayIndexOutOfBoundsException, and cipher or key-factory lookup failure becomes a
     * RuntimeException.
     */
    private static String decryptString(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n3 = key ^ 0x69L ^ 0x6E06807FB7779251L;
        if (AbstractPlayer.decryptedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(StringDecoder7.A("", (byte)76, 65));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)76, 65));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte)76, 66));
            }
            "".length();
            if (-StringDecoder7.E("", (byte)76, 69).length() >= 0) {
                return null;
            }
            final byte[] array = new byte[AbstractPlayer.ints[6]];
            array[AbstractPlayer.ints[0]] = (byte)(n3 >>> AbstractPlayer.ints[7]);
            int i = AbstractPlayer.ints[5];
            while (i < AbstractPlayer.ints[6]) {
                // Byte i takes the bits of n3 that the left shift by i times ints[6] brings to the
                // top, so successive bytes walk down the key from its high end.
                array[i] = (byte)(n3 << i * AbstractPlayer.ints[6] >>> AbstractPlayer.ints[7]);
                ++i;
                "".length();
                if ((0x79 ^ 0x7D) <= StringDecoder7.D("", (byte)76, 68).length()) {
                    return null;
                }
            }
            instance.init(AbstractPlayer.ints[8], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[AbstractPlayer.ints[6]]));
            // The stored text is Base64-decoded, run through the cipher and read as UTF-8.
            AbstractPlayer.decryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(AbstractPlayer.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return AbstractPlayer.decryptedStrings[index];
    }
    
    /**
     * Does nothing for registered players or before a cache is attached; otherwise removes from
     * the value collection returned by the backend's getAll every entry that shouldEvict accepts.
     */
    protected void pruneCache() {
        if (!this.isRegistered() && this.cache != null) {
            this.cache.getBackend().getAll().values().removeIf(AbstractPlayer::shouldEvict);
            "".length();
        }
    }
    
    /**
     * Nine-slot table read by the static initializer and by both key-building loops; several slots
     * depend on lengths of StringDecoder7 results.
     */
    static void initConstants() {
        (AbstractPlayer.ints = new int[9])[0] = (0x29 ^ 0x70) & ~(0x59 ^ 0x0);
        AbstractPlayer.ints[1] = 191 + 150 - 179 + 33 ^ 183 + 153 - 235 + 85;
        AbstractPlayer.ints[2] = -StringDecoder7.F("", (byte)60, 70).length();
        AbstractPlayer.ints[3] = (0x17E04 & ~(0x7E04 & -" ".length()));
        AbstractPlayer.ints[4] = (0x8E ^ 0xC4 ^ (0x28 ^ 0x12));
        AbstractPlayer.ints[5] = StringDecoder7.C("", (byte)60, 67).length();
        AbstractPlayer.ints[6] = (135 + 143 - 277 + 158 ^ 16 + 83 - -8 + 44);
        AbstractPlayer.ints[7] = (0xA8 ^ 0x90);
        AbstractPlayer.ints[8] = StringDecoder7.B("", (byte)60, 66).length();
    }
    
    /**
     * The timestamp given here is the creation time evictExpired ages from.
     */
    protected AbstractPlayer(final P player, final int id, final long timestamp) {
        this.player = player;
        this.id = id;
        this.timestamp = timestamp;
    }
    
    /**
     * The generic cast lets any Throwable, checked or not, leave without a throws clause; thrown
     * from static initialization, a non-Error becomes ExceptionInInitializerError.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Cell 0 holds the linked call site; the first call links it through linkHandle, and a
     * LinkageError is stored so every later call throws that same error again.
     */
    private static String linkStringSite(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact (int, long)String match, which the String cast and the
            // int and long arguments supply, matching stringSiteType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Cell 1 holds the bootstrap handle found with bootstrapType; a ReflectiveOperationException
     * is converted by failure and stored like a LinkageError.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AbstractPlayer.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, (Class<?>[])new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, (Class<?>[])new Class[] { Integer.TYPE, Long.TYPE });
    }
    
    /**
     * Holds either a linked value or the LinkageError that prevented linking; each cell is written
     * at most once.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(final int cell, final Object value, final LinkageError linkageError) {
            // compareAndSet from null lets the first stored result win among racing threads, and
            // reading the cell back gives losers the winner's result.
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, linkageError));
            return CallSiteLinker.cells.get(cell);
        }
        
        /**
         * Rethrows the stored error on every call, so a failed link stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals the requested type in array[2]; Errors pass through and other throwables
         * become BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a bootstrap with at least two parameters and a Lookup first; its result goes
         * through an identity handle of the class in array[2], which throws if the result is not
         * of that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<Object>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective exception to the matching LinkageError subtype, preferring an existing
         * LinkageError cause; e.g. a NoSuchMethodException without cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(2);
        }
    }
    
    /**
     * Sets keySeed, builds key bytes with the same layout as decryptString and initializes the
     * cipher, then fills encryptedStrings from StringDecoder7 values; any throwable leaves
     * unchanged through rethrow.
     */
    static void initEncryptedStrings() {
        try {
            AbstractPlayer.keySeed = 8254765780728069425L;
            final long n = AbstractPlayer.keySeed ^ 0x6E06807FB7779251L;
            final Cipher instance = Cipher.getInstance(StringDecoder7.A("", (byte)85, 65));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)85, 70));
            final byte[] array = new byte[AbstractPlayer.ints[6]];
            array[AbstractPlayer.ints[0]] = (byte)(n >>> AbstractPlayer.ints[7]);
            int i = AbstractPlayer.ints[5];
            while (i < AbstractPlayer.ints[6]) {
                array[i] = (byte)(n << i * AbstractPlayer.ints[6] >>> AbstractPlayer.ints[7]);
                ++i;
                "".length();
                if (StringDecoder7.C("", (byte)85, 67).length() > StringDecoder7.C("", (byte)85, 67).length()) {
                    return;
                }
            }
            instance.init(AbstractPlayer.ints[8], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[AbstractPlayer.ints[6]]));
            int j = AbstractPlayer.ints[5];
            int n2 = AbstractPlayer.ints[0];
            while (n2 < j) {
                // Each index picks its own source value; case 3 writes nothing.
                switch (n2) {
                    case 0: {
                        AbstractPlayer.encryptedStrings[AbstractPlayer.ints[0]] = StringDecoder7.C("", (byte)85, 67);
                        "".length();
                        if ((0xE8 ^ 0xC3 ^ (0xBB ^ 0x94)) != (0x14 ^ 0x50 ^ (1 ^ 0x41))) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        AbstractPlayer.encryptedStrings[AbstractPlayer.ints[0]] = StringDecoder7.E("", (byte)85, 69);
                        "".length();
                        if ((98 + 54 - 65 + 55 ^ 99 + 77 - 106 + 68) == ((0xBD ^ 0xB8 ^ (0x3B ^ 0x69)) & (0x4C ^ 0x55 ^ (0xD8 ^ 0x96) ^ -StringDecoder7.C("", (byte)85, 67).length()))) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        AbstractPlayer.encryptedStrings[AbstractPlayer.ints[0]] = StringDecoder7.D("", (byte)85, 68);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 4: {
                        AbstractPlayer.encryptedStrings[AbstractPlayer.ints[0]] = StringDecoder7.C("", (byte)85, 67);
                        break;
                    }
                }
                ++n2;
                "".length();
                if ((0xA6 ^ 0xA2) < StringDecoder7.A("", (byte)85, 65).length()) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
