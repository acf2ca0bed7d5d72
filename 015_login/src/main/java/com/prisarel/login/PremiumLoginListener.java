/*
 * Decides, for each username joining through a Velocity proxy, whether the connection is forced
 * into online-mode authentication and which UUID the final game profile carries. onPreLogin clears
 * that name's entries in two time-limited caches, then hands the work to handlePreLogin on the
 * plugin's task scheduler. handlePreLogin builds a PremiumProfile and stores either a bare UUID in
 * uuidCache or the whole profile in profileCache, marking the lowercased name in CodeCache.cache.
 * onGameProfileRequest later reads these entries back, checks and saves online IDs, and rewrites
 * the profile ID or disconnects the player. Player-facing texts come from an encrypted string
 * table that the static initializer fills and that is decrypted lazily through call sites linked
 * on first use.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Continuation;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PreLoginEvent;
import com.velocitypowered.api.event.connection.PreLoginEvent.PreLoginComponentResult;
import com.velocitypowered.api.event.player.GameProfileRequestEvent;
import com.velocitypowered.api.proxy.Player;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

/**
 * The handlers read the plugin field, which is not declared here and so comes from
 * AbstractVelocityListener, parameterised with nLoginVelocity.
 */
public class PremiumLoginListener extends AbstractVelocityListener<nLoginVelocity> {

    /**
     * These static fields are all set once in the static initializer from the constants table or
     * from Long.reverse and Integer.reverse. Each message index and key pair is passed together to
     * one linkDecrypt method to obtain one text.
     */
    static int idSyncFailedMessageMask;
    static int idSyncFailedMessageIndex;
    static int noSessionMessageIndex;
    /**
     * Cache of decrypted texts by index; a null slot tells decryptString that the text has not
     * been decrypted yet.
     */
    static String[] decodedStrings;
    static long idSyncFailedMessageKey;
    static long uuidMismatchMessageKey;
    static long loginSuffixKey;
    static int decodedStringCount;
    static long noSessionMessageKey;
    /**
     * Base64 ciphertexts that decryptString decodes and decrypts; initEncryptedStrings fills them.
     */
    static String[] encodedStrings;
    static int encodedStringCount;
    static long idStoreFailedMessageKey;
    /**
     * Must be filled before any other static value is derived, since nearly every field below
     * reads it.
     */
    static int[] constants;
    /**
     * Read by the profileCache field initializer, so it has to be set during class initialization,
     * before any instance exists.
     */
    static long profileExpirySeconds;
    static int idStoreFailedMessageIndex;
    /**
     * Compared against PremiumProfile.getStatus in handlePreLogin; authStatusCode plays the same
     * role.
     */
    static int premiumStatusCode;
    /**
     * Computed the same way as premiumStatusCode, so both hold the same int; it is narrowed to a
     * byte before going into CodeCache.cache.
     */
    static int registeredNameMarker;
    static int authStatusCode;
    static int premiumNameMarker;
    static long keySeedLong;
    static int loginPrefixIndex;
    /**
     * Converted to the boolean first argument of schedule: any nonzero value gives true.
     */
    static int asyncTaskFlag;
    static long lookupFailedMessageKey;
    static long loginSuffixKeyMask;
    static long loginPrefixKey;
    static long uuidExpirySeconds;
    static int uuidMismatchMessageIndex;
    static int loginSuffixIndex;
    static int lookupFailedMessageIndex;

    /**
     * Maps a username to the UUID that onGameProfileRequest applies to an offline-mode profile;
     * the entry is removed once used and otherwise expires after uuidExpirySeconds.
     */
    final Cache<String, UUID> uuidCache;
    /**
     * Holds the PremiumProfile of each name forced into online mode; if the entry is missing when
     * the game profile is requested, the player is disconnected.
     */
    final Cache<String, PremiumProfile> profileCache = CacheBuilder.newBuilder().expireAfterWrite(profileExpirySeconds, TimeUnit.SECONDS).build();

    public PremiumLoginListener() {
        uuidCache = CacheBuilder.newBuilder().expireAfterWrite(uuidExpirySeconds, TimeUnit.SECONDS).build();
    }

    /**
     * Runs LAST among subscribers, so a denial set by an earlier listener is already visible to
     * the first check. Velocity holds the login until the Continuation is resumed, and every path
     * either resumes it here or leaves that to handlePreLogin.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onPreLogin(PreLoginEvent preLoginEvent, Continuation continuation) {
        // An already denied login is released at once and its cache entries are left as they are.
        if (!preLoginEvent.getResult().isAllowed()) {
            continuation.resume();
            return;
        }

        String username = preLoginEvent.getUsername();
        // Stale entries from an earlier attempt with the same name are dropped before anything
        // else. This happens even when LOGIN is disabled, so onGameProfileRequest cannot act on
        // old data.
        uuidCache.invalidate(username);
        profileCache.invalidate(username);

        if (!ProxyRegistry.LOGIN.isEnabled()) {
            continuation.resume();
            return;
        }

        // The continuation is not resumed on this path; handlePreLogin resumes it after setting
        // the result, including when it throws.
        plugin.getTaskScheduler().schedule(asyncTaskFlag != 0, () -> handlePreLogin(username, preLoginEvent, continuation));
        "".length();
    }

    /**
     * Also runs LAST. The online-mode branch checks the profile stored at pre-login, and the
     * offline branch only swaps in a UUID cached for that name.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onGameProfileRequest(GameProfileRequestEvent gameProfileRequestEvent) {
        if (!ProxyRegistry.LOGIN.isEnabled()) {
            return;
        }

        String username = gameProfileRequestEvent.getUsername();
        if (gameProfileRequestEvent.isOnlineMode()) {
            PremiumProfile session = profileCache.getIfPresent(username);
            // No stored profile means handlePreLogin did not force online mode for this name, or
            // the entry has expired. getPlayer returns an Optional, so nothing happens if the
            // proxy has no player of that name yet.
            if (session == null) {
                plugin.getProxy().getPlayer(username).ifPresent(PremiumLoginListener::kickWithDefaultText);
                return;
            }

            UUID receivedUUID = gameProfileRequestEvent.getOriginalProfile().getId();
            UUID checkedUUID = session.getOnlineId();
            // A mismatch is only checked when an online ID was saved before; with none stored, the
            // received ID is accepted and saved further down.
            if (checkedUUID != null && !checkedUUID.equals(receivedUUID)) {
                String text = linkDecrypt1(uuidMismatchMessageIndex, uuidMismatchMessageKey);
                plugin.getProxy().getPlayer(username).ifPresent(player -> kickWithNotice(text, player));
                return;
            }

            // A stored unique ID takes precedence over the one the authentication returned.
            UUID supposedUUID = session.getUniqueId();
            if (supposedUUID != null) {
                gameProfileRequestEvent.setGameProfile(gameProfileRequestEvent.getGameProfile().withId(supposedUUID));
                "".length();
                if (null != null) {
                    return;
                }
            } else if (ProxyRegistry.PREMIUM_UUID.isEnabled()) {
                session.setOnlineId(receivedUUID);
                session.setUniqueId(receivedUUID);
                if (!session.save()) {
                    String text = linkDecrypt2(idSyncFailedMessageIndex & idSyncFailedMessageMask, idSyncFailedMessageKey);
                    plugin.getProxy().getPlayer(username).ifPresent(player -> kickWithText(text, player));
                    LoginLogger.logSevere(text);
                    return;
                }

                gameProfileRequestEvent.setGameProfile(gameProfileRequestEvent.getGameProfile().withId(receivedUUID));
            }

            // checkedUUID still holds the value read before the branch above, so after the
            // PREMIUM_UUID branch this sets and saves the same online ID a second time.
            if (checkedUUID == null) {
                session.setOnlineId(receivedUUID);
                if (!session.save()) {
                    String text = linkDecrypt3(idStoreFailedMessageIndex, idStoreFailedMessageKey);
                    plugin.getProxy().getPlayer(username).ifPresent(player -> kickWithMessage(text, player));
                    LoginLogger.logSevere(text);
                    return;
                }
            }

            // After a successful online-mode check, the name's CodeCache entry is removed, so the
            // next pre-login for that name finds null and goes through the first-login branch
            // again.
            String lowerCase = username.toLowerCase();
            Byte nameSoleness = CodeCache.cache.getIfPresent(lowerCase);
            if (nameSoleness != null) {
                CodeCache.cache.invalidate(lowerCase);
            }

            // The suffix key is XORed with loginSuffixKeyMask before decryption; the other texts
            // pass their key unchanged.
            LoginLogger.logMessage(new StringBuilder().append(linkDecrypt5(loginPrefixIndex, loginPrefixKey)).append(username).append(linkDecrypt4(loginSuffixIndex, loginSuffixKey ^ loginSuffixKeyMask)).toString());
            "".length();
            if (-StringDecoder7.B("", (byte) 42, 66).length() >= StringDecoder7.B("", (byte) 42, 66).length()) {
                return;
            }
        } else {
            // In offline mode, a UUID left by handlePreLogin is applied to one profile request and
            // then invalidated, so a later request for the same name keeps the proxy's default ID.
            UUID getUUID = uuidCache.getIfPresent(username);
            if (getUUID != null) {
                gameProfileRequestEvent.setGameProfile(gameProfileRequestEvent.getGameProfile().withId(getUUID));
                uuidCache.invalidate(username);
            }
        }
    }

    /**
     * Runs on the scheduler thread. Cases: a failed lookup denies the login. A nonzero CodeCache
     * byte stores only the unique ID, and the login stays offline. Otherwise a null byte together
     * with premiumStatusCode first stores premiumNameMarker. Then, if the byte was null and the
     * status is not authStatusCode, only the UUID is cached. In every remaining case the profile
     * is cached and online mode is forced.
     */
    final void handlePreLogin(String username, PreLoginEvent preLoginEvent, Continuation continuation) {
        try {
            PremiumProfile session = new PremiumProfile(username);
            if (!session.isSuccessful()) {
                String mojangIsDown = linkDecrypt6(lookupFailedMessageIndex, lookupFailedMessageKey);
                // The denial is set before the continuation is resumed below, so Velocity sees it
                // when the login continues.
                preLoginEvent.setResult(PreLoginComponentResult.denied(Component.text(mojangIsDown)));
            } else {
                String lowerCase = username.toLowerCase();
                Byte nameSoleness = CodeCache.cache.getIfPresent(lowerCase);
                if (nameSoleness != null && nameSoleness.byteValue() != 0) {
                    UUID supposedUUID = session.getUniqueId();
                    if (supposedUUID != null) {
                        uuidCache.put(username, supposedUUID);
                    }
                } else {
                    // Example: a first login with status premiumStatusCode writes
                    // premiumNameMarker. The local nameSoleness stays null, so the test below uses
                    // the value read before this write.
                    if (nameSoleness == null && session.getStatus() == premiumStatusCode) {
                        CodeCache.cache.put(lowerCase, (byte) premiumNameMarker);
                        "".length();
                        if (((5 + 57 - -8 + 93 ^ 23 + 100 - 28 + 46) & (0x69 ^ 0x40 ^ (0xc1 ^ 0xc6)
                                ^ -StringDecoder7.C("", (byte) 79, 67).length())) < 0) {
                            return;
                        }
                    }

                    // Reached when the byte was null, or when it was zero. A zero byte always
                    // takes the else path, whatever the status.
                    if (session.getStatus() != authStatusCode && nameSoleness == null) {
                        UUID supposedUUID = session.getUniqueId();
                        if (supposedUUID != null) {
                            uuidCache.put(username, supposedUUID);
                        }
                    } else {
                        profileCache.put(username, session);
                        if (nameSoleness != null) {
                            // Only an existing zero byte is rewritten here; the null case was
                            // handled above.
                            CodeCache.cache.put(lowerCase, (byte) registeredNameMarker);
                        }
                        preLoginEvent.setResult(PreLoginComponentResult.forceOnlineMode());
                        "".length();
                        if (StringDecoder7.A("", (byte) 79, 65).length() <= 0) {
                            return;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // The continuation is resumed before rethrowing, so a failed lookup or save does not
            // leave the login waiting; the normal path resumes below.
            continuation.resume();
            throw e;
        }
        continuation.resume();
        "".length();
        if (((0xde ^ 0x89) & ~(0x72 ^ 0x25)) != 0) {
            return;
        }
    }

    /**
     * Passed as a method reference where no profile is cached; its text is decrypted on first use
     * and read from decodedStrings after that.
     */
    private static void kickWithDefaultText(Player player) {
        player.disconnect(Component.text(linkDecrypt0(noSessionMessageIndex, noSessionMessageKey)));
    }

    /**
     * This method and the two after it do the same thing; each serves one of the disconnect
     * lambdas in onGameProfileRequest.
     */
    static void kickWithText(String text, Player player) {
        player.disconnect(Component.text(text));
    }

    static void kickWithMessage(String text, Player player) {
        player.disconnect(Component.text(text));
    }

    static void kickWithNotice(String text, Player player) {
        player.disconnect(Component.text(text));
    }

    static {
        // Runs first because every value below reads constants. The two arrays are sized before
        // initEncryptedStrings writes into encodedStrings.
        initConstants();
        // Both expiry values come from the same expression, so the two caches share one lifetime.
        profileExpirySeconds = Long.reverse(8646911284551352320L);
        uuidExpirySeconds = Long.reverse(8646911284551352320L);
        // Several ints are built by shift pairs. A form like a >>> n | a << -n rotates a right by
        // n bits, because Java uses only the low five bits of an int shift count.
        asyncTaskFlag = constants[0] >>> constants[1]
                | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        uuidMismatchMessageIndex = (constants[4] >>> constants[5]
                | constants[4] << (constants[5] ^ constants[2]) + constants[3]) & constants[2];
        uuidMismatchMessageKey = Long.reverse(-6120427299965040839L);
        idSyncFailedMessageIndex = constants[3] >>> constants[6] | constants[3] << -constants[6];
        idSyncFailedMessageMask = Integer.reverse(constants[2]);
        idSyncFailedMessageKey = Long.reverse(-6120427299965040839L);
        idStoreFailedMessageIndex = constants[7] >>> constants[8] | constants[7] << -constants[8];
        idStoreFailedMessageKey = Long.reverse(-6120427299965040839L);
        loginPrefixIndex = (constants[9] >>> constants[10]
                | constants[9] << (constants[10] ^ constants[2]) + constants[3]) & constants[2];
        loginPrefixKey = Long.reverse(-6120427299965040839L);
        loginSuffixIndex = constants[11] >>> constants[12]
                | constants[11] << (constants[12] ^ constants[2]) + constants[3];
        loginSuffixKey = Long.reverse(-4102814666903058631L);
        loginSuffixKeyMask = Long.reverse(7782220156096217088L);
        noSessionMessageIndex = constants[13] >>> constants[14] | constants[13] << -constants[14];
        noSessionMessageKey = Long.reverse(-6120427299965040839L);
        lookupFailedMessageIndex = (constants[15] >>> constants[16]
                | constants[15] << (constants[16] ^ constants[2]) + constants[3]) & constants[2];
        lookupFailedMessageKey = Long.reverse(-6120427299965040839L);
        premiumStatusCode = Integer.reverse(constants[17]);
        premiumNameMarker = Integer.reverse(constants[4]);
        authStatusCode = constants[18] >>> constants[19] | constants[18] << -constants[19];
        registeredNameMarker = Integer.reverse(constants[17]);
        decodedStringCount = Integer.reverse(constants[20]);
        encodedStringCount = (constants[21] >>> constants[22]
                | constants[21] << (constants[22] ^ constants[2]) + constants[3]) & constants[2];
        // New String arrays start with null in every slot, which decryptString treats as "not yet
        // decrypted".
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncryptedStrings();
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes. It finds a static
     * method of this class by a name and descriptor from StringDecoder7, adapts it to the
     * requested type and wraps it in a MutableCallSite. A lookup failure becomes a
     * RuntimeException that carries the requested name and type.
     */
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(PremiumLoginListener.class, StringDecoder7.F("", (byte) 2, 70), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 2, 69), PremiumLoginListener.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.A("", (byte) 2, 65)).append(name)
                    .append(StringDecoder7.C("", (byte) 2, 67))
                    .append(type.toString())), e);
        }
    }

    /**
     * On first use the call site is linked by invoking bootstrapHandle's handle with (lookup, "",
     * decryptType()) and is kept in cell 0. A LinkageError is kept as well, so later calls rethrow
     * it without retrying. invokeExact needs the static types to match decryptType exactly, which
     * is why the arguments are int and long and the result is cast to String.
     */
    private static String linkDecrypt0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same linking as linkDecrypt0, but in cell 2.
     */
    private static String linkDecrypt1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same linking as linkDecrypt0, in cell 3.
     */
    private static String linkDecrypt2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same linking as linkDecrypt0, in cell 4.
     */
    private static String linkDecrypt3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same linking as linkDecrypt0, in cell 5.
     */
    private static String linkDecrypt4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same linking as linkDecrypt0, in cell 6.
     */
    private static String linkDecrypt5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same linking as linkDecrypt0, in cell 7. With bootstrapHandle in cell 1, these eight methods
     * use all eight cells, one each.
     */
    private static String linkDecrypt6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived before the cache check but used only on a miss. Once a slot is
        // filled, later calls return the stored text whatever seed they pass.
        long keyLong = seed ^ 0x36L ^ 0x4d2f70369ae56900L;
        if (decodedStrings[index] == null) {
            Cipher des;
            SecretKeyFactory desFactory;
            try {
                // A cipher and key factory are obtained for each miss. If either algorithm is
                // unavailable, the failure is reported as a RuntimeException with a message from
                // StringDecoder7.
                des = Cipher.getInstance(StringDecoder7.D("", (byte) 12, 68));
                desFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 12, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 12, 66));
            }
            "".length();
            if (-StringDecoder7.B("", (byte) 12, 66).length()
                    != -StringDecoder7.C("", (byte) 12, 67).length()) {
                return null;
            }

            // Element constants[4] is set before the loop, which starts at constants[3]. Each
            // later byte is keyLong shifted left by i times constants[23], then unsigned right by
            // constants[24] and cut to a byte, so each index reads its own bit slice of keyLong.
            byte[] key = new byte[constants[23]];
            key[constants[4]] = (byte) (keyLong >>> constants[24]);
            int i = constants[3];
            while (i < constants[23]) {
                key[i] = (byte) (keyLong << i * constants[23] >>> constants[24]);
                i++;
                "".length();
                if (null != null) {
                    return null;
                }
            }

            // The IV is an all-zero array of the key length. DESKeySpec reads the first eight
            // bytes of key and throws InvalidKeyException if there are fewer.
            des.init(constants[25], desFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constants[23]]));
            // The ciphertext is Base64-decoded, fully decrypted by doFinal and read as UTF-8
            // before being stored in the slot.
            decodedStrings[index] = new String(des.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The handle is kept in cell 1 and looked up on first use only. A ReflectiveOperationException
     * is turned into the matching LinkageError by failure and kept, so every later call throws it
     * again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PremiumLoginListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of bootstrapCallSite and the three arguments that the linkDecrypt
     * methods pass to site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int, long) to String shape of decryptString and of the invokeExact calls in the
     * linkDecrypt methods.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Fills the table of encrypted strings that decryptString reads from.
    private static void initEncryptedStrings() {
        // Any throwable is rethrown unchanged. Inside the static initializer, a checked or runtime
        // exception from here surfaces as ExceptionInInitializerError and the class cannot be
        // used.
        try {
            keySeedLong = -7142462777662377757L;
            // Unlike decryptString, the seed here is XORed with only one constant.
            long keyLong = keySeedLong ^ 0x4d2f70369ae56900L;
            Cipher des = Cipher.getInstance(StringDecoder7.D("", (byte) 28, 68));
            SecretKeyFactory desFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 28, 70));

            byte[] key = new byte[constants[23]];
            key[constants[4]] = (byte) (keyLong >>> constants[24]);
            int k = constants[3];
            while (k < constants[23]) {
                key[k] = (byte) (keyLong << k * constants[23] >>> constants[24]);
                k++;
                "".length();
                if (null != null) {
                    return;
                }
            }

            des.init(constants[25], desFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constants[23]]));

            // The loop runs i from constants[4] up to constants[3]. Each case writes Base64 text
            // into slots of encodedStrings, and a later case overwrites slots an earlier one has
            // set.
            int length = constants[3];
            int i = constants[4];
            while (i < length) {
                switch (i) {
                    case 0: {
                        encodedStrings[constants[4]] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[constants[3]] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[constants[25]] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[constants[26]] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[constants[27]] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[constants[28]] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[constants[29]] = StringDecoder7.D("", (byte) 28, 68);
                        "".length();
                        if (StringDecoder7.F("", (byte) 28, 70).length()
                                < (StringDecoder7.C("", (byte) 28, 67).length()
                                & ~StringDecoder7.B("", (byte) 28, 66).length())) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encodedStrings[constants[4]] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[constants[3]] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[constants[25]] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[constants[26]] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[constants[27]] = StringDecoder7.C("", (byte) 28, 67);
                        encodedStrings[constants[28]] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[constants[29]] = StringDecoder7.A("", (byte) 28, 65);
                        "".length();
                        if ((0x49 ^ 0x4d) < StringDecoder7.E("", (byte) 28, 69).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedStrings[constants[4]] = StringDecoder7.D("", (byte) 28, 68);
                        "".length();
                        if ((0x7d ^ 0x79) <= 0) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encodedStrings[constants[4]] = StringDecoder7.F("", (byte) 28, 70);
                        break;
                    default:
                        break;
                }
                i++;
                "".length();
                if ((0x2d ^ 0x77 ^ (0x24 ^ 0x7a)) <= StringDecoder7.F("", (byte) 28, 70).length()) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * All 30 slots are filled from fixed arithmetic or from the lengths of StringDecoder7 results,
     * so the table is complete before the static initializer reads it.
     */
    private static void initConstants() {
        constants = new int[30];
        constants[0] = ~0x2d24 & 0x82d24;
        constants[1] = 50 + 139 - 165 + 123;
        constants[2] = -StringDecoder7.B("", (byte) 18, 66).length();
        constants[3] = StringDecoder7.C("", (byte) 18, 67).length();
        constants[4] = (152 + 17 - 80 + 100 ^ 114 + 114 - 120 + 38) & (17 + 132 - 48 + 46 ^ 166 + 133 - 136 + 25
                ^ -StringDecoder7.F("", (byte) 18, 70).length());
        constants[5] = 0x11 ^ 0x31 ^ (0xec ^ 0xbe);
        constants[6] = 32 + 163 - 158 + 187;
        constants[7] = -(~0x860 & 0x7ffb) & (~0x821 & 0x407fbb);
        constants[8] = 35 + 117 - -31 + 30;
        constants[9] = -(~0x2020 & 0x7274) & (~0x200c & 0x73df);
        constants[10] = (0x3c ^ 0x31) + (0x6b ^ 0x30) - (0xa8 ^ 0xba) + (0x43 ^ 0x32);
        constants[11] = -(~0x49 & 0x796f) & (~0x5a & 0x7d7f);
        constants[12] = 210 + 132 - 273 + 163;
        constants[13] = ~0x486e & 0xe86e;
        constants[14] = 33 + 202 - 139 + 109;
        constants[15] = ~0x6043 & 0x6c43;
        constants[16] = 195 + 19 - 60 + 54 ^ 82 + 54 - -37 + 12;
        constants[17] = ~0x4bec & 0x40004bec;
        constants[18] = 85 + 121 - 163 + 85;
        constants[19] = 0xf ^ 8;
        constants[20] = -(~0x7843 & 0x20007843);
        constants[21] = ~0xaed & 0x7aed;
        constants[22] = 0x4d ^ 0x61;
        constants[23] = 0x84 ^ 0x81 ^ (0x24 ^ 0x29);
        constants[24] = 60 + 45 - 13 + 40 ^ 19 + 153 - -7 + 9;
        constants[25] = StringDecoder7.F("", (byte) 18, 70).length();
        constants[26] = StringDecoder7.D("", (byte) 18, 68).length();
        constants[27] = 0xdd ^ 0xb4 ^ (0x63 ^ 0xe);
        constants[28] = 0xb8 ^ 0xbd;
        constants[29] = 0xe9 ^ 0x87 ^ (0xa9 ^ 0xc1);
    }

    /**
     * The unchecked cast to T lets a checked exception escape without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one result of a linking step: either a value or the LinkageError raised while
     * producing it.
     */
    private static final class CallSiteLinker {
        /**
         * Eight cells, one per linking method; a null cell means that step has not run yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first holder stored in a cell. When two threads link at
         * once, both get back the same winner, which may be the other thread's.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            CallSiteLinker candidate = new CallSiteLinker(value, error);
            cells.compareAndSet(cell, null, candidate);
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a failed link keeps failing the same
         * way.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Invokes the bootstrap with args, then checks that the result is a CallSite whose target
         * type equals args[2]. For the linkDecrypt methods, args[2] is decryptType(). Errors pass
         * through as they are; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. The result is
         * passed through an identity handle for the class in args[2], so a value of the wrong type
         * raises ClassCastException, which is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A LinkageError cause is returned unchanged. Otherwise the exception type picks the
         * error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError by default. These exception types are unrelated, so at most
         * one test matches.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }

                // The new error's cause is the original cause, or the exception itself when that
                // cause is null.
                error.initCause(ex.getCause() == null ? ex : ex.getCause());
                return error;
            }
        }

        /**
         * Uses the same unchecked-cast rethrow as rethrow, so callers can pass on whatever
         * invokeExact threw unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
