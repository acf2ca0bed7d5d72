/*
 * Handles a two-argument command that sets a session name on an account, and also provides a
 * password check and tab completion for that name. handleCommand and checkPassword answer through
 * Messenger2 with a MessageKey2 key and stop at the first failed check. handleCommand changes
 * session state only after all of its checks have passed. Text they need comes from decryptString0
 * to decryptString17. Each of those links one call site that leads to the private method a, which
 * DES-decrypts one Base64 slot of encryptedStrings once and caches the result in decryptedStrings.
 * The static initializer must size both arrays and run loadEncryptedStrings before any of those
 * calls, and it then fills subcommands, the fallback list for tab completion.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of AbstractCommand whose handleCommand, checkPassword and onTabComplete overrides are
 * the entry points; the int fields below are computed constants, mostly argument counts,
 * reply-array slots and cache indexes.
 */
public class AuthCommand2 extends AbstractCommand {
    /**
     * Evaluates to 2, because Integer.reverse moves bit 30 to bit 1; handleCommand demands exactly
     * this many arguments.
     */
    private static int firstParam = Integer.reverse(1073741824);
    private static int usageParamCount = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Expressions of the form x >>> n | x << -n (and ~n + 1 equals -n) rotate x right by n mod 32;
     * a zero operand stays 0, so this slot is 0.
     */
    private static int usageSlot = 0 >>> 190 | 0 << ~190 + 1;
    private static int siteMask9 = (0 >>> 66 | 0 << -66) & ~0;
    /**
     * Each siteKey field pairs with the mask beside it as the (int, long) arguments of one
     * decryptString call; where two keys exist, their XOR is passed.
     */
    private static long siteKey9 = Long.reverse(4651633752970709641L);
    /**
     * Rotating 2 right by 225 mod 32 = 1 gives 1; ANDed with siteMaskD (-1) it stays 1, the cache
     * slot passed to decryptString10.
     */
    private static int siteMaskC = (2 >>> 225 | 2 << ~225 + 1) & ~0;
    private static int siteMaskD = Integer.reverse(-1);
    private static long siteKey10 = Long.reverse(4651633752970709641L);
    /**
     * Evaluates to 1, so the requested name is the second argument; the first, at targetIndex 0,
     * appears only in the usage text.
     */
    private static int firstArgIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int siteMask11 = Integer.reverse(1073741824);
    private static long siteKey11A = Long.reverse(-1401204146215236983L);
    private static long siteKey11B = Long.reverse(-6052837899185946624L);
    private static int siteMask12 = Integer.reverse(-1073741824);
    private static long siteKey12A = Long.reverse(-1401204146215236983L);
    private static long siteKey12B = Long.reverse(-6052837899185946624L);
    private static int targetIndex = Integer.reverse(0);
    /**
     * 4 rotated right by 33 mod 32 = 1 gives 2, so the reply for an unchanged name carries two
     * values.
     */
    private static int sessionParamCount = (4 >>> 33 | 4 << ~33 + 1) & ~0;
    private static int nameSlot = Integer.reverse(0);
    /**
     * 2^18 rotated right by 178 mod 32 = 18 gives 1, the second reply slot.
     */
    private static int sessionNameSlot = 262144 >>> 178 | 262144 << ~178 + 1;
    private static int flagParamCount = Integer.reverse(Integer.MIN_VALUE);
    private static int flagSlot = 0 >>> 206 | 0 << -206;
    /**
     * 0xF00000 rotated right by 20 gives 15, the single value sent with keyLongAo.
     */
    private static int flagValue = (15728640 >>> 116 | 15728640 << -116) & ~0;
    private static int sessionOnlyParamCount = 33554432 >>> 153 | 33554432 << -153;
    private static int sessionOnlySlot = Integer.reverse(0);
    private static int siteMask13 = Integer.reverse(536870912);
    private static long siteKey13A = Long.reverse(-1401204146215236983L);
    private static long siteKey13B = Long.reverse(-6052837899185946624L);
    /**
     * 254 << 16 rotated right by 16 gives 254; names of 254 characters or more are refused.
     */
    private static int maxNameLength = 16646144 >>> 144 | 16646144 << -144;
    /**
     * 2^12 rotated right by 11 gives 2, so the name must split into exactly two parts.
     */
    private static int nameParts = (4096 >>> 235 | 4096 << ~235 + 1) & ~0;
    private static int usageArgs = (0 >>> 209 | 0 << -209) & ~0;
    private static int whitelistArgs = (0 >>> 84 | 0 << ~84 + 1) & ~0;
    /**
     * Rotates to 1, so the whitelist and blacklist are matched against the part after the
     * separator.
     */
    private static int partIndex = 2 >>> 193 | 2 << ~193 + 1;
    private static int blockedParams = (0 >>> 92 | 0 << -92) & ~0;
    private static int blacklistArgs = 0 >>> 88 | 0 << ~88 + 1;
    private static int partIndex2 = Integer.reverse(Integer.MIN_VALUE);
    private static int blacklistParams = Integer.reverse(0);
    private static int sameNameParams = Integer.reverse(0);
    private static int limitParams = Integer.reverse(Integer.MIN_VALUE);
    private static int limitSlot = Integer.reverse(0);
    private static int loginParamCount = Integer.reverse(1073741824);
    private static int loginSlot = 0 >>> 74 | 0 << ~74 + 1;
    private static int loginNameSlot = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 128 rotated right by 6 gives 2; checkPassword also requires exactly two arguments.
     */
    private static int checkArgCount = 128 >>> 70 | 128 << ~70 + 1;
    private static int checkUsageCount = 32 >>> 5 | 32 << ~5 + 1;
    private static int checkFirstSlot = (0 >>> 234 | 0 << ~234 + 1) & ~0;
    private static int siteMask14 = (81920 >>> 238 | 81920 << -238) & ~0;
    private static long siteKey14A = Long.reverse(-1401204146215236983L);
    private static long siteKey14B = Long.reverse(-6052837899185946624L);
    private static int siteMask15 = (-1073741824 >>> 189 | -1073741824 << -189) & ~0;
    private static long siteKey15A = Long.reverse(-1401204146215236983L);
    private static long siteKey15B = Long.reverse(-6052837899185946624L);
    private static int checkTargetIndex = Integer.reverse(0);
    private static int siteMask16 = Integer.reverse(-536870912);
    private static long siteKey16A = Long.reverse(-1401204146215236983L);
    private static long siteKey16B = Long.reverse(-6052837899185946624L);
    private static int siteMask17 = Integer.reverse(268435456);
    private static long siteKey17A = Long.reverse(-1401204146215236983L);
    private static long siteKey17B = Long.reverse(-6052837899185946624L);
    private static int notSetParamCount = Integer.reverse(Integer.MIN_VALUE);
    private static int notSetSlot = (0 >>> 87 | 0 << ~87 + 1) & ~0;
    /**
     * 32 rotated right by 5 gives 1, so the password is the second argument.
     */
    private static int passwordArgIndex = (32 >>> 229 | 32 << ~229 + 1) & ~0;
    private static int wrongPasswordCount = Integer.reverse(Integer.MIN_VALUE);
    private static int wrongPasswordSlot = Integer.reverse(0);
    private static int autoLoginCount = Integer.reverse(Integer.MIN_VALUE);
    private static int autoLoginSlot = Integer.reverse(0);
    /**
     * 0xF0000000 rotated right by 28 gives 15, the same value handleCommand sends with keyLongAo.
     */
    private static int autoLoginValue = (-268435456 >>> 156 | -268435456 << -156) & ~0;
    private static int fallbackCount = Integer.reverse(0);
    private static int tabArgCount = 8 >>> 226 | 8 << -226;
    private static int tabArgIndex = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 2^28 rotated right by 22 gives 64, the character code onTabComplete searches for with
     * lastIndexOf.
     */
    private static int separatorChar = (268435456 >>> 246 | 268435456 << -246) & ~0;
    /**
     * Rotating -1 leaves -1, which matches what lastIndexOf returns when the character is absent.
     */
    private static int notFoundIndex = -1 >>> 199 | -1 << -199;
    private static int noArgs = Integer.reverse(0);
    private static int noArgsAlt = 0 >>> 131 | 0 << -131;
    private static int startIndexAlt = Integer.reverse(0);
    private static int tabFlagC = Integer.reverse(Integer.MIN_VALUE);
    private static int tabFlagD = Integer.reverse(0);
    private static int startIndex = Integer.reverse(0);
    /**
     * tabFlagA (1) and tabFlagB (0) drop blacklisted candidates, and so do tabFlagC and tabFlagD,
     * which have the same values.
     */
    private static int tabFlagA = Integer.reverse(Integer.MIN_VALUE);
    private static int tabFlagB = Integer.reverse(0);
    /**
     * 0x90000000 reversed is 9, and ANDed with -1 it stays 9: the cache slot of the prefix text
     * used in tab completion.
     */
    private static int siteMaskA = Integer.reverse(-1879048192);
    private static int siteMaskB = Integer.reverse(-1);
    private static long siteKeyD = Long.reverse(4651633752970709641L);
    /**
     * Bits 30 and 27 of 0x48000000 reverse to bits 1 and 4, giving 18; encryptedCount also
     * evaluates to 18, one slot for each index 0 to 17 that the decryptString calls use.
     */
    private static int decryptedCount = Integer.reverse(1207959552);
    private static int encryptedCount = (1179648 >>> 144 | 1179648 << -144) & ~0;
    /**
     * 16 rotated right by 1 gives 8, the number of entries in subcommands.
     */
    private static int siteCount = (16 >>> 1 | 16 << ~1 + 1) & ~0;
    private static int site0Index = (0 >>> 12 | 0 << -12) & ~0;
    /**
     * site0Mask through site7Mask evaluate to 10 through 17 (0x50000000 reverses to bits 1 and 3,
     * which is 10), and site0Index through site7Index evaluate to 0 through 7, so names[i]
     * receives cache slot 10 + i.
     */
    private static int site0Mask = Integer.reverse(1342177280);
    private static long site0KeyA = Long.reverse(-1401204146215236983L);
    private static long site0KeyB = Long.reverse(-6052837899185946624L);
    private static int site1Index = (512 >>> 9 | 512 << ~9 + 1) & ~0;
    private static int site1Mask = Integer.reverse(-805306368);
    private static long site1Key = Long.reverse(4651633752970709641L);
    private static int site2Index = 32768 >>> 14 | 32768 << -14;
    private static int site2Mask = Integer.reverse(805306368);
    private static long site2KeyA = Long.reverse(-1401204146215236983L);
    private static long site2KeyB = Long.reverse(-6052837899185946624L);
    private static int site3Index = Integer.reverse(-1073741824);
    private static int site3Mask = 52 >>> 2 | 52 << -2;
    private static long site3Key = Long.reverse(4651633752970709641L);
    private static int site4Index = Integer.reverse(536870912);
    private static int site4MaskA = 7340032 >>> 19 | 7340032 << -19;
    private static int site4MaskB = -1 >>> 243 | -1 << ~243 + 1;
    private static long site4Key = Long.reverse(4651633752970709641L);
    private static int site5Index = (81920 >>> 142 | 81920 << -142) & ~0;
    private static int site5Mask = Integer.reverse(-268435456);
    private static long site5KeyA = Long.reverse(-1401204146215236983L);
    private static long site5KeyB = Long.reverse(-6052837899185946624L);
    private static int site6Index = 1536 >>> 8 | 1536 << -8;
    private static int site6MaskA = Integer.reverse(134217728);
    private static int site6MaskB = (-1 >>> 229 | -1 << ~229 + 1) & ~0;
    private static long site6Key = Long.reverse(4651633752970709641L);
    private static int site7Index = 28672 >>> 44 | 28672 << ~44 + 1;
    private static int site7Mask = Integer.reverse(-2013265920);
    private static long site7KeyA = Long.reverse(-1401204146215236983L);
    private static long site7KeyB = Long.reverse(-6052837899185946624L);
    /**
     * Fixed-size list over the names array built in the static initializer; onTabComplete offers
     * it when the whitelist is empty.
     */
    private static final List<String> subcommands;
    /**
     * Base64 ciphertexts indexed by cache slot, written by loadEncryptedStrings and read by a.
     */
    private static String[] encryptedStrings;
    /**
     * Decrypted text per slot; a null entry means a has not yet produced that slot.
     */
    private static String[] decryptedStrings;
    /**
     * Assigned in loadEncryptedStrings, which XORs it with the same constant that a folds into the
     * key it receives.
     */
    private static long decryptionKey;

    static {
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings and
        // before any decryptString call reaches a, which reads both.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        // Each call below resolves one slot through its own call site; an exception from any of
        // them aborts class initialization.
        String[] names = new String[siteCount];
        names[site0Index] = decryptString0(site0Mask, site0KeyA ^ site0KeyB);
        names[site1Index] = decryptString1(site1Mask, site1Key);
        names[site2Index] = decryptString2(site2Mask, site2KeyA ^ site2KeyB);
        names[site3Index] = decryptString3(site3Mask, site3Key);
        names[site4Index] = decryptString4(site4MaskA & site4MaskB, site4Key);
        names[site5Index] = decryptString5(site5Mask, site5KeyA ^ site5KeyB);
        names[site6Index] = decryptString6(site6MaskA & site6MaskB, site6Key);
        names[site7Index] = decryptString7(site7Mask, site7KeyA ^ site7KeyB);
        // Arrays.asList wraps names without copying, so the list cannot grow or shrink.
        subcommands = Arrays.asList(names);
    }

    /**
     * Hands command2 and ActionType.flagF to AbstractCommand.
     */
    public AuthCommand2(Command2 command2) {
        super(command2, ActionType.flagF);
    }

    /**
     * Builds a call site for the requested type. It finds a static method of this class by a name
     * built from a byte array and a descriptor from StringDecoder7.B, adapts it with asType and
     * wraps it in a MutableCallSite. The name argument is used only in the error message. The
     * lookup comes from the caller inside this class, which is what lets findStatic reach the
     * private method a.
     */
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(AuthCommand2.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)81, 66), AuthCommand2.class.getClassLoader())).asType(type));
        }
        catch (java.lang.Exception e) {
            // Any failure, such as a descriptor that does not resolve or a type asType cannot
            // adapt, is reported with the site name and type; when reached through Linkage.site,
            // this RuntimeException is wrapped again as a BootstrapMethodError.
            throw new java.lang.RuntimeException(StringDecoder7.D("", (byte)81, 68) + name + StringDecoder7.A("", (byte)81, 65) + type.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings slots 0 to 17 with text from StringDecoder7 and prepares a DES cipher
     * from decryptionKey; any Throwable leaves through rethrow unchanged, so checked crypto
     * exceptions escape the static initializer without being declared.
     */
    private static void loadEncryptedStrings() {
        try {
            decryptionKey = -7975152573781397193L;
            // The working key is decryptionKey XOR a fixed constant; a applies the same constant,
            // plus 0x35, to the key it is given.
            long key = AuthCommand2.decryptionKey ^ 0x19f919d467090fb7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into big-endian bytes: shifting left by 8*i and then right by
            // 56 isolates byte i, so 0x0102030405060708L becomes 01, 02, and so on up to 08.
            keyBytes[0] = (byte)((int)(key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passCount 1 the loop runs only pass 0, and that case writes every slot from 0
            // to 17.
            int passCount = 1;
            int pass = 0;
            while (pass < passCount) {
                int current = pass;
            switch (current) {
                case 0: {
                    AuthCommand2.encryptedStrings[0] = StringDecoder7.D("", (byte)81, 68);
                    AuthCommand2.encryptedStrings[1] = StringDecoder7.A("", (byte)81, 65);
                    AuthCommand2.encryptedStrings[2] = StringDecoder7.C("", (byte)81, 67);
                    AuthCommand2.encryptedStrings[3] = StringDecoder7.F("", (byte)81, 70);
                    AuthCommand2.encryptedStrings[4] = StringDecoder7.A("", (byte)81, 65);
                    AuthCommand2.encryptedStrings[5] = StringDecoder7.E("", (byte)81, 69);
                    AuthCommand2.encryptedStrings[6] = StringDecoder7.A("", (byte)81, 65);
                    AuthCommand2.encryptedStrings[7] = StringDecoder7.F("", (byte)81, 70);
                    AuthCommand2.encryptedStrings[8] = StringDecoder7.A("", (byte)81, 65);
                    AuthCommand2.encryptedStrings[9] = StringDecoder7.E("", (byte)81, 69);
                    AuthCommand2.encryptedStrings[10] = StringDecoder7.C("", (byte)81, 67);
                    AuthCommand2.encryptedStrings[11] = StringDecoder7.F("", (byte)81, 70);
                    AuthCommand2.encryptedStrings[12] = StringDecoder7.E("", (byte)81, 69);
                    AuthCommand2.encryptedStrings[13] = StringDecoder7.C("", (byte)81, 67);
                    AuthCommand2.encryptedStrings[14] = StringDecoder7.E("", (byte)81, 69);
                    AuthCommand2.encryptedStrings[15] = StringDecoder7.F("", (byte)81, 70);
                    AuthCommand2.encryptedStrings[16] = StringDecoder7.F("", (byte)81, 70);
                    AuthCommand2.encryptedStrings[17] = StringDecoder7.C("", (byte)81, 67);
                    break;
                }
                case 1: {
                    AuthCommand2.encryptedStrings[0] = StringDecoder7.B("", (byte)81, 66);
                    AuthCommand2.encryptedStrings[1] = StringDecoder7.A("", (byte)81, 65);
                    AuthCommand2.encryptedStrings[2] = StringDecoder7.D("", (byte)81, 68);
                    AuthCommand2.encryptedStrings[3] = StringDecoder7.A("", (byte)81, 65);
                    AuthCommand2.encryptedStrings[4] = StringDecoder7.D("", (byte)81, 68);
                    AuthCommand2.encryptedStrings[5] = StringDecoder7.F("", (byte)81, 70);
                    AuthCommand2.encryptedStrings[6] = StringDecoder7.F("", (byte)81, 70);
                    AuthCommand2.encryptedStrings[7] = StringDecoder7.C("", (byte)81, 67);
                    AuthCommand2.encryptedStrings[8] = StringDecoder7.D("", (byte)81, 68);
                    AuthCommand2.encryptedStrings[9] = StringDecoder7.E("", (byte)81, 69);
                    AuthCommand2.encryptedStrings[10] = StringDecoder7.E("", (byte)81, 69);
                    AuthCommand2.encryptedStrings[11] = StringDecoder7.F("", (byte)81, 70);
                    AuthCommand2.encryptedStrings[12] = StringDecoder7.A("", (byte)81, 65);
                    AuthCommand2.encryptedStrings[13] = StringDecoder7.F("", (byte)81, 70);
                    AuthCommand2.encryptedStrings[14] = StringDecoder7.F("", (byte)81, 70);
                    AuthCommand2.encryptedStrings[15] = StringDecoder7.C("", (byte)81, 67);
                    AuthCommand2.encryptedStrings[16] = StringDecoder7.D("", (byte)81, 68);
                    AuthCommand2.encryptedStrings[17] = StringDecoder7.F("", (byte)81, 70);
                    break;
                }
                case 2: {
                    AuthCommand2.encryptedStrings[0] = StringDecoder7.A("", (byte)81, 65);
                    break;
                }
                case 4: {
                    AuthCommand2.encryptedStrings[0] = StringDecoder7.E("", (byte)81, 69);
                    break;
                }
            }
            ++pass;
        }
        }
        catch (Throwable thrown) {
            // Because rethrow declares no checked exception, the original Throwable propagates as
            // it is, while the throw statement still satisfies the compiler.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws its argument unchecked: the cast to the type variable T is erased, so any Throwable
     * leaves unchanged. The RuntimeException return type is never produced; it only lets callers
     * write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Checks the requested name in a fixed order and sends exactly one reply per call: usage,
     * unchanged name, keyLongAo, pending token, bad format, whitelist, blacklist, owner name,
     * attempt limit, or success.
     */
    @Override
    protected void handleCommand(AuthSessionHolder holder, AccountRecord4 account, SessionStore store, AuthEventHandler context, String labelOrName, String[] args) {
        // Any count other than 2 gets the usage text, built from decrypted slots 0 to 3 around the
        // lowercased label, the lowercased first argument and SessionManager.getName().
        if (args.length != firstParam) {
            Object[] uses = new Object[usageParamCount];
            uses[usageSlot] = decryptString9(siteMask9, siteKey9) + labelOrName.toLowerCase(Locale.ENGLISH) + decryptString10(siteMaskC & siteMaskD, siteKey10) + args[targetIndex].toLowerCase(Locale.ENGLISH) + decryptString11(siteMask11, siteKey11A ^ siteKey11B) + SessionManager.getName() + decryptString12(siteMask12, siteKey12A ^ siteKey12B);
            Messenger2.send(holder, MessageKey2.decodedCount, uses);
            return;
        }
        // Lowercased once with Locale.ENGLISH, so later comparisons and the stored name do not
        // depend on the default locale.
        String targetName = args[firstArgIndex].toLowerCase(Locale.ENGLISH);
        String sessionName = SessionManager.getSessionName(account);
        // The next two replies apply only when a session name exists and SESSION_ACTIVE is set;
        // otherwise checking goes on.
        if (sessionName != null) {
            if (SessionManager.hasFlag(account, AuthMode.SESSION_ACTIVE)) {
                // Asking again for the name already held repeats the success reply with that name
                // and changes nothing.
                if (sessionName.equalsIgnoreCase(targetName)) {
                    Object[] casted = new Object[sessionParamCount];
                    casted[nameSlot] = SessionManager.getName();
                    casted[sessionNameSlot] = sessionName;
                    Messenger2.send(holder, MessageKey2.loopStart, casted);
                    return;
                }
                // A different name while the session is still valid is refused with keyLongAo and
                // the value 15.
                if (SessionManager.isSessionValid(account)) {
                    Object[] uses = new Object[flagParamCount];
                    uses[flagSlot] = flagValue;
                    Messenger2.send(holder, MessageKey2.keyLongAo, uses);
                    return;
                }
            }
        }
        // Any non-null token on the account's session blocks the change, whether or not a name is
        // set.
        if (account.getSession().getToken() != null) {
            Object[] uses2 = new Object[sessionOnlyParamCount];
            uses2[sessionOnlySlot] = SessionManager.getName();
            Messenger2.send(holder, MessageKey2.keyLongAk, uses2);
            return;
        }
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings. A name ending in the separator therefore yields one part, and a name with two
        // separators yields three; both fail the two-part rule.
        String[] parts = targetName.split(decryptString13(siteMask13, siteKey13A ^ siteKey13B));
        // The length check excludes 254, so 253 characters is the longest name accepted.
        if (targetName.length() >= maxNameLength || parts.length != nameParts) {
            Messenger2.send(holder, MessageKey2.invalidInput, new Object[usageArgs]);
            return;
        }
        // An empty whitelist allows any second part; a non-empty one must contain it, and the
        // lowercasing here repeats what was already done to targetName.
        List<String> whitelist = CommandMode.whitelist.getList(new Object[whitelistArgs]);
        if (!whitelist.isEmpty() && !whitelist.contains(parts[partIndex].toLowerCase(Locale.ENGLISH))) {
            Messenger2.send(holder, MessageKey2.commandNotAllowed, new Object[blockedParams]);
            return;
        }
        // The blacklist is checked even after a whitelist match, so an entry on both lists is
        // refused.
        List<String> blacklist = CommandMode.blacklist.getList(new Object[blacklistArgs]);
        if (!blacklist.isEmpty() && blacklist.contains(parts[partIndex2].toLowerCase(Locale.ENGLISH))) {
            Messenger2.send(holder, MessageKey2.commandNotAllowed, new Object[blacklistParams]);
            return;
        }
        // The comparison ignores case, so any casing of the owner's name is refused.
        if (plugin.getServer().getOwner().getProfile().ownerName.equalsIgnoreCase(targetName)) {
            Messenger2.send(holder, MessageKey2.sessionNameTaken, new Object[sameNameParams]);
            return;
        }
        // A limit of zero or less turns the attempt check off.
        int maxAttempts = CommandMode.attemptLimit.getLimit();
        if (maxAttempts > 0) {
            // The name is refused once its count has reached the limit; for example, with a limit
            // of 3 and a count of 3 it is refused.
            int accounts = SessionManager.getAttempts(plugin, targetName);
            if (accounts >= maxAttempts) {
                Object[] uses = new Object[limitParams];
                uses[limitSlot] = SessionManager.getName();
                Messenger2.send(holder, MessageKey2.keyLongAl, uses);
                return;
            }
        }
        // Session state changes only here, after every check has passed: the session is cleared,
        // the new name stored and the context told, and then the success reply carries the player
        // name and the new name.
        SessionManager.clearSession(account);
        SessionManager.setSessionName(account, targetName);
        context.sendMessage(account, holder, targetName);
        Object[] casted2 = new Object[loginParamCount];
        casted2[loginSlot] = SessionManager.getName();
        casted2[loginNameSlot] = targetName;
        Messenger2.send(holder, MessageKey2.loopStart, casted2);
    }

    /**
     * Completes a second argument that contains character code 64. The text from that character on
     * is matched against candidates, and the text before it is put in front of each match. Wrong
     * argument count, an empty argument or a missing character defer to the superclass.
     */
    @Override
    protected List<String> onTabComplete(LoginCommandSender sender, String alias, String[] args) {
        String lastArg;
        if (args.length == tabArgCount && !(lastArg = args[tabArgIndex]).isEmpty()) {
            // Despite its name, this holds the separator's index. For a 5-character argument with
            // the separator at index 2, candidates are matched against substring(2) and prefixed
            // with substring(0, 2).
            int nameLength = lastArg.lastIndexOf(separatorChar);
            if (nameLength != notFoundIndex) {
                List<String> whitelist = CommandMode.whitelist.getList(new Object[noArgs]);
                List<String> blacklist = CommandMode.blacklist.getList(new Object[noArgsAlt]);
                // A non-empty whitelist supplies the candidates, each prefixed with the text of
                // slot 9; only when it is empty are the fixed subcommands offered.
                if (!whitelist.isEmpty()) {
                    return whitelist.stream().map((String subCommand) -> decryptString8(siteMaskA & siteMaskB, siteKeyD) + subCommand).filter((String potential) -> potential.toLowerCase(Locale.ENGLISH).startsWith(lastArg.substring(nameLength))).filter((String potential) -> {
                    // The blacklist is compared with the whole prefixed candidate, and because
                    // tabFlagA is 1 and tabFlagB is 0, only candidates not on the blacklist
                    // survive.
                    if (!blacklist.contains(potential)) {
                        return (tabFlagA & 1) != 0;
                    }
                    return (tabFlagB & 1) != 0;
                }).map((String potential) -> lastArg.substring(startIndex, nameLength) + potential).collect(Collectors.toList());
                }
                // Same matching as above, but over subcommands with no prefix; tabFlagC (1) and
                // tabFlagD (0) again drop blacklisted entries.
                return subcommands.stream().filter((String potential) -> potential.toLowerCase(Locale.ENGLISH).startsWith(lastArg.substring(nameLength))).filter((String potential) -> {
                    if (!blacklist.contains(potential)) {
                        return (tabFlagC & 1) != 0;
                    }
                    return (tabFlagD & 1) != 0;
                }).map((String potential) -> lastArg.substring(startIndexAlt, nameLength) + potential).collect(Collectors.toList());
            }
        }
        return super.onTabComplete(sender, alias, args);
    }

    // Resolved by name from the bootstrap method, so it keeps the name "a".
    private static String a(int siteIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Turns a cache slot from 0 to 17 and a key into text. The key is XORed with 0x35 and the
        // same constant used in loadEncryptedStrings. On the first request for a slot, its Base64
        // text is decoded, DES-decrypted with a zero IV and stored as a UTF-8 string.
        key = key ^ 0x35L ^ 0x19f919d467090fb7L;
        // Later calls for a filled slot return the cached text even if a different key is passed.
        if (AuthCommand2.decryptedStrings[siteIndex] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (java.lang.Exception e) {
                // Failures to get the cipher or factory become a RuntimeException with a
                // StringDecoder7 text, and the original exception is not attached.
                throw new java.lang.RuntimeException(StringDecoder7.E("", (byte)53, 69));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split of the key into eight bytes as in loadEncryptedStrings.
            keyBytes[0] = (byte)((int)(key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Input that is not Base64 makes decode throw, and a key or data that does not fit
            // makes doFinal throw; in both cases nothing is cached, so the next call tries again.
            AuthCommand2.decryptedStrings[siteIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(AuthCommand2.encryptedStrings[siteIndex])), StandardCharsets.UTF_8);
        }
        return AuthCommand2.decryptedStrings[siteIndex];
    }

    /**
     * Requires two arguments and compares the second with the stored password, ignoring case. A
     * missing or wrong password ends with a reply. A correct one ends with keyLongAo when the
     * session is verified and still valid; otherwise context.onQuit runs and loginHint is sent.
     */
    @Override
    protected void checkPassword(AuthSessionHolder holder, AccountRecord4 account, AuthEventHandler context, String alias, String[] args) {
        MessageKey2 msgKey;
        if (args.length != checkArgCount) {
            Object[] uses = new Object[checkUsageCount];
            // Usage text from slots 5 to 8, built the same way as in handleCommand.
            uses[checkFirstSlot] = decryptString14(siteMask14, siteKey14A ^ siteKey14B) + alias.toLowerCase(Locale.ENGLISH) + decryptString15(siteMask15, siteKey15A ^ siteKey15B) + args[checkTargetIndex].toLowerCase(Locale.ENGLISH) + decryptString16(siteMask16, siteKey16A ^ siteKey16B) + SessionManager.getName() + decryptString17(siteMask17, siteKey17A ^ siteKey17B);
            Messenger2.send(holder, MessageKey2.decodedCount, uses);
            return;
        }
        String savedPassword = SessionManager.getPassword(account);
        // A missing stored password gets its own reply, so the comparison below never sees null.
        if (savedPassword == null) {
            Object[] casted = new Object[notSetParamCount];
            casted[notSetSlot] = SessionManager.getName();
            Messenger2.send(holder, MessageKey2.siteIndexAj, casted);
            return;
        }
        // Because of equalsIgnoreCase, a password that differs only in letter case is accepted.
        if (!savedPassword.equalsIgnoreCase(args[passwordArgIndex])) {
            Object[] uses = new Object[wrongPasswordCount];
            uses[wrongPasswordSlot] = SessionManager.getName();
            Messenger2.send(holder, MessageKey2.invalidInput, uses);
            return;
        }
        // Both conditions are needed; a verified flag on a session that is no longer valid falls
        // through to onQuit.
        if (SessionManager.hasFlag(account, AuthMode.SESSION_VERIFIED) && SessionManager.isSessionValid(account)) {
            msgKey = MessageKey2.keyLongAo;
            Object[] casted = new Object[autoLoginCount];
            casted[autoLoginSlot] = autoLoginValue;
            Messenger2.send(holder, msgKey, casted);
            return;
        }
        // onQuit runs before the hint is sent.
        context.onQuit(account, holder);
        msgKey = MessageKey2.loginHint;
        Messenger2.send(holder, msgKey, new Object[fallbackCount]);
    }

    /**
     * Links cell 0 on first use: Linkage.site runs the handle from bootstrapHandle with this
     * class's lookup, an empty name and the (int, long)String type. The static initializer calls
     * it with slot 10 for names[0].
     */
    private static String decryptString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached like a site, so every later call rethrows that same
                // error from get instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String, which Linkage.site has already checked
            // on the target; pass rethrows whatever a throws, checked or not.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1, which all eighteen decryptString methods
     * share; failure turns a ReflectiveOperationException into a LinkageError, which is cached so
     * get rethrows it on every call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthCommand2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String, MethodType returning Object: the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the shape of a and of each decryptString method.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; the static initializer passes slot 11 for names[1].
     */
    private static String decryptString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; the static initializer passes slot 12 for names[2].
     */
    private static String decryptString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; the static initializer passes slot 13 for names[3].
     */
    private static String decryptString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the static initializer passes slot 14 (site4MaskA 14 ANDed with -1) for names[4].
     */
    private static String decryptString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; the static initializer passes slot 15 for names[5].
     */
    private static String decryptString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; the static initializer passes slot 16 (site6MaskA 16 ANDed with -1) for names[6].
     */
    private static String decryptString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; the static initializer passes slot 17, the last slot, for names[7].
     */
    private static String decryptString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; onTabComplete passes slot 9 to get the prefix for whitelist candidates.
     */
    private static String decryptString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; handleCommand passes slot 0 for the first piece of its usage text.
     */
    private static String decryptString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; handleCommand passes slot 1 for the text after the label.
     */
    private static String decryptString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; handleCommand passes slot 2 for the text after the first argument.
     */
    private static String decryptString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; handleCommand passes slot 3 for the closing piece of its usage text.
     */
    private static String decryptString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; handleCommand passes slot 4 for the pattern that splits the requested name.
     */
    private static String decryptString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; checkPassword passes slot 5 for the first piece of its usage text.
     */
    private static String decryptString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; checkPassword passes slot 6 for the text after the alias.
     */
    private static String decryptString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; checkPassword passes slot 7 for the text after the first argument.
     */
    private static String decryptString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18, the highest cell, which is why cells holds 19 entries; checkPassword passes slot 8.
     */
    private static String decryptString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is remembered and rethrown.
    private static final class Linkage {
        /**
         * Cell 0 and cells 2 to 18 hold the decryptString call sites, and cell 1 holds the
         * bootstrap handle; an empty cell means it is not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        /**
         * A cached failure has error set and value null.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty cell, so when threads race the first entry wins
            // and each caller gets the stored entry back, not necessarily its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The cached error is thrown again on each call rather than linking again.
                throw error;
            }
            return value;
        }

        /**
         * Calls bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
         * equals arguments[2]. Errors pass through unchanged, and any other Throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters, the first a Lookup. Its result goes
         * through an identity handle for the class in arguments[2], which casts it to that class,
         * and a failed cast surfaces as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup exception onto the matching LinkageError, such as
         * NoSuchMethodException to NoSuchMethodError, and uses IncompatibleClassChangeError for
         * any other; a cause that is already a LinkageError is returned as it is.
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
            // The cause is the exception's own cause when there is one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow above, so checked exceptions from a leave the
         * decryptString methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
