/*
 * Classifies players and entities for event handling and adds checks to the join, leave and
 * session-start hooks inherited from PlayerManager. requiresLogin is the central check: it returns
 * a fixed answer for each of four cases (null player, protected player, unregistered key,
 * registered key), each read from a static int flag. isProtectedPlayer, based on player metadata
 * or an NPC detector, also makes onPlayerJoin and onPlayerLeave skip their work. Its text
 * arguments come from decryptSite0 to decryptSite6, each of which lazily links a call site held in
 * CallSiteCache and invokes its (int, long) to String target.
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

public class PlayerAuthListener extends PlayerManager {
    /**
     * The decodeKey fields are passed to decryptSite0 to decryptSite6 in isProtectedPlayer,
     * sometimes combined with XOR or AND, as the index and key pair for each call site.
     */
    private static long decodeKeyF1 = Long.reverse(-2504988746099669190L);
    private static int decodeKeyD0;
    /**
     * Integer.reverse moves the single high bit of 0x80000000 to bit 0, so this is 1;
     * isProtectedPlayer tests bit 0, which makes detected NPCs count as protected.
     */
    private static int allowedFallback = Integer.reverse(-2147483648);
    /**
     * Holds one decrypted string per index. Method a fills each entry on first request and returns
     * the cached value after that.
     */
    private static String[] decryptedCache;
    /**
     * Never assigned, so it stays 0 and isProtectedPlayer returns false for an ordinary player.
     */
    private static int deniedFallback;
    private static long desKeySeed;
    /**
     * Holds Base64 ciphertext strings, one per index, filled by initEncryptedStrings and read by
     * method a.
     */
    private static String[] encryptedStrings;
    private static long decodeKeyB1 = Long.reverse(6430152914603394874L);
    /**
     * Integer.reverse(0x80000000) is 1, so requiresLogin(null) returns true.
     */
    private static int nullPlayerResult = Integer.reverse(-2147483648);
    private static int decodeKeyC0;
    private static int decodeKeyA0;
    private static long decodeKeyG2 = Long.reverse(-8935141660703064064L);
    private static long decodeKeyC2 = Long.reverse(-8935141660703064064L);
    /**
     * Evaluates to 1, so requiresLogin returns true when the player's key is not registered.
     */
    private static int unauthenticatedResult = Integer.reverse(-2147483648);
    /**
     * Evaluates to 1, so onPlayerLeave passes true as the last argument to saveState.
     */
    private static int updateFlag = Integer.reverse(-2147483648);
    private static int decodeKeyF0;
    /**
     * Every term shifts 0, so the value is 0, and requiresLogin returns false for a registered
     * key.
     */
    private static int authenticatedResult = 0 >>> 70 | 0 << ~70 + 1;
    /**
     * Integer.reverse(0) is 0, so isEntityExempt returns false for any entity that is not a
     * Player.
     */
    private static int nonPlayerEntityResult = Integer.reverse(0);
    private static long decodeKeyA1 = Long.reverse(6430152914603394874L);
    private static int decodeKeyB0;
    private static long decodeKeyG1 = Long.reverse(6430152914603394874L);
    /**
     * Java masks int shift counts to their low five bits. 176 becomes 16, so 65536 >>> 16 is 1.
     * -176 also becomes 16, so 65536 << 16 overflows to 0. The OR is 1, and the RESPAWNED value
     * stored is true.
     */
    private static int respawnFlag = (65536 >>> 176 | 65536 << -176) & ~0;
    /**
     * Never assigned, so it stays 0 and requiresLogin returns false for protected players.
     */
    private static int protectedResult;
    private static long decodeKeyE1 = Long.reverse(-2504988746099669190L);
    /**
     * 16384 >>> 14 is 1. The count -14 masks to 18, and 16384 << 18 overflows to 0. The result is
     * 1, so a player with any of the three metadata keys is protected.
     */
    private static int protectedFallback = (16384 >>> 14 | 16384 << -14) & ~0;
    private static long decodeKeyC1;
    private static int decodeKeyD1;
    /**
     * Sets the length of both string arrays. initEncryptedStrings writes indexes 0 to 6, so the
     * arrays must have at least this length.
     */
    private static int encryptedSize;
    private static long decodeKeyA2;
    private static int decodeKeyE0;
    private static int decodeKeyG0;
    private static long decodeKeyD2;
    private static long decodeKeyB2;

    static {
        decodeKeyF0 = (40 >>> 131 | 40 << -131) & ~0;
        decodeKeyE0 = Integer.reverse(536870912);
        decodeKeyA2 = Long.reverse(-8935141660703064064L);
        decodeKeyB0 = (268435456 >>> 60 | 268435456 << -60) & ~0;
        decodeKeyG0 = (192 >>> 133 | 192 << -133) & ~0;
        encryptedSize = 7;
        decodeKeyA0 = (0 >>> 103 | 0 << -103) & ~0;
        decodeKeyC0 = Integer.reverse(1073741824);
        decodeKeyD2 = Long.reverse(-2504988746099669190L);
        decodeKeyD1 = Integer.reverse(-1);
        decodeKeyC1 = Long.reverse(6430152914603394874L);
        decodeKeyD0 = (3072 >>> 42 | 3072 << -42) & ~0;
        decodeKeyB2 = Long.reverse(-8935141660703064064L);
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings directly.
        decryptedCache = new String[encryptedSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    @Override
    protected void onSessionStart(PlayerSession playerSession, DataStore dataStore) {
        // A player whose health is at or below 0, or who is already dead, is respawned before the
        // inherited start logic runs, and the store records that a respawn happened.
        Player player = (Player) playerSession.getPlayer();
        if (player.getHealth() <= 0 || player.isDead()) {
            player.spigot().respawn();
            dataStore.putValue(DataKey.RESPAWNED, respawnFlag != 0);
        }
        // Runs after the respawn and the store update, so the inherited logic sees the respawned
        // player and the RESPAWNED value.
        super.onSessionStart(playerSession, dataStore);
    }

    /**
     * Passes the sender through to PlayerManager; this class adds no instance state of its own.
     */
    public PlayerAuthListener(CommandSender2 commandSender2) {
        super(commandSender2);
    }

    /**
     * Finds a static method of this class by a one-byte name and a descriptor from StringDecoder7,
     * and wraps it in a MutableCallSite. asType adapts it to the requested methodType. Any lookup
     * or adaptation failure is rethrown as a RuntimeException that carries the requested name and
     * type.
     */
    private static Object createMutableCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(PlayerAuthListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 39, 68), PlayerAuthListener.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70) + name + StringDecoder7.A("", (byte) 39, 65) + methodType.toString(), e);
        }
    }

    // Resolved by name from createMutableCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with 33 and a fixed constant. Only this derived seed is used
        // to build the DES key.
        long seed = key ^ 33L ^ 0x1DC61BD42271DE41L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string, so repeated lookups are cheap.
        if (decryptedCache[index] == null) {
            byte[] keyBytes;
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 91, 67));
            }
            // Splits the 64-bit seed into eight big-endian bytes. Shifting left by 8*i and then
            // unsigned right by 56 isolates byte i counting from the top. For example, seed
            // 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            // The IV is eight zero bytes, so each entry decrypts on its own with no chaining state
            // from other entries.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivParameterSpec);
            // The stored entry is Base64-decoded, decrypted and read as UTF-8. An index outside 0
            // to 6 throws ArrayIndexOutOfBoundsException before any of this happens.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public boolean isEntityExempt(Entity entity) {
        if (entity instanceof Player) {
            // For a Player, the result is exactly requiresLogin(player).
            return this.requiresLogin((Player) entity);
        }
        // Any other entity gets the value of nonPlayerEntityResult, which is false.
        return nonPlayerEntityResult != 0;
    }

    /**
     * Delegates to isEntityExempt on the event's entity, so it has the same player and non-player
     * results.
     */
    public boolean isEntityEventExempt(EntityEvent entityEvent) {
        return this.isEntityExempt(entityEvent.getEntity());
    }

    @Override
    public void onPlayerJoin(PlayerSession playerSession) {
        // Protected players skip the inherited join handling entirely.
        if (this.isProtectedPlayer((Player) playerSession.getPlayer())) {
            return;
        }
        super.onPlayerJoin(playerSession);
    }

    /**
     * Called once from the static initializer. It builds a DES cipher from the fixed seed and
     * fills encryptedStrings. The count of 1 makes the loop run a single time with i equal to 0,
     * so the case 0 block supplies all seven entries.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 6693200512809843866L;
            long seed = desKeySeed ^ 0x1DC61BD42271DE41L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 113, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same result as requiresLogin for the event's player, including true when getPlayer returns
     * null.
     */
    public boolean isPlayerEventExempt(org.bukkit.event.player.PlayerEvent playerEvent) {
        return this.requiresLogin(playerEvent.getPlayer());
    }

    public boolean isProtectedPlayer(Player player) {
        // Debug logging happens only when a system property whose name comes from decryptSite0 is
        // set. It writes the player's name and the player object between three more strings from
        // call sites.
        if (System.getProperty(PlayerAuthListener.decryptSite0(decodeKeyA0, decodeKeyA1 ^ decodeKeyA2)) != null) {
            ErrorLogger.debug(PlayerAuthListener.decryptSite1(decodeKeyB0, decodeKeyB1 ^ decodeKeyB2) + player.getName() + PlayerAuthListener.decryptSite2(decodeKeyC0, decodeKeyC1 ^ decodeKeyC2) + player + PlayerAuthListener.decryptSite3(decodeKeyD0 & decodeKeyD1, decodeKeyD2));
        }
        // The three metadata checks are ORed, so any one key present makes the player protected.
        // The NPC detector is not consulted in that case.
        if (player.hasMetadata(PlayerAuthListener.decryptSite4(decodeKeyE0, decodeKeyE1)) || player.hasMetadata(PlayerAuthListener.decryptSite5(decodeKeyF0, decodeKeyF1)) || player.hasMetadata(PlayerAuthListener.decryptSite6(decodeKeyG0, decodeKeyG1 ^ decodeKeyG2))) {
            return protectedFallback != 0;
        }
        // The task runner must implement Reloadable, or this cast throws ClassCastException. A
        // null detector skips the NPC check, and the player falls through to the deniedFallback
        // result.
        NpcDetector npcDetector = ((Reloadable) this.context.getTaskRunner()).getNpcDetector();
        if (npcDetector != null && npcDetector.isNpc(player)) {
            return (allowedFallback & 1) != 0;
        }
        return (deniedFallback & 1) != 0;
    }

    @Override
    public void onPlayerLeave(PlayerSession playerSession) {
        // Protected players skip all leave handling, including the state save and the quit
        // notification.
        if (this.isProtectedPlayer((Player) playerSession.getPlayer())) {
            return;
        }
        DataStore dataStore = this.context.getBridgeHelper().loadStore(playerSession);
        // The state is saved only when the store holds a SESSION value. saveState always receives
        // the store loaded for this session and the updateFlag value, which is true.
        PlayerSession2 playerSession2 = (PlayerSession2) dataStore.getValue(DataKey.SESSION);
        if (playerSession2 != null) {
            ((LimboHolder) this.context.getConfig2()).getLimboManager().saveState(playerSession2, dataStore, updateFlag != 0);
        }
        // The notice is sent only when NOTIFY_ON_QUIT is enabled and the task runner has a
        // post-login task. The runner must implement Lifecycle for the cast to succeed.
        if (LoginSettings.NOTIFY_ON_QUIT.asBoolean()) {
            Object taskRunner = this.context.getTaskRunner();
            PostLoginTaskHolder postLoginTaskHolder = ((Lifecycle) taskRunner).getPostLoginTask();
            if (postLoginTaskHolder != null) {
                postLoginTaskHolder.notifyPlayer((Player) playerSession.getPlayer());
            }
        }
        // Inherited leave handling runs last, after the state save and the notification.
        super.onPlayerLeave(playerSession);
    }

    public boolean requiresLogin(Player player) {
        // The checks run in a fixed order: null, then protected, then registration. A protected
        // player returns false before any registry lookup.
        if (player == null) {
            return nullPlayerResult != 0;
        }
        if (this.isProtectedPlayer(player)) {
            return protectedResult != 0;
        }
        BridgeHelper bridgeHelper = this.context.getBridgeHelper();
        PlayerRegistry playerRegistry = this.context.getPlayerRegistry();
        // The registry maps the player to the key used for the registration lookup, so two players
        // with the same key get the same answer.
        String key = playerRegistry.keyFor(player);
        if (!bridgeHelper.isRegistered(key)) {
            // Not registered returns true (flag value 1); registered returns false (flag value 0).
            // Only bit 0 of each flag matters.
            return (unauthenticatedResult & 1) != 0;
        }
        return (authenticatedResult & 1) != 0;
    }

    /**
     * Throws any throwable without wrapping it and without a checked declaration. The
     * RuntimeException return type lets callers write "throw rethrow(e)" so the compiler treats
     * the path as ending there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses cache slot 0. The first call links the call site through bootstrapHandle with the type
     * (int, long) to String and stores it. A LinkageError during linking is stored instead, and
     * every later call rethrows it through get.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long) to String.
            // CallSiteCache.site checks this when linking, so a mismatch fails there rather than
            // here.
            return (String) ((CallSite) callSiteCache.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable error) {
            // The target's throwable passes up unwrapped, checked or not.
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by all seven call sites, so the lookup runs at most
     * once unless two threads race. In a race, keep keeps only the first stored value.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                String name = "";
                // The bootstrap type takes (Lookup, String, MethodType) and returns Object, the
                // same shape as createMutableCallSite.
                MethodType methodType = PlayerAuthListener.bootstrapType();
                callSiteCache = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(PlayerAuthListener.class, name, methodType),
                        null
                );
            } catch (ReflectiveOperationException error) {
                // A failed reflective lookup is turned into the matching LinkageError through
                // failure and cached, so every later call rethrows the same error.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This is the exact type every decryptSite method passes to invokeExact, and site() requires
     * the linked target to match it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation scheme as decryptSite0, using slot 2.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme using slot 3.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme using slot 4.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme using slot 5; its result is the first metadata key checked in isProtectedPlayer.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme using slot 6.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme using slot 7, the last of the eight slots in cells.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(PlayerAuthListener.bootstrapHandle(), MethodHandles.lookup(), "", PlayerAuthListener.stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /*
     * Caches lazily linked call sites and method handles per slot,
     * remembering a linkage failure so it is rethrown on every use.
     */
    private static final class CallSiteCache {
        /**
         * There are eight slots: 0 and 2 to 7 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet writes only into an empty slot. When two threads link at the same
            // time, both return whatever was stored first, so every caller sees one value or one
            // error per slot.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * A cached error is thrown on every call, so a slot that failed once never retries
         * linking.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, the name and the MethodType, so args[2] is the type the target must
         * have. A bootstrap result that is not a CallSite, or whose target type differs, is
         * rejected.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and that takes at least two
         * parameters. args[2] must be a Class, and the bootstrap's result is passed through an
         * identity handle of that class, which casts it to the class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                MethodHandle identity = MethodHandles.identity(type);
                Object constant = bootstrap.invokeWithArguments(args);
                return identity.invoke(constant);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class, used by the decryptSite methods to
         * pass target failures through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
