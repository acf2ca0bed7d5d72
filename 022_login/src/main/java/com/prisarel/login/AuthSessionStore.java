/*
 * Holds one login session's identity (database id, unique id, access token, name, Java and Bedrock
 * ids) and answers status questions about it from static int flags, where a flag counts as set
 * when nonzero or, in some branches, when its low bit is 1. Some answers and writes go through the
 * ExpiringJsonCache in origin, keyed by strings that decryptString methods build from static int
 * and long fields. Every resolveString and decryptString method links a CallSite lazily through a
 * bootstrap handle, keeps it or its LinkageError in its own CallSiteCell slot, and then invokes
 * the target with an int and a long. decryptStrings sets up a DES decryptor from a derived key and
 * fills the static strings table. The instance methods other than getBedrockId are synchronized on
 * the store object.
 */
package com.prisarel.login;
import java.util.UUID;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Mutable session record whose fields are package-private and assigned directly, as fromName does
 * for name.
 */
public class AuthSessionStore {

    /**
     * Read by saveAuthState, where any nonzero value is stored as true.
     */
    private static int authenticatedFlag;
    /**
     * isPasswordRequired returns this, as nonzero meaning true, whenever hasSession() reports a
     * session, before the auth state is looked at.
     */
    private static int premiumFlagOn;
    /**
     * isOfflineMode returns its low bit when javaId is set or the cache lookup yields true.
     */
    private static int offlineFlagOn;
    /**
     * isBedrock's fallback when neither bedrockId nor a unique id with zero high bits decides the
     * answer, including when uniqueId is null.
     */
    private static int registeredFlagOn;
    /**
     * Int argument to decryptString84 when isOfflineMode builds the cache key it reads.
     */
    private static int passwordRequiredOn;
    /**
     * isPasswordRequired's answer for any auth state other than REGISTERED and UNREGISTERED.
     */
    private static int defaultFlagOn;
    /**
     * Its low bit answers isPasswordRequired for UNREGISTERED when either unregistered toggle is
     * off.
     */
    private static int cracked2FlagOn;
    /**
     * Its low bit answers isBedrock when the checker's runner exists and isActive() returns false.
     */
    private static int cracked3FlagOn;
    /**
     * Its low bit answers isPasswordRequired for UNREGISTERED when both unregistered toggles are
     * enabled.
     */
    private static int bedrockFlag2On;
    /**
     * isBedrock returns this, as nonzero meaning true, whenever bedrockId is set, checked before
     * anything else.
     */
    private static int bedrockFlagOn;
    /**
     * isBedrock's answer when the unique id has zero high bits but CallSiteStrings supplies no
     * checker.
     */
    private static int unknownFlagOn;
    /**
     * Its low bit answers isBedrock when the runner is null or active.
     */
    private static int premiumCheckFlagOn;
    /**
     * Its low bit answers isPasswordRequired for REGISTERED when both registered toggles are
     * enabled.
     */
    private static int enumFlagA;
    /**
     * Its low bit answers isPasswordRequired for REGISTERED when either registered toggle is off.
     */
    private static int enumFlagB;
    /**
     * Default handed to origin.getOrDefault in isOfflineMode for a key with no entry, read as
     * nonzero meaning true.
     */
    private static int offlineCheckFlagOn;
    /**
     * Its low bit is isOfflineMode's answer when javaId is null and the cache lookup yields false.
     */
    private static int loopCount;
    /**
     * ANDed with authMaskB to form decryptString83's int argument in saveAuthState, so only bits
     * set in both survive; for example 0b1100 & 0b1010 gives 0b1000.
     */
    private static int authMaskA;
    private static int authMaskB;
    /**
     * XORed with offlineKeyLow to form decryptString85's long argument in applyOfflineState; XOR
     * is symmetric, so swapping the two values yields the same argument.
     */
    private static long offlineKeyHigh;
    /**
     * Value that applyOfflineState writes into the cache, with nonzero meaning true.
     */
    private static int offlineSetFlag;
    /**
     * Int argument to decryptString85 in applyOfflineState.
     */
    private static int offlineSetKey;
    /**
     * Long argument to decryptString83 in saveAuthState, passed without any mixing.
     */
    private static long bedrockSeed;
    private static long nonceLow;
    private static long nonceHigh;
    /**
     * XORed with keyHigh to form decryptString84's long argument in isOfflineMode.
     */
    private static long keyLow;
    private static long offlineKeyLow;
    private static long keyHigh;

    /**
     * Shared key-to-boolean cache: saveAuthState and applyOfflineState write it with put and
     * isOfflineMode reads it with getOrDefault, so a write changes isOfflineMode only when its key
     * string equals the one isOfflineMode builds.
     */
    final ExpiringJsonCache origin;

    /**
     * Boxed, so it can stay null; fromName leaves it null.
     */
    Long id;
    /**
     * isBedrock treats a unique id whose most significant 64 bits are zero as a case for the
     * checker path.
     */
    UUID uniqueId;
    String accessToken;

    /**
     * The only field fromName fills.
     */
    String name;
    /**
     * A non-null bedrockId makes isBedrock answer from bedrockFlagOn at once; a non-null javaId
     * makes isOfflineMode skip the cache and answer from offlineFlagOn.
     */
    UUID javaId, bedrockId;

    /**
     * Decides in a fixed order: a known Bedrock id wins, then a unique id with zero high bits
     * routes through the checker, and everything else falls back to registeredFlagOn.
     */
    public synchronized boolean isBedrock() {
        // Compared as a whole int, so any nonzero value such as 2 reads true, unlike the low-bit
        // tests further down.
        if (bedrockId != null) return (bedrockFlagOn != 0);
        // For example new UUID(0L, 42L) has zero high bits and takes this branch, while new
        // UUID(1L, 42L) skips to the fallback.
        if (uniqueId != null && uniqueId.getMostSignificantBits() == 0L) {
            // The checker is fetched on each call rather than kept, so a checker that appears
            // later is used by the next query.
            SchedulerBridge checker = CallSiteStrings.getInstance().getChecker();
            // With no checker there is no runner to inspect, so unknownFlagOn answers directly.
            if (checker == null) return (unknownFlagOn != 0);

            PlayerAccounts account = checker.getRunner();
            // A null runner is grouped with an active one, so only a present runner whose
            // isActive() is false reaches cracked3FlagOn.
            if (account == null || account.isActive()) {
                return ((premiumCheckFlagOn & 1) != 0);
            } else {
                return ((cracked3FlagOn & 1) != 0);
            }
        }
        return (registeredFlagOn != 0);
    }

    /**
     * Stores the authenticated flag in origin under a key built by decryptString83; calling again
     * with unchanged masks and seed targets the same key string.
     */
    public synchronized void saveAuthState() {
        // Nonzero counts as authenticated, so 2 and -1 both store true and only 0 stores false.
        boolean authenticated = authenticatedFlag != 0;
        String authenticatedId = decryptString83(authMaskB & authMaskA, bedrockSeed);
        origin.put(authenticatedId, authenticated);
    }

    /**
     * An existing session decides the answer at once; otherwise the auth state picks a pair of
     * flags and that state's two LengthLimits toggles pick one flag of the pair.
     */
    public synchronized boolean isPasswordRequired() {
        if (hasSession()) {
            return (premiumFlagOn != 0);
        }

        // getAuthState() must not return null here, since a switch on a null enum value throws
        // NullPointerException.
        switch (getAuthState()) {
            case REGISTERED: {
                // Both toggles must be enabled; with REGISTERED_PRIMARY on and
                // REGISTERED_SECONDARY off, enumFlagB decides.
                boolean crackedInductionChecker = (LengthLimits.REGISTERED_PRIMARY.isEnabled() && LengthLimits.REGISTERED_SECONDARY.isEnabled());
                // The & 1 test reads only the low bit, so a flag value of 2 answers false and 3
                // answers true.
                return crackedInductionChecker ? ((enumFlagA & 1) != 0) : ((enumFlagB & 1) != 0);
            }
            case UNREGISTERED: {
                // Same two-toggle rule as REGISTERED, using the unregistered pair of limits.
                boolean ip = (LengthLimits.UNREGISTERED_PRIMARY.isEnabled() && LengthLimits.UNREGISTERED_SECONDARY.isEnabled());
                return ip ? ((bedrockFlag2On & 1) != 0) : ((cracked2FlagOn & 1) != 0);
            }
            // Any other enum value, including constants added later, lands here.
            default:
                return (defaultFlagOn != 0);
        }
    }

    /**
     * Reads the field without taking the lock that the other instance methods hold.
     */
    public UUID getBedrockId() {
        return bedrockId;
    }

    /**
     * Builds a store with only name set, leaving every other instance field null.
     */
    public static AuthSessionStore fromName(String name) {
        AuthSessionStore user = new AuthSessionStore();
        user.name = name;
        return user;
    }

    /**
     * With a Java id the cache is never read and offlineFlagOn decides; without one, a false
     * lookup, or a missing entry while offlineCheckFlagOn is zero, gives loopCount's low bit, and
     * a true lookup gives offlineFlagOn's low bit.
     */
    public synchronized boolean isOfflineMode() {
        // Because && stops at a false left side, the key string is only built when javaId is null.
        return javaId == null && !origin.getOrDefault(decryptString84(passwordRequiredOn, keyHigh ^ keyLow), offlineCheckFlagOn != 0)
                ? ((loopCount & 1) != 0)
                : ((offlineFlagOn & 1) != 0);
    }

    /**
     * Writes offlineSetFlag under the key built by decryptString85, which isOfflineMode only sees
     * if its own decryptString84 key is the same string.
     */
    public synchronized void applyOfflineState() {
        origin.put(decryptString85(offlineSetKey, offlineKeyLow ^ offlineKeyHigh), offlineSetFlag != 0);
    }

    /**
     * decryptStrings overwrites it with a fixed constant before deriving the DES key from it.
     */
    private static long cipherKey;
    /**
     * decryptStrings writes indexes 0 through 90, so this table needs at least 91 slots by the
     * time that runs.
     */
    private static String[] strings;
    UUID uuid;
    private static int bufferSize;

    /**
     * Builds a DES decryptor from cipherKey and a zero IV, then fills the strings table; any
     * throwable, checked or not, is handed to rethrow and the result thrown.
     */
    private static void decryptStrings() {
        try {
            int n = 1;
            cipherKey = 1180853371134726311L;
            // The working key is cipherKey XORed with a fixed mask, so the value stored in
            // cipherKey is not itself the key material.
            long key = cipherKey ^ 0xD10194340F294C6EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            while (n < 8) {
                // Shifting left by n*8 drops the n higher bytes and the unsigned shift by 56
                // brings the next byte down; for n = 1, bits 55 to 48 land in keyBytes[1], and *
                // binds tighter than <<.
                keyBytes[n] = (byte)(key << n * 8 >>> 56);
                ++n;
            }
            // DESKeySpec takes the first 8 bytes of the array as the key, and DES treats the low
            // bit of each byte as parity.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes to match the 8-byte
            // DES block.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // rounds is 1, so the loop runs once with n equal to 0 and only the first case
            // executes.
            for (n = 0; n < rounds; ++n) {
                switch (n) {
                    case 0: {
                        // Each slot gets one of StringDecoder7's A to F results, always with byte
                        // 33 and an int paired with the method letter: 65 with A, 66 with B, up to
                        // 70 with F.
                        AuthSessionStore.strings[0] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[1] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[2] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[3] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[4] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[5] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[6] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[7] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[8] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[9] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[10] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[11] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[12] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[13] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[14] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[15] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[16] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[17] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[18] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[19] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[20] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[21] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[22] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[23] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[24] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[25] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[26] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[27] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[28] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[29] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[30] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[31] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[32] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[33] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[34] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[35] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[36] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[37] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[38] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[39] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[40] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[41] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[42] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[43] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[44] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[45] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[46] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[47] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[48] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[49] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[50] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[51] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[52] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[53] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[54] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[55] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[56] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[57] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[58] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[59] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[60] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[61] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[62] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[63] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[64] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[65] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[66] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[67] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[68] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[69] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[70] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[71] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[72] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[73] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[74] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[75] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[76] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[77] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[78] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[79] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[80] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[81] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[82] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[83] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[84] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[85] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[86] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[87] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[88] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[89] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[90] = StringDecoder7.B("", (byte)33, 66);
                        // break keeps the following cases from overwriting the slots just filled.
                        break;
                    }
                    case 1: {
                        AuthSessionStore.strings[0] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[1] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[2] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[3] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[4] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[5] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[6] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[7] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[8] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[9] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[10] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[11] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[12] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[13] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[14] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[15] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[16] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[17] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[18] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[19] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[20] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[21] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[22] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[23] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[24] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[25] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[26] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[27] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[28] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[29] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[30] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[31] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[32] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[33] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[34] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[35] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[36] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[37] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[38] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[39] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[40] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[41] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[42] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[43] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[44] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[45] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[46] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[47] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[48] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[49] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[50] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[51] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[52] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[53] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[54] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[55] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[56] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[57] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[58] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[59] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[60] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[61] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[62] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[63] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[64] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[65] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[66] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[67] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[68] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[69] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[70] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[71] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[72] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[73] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[74] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[75] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[76] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[77] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[78] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[79] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[80] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[81] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[82] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[83] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[84] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[85] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[86] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[87] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[88] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[89] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[90] = StringDecoder7.E("", (byte)33, 69);
                        break;
                    }
                    case 2: {
                        AuthSessionStore.strings[0] = StringDecoder7.F("", (byte)33, 70);
                        break;
                    }
                    case 4: {
                        AuthSessionStore.strings[0] = StringDecoder7.D("", (byte)33, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Throwing the value rethrow returns lets the compiler see that this path ends, even
            // though the method declares no exceptions.
            throw rethrow(thrown);
        }
    }

    // Each resolver links its call site once, caches the site (or the linkage failure)
    // in its cell, and then invokes the linked target.
    private static String resolveString33(int id, long seed) {
        // Slot 34 of the cell table belongs to this method alone; throughout this group the slot
        // is the method's suffix plus one.
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                // keep publishes with compareAndSet, so when two threads link at once the first
                // stored cell wins and both continue with it.
                linked = CallSiteCell.keep(34,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                // The LinkageError is stored as well, so later calls rethrow it from get() instead
                // of trying to link again.
                linked = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String; the cast and the
            // argument types here form that descriptor, and site() has already checked the target
            // against bootstrapType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            // pass rethrows the throwable as it is, so the target's exceptions reach the caller
            // without wrapping or a throws clause.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 35 and a name constant of its own; otherwise the body matches resolveString33 line for
     * line, so a change to the linking steps must be copied here.
     */
    private static String resolveString34(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(35,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 36; slot indexes must stay unique per method, since two methods sharing a slot would
     * both receive whichever call site was linked first.
     */
    private static String resolveString35(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(36,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 37; id and seed go to the target unchanged, so what they mean is up to the bootstrapped
     * target.
     */
    private static String resolveString36(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(37,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 38; a thread that finds the slot empty runs the bootstrap even while another thread
     * does the same, and only one result is kept, so the bootstrap may run more than once.
     */
    private static String resolveString37(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(38,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 39; bootstrapHandle() and bootstrapType() are only called while linking, and later
     * calls read the slot and skip them.
     */
    private static String resolveString38(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 40; a cached LinkageError is thrown from get() inside the second try and reaches the
     * caller through pass unchanged.
     */
    private static String resolveString39(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 41, with the same (int, long) to String shape as the rest of this group.
     */
    private static String resolveString40(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 42; MethodHandles.lookup() is taken in this class, so the bootstrap receives a lookup
     * whose lookup class is AuthSessionStore, with private access.
     */
    private static String resolveString41(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(42,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 43; getTarget() is read on every call, so if the linked site is a MutableCallSite or
     * VolatileCallSite whose target is later changed, the next call uses the new target.
     */
    private static String resolveString42(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(43,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 44; the cell table is static, so one link serves all AuthSessionStore instances for the
     * life of the class.
     */
    private static String resolveString43(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(44,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 45; exceptions thrown by the target, checked or not, leave this method as they are,
     * though its signature declares none.
     */
    private static String resolveString44(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(45,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 46, with the same linking and call steps as resolveString33.
     */
    private static String resolveString45(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(46,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 47; a BootstrapMethodError from site() is a LinkageError, so it is cached here just as
     * a missing-method error would be.
     */
    private static String resolveString46(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(47,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 48; the null check plus keep mean linking is retried only until some cell, success or
     * failure, has been stored.
     */
    private static String resolveString47(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(48,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 49; the CallSite cast on a stored success cannot fail, because site() rejects any
     * bootstrap result that is not a CallSite.
     */
    private static String resolveString48(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(49,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 50; the result is cast to String, so a null returned by the target comes back as null.
     */
    private static String resolveString49(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(50,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 51; for example the first call finds null, links and stores the cell, and the second
     * call finds the cell and goes straight to invokeExact.
     */
    private static String resolveString50(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(51,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 52, one past resolveString50's slot, keeping the suffix-plus-one numbering.
     */
    private static String resolveString51(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(52,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 53; the two try blocks are separate steps, the first covering linking and the second
     * covering the call and any cached error.
     */
    private static String resolveString52(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(53,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 54; the method touches no instance state, which is why it can be static and
     * unsynchronized.
     */
    private static String resolveString53(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(54,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 55, following the pattern described above resolveString33.
     */
    private static String resolveString54(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(55,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 56; changing bootstrapType() changes the type every site in this group is checked
     * against, so the invokeExact call here would have to change with it.
     */
    private static String resolveString55(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(56,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 57; apart from slot and name, linking and call match the other resolvers.
     */
    private static String resolveString56(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(57,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 58; if the bootstrap throws a RuntimeException, site() wraps it as BootstrapMethodError
     * and that failure stays stored.
     */
    private static String resolveString57(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(58,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 59, linked once through CallSiteCell.keep.
     */
    private static String resolveString58(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(59,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 60; failure is per slot, so an error stored here leaves the other resolvers free to
     * link.
     */
    private static String resolveString59(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(60,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 61; arguments and result type match the group's shared shape.
     */
    private static String resolveString60(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(61,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 62; keep receives either a site with a null error or a null value with the error, never
     * both set.
     */
    private static String resolveString61(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(62,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 63, linked once and reused on every later call.
     */
    private static String resolveString62(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(63,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 64; the lookup passed to the bootstrap is created on each linking attempt, not stored.
     */
    private static String resolveString63(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(64,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 65, with the same shape and caching as resolveString33.
     */
    private static String resolveString64(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(65,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 66; invokeExact converts nothing, so the parameters are declared int and long to match
     * the checked target type exactly.
     */
    private static String resolveString65(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(66,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 67, following the shared pattern.
     */
    private static String resolveString66(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(67,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 68; an error stored by a failed link is thrown again on each call, not wrapped anew, so
     * callers see the same LinkageError object every time.
     */
    private static String resolveString67(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(68,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 69, linked and invoked like its neighbours.
     */
    private static String resolveString68(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(69,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 70; besides the slot, the name constant is the only input that tells this site apart
     * from its neighbours at bootstrap time.
     */
    private static String resolveString69(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(70,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 71, same pattern.
     */
    private static String resolveString70(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(71,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 72, the last slot of the resolveString group; the decryptString group continues at slot
     * 73.
     */
    private static String resolveString71(int id, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(72,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same lazy link-and-call steps as the resolveString methods, but the expected target type
     * comes from callSiteType() instead of bootstrapType(); this one uses slot 73.
     */
    private static String decryptString72(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(73);
        if (linked == null) {
            try {
                // site() checks the returned target against callSiteType(), so the invokeExact
                // below must match that type with an (int, long) call returning String.
                linked = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 74, linked against callSiteType().
     */
    private static String decryptString73(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 75; a target of any type other than callSiteType() is rejected while linking, and the
     * resulting BootstrapMethodError is cached.
     */
    private static String decryptString74(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(75, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 76, with the same steps as decryptString72.
     */
    private static String decryptString75(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(76, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 77; the parameters are named n and l here but pass through exactly like id and seed in
     * the resolvers.
     */
    private static String decryptString76(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(77, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 78, same steps.
     */
    private static String decryptString77(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(78, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f43", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 79; its only shared state is its own cell.
     */
    private static String decryptString78(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(79, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f46", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 80; decryptString82 through decryptString88 pass the same name constant, but each has
     * its own slot, so each runs the bootstrap separately and may get a distinct call site.
     */
    private static String decryptString79(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 81; decryptString89 passes the same name constant but links in slot 90.
     */
    private static String decryptString80(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 82; it shares its name constant with decryptString90, which links in slot 91.
     */
    private static String decryptString81(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 83; same name constant as decryptString79, linked on its own.
     */
    private static String decryptString82(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 84; saveAuthState calls this with authMaskB & authMaskA and bedrockSeed, and the string
     * returned is the key the authenticated flag is stored under.
     */
    private static String decryptString83(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 85; isOfflineMode calls this with passwordRequiredOn and keyHigh ^ keyLow to build the
     * key it looks up in origin.
     */
    private static String decryptString84(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 86; applyOfflineState calls this with offlineSetKey and offlineKeyLow ^ offlineKeyHigh,
     * and the result names the cache entry it writes.
     */
    private static String decryptString85(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(86, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 87, linked independently of the other methods that pass the same name constant.
     */
    private static String decryptString86(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(87, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 88, same steps.
     */
    private static String decryptString87(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(88, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 89, same steps.
     */
    private static String decryptString88(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(89, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 90, same steps.
     */
    private static String decryptString89(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(90, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 91, the highest index the 92-entry table allows, so adding another method here would
     * need a larger table.
     */
    private static String decryptString90(int n, long l) {
        CallSiteCell linked = CallSiteCell.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(91, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // Lazily linked call sites: each slot holds either the bootstrapped call site or the linkage error it raised.
    private static final class CallSiteCell {

        /**
         * Indexes run from 0 to 91 and the methods above use 34 through 91; an index of 92 or more
         * would make get throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(92);
        /**
         * Typed Object, so the resolvers cast it to CallSite before reading its target.
         */
        final Object value;
        /**
         * Set only for a failed link, in which case value is null.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns whatever the slot holds after the attempt rather than the new cell, so a caller
         * that lost the race gets the winner's cell.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            CallSiteCell cell = new CallSiteCell(value, error);
            // compareAndSet only succeeds on an empty slot, so a stored cell, success or failure,
            // is never replaced.
            cells.compareAndSet(index, (CallSiteCell)null, cell);
            return cells.get(index);
        }

        /**
         * Throws the stored LinkageError on every call, so a failed link stays failed for the life
         * of the table.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The callers pass (lookup, name, type) in that order, so args[2] is the method type the
         * returned site's target must equal.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object siteObject = bootstrap.invokeWithArguments(args);
                // A bootstrap that returns something other than a CallSite raises
                // ClassCastException, which the catch below wraps as BootstrapMethodError.
                if (!(siteObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)siteObject;
                // MethodType equality is exact; for example a target of type (int, long)Object
                // fails against an expected (int, long)String.
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return siteObject;
            } catch (Error error) {
                // Errors, including LinkageError subclasses such as BootstrapMethodError, pass
                // through unchanged so the callers' LinkageError catch can store them.
                throw error;
            } catch (Throwable throwable) {
                // Everything else, such as the ClassCastException or WrongMethodTypeException
                // above, becomes a BootstrapMethodError, which is a LinkageError and so gets
                // cached by the caller.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Links a constant instead of a call site: the bootstrap's result is passed through
         * identity for the class in args[2], which converts it to that class and fails with
         * ClassCastException, wrapped as BootstrapMethodError, on a mismatch.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; this is
                // checked before it runs, so a mis-shaped bootstrap fails without being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a LinkageError cause is
         * returned as is, IllegalAccessException gives IllegalAccessError, NoSuchMethodException
         * gives NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
         * gives IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError linkage;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            // The default comes first and the instanceof checks replace it; the three exception
            // types are unrelated, so at most one replacement applies.
            linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The cause points at the exception's own cause when there is one, else at the
            // exception itself; initCause succeeds because each new error was built with only a
            // message.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        // Rethrows any throwable without wrapping it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // T is inferred as RuntimeException at the call sites, so the unchecked cast lets
            // checked exceptions out without a throws clause, and the RuntimeException return type
            // lets callers write throw pass(t).
            throw (T) t;
        }
    }
}
