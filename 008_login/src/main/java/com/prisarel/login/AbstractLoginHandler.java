/*
 * Decides which Bukkit players and entities the login flow leaves alone, and hooks into the
 * respawn and player-event paths of PlayerAdapter so that players carrying certain metadata skip
 * login handling. The metadata keys and log text are not literals: each stringSiteN method
 * resolves, once, a call site whose target is the static method a, which DES-decrypts a Base64
 * entry of encryptedStrings and caches the result in decryptedStrings. The static initializer must
 * run fully first, because it sets every flag and index, sizes both string arrays and fills
 * encryptedStrings. CallSiteLinker keeps each resolved handle, call site or linkage error in a
 * shared atomic cell.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.player.PlayerEvent;

public class AbstractLoginHandler extends PlayerAdapter {

    /**
     * Integer.reverse moves the sign bit to bit 0, so this evaluates to 1 and preparePlayer stores
     * true.
     */
    private static int defaultIntFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int fallbackCheckFlag;

    private static int metaKeyHighBits;

    private static int allBitsMask;

    private static int stringCacheSize;

    private static int metaKeyMask;

    private static long metaKeySeedA;

    private static int checkResultFlag;

    private static int sitePatternInt;

    private static int metaKeyIntB;

    private static long metaKeySeedB;

    private static long sitePatternLong;

    private static int metaKeyPrefixInt;

    private static long siteSeedLongB;

    private static long metaKeySeedC;

    private static int nullPlayerResult;

    private static int encryptedStringCount;

    private static long metaKeySeedD;

    private static long metaKeyLongB;

    private static int notInSetFlag;

    private static long metaKeySeedE;

    private static long decryptSeed;

    private static int sitePatternIntB;

    private static long siteSeedLongC;

    private static long metaKeyLongA;

    /**
     * Lazy cache indexed like encryptedStrings; an entry stays null until a is first asked for
     * that index.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 ciphertexts filled once by initStrings; a reads them by index and never writes them.
     */
    private static String[] encryptedStrings;

    private static int nonPlayerEntityResult;

    private static int metaKeyIntA;

    private static int noBypassResult;

    private static int exemptPlayerResult;

    private static int sendFlag;

    public AbstractLoginHandler(ConfigProvider configProvider) {
        super(configProvider);
    }

    /**
     * Delegates to isExempt, so a null player on the event gets the null-player answer rather than
     * an exception here.
     */
    public boolean isExemptPlayerEvent(PlayerEvent e) {
        return isExempt(e.getPlayer());
    }

    public boolean isExemptEntityEvent(EntityEvent e) {
        return isExemptEntity(e.getEntity());
    }

    /**
     * Results come from the flags fixed in the static block: a null player gives true, a player
     * with bypass metadata gives false, and otherwise the answer is true when the player's key is
     * absent from the scheduler's set and false when it is present.
     */
    public boolean isExempt(Player player) {
        if (player == null) {
            return nullPlayerResult != 0;
        }

        if (hasBypassMeta(player)) {
            return exemptPlayerResult != 0;
        }

        // The key comes from getPlayerKeys().toKey, so the membership test depends on that mapping
        // giving the same key for the same player each time.
        return !accountManager.getScheduler2().contains(accountManager.getPlayerKeys().toKey(player))
                ? (notInSetFlag & 1) != 0
                : (allBitsMask & 1) != 0;
    }

    public boolean isExemptEntity(Entity entity) {
        if (entity instanceof Player) {
            return isExempt((Player) entity);
        }
        // Non-player entities all get one fixed answer, which the static block sets to 0, so this
        // returns false.
        return nonPlayerEntityResult != 0;
    }

    @Override
    protected void preparePlayer(PlatformPlayer lp, PluginContext context) {
        // Respawning before super.preparePlayer lets the base class work on a live player; the
        // RESPAWNED entry records that this happened for later readers of the context.
        Player p = (Player) lp.unwrap();
        if (p.getHealth() <= 0 || p.isDead()) {
            p.spigot().respawn();
            context.set(ConfigKeys.RESPAWNED, (defaultIntFlag != 0));
        }
        super.preparePlayer(lp, context);
    }

    @Override
    public void handleRespawn(PlatformPlayer lp) {
        // Players with bypass metadata skip the whole block, including super.handleRespawn, so
        // none of the base respawn handling runs for them.
        if (!hasBypassMeta((Player) lp.unwrap())) {
            PluginContext context = accountManager.getScheduler2().findContext(lp);
            // A missing session only skips the limbo step; the join-hook notice and the super call
            // still run.
            LoginSession session = (LoginSession) context.get(ConfigKeys.SESSION);
            if (session != null) {
                ((ServerBridge) accountManager.getContext())
                        .getLimboManager()
                        .enter(session, context, sendFlag != 0);
            }
            // The join hook is looked up on each respawn and may be null, in which case no notice
            // is sent.
            if (Settings.INSTANCE.isEnabled()) {
                PostJoinHook h = ((JoinHookProvider) accountManager.getLogger()).getJoinHook();
                if (h != null) {
                    h.notifyPlayer((Player) lp.unwrap());
                }
            }
            super.handleRespawn(lp);
        }
    }

    @Override
    public void onPlayerEvent(PlatformPlayer lp) {
        // Only players without bypass metadata reach the base event handling.
        if (!hasBypassMeta((Player) lp.unwrap())) {
            super.onPlayerEvent(lp);
        }
    }

    /**
     * Returns true as soon as any of three metadata keys is present; without them it falls back to
     * the auth config, which yields true only when it exists and matches the player.
     */
    public boolean hasBypassMeta(Player player) {
        // The log line is built from three decrypted fragments around the player's name and
        // object, so with debugging on, the first call also forces those entries to be decrypted.
        if (DebugConfig.debugEnabled) {
            ErrorReporter.log(stringSite0(metaKeyPrefixInt, metaKeyLongA ^ siteSeedLongC)
                    + player.getName()
                    + stringSite1(sitePatternIntB, sitePatternLong)
                    + player
                    + stringSite2(sitePatternInt, metaKeySeedA ^ siteSeedLongB));
        }
        // Each key is resolved through its own stringSite method; the index arguments evaluate to
        // 3, 4 and 5, and metaKeyMask is all ones, so the AND leaves metaKeyHighBits unchanged.
        if (!player.hasMetadata(stringSite3(metaKeyIntA, metaKeySeedB ^ metaKeySeedC))
                && !player.hasMetadata(stringSite4(metaKeyHighBits & metaKeyMask, metaKeyLongB))
                && !player.hasMetadata(stringSite5(metaKeyIntB, metaKeySeedD ^ metaKeySeedE))) {
            AuthConfig authConfig = ((StringSourceC) accountManager.getLogger()).getSession();
            // Both flags are read through their low bit: checkResultFlag is 1 and
            // fallbackCheckFlag is 0, so the ternary yields exactly the match result.
            return authConfig != null && authConfig.matches(player)
                    ? (checkResultFlag & 1) != 0
                    : (fallbackCheckFlag & 1) != 0;
        }
        return noBypassResult != 0;
    }

    /**
     * Builds a DES cipher from decryptSeed and fills encryptedStrings; the cipher made here is not
     * kept, and a builds its own per decryption.
     */
    private static void initStrings() {
        try {
            decryptSeed = 3182148732435025162L;
            long key = decryptSeed ^ 0x2ee934634acdd9ffL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Byte i is the i-th most significant byte of key: shifting left by 8*i and then right
            // by 56 isolates it, so for key 0x0102030405060708 byte 2 is 0x03.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey sk = f.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes, matching the one a uses, so both paths decrypt with the
            // same settings.
            cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(new byte[8]));

            // With count at 1 the loop runs only step 0, so the six entries assigned there are the
            // ones a later decrypts.
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)47, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)47, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)47, 68);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Passes any failure on unchanged, even a checked one, so a crypto or lookup problem
            // surfaces as an error during class initialization.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Each x >>> n | x << -n is a rotate right; Java masks int shift distances to five bits,
        // so 4 >>> 162 | 4 << -162 becomes 4 >>> 2 | 4 << 30, which is 1 | 0 = 1.
        nonPlayerEntityResult = (0 >>> 154 | 0 << -154) & ~0;
        nullPlayerResult = 4 >>> 162 | 4 << -162;
        exemptPlayerResult = (0 >>> 26 | 0 << -26) & ~0;
        // Here ~164+1 equals -164, so this is the same rotate: 16 >>> 4 | 16 << 28 gives 1 | 0 =
        // 1.
        notInSetFlag = 16 >>> 164 | 16 << ~164+1;
        allBitsMask = Integer.reverse(0);
        metaKeyPrefixInt = (0 >>> 85 | 0 << -85) & ~0;
        metaKeyLongA = Long.reverse(5815269486613402676L);
        siteSeedLongC = Long.reverse(-6196953087261802496L);
        // Rotating the sign bit right by 31 gives 1, the index used for the second log fragment.
        sitePatternIntB = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191;
        sitePatternLong = Long.reverse(-381683600648399820L);
        sitePatternInt = Integer.reverse(1073741824);
        metaKeySeedA = Long.reverse(5815269486613402676L);
        siteSeedLongB = Long.reverse(-6196953087261802496L);
        metaKeyIntA = 1610612736 >>> 93 | 1610612736 << -93;
        metaKeySeedB = Long.reverse(5815269486613402676L);
        metaKeySeedC = Long.reverse(-6196953087261802496L);
        metaKeyHighBits = Integer.reverse(536870912);
        metaKeyMask = (-1 >>> 89 | -1 << ~89+1) & ~0;
        metaKeyLongB = Long.reverse(-381683600648399820L);
        metaKeyIntB = Integer.reverse(-1610612736);
        metaKeySeedD = Long.reverse(5815269486613402676L);
        metaKeySeedE = Long.reverse(-6196953087261802496L);
        noBypassResult = Integer.reverse(Integer.MIN_VALUE);
        checkResultFlag = Integer.reverse(Integer.MIN_VALUE);
        fallbackCheckFlag = Integer.reverse(0);
        // Integer.reverse of 0x60000000 moves bits 30 and 29 to bits 1 and 2, giving 6, which fits
        // indices 0 through 5.
        stringCacheSize = Integer.reverse(1610612736);
        encryptedStringCount = Integer.reverse(1610612736);
        sendFlag = (2097152 >>> 181 | 2097152 << -181) & ~0;
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings
        // directly.
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    // Resolved by name from the bootstrap method, so the name must stay as it is.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same seed always yields the same key, so every caller of one index must pass the
        // seed that matches its entry.
        long key = seed ^ 0x55L ^ 0x2ee934634acdd9ffL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory f;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only failures to create the cipher or key factory are wrapped here; key, padding
                // and Base64 errors from later steps propagate as thrown.
                throw new RuntimeException(StringDecoder7.D("", (byte) 39, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey sk = f.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(new byte[8]));
            // Order matters: the entry is Base64-decoded, then DES-decrypted, then read as UTF-8;
            // a wrong key usually shows up as BadPaddingException from doFinal.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Holds one linked result per cell: cell 1 is the bootstrap handle, and cells 0 and 2 to 6
     * hold the call sites of stringSite0 to stringSite5.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty cell, so when threads race, all of them get
         * back whichever value or error was stored first.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored linkage error is rethrown on every later call, so a failed link is never
            // retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * arguments[2] is the expected MethodType; the check rejects a call site whose target type
         * differs, so invokeExact in the callers cannot fail on a type mismatch.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters, then checks the result against the class in arguments[2] by passing it
         * through an identity handle of that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the exception type picks the
         * specific error, defaulting to IncompatibleClassChangeError, with the original cause
         * kept.
         */
        static LinkageError failure(ReflectiveOperationException origin) {
            if (origin.getCause() instanceof LinkageError) return (LinkageError) origin.getCause();
            LinkageError result = new IncompatibleClassChangeError(origin.getMessage());
            if (origin instanceof IllegalAccessException) result = new IllegalAccessError(origin.getMessage());
            if (origin instanceof NoSuchMethodException) result = new NoSuchMethodError(origin.getMessage());
            if (origin instanceof NoSuchFieldException) result = new NoSuchFieldError(origin.getMessage());
            result.initCause(origin.getCause() == null ? origin : origin.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * Creates a MutableCallSite whose target is the static method a, adapted by asType to the
     * requested type; any lookup failure becomes a RuntimeException naming the site and its type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginHandler.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)114, 67), AbstractLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)114, 70) + name + StringDecoder7.D("", (byte)114, 68) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, so the reflective lookup runs at most once per
        // successful store, and a failure is cached as an error.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(AbstractLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return ((MethodHandle) linked.get());
    }

    /**
     * The Lookup, String and MethodType to Object shape is the one bootstrap declares, so
     * findStatic resolves exactly that method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ps = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, ps);
    }

    /**
     * The int and long to String shape matches a, and site checks each call site against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] ps = { int.class, long.class };
        return MethodType.methodType(String.class, ps);
    }

    /**
     * The first call links cell 0 through bootstrapHandle and site; later calls reuse it and call
     * its target with invokeExact, which needs the exact int, long and String types.
     */
    private static String stringSite0(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // pass rethrows the target's checked exceptions unchanged, so crypto errors from a
            // reach the caller without wrapping.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same linking pattern as stringSite0 but on cell 2; each stringSite method owns one cell, so
     * their links never overwrite one another.
     */
    private static String stringSite1(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Links and uses cell 3; a link failure stored there makes every later call of this method
     * throw the same error.
     */
    private static String stringSite2(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Links and uses cell 4, which serves the first metadata key checked in hasBypassMeta.
     */
    private static String stringSite3(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Links and uses cell 5 for the second metadata key; bootstrapHandle is shared, so once cell 1
     * holds an error, every site not yet linked fails.
     */
    private static String stringSite4(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Links and uses cell 6 for the third metadata key; as with the others, the call site's target
     * stays a for the life of the class.
     */
    private static String stringSite5(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
