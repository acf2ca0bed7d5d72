/*
 * Changes the UUID that a premium account is stored under. The new UUID comes either from one of
 * the alias names in aliases2 or from a UUID typed in full. perform checks the argument count,
 * looks up the account and classifies its current UUID with getUuidType, then works out the target
 * UUID. It stops if the UUID would not change or if the resolver for the target already has a
 * resolved entry; otherwise it sets the UUID under the account's lock, then reports and logs the
 * change. Every text it shows comes from site0–site30, each of which links once through
 * CallSiteCache and then calls its target with an int and a long. a(int, long) decrypts entries of
 * encryptedStrings on demand. The static block must run in order: constants, then the two string
 * tables, then initStrings, then the alias and status lists.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The instance state used here (plugin, category, getName3) comes from AbstractCommand. Everything
 * else is static and set up once by the static block, which finishes before any constructor or
 * perform call can run.
 */
public class PremiumLoginCommand extends AbstractCommand {
    /**
     * XORed with timeoutHigh to form the long key passed to site11, whose result is the separator
     * String.join puts between alias names.
     */
    private static long pageLimit;
    private static int constEf;
    /**
     * Compared with zero to give the first boolean passed to the superclass constructor.
     */
    private static int seedH;
    private static long shiftS;
    /**
     * Fixed-size list built at the end of the static block from site3–site5. perform indexes it
     * with indexOf in every report, so each value indexOf can hold at those points must be a valid
     * index here.
     */
    private static final List<String> statusMessages;
    private static int xorKeyLong1;
    private static long constBg;
    private static long constCz;
    private static long xorKeyInt7;
    private static int constAt;
    private static long constBt;
    private static int constCk;
    private static long stringCount;
    private static int constCe;
    private static long constEq;
    private static long constDy;
    private static int constDw;
    /**
     * int argument of site13, paired with the key stringCount ^ constAn.
     */
    private static int cacheSize;
    /**
     * Length of the String array handed to the superclass constructor.
     */
    private static int startIndex;
    /**
     * Compared with zero to give the second boolean passed to the superclass constructor.
     */
    private static int seedI;
    /**
     * The exact number of arguments perform accepts; any other count gets the usage message.
     */
    private static int hashMask;
    /**
     * Code getUuidType returns when the UUID equals mojangId.
     */
    private static int constDo;
    private static int constEo;
    private static int constEl;
    private static long constEu;
    private static int constEi;
    private static long constEm;
    private static int constCi;
    private static long constEh;
    private static long constEp;
    private static long constBd;
    /**
     * Passed unchanged, together with seedG, to site7 for the constructor's second string.
     */
    private static int ignoreFlag;
    private static int constDt;
    private static int constBy;
    /**
     * Per-index cache that a(int, long) fills on first request; a null slot means not yet
     * decrypted. The static block allocates it with length constDq before initStrings runs.
     */
    private static String[] decryptedStrings;
    private static int widthCode;
    private static int constEa;
    private static int constCb;
    private static int constBm;
    private static final int label;
    /**
     * ANDed with cacheMask to form site6's int argument in the constructor.
     */
    private static int enabled;
    private static final int hashKey;
    private static long constCq;
    /**
     * Code getUuidType returns for a null UUID.
     */
    private static int constDl;
    private static int xorKeyLong7;
    private static long shiftCount;
    private static int constDk;
    private static float constCd;
    private static long timeoutHigh;
    private static float constCc;
    private static int constAr;
    private static long constEc;
    private static long seedE;
    private static long seedAC;
    private static int constBb;
    private static int zeroLength;
    private static int constCp;
    private static long constEt;
    private static int xorKeyInt6;
    /**
     * Length of decryptedStrings, so it bounds every index a(int, long) can serve.
     */
    private static int constDq;
    private static long constAp;
    private static int constDu;
    private static int constEn;
    private static int constBo;
    private static int constBj;
    private static int constEj;
    private static int constEe;
    private static int constBv;
    /**
     * UUID version number that getUuidType compares uuid.version() against.
     */
    private static int constDm;
    private static long constCn;
    private static long constDh;
    private static int constCs;
    private static long constDb;
    /**
     * Key passed to site19 in perform's default branch.
     */
    private static long decryptSize;
    private static int constCx;
    private static int constBw;
    private static int seedU;
    private static int constDd;
    private static int constEk;
    private static int saltSize;
    /**
     * Fixed-size list of alias names from site0–site2. perform looks up the lower-cased argument
     * in it and joins it into the list shown for unusable input. It also reads the chosen entry
     * back by indexOf for the log line.
     */
    private static final List<String> aliases2;
    private static int constDf;
    private static long constBu;
    private static long constDj;
    /**
     * Length of encryptedStrings; initStrings writes slots 0 to 30, so it must be large enough for
     * those.
     */
    private static int constDr;
    private static long constEd;
    private static int constEs;
    private static int timeoutLow;
    private static int xorKeyInt8;
    private static int constCa;
    private static int constCt;
    private static long constBf;
    private static long constDz;
    private static long constCv;
    /**
     * Index into args of the alias or UUID argument.
     */
    private static int sizeCode;
    private static int constBq;
    private static int constBx;
    private static long mask;
    /**
     * Set at the start of initStrings and XORed there with the same 64-bit constant that a(int,
     * long) also uses.
     */
    private static long seedC;
    private static long constBn;
    private static int seedL;
    /**
     * Base64 text per index, written by initStrings and decoded by a(int, long).
     */
    private static String[] encryptedStrings;
    /**
     * Value of indexOf that sends perform into parsing the argument as a UUID instead of treating
     * it as an alias.
     */
    private static int seedW;
    private static int constBa;
    private static int constCw;
    private static int constDi;
    private static int xorKeyLong3;
    private static int constCo;
    private static long xorKeyLong2;
    private static int checkFlag;
    /**
     * Key passed to site12 for the message shown when a UUID fails to parse.
     */
    private static long lockFlag;
    private static int constDa;
    /**
     * Index into args of the element passed to lookupAccount as its last argument.
     */
    private static int seedT;
    private static int constCh;
    private static int constBi;
    private static long constAn;
    private static int constDv;
    private static long constDg;
    private static int constEb;
    private static int constDs;
    /**
     * Code getUuidType returns for a UUID whose version matches constDm.
     */
    private static int constDn;
    private static final int levelMask;
    private static int constEr;
    private static int cacheSize2;
    private static int constCl;
    private static long constCr;
    private static long xorKeyLong5;
    private static int registerFlag;
    private static long constEg;
    private static int verboseFlag;
    private static int xorKeyInt9;
    private static long seedG;
    private static long constCm;
    private static long keyLow;
    private static long constCu;
    private static int constCj;
    private static int constBs;
    private static long constDc;
    private static int constCy;
    private static int flagMask;
    private static int constBl;
    private static int seedM;
    /**
     * Code getUuidType returns when no earlier check matched.
     */
    private static int constDp;
    private static int constBp;
    private static int xorKeyLong10;
    private static int constBz;
    /**
     * Set by its own initializer, which runs before the static block because it appears earlier in
     * the class. The constructor ANDs it with enabled.
     */
    private static int cacheMask = Integer.reverse(0);
    private static int constDx;
    private static int filterName;
    private static long constDe;
    private static long constCf;
    private static long constCg;
    private static int constBr;
    private static int xorKeyInt5;

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        // Any failure, including checked crypto exceptions, is rethrown unchanged by rethrow.
        // Because this runs from the static block, the JVM reports it as an
        // ExceptionInInitializerError.
        try {
            seedC = 4065621885159927596L;
            // The key is seedC XORed with a fixed constant; a(int, long) XORs its own key with the
            // same constant.
            long key = seedC ^ 0x6920bab099bf0fbbL;
            // Cipher and key factory are looked up by name; a name no provider supports throws
            // NoSuchAlgorithmException, which the catch rethrows.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Packs the long big-endian, top byte first: byte i is (key << 8i) >>> 56. For
            // example, 0x0102030405060708L gives the bytes 01, 02 and so on up to 08.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the same setup a(int,
            // long) uses.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // pass is 1, so the loop makes one pass with passIndex 0 and case 0 fills the table.
            int pass = 1;
            for (int passIndex = 0; passIndex < pass; ++passIndex) {
                switch (passIndex) {
                    case 0: {
                        // Slots 0 to 30 are filled from StringDecoder7 calls. a(int, long) later
                        // Base64-decodes whichever slot it is asked for.
                        encryptedStrings[0] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)103, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)103, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)103, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte)103, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte)103, 70);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte)103, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte)103, 68);
                        encryptedStrings[20] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[22] = StringDecoder7.F("", (byte)103, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte)103, 69);
                        encryptedStrings[24] = StringDecoder7.D("", (byte)103, 68);
                        encryptedStrings[25] = StringDecoder7.E("", (byte)103, 69);
                        encryptedStrings[26] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[27] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[28] = StringDecoder7.D("", (byte)103, 68);
                        encryptedStrings[29] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[30] = StringDecoder7.B("", (byte)103, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)103, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)103, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)103, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)103, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)103, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte)103, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte)103, 69);
                        encryptedStrings[17] = StringDecoder7.E("", (byte)103, 69);
                        encryptedStrings[18] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[19] = StringDecoder7.E("", (byte)103, 69);
                        encryptedStrings[20] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[21] = StringDecoder7.F("", (byte)103, 70);
                        encryptedStrings[22] = StringDecoder7.F("", (byte)103, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte)103, 65);
                        encryptedStrings[26] = StringDecoder7.F("", (byte)103, 70);
                        encryptedStrings[27] = StringDecoder7.D("", (byte)103, 68);
                        encryptedStrings[28] = StringDecoder7.B("", (byte)103, 66);
                        encryptedStrings[29] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[30] = StringDecoder7.A("", (byte)103, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)103, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)103, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.rethrow(t);
        }
    }

    public PremiumLoginCommand(PluginContext3 plugin) {
        // All arguments are read from static fields, and site6 and site7 link their call sites on
        // their first call here. Constructing an instance therefore needs the static block to have
        // completed.
        super(plugin, PremiumLoginCommand.site6(PremiumLoginCommand.cacheMask & PremiumLoginCommand.enabled, PremiumLoginCommand.seedE), PremiumLoginCommand.site7(PremiumLoginCommand.ignoreFlag, PremiumLoginCommand.seedG), PremiumLoginCommand.seedH != 0, PremiumLoginCommand.seedI != 0, new String[PremiumLoginCommand.startIndex]);
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x75 and with the constant used in initStrings, and the
        // result becomes the 8 DES key bytes.
        long decryptKey = key ^ 0x75L ^ 0x6920bab099bf0fbbL;
        // Decryption happens only for an index not yet cached. Later calls return the stored
        // string and ignore the key argument.
        if (PremiumLoginCommand.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A failed cipher or factory lookup becomes an unchecked RuntimeException whose
                // message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte)55, 70));
            }
            // Same big-endian packing as in initStrings: byte 0 holds bits 63–56 and byte 7 holds
            // bits 7–0.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8. An index
            // beyond either table's length throws ArrayIndexOutOfBoundsException.
            PremiumLoginCommand.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PremiumLoginCommand.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PremiumLoginCommand.decryptedStrings[index];
    }

    @Override
    public void perform(CommandSender3 sender, String[] args) {
        // The usage text is the site8 output, then the lower-cased command name, then the site9
        // output. It goes in slot seedM of an array of length seedL.
        if (args.length != PremiumLoginCommand.hashMask) {
            Object[] usageParams = new Object[PremiumLoginCommand.seedL];
            usageParams[PremiumLoginCommand.seedM] = site8(PremiumLoginCommand.saltSize, mask ^ PremiumLoginCommand.shiftCount) + this.getName3().toLowerCase(Locale.ENGLISH) + site9(PremiumLoginCommand.flagMask, keyLow ^ PremiumLoginCommand.shiftS);
            Messenger2.sendKey(sender, MessageKeys.USAGE, usageParams);
            return;
        }
        // Only the success path uses it, to format the duration in the third success message.
        DurationFormatter durationFormatter = new DurationFormatter();
        AccountManager accountManager = this.plugin.getAccountManager();
		// lookupAccount receives the whole args array plus args[seedT]. A null result ends the
		// command without any further message from this method.
		Account2 account = accountManager.lookupAccount(sender, this.category, args, args[PremiumLoginCommand.seedT]);
		if (account == null) {
            return;
        }
        // Only premium accounts go further; others get NOT_PREMIUM with an empty-length-controlled
        // parameter array of size seedU.
        if (!account.isPremium()) {
            Messenger2.sendKey(sender, MessageKeys.NOT_PREMIUM, new Object[PremiumLoginCommand.seedU]);
            return;
        }
        UUID uuid = account.getUuid();
        UUID mojangId = account.getMojangId();
        // uuidType records the kind of the current UUID before any change, for the unchanged check
        // further down.
        int uuidType = this.getUuidType(uuid, mojangId);
        // Lower-cased with Locale.ENGLISH so that matching against aliases2 and UUID parsing do
        // not depend on the default locale, whose case rules can differ, as with the Turkish
        // dotless i.
        String lowerName = args[PremiumLoginCommand.sizeCode].toLowerCase(Locale.ENGLISH);
        UUID resolvedUuid = null;
        // indexOf starts as the alias position. From here on it chooses the resolution branch and
        // indexes statusMessages and aliases2.
        int indexOf = PremiumLoginCommand.aliases2.indexOf(lowerName);
        // When indexOf equals seedW, the argument is not taken as an alias. It is parsed only at
        // length 32 or 36, the usual UUID text without and with hyphens.
        if (indexOf == PremiumLoginCommand.seedW) {
            try {
                switch (lowerName.length()) {
                    case 32:
                    case 36: {
                        resolvedUuid = UuidParser.parse(lowerName);
                        // After a parse, indexOf becomes getUuidType's code for the parsed UUID,
                        // so the later lookups index by that code rather than by an alias
                        // position.
                        indexOf = this.getUuidType(resolvedUuid, mojangId);
                        break;
                    }
                    default: {
                        // Any other length lists the alias names, joined with site11's separator
                        // after site10's text, and stops.
                        Messenger2.sendMessage(sender, site10(PremiumLoginCommand.filterName & PremiumLoginCommand.widthCode, PremiumLoginCommand.seedAC) + String.join(site11(PremiumLoginCommand.timeoutLow, PremiumLoginCommand.pageLimit ^ PremiumLoginCommand.timeoutHigh), PremiumLoginCommand.aliases2), new Object[PremiumLoginCommand.registerFlag]);
                        return;
                    }
                }
            }
            catch (IllegalArgumentException e) {
                // UuidParser.parse reports unreadable text with IllegalArgumentException. The
                // message appends the rejected lower-cased input and the command stops.
                Messenger2.sendMessage(sender, site12(PremiumLoginCommand.checkFlag & PremiumLoginCommand.verboseFlag, PremiumLoginCommand.lockFlag) + lowerName, new Object[PremiumLoginCommand.zeroLength]);
                return;
            }
        }
        // Stops early in two cases: alias 0 was asked for and the current UUID already has code 0,
        // or a parsed UUID equals the current one. The report names the current UUID and its
        // status text.
        if ((indexOf == 0 && uuidType == indexOf) || (uuid != null && uuid.equals(resolvedUuid))) {
            Messenger2.sendMessage(sender, site13(PremiumLoginCommand.cacheSize, PremiumLoginCommand.stringCount ^ PremiumLoginCommand.constAn) + uuid + site14(PremiumLoginCommand.xorKeyInt8, PremiumLoginCommand.constAp ^ PremiumLoginCommand.xorKeyLong2) + PremiumLoginCommand.statusMessages.get(indexOf), new Object[PremiumLoginCommand.constAr]);
            return;
        }
        // The display name drives the profile lookup, the offline UUID and every later report.
        String displayName = account.getDisplayName();
        // Only alias selections reach this switch, because a parsed UUID has already set
        // resolvedUuid.
        if (resolvedUuid == null) {
            switch (indexOf) {
                case 0: {
                    // A known mojangId is used directly, with no lookup. Otherwise site15's text
                    // is sent first, then ProfileCache is asked by display name, with xorKeyInt5
                    // != 0 as the flag.
                    if (mojangId != null) {
                        resolvedUuid = mojangId;
                        break;
                    }
                    Messenger2.sendMessage(sender, site15(PremiumLoginCommand.xorKeyLong10 & PremiumLoginCommand.constAt, PremiumLoginCommand.xorKeyInt7), new Object[PremiumLoginCommand.xorKeyLong1]);
                    AccountProfile profile = ProfileCache.lookupProfileByName(this.plugin, displayName, PremiumLoginCommand.xorKeyInt5 != 0);
                    // Without a profile there is nothing to resolve, so site16's message ends the
                    // command.
                    if (profile == null) {
                        Messenger2.sendMessage(sender, site16(PremiumLoginCommand.xorKeyLong7 & PremiumLoginCommand.xorKeyInt6, PremiumLoginCommand.xorKeyLong5), new Object[PremiumLoginCommand.constBa]);
                        return;
                    }
                    UUID profileUuid = profile.getUuid();
                    // A profile with no UUID ends the command, with a message that puts the
                    // display name between the site17 and site18 texts.
                    if (profileUuid == null) {
                        Messenger2.sendMessage(sender, site17(PremiumLoginCommand.constBb & PremiumLoginCommand.xorKeyLong3, PremiumLoginCommand.constBd) + displayName + site18(PremiumLoginCommand.xorKeyInt9, PremiumLoginCommand.constBf ^ PremiumLoginCommand.constBg), new Object[PremiumLoginCommand.cacheSize2]);
                        return;
                    }
                    resolvedUuid = profileUuid;
                    break;
                }
                case 1: {
                    // UUID.randomUUID gives a fresh version 4 UUID, unrelated to the account's
                    // name.
                    resolvedUuid = UUID.randomUUID();
                    break;
                }
                case 2: {
                    // Derived from the display name by UuidParser, so the same name gives the same
                    // UUID each time.
                    resolvedUuid = UuidParser.offlineUuid(displayName);
                    break;
                }
                default: {
                    // Reports the unexpected indexOf value after site19's text.
                    Messenger2.sendMessage(sender, site19(PremiumLoginCommand.constBi & PremiumLoginCommand.constBj, PremiumLoginCommand.decryptSize) + indexOf, new Object[PremiumLoginCommand.constBl]);
                    break;
                }
            }
        }
        // Second unchanged check, covering UUIDs produced by the switch. uuid goes in slot constBp
        // and the status in slot constBq of an array of length constBo.
        if (uuid != null && uuid.equals(resolvedUuid)) {
            String message = site20(PremiumLoginCommand.constBm, PremiumLoginCommand.constBn);
            Object[] params = new Object[PremiumLoginCommand.constBo];
            params[PremiumLoginCommand.constBp] = uuid;
            params[PremiumLoginCommand.constBq] = PremiumLoginCommand.statusMessages.get(indexOf);
            Messenger2.sendMessage(sender, message, params);
            return;
        }
        // The resolver for the target UUID is consulted before anything changes. A null resolver
        // gives the generic ERROR message and the error sound.
        CachedResolver resolver = accountManager.getResolver(resolvedUuid);
        if (resolver == null) {
            Messenger2.sendKey(sender, MessageKeys.ERROR, new Object[PremiumLoginCommand.constBr]);
            Messenger2.playSound(sender, MessageLevel.ERROR);
            return;
        }
        // A non-null resolved entry blocks the change. Its display name, the current UUID and the
        // status text fill slots constBw, constBx and constBy.
        if (resolver.resolved != null) {
            String message = site21(PremiumLoginCommand.constBs, PremiumLoginCommand.constBt ^ PremiumLoginCommand.constBu);
            Object[] params = new Object[PremiumLoginCommand.constBv];
            params[PremiumLoginCommand.constBw] = resolver.resolved.getDisplayName();
            params[PremiumLoginCommand.constBx] = uuid;
            params[PremiumLoginCommand.constBy] = PremiumLoginCommand.statusMessages.get(indexOf);
            Messenger2.sendMessage(sender, message, params);
            return;
        }
        // Holding account.lock keeps setUuid and tryAcquire together against other code that
        // synchronizes on the same object. The UUID is set first, so tryAcquire works with the new
        // value.
        synchronized (account.lock) {
            account.setUuid(resolvedUuid);
            // tryAcquire gets an array of length constBz with DEFAULT at slot constCa. A false
            // return gives ERROR and the error sound.
            AccountStatus[] statuses = new AccountStatus[PremiumLoginCommand.constBz];
            statuses[PremiumLoginCommand.constCa] = AccountStatus.DEFAULT;
            if (!accountManager.tryAcquire(account, statuses)) {
                Messenger2.sendKey(sender, MessageKeys.ERROR, new Object[PremiumLoginCommand.constCb]);
                Messenger2.playSound(sender, MessageLevel.ERROR);
                return;
            }
            // The two float arguments come from bit patterns converted with Float.intBitsToFloat
            // in the static block.
            Messenger2.playSound(sender, MessageLevel.SUCCESS, PremiumLoginCommand.constCc, PremiumLoginCommand.constCd);
            // The success message lists the display name, the new UUID and the status text in
            // slots constCi, constCj and constCk.
            String message = site22(PremiumLoginCommand.constCe, PremiumLoginCommand.constCf ^ PremiumLoginCommand.constCg);
            Object[] params = new Object[PremiumLoginCommand.constCh];
            params[PremiumLoginCommand.constCi] = displayName;
            params[PremiumLoginCommand.constCj] = resolvedUuid;
            params[PremiumLoginCommand.constCk] = PremiumLoginCommand.statusMessages.get(indexOf);
            Messenger2.sendMessage(sender, message, params);
            Messenger2.sendMessage(sender, site23(PremiumLoginCommand.constCl, PremiumLoginCommand.constCm ^ PremiumLoginCommand.constCn), new Object[PremiumLoginCommand.constCo]);
            // constCs seconds, formatted by DurationFormatter, sit between the site24 and site25
            // texts.
            Messenger2.sendMessage(sender, site24(PremiumLoginCommand.constCp, PremiumLoginCommand.constCq ^ PremiumLoginCommand.constCr) + durationFormatter.format(TimeUnit.SECONDS, PremiumLoginCommand.constCs) + site25(PremiumLoginCommand.constCt, PremiumLoginCommand.constCu ^ PremiumLoginCommand.constCv), new Object[PremiumLoginCommand.constCw]);
            // The log line puts the display name, the new UUID, the alias at indexOf and the
            // sender's name between the texts from site26 to site30.
            Logger2.log(site26(PremiumLoginCommand.constCx & PremiumLoginCommand.constCy, PremiumLoginCommand.constCz) + displayName + site27(PremiumLoginCommand.constDa, PremiumLoginCommand.constDb ^ PremiumLoginCommand.constDc) + resolvedUuid + site28(PremiumLoginCommand.constDd, PremiumLoginCommand.constDe) + PremiumLoginCommand.aliases2.get(indexOf) + site29(PremiumLoginCommand.constDf, PremiumLoginCommand.constDg ^ PremiumLoginCommand.constDh) + sender.getName() + site30(PremiumLoginCommand.constDi, PremiumLoginCommand.constDj), new Object[PremiumLoginCommand.constDk]);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The found static method's handle is adapted with asType to the requested call-site
            // type and wrapped in a MutableCallSite. Its method type is parsed from a descriptor
            // string with this class's loader.
            return new MutableCallSite(caller.findStatic(PremiumLoginCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)24, 67), PremiumLoginCommand.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the requested
            // name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)24, 69) + name + StringDecoder7.D("", (byte)24, 68) + type.toString(), e);
        }
    }

    /**
     * Sorts a UUID into one of four codes, checked in order: null gives constDl, version() equal
     * to constDm gives constDn, equal to mojangId gives constDo, and anything else gives constDp.
     * Because of this order, a UUID with that version that also equals mojangId gets constDn.
     * perform uses the codes as indices into statusMessages and aliases2, so each must be valid
     * for both lists.
     */
    private int getUuidType(@Nullable UUID uuid, @Nullable UUID mojangId) {
        if (uuid == null) {
            return PremiumLoginCommand.constDl;
        }
        if (uuid.version() == PremiumLoginCommand.constDm) {
            return PremiumLoginCommand.constDn;
        }
        if (uuid.equals(mojangId)) {
            return PremiumLoginCommand.constDo;
        }
        return PremiumLoginCommand.constDp;
    }

    /**
     * Throws t unchanged, checked or not. T is inferred as RuntimeException at the call and the
     * cast is unchecked at run time, so nothing is wrapped. The return type exists only so callers
     * can write throw rethrow(t); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0; its result fills the first alias slot in the static block. On first use it calls the
     * handle from handle0 with a fresh Lookup, a name and type1, and caches the CallSite. A
     * LinkageError is cached instead, so later calls rethrow it without retrying. invokeExact
     * needs the target to be exactly (int, long)String, which CallSiteCache.site checks when
     * linking.
     */
    private static String site0(int cellNumber, long key) {
        CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // keep may return an entry stored by another thread that linked the same cell at
                // the same moment; only the first stored entry is ever used.
                cache = PremiumLoginCommand.CallSiteCache.keep(0, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // The cast to String and the int and long argument types are part of the exact
            // signature that invokeExact matches against type1.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            // pass rethrows whatever the target threw unchanged, including checked exceptions from
            // decryption.
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle that every site method invokes to link: a static method of this
     * class with type0's shape, (Lookup, String, MethodType)Object. failure turns a reflective
     * lookup exception into the matching LinkageError. Both kinds of failure are cached, so get()
     * throws the same stored error on every call.
     */
    private static MethodHandle handle0() {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PremiumLoginCommand.class, "", type0()), null);
            }
            catch (ReflectiveOperationException e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(1, null, PremiumLoginCommand.CallSiteCache.failure(e));
            }
            catch (LinkageError e2) {
                cache = PremiumLoginCommand.CallSiteCache.keep(1, null, e2);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * Shape of a linking method: it takes the Lookup, a name and the requested type, and returns
     * Object.
     */
    private static MethodType type0() {
        Class<?>[] arr = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arr);
    }

    /**
     * Type every site target must have: (int, long) returning String.
     */
    private static MethodType type1() {
        Class<?>[] arr = new Class[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, arr);
    }

    /**
     * Cell 2; its result fills the second alias slot in the static block.
     */
    private static String site1(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(2, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 3; its result fills the third alias slot in the static block.
     */
    private static String site2(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(3, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 4; its result fills the first status slot, at constEj.
     */
    private static String site3(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(4, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 5; its result fills the status slot at constEn.
     */
    private static String site4(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(5, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 6; its result fills the status slot at constEr.
     */
    private static String site5(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(6, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 7; its result is the first string the constructor passes to AbstractCommand.
     */
    private static String site6(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(7, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 8; its result is the second string the constructor passes to AbstractCommand.
     */
    private static String site7(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(8, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 9; its result is the text placed before the command name in the usage message.
     */
    private static String site8(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(9, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 10; its result is the text placed after the command name in the usage message.
     */
    private static String site9(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(10, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 11; its result comes before the joined alias names when the argument is neither an
     * alias nor a UUID of length 32 or 36.
     */
    private static String site10(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(11, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 12; its result is the separator String.join puts between alias names.
     */
    private static String site11(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(12, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 13; its result is the text placed before the rejected input when UuidParser.parse
     * fails.
     */
    private static String site12(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(13, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 14; its result comes before the current UUID in the first unchanged report.
     */
    private static String site13(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(14, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 15; its result sits between the current UUID and the status text in the first unchanged
     * report.
     */
    private static String site14(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(15, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 16; its result is sent just before the profile lookup by display name.
     */
    private static String site15(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(16, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 17; its result is sent when ProfileCache returns no profile.
     */
    private static String site16(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(17, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 18; its result comes before the display name when the profile has no UUID.
     */
    private static String site17(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(18, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 19; its result follows the display name in that same message.
     */
    private static String site18(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(19, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 20; its result comes before the indexOf value in the switch's default branch.
     */
    private static String site19(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(20, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 21; its result is the template for the second unchanged report, which takes the UUID
     * and status as parameters.
     */
    private static String site20(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(21, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 22; its result is the template used when the target resolver already has a resolved
     * entry.
     */
    private static String site21(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(22, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 23; its result is the template of the first success message.
     */
    private static String site22(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(23, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 24; its result is the second success message, sent with no parameters.
     */
    private static String site23(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(24, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 25; its result is the text before the formatted duration in the third success message.
     */
    private static String site24(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(25, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(25, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 26; its result is the text after the formatted duration.
     */
    private static String site25(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(26, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 27; its result opens the log line, before the display name.
     */
    private static String site26(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(27, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 28; its result sits between the display name and the new UUID in the log line.
     */
    private static String site27(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(28, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 29; its result sits between the new UUID and the alias name in the log line.
     */
    private static String site28(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(29, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 30; its result sits between the alias name and the sender's name in the log line.
     */
    private static String site29(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(30, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(30, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 31, the last of the 32 cells; its result closes the log line after the sender's name.
     */
    private static String site30(int cellNumber, long key) {
        PremiumLoginCommand.CallSiteCache cache = PremiumLoginCommand.CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = PremiumLoginCommand.CallSiteCache.keep(31, PremiumLoginCommand.CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError e) {
                cache = PremiumLoginCommand.CallSiteCache.keep(31, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(cellNumber, key);
        }
        catch (Throwable t) {
            throw PremiumLoginCommand.CallSiteCache.pass(t);
        }
    }

    static {
        // Integer.reverse and Long.reverse reverse the bit order of their argument, so each
        // constant here is derived from a bit pattern rather than written directly.
        PremiumLoginCommand.enabled = Integer.reverse(-1);
        PremiumLoginCommand.seedE = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.ignoreFlag = Integer.reverse(Integer.MIN_VALUE);
        PremiumLoginCommand.seedG = Long.reverse(-7280279877943568868L);
        // x >>> n | x << ~n + 1 rotates x right by n: ~n + 1 equals -n, and int shifts use only
        // the low five bits of the count. For example, 6 >>> 1 | 6 << -1 gives 3. Where & ~0 is
        // added, it leaves the value unchanged.
        PremiumLoginCommand.seedH = 64 >>> 230 | 64 << ~230 + 1;
        PremiumLoginCommand.seedI = 0 >>> 64 | 0 << ~64 + 1;
        PremiumLoginCommand.startIndex = (0 >>> 199 | 0 << ~199 + 1) & ~0;
        PremiumLoginCommand.hashMask = (6144 >>> 171 | 6144 << ~171 + 1) & ~0;
        PremiumLoginCommand.seedL = 536870912 >>> 29 | 536870912 << ~29 + 1;
        PremiumLoginCommand.seedM = 0 >>> 117 | 0 << -117;
        PremiumLoginCommand.saltSize = Integer.reverse(1073741824);
        PremiumLoginCommand.mask = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.shiftCount = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.flagMask = Integer.reverse(-1073741824);
        PremiumLoginCommand.keyLow = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.shiftS = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.seedT = Integer.reverse(Integer.MIN_VALUE);
        PremiumLoginCommand.seedU = Integer.reverse(0);
        PremiumLoginCommand.sizeCode = 262144 >>> 113 | 262144 << -113;
        PremiumLoginCommand.seedW = (-1 >>> 82 | -1 << ~82 + 1) & ~0;
        PremiumLoginCommand.filterName = 4 >>> 32 | 4 << ~32 + 1;
        PremiumLoginCommand.widthCode = Integer.reverse(-1);
        PremiumLoginCommand.seedAC = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.timeoutLow = Integer.reverse(-1610612736);
        PremiumLoginCommand.pageLimit = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.timeoutHigh = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.registerFlag = Integer.reverse(0);
        PremiumLoginCommand.checkFlag = (192 >>> 5 | 192 << -5) & ~0;
        PremiumLoginCommand.verboseFlag = Integer.reverse(-1);
        PremiumLoginCommand.lockFlag = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.zeroLength = Integer.reverse(0);
        PremiumLoginCommand.cacheSize = (14680064 >>> 117 | 14680064 << -117) & ~0;
        PremiumLoginCommand.stringCount = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constAn = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.xorKeyInt8 = Integer.reverse(268435456);
        PremiumLoginCommand.constAp = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.xorKeyLong2 = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constAr = Integer.reverse(0);
        PremiumLoginCommand.xorKeyLong10 = 73728 >>> 141 | 73728 << ~141 + 1;
        PremiumLoginCommand.constAt = Integer.reverse(-1);
        PremiumLoginCommand.xorKeyInt7 = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.xorKeyLong1 = Integer.reverse(0);
        PremiumLoginCommand.xorKeyInt5 = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;
        PremiumLoginCommand.xorKeyLong7 = 83886080 >>> 119 | 83886080 << -119;
        PremiumLoginCommand.xorKeyInt6 = Integer.reverse(-1);
        PremiumLoginCommand.xorKeyLong5 = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.constBa = 0 >>> 42 | 0 << -42;
        PremiumLoginCommand.constBb = Integer.reverse(-805306368);
        PremiumLoginCommand.xorKeyLong3 = (-1 >>> 56 | -1 << ~56 + 1) & ~0;
        PremiumLoginCommand.constBd = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.xorKeyInt9 = 49152 >>> 12 | 49152 << ~12 + 1;
        PremiumLoginCommand.constBf = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constBg = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.cacheSize2 = Integer.reverse(0);
        PremiumLoginCommand.constBi = (54525952 >>> 150 | 54525952 << ~150 + 1) & ~0;
        PremiumLoginCommand.constBj = (-1 >>> 181 | -1 << ~181 + 1) & ~0;
        PremiumLoginCommand.decryptSize = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.constBl = Integer.reverse(0);
        PremiumLoginCommand.constBm = Integer.reverse(1879048192);
        PremiumLoginCommand.constBn = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.constBo = Integer.reverse(1073741824);
        PremiumLoginCommand.constBp = 0 >>> 250 | 0 << ~250 + 1;
        PremiumLoginCommand.constBq = Integer.reverse(Integer.MIN_VALUE);
        PremiumLoginCommand.constBr = 0 >>> 140 | 0 << ~140 + 1;
        PremiumLoginCommand.constBs = Integer.reverse(-268435456);
        PremiumLoginCommand.constBt = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constBu = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constBv = Integer.reverse(-1073741824);
        PremiumLoginCommand.constBw = Integer.reverse(0);
        PremiumLoginCommand.constBx = 256 >>> 72 | 256 << ~72 + 1;
        PremiumLoginCommand.constBy = (65536 >>> 175 | 65536 << ~175 + 1) & ~0;
        PremiumLoginCommand.constBz = (268435456 >>> 220 | 268435456 << -220) & ~0;
        PremiumLoginCommand.constCa = Integer.reverse(0);
        PremiumLoginCommand.constCb = Integer.reverse(0);
        // Float.intBitsToFloat reads the int bit pattern as an IEEE 754 float; the result feeds
        // the success sound.
        PremiumLoginCommand.constCc = Float.intBitsToFloat(Integer.reverse(3714));
        PremiumLoginCommand.constCd = Float.intBitsToFloat((-2147483520 >>> 41 | -2147483520 << ~41 + 1) & ~0);
        PremiumLoginCommand.constCe = (512 >>> 197 | 512 << ~197 + 1) & ~0;
        PremiumLoginCommand.constCf = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constCg = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constCh = (-1073741824 >>> 62 | -1073741824 << -62) & ~0;
        PremiumLoginCommand.constCi = 0 >>> 85 | 0 << -85;
        PremiumLoginCommand.constCj = 524288 >>> 115 | 524288 << -115;
        PremiumLoginCommand.constCk = Integer.reverse(1073741824);
        PremiumLoginCommand.constCl = (8704 >>> 73 | 8704 << ~73 + 1) & ~0;
        PremiumLoginCommand.constCm = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constCn = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constCo = (0 >>> 94 | 0 << -94) & ~0;
        PremiumLoginCommand.constCp = (36864 >>> 235 | 36864 << ~235 + 1) & ~0;
        PremiumLoginCommand.constCq = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constCr = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constCs = Integer.reverse(1073741824);
        PremiumLoginCommand.constCt = (318767104 >>> 184 | 318767104 << -184) & ~0;
        PremiumLoginCommand.constCu = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constCv = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constCw = 0 >>> 184 | 0 << -184;
        PremiumLoginCommand.constCx = Integer.reverse(671088640);
        PremiumLoginCommand.constCy = (-1 >>> 41 | -1 << -41) & ~0;
        PremiumLoginCommand.constCz = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.constDa = Integer.reverse(-1476395008);
        PremiumLoginCommand.constDb = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constDc = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constDd = Integer.reverse(1744830464);
        PremiumLoginCommand.constDe = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.constDf = Integer.reverse(-402653184);
        PremiumLoginCommand.constDg = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constDh = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constDi = Integer.reverse(402653184);
        PremiumLoginCommand.constDj = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.constDk = 0 >>> 4 | 0 << -4;
        PremiumLoginCommand.constDl = Integer.reverse(-1);
        PremiumLoginCommand.constDm = Integer.reverse(-1073741824);
        PremiumLoginCommand.constDn = (4096 >>> 139 | 4096 << ~139 + 1) & ~0;
        PremiumLoginCommand.constDo = 0 >>> 15 | 0 << -15;
        PremiumLoginCommand.constDp = Integer.reverse(Integer.MIN_VALUE);
        PremiumLoginCommand.constDq = -536870909 >>> 29 | -536870909 << -29;
        PremiumLoginCommand.constDr = 130023424 >>> 150 | 130023424 << -150;
        PremiumLoginCommand.constDs = 128 >>> 7 | 128 << -7;
        PremiumLoginCommand.constDt = Integer.reverse(0);
        PremiumLoginCommand.constDu = Integer.reverse(1073741824);
        PremiumLoginCommand.constDv = (12 >>> 162 | 12 << ~162 + 1) & ~0;
        PremiumLoginCommand.constDw = Integer.reverse(0);
        PremiumLoginCommand.constDx = (102400 >>> 236 | 102400 << ~236 + 1) & ~0;
        PremiumLoginCommand.constDy = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constDz = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constEa = 268435456 >>> 60 | 268435456 << -60;
        PremiumLoginCommand.constEb = 104 >>> 2 | 104 << ~2 + 1;
        PremiumLoginCommand.constEc = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constEd = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constEe = (4096 >>> 107 | 4096 << ~107 + 1) & ~0;
        PremiumLoginCommand.constEf = Integer.reverse(-671088640);
        PremiumLoginCommand.constEg = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constEh = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constEi = (402653184 >>> 187 | 402653184 << -187) & ~0;
        PremiumLoginCommand.constEj = Integer.reverse(0);
        PremiumLoginCommand.constEk = Integer.reverse(939524096);
        PremiumLoginCommand.constEl = -1 >>> 112 | -1 << ~112 + 1;
        PremiumLoginCommand.constEm = Long.reverse(-7280279877943568868L);
        PremiumLoginCommand.constEn = (16777216 >>> 24 | 16777216 << -24) & ~0;
        PremiumLoginCommand.constEo = Integer.reverse(-1207959552);
        PremiumLoginCommand.constEp = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constEq = Long.reverse(-5908722711110090752L);
        PremiumLoginCommand.constEr = 67108864 >>> 121 | 67108864 << ~121 + 1;
        PremiumLoginCommand.constEs = (480 >>> 196 | 480 << ~196 + 1) & ~0;
        PremiumLoginCommand.constEt = Long.reverse(3816589603897333276L);
        PremiumLoginCommand.constEu = Long.reverse(-5908722711110090752L);
        // Both tables must exist before initStrings writes to encryptedStrings and before any site
        // call reaches a(int, long), which reads both.
        PremiumLoginCommand.decryptedStrings = new String[PremiumLoginCommand.constDq];
        PremiumLoginCommand.encryptedStrings = new String[PremiumLoginCommand.constDr];
        // Must come before site0–site5 below, because their targets decrypt from the table this
        // fills.
        initStrings();
        // These final fields get their only assignment here, copied from values set just above.
        levelMask = PremiumLoginCommand.constDs;
        hashKey = PremiumLoginCommand.constDt;
        label = PremiumLoginCommand.constDu;
        // Array length constDv, with slots constDw, constEa and constEe filled from site0, site1
        // and site2.
        final String[] aliases = new String[PremiumLoginCommand.constDv];
        aliases[PremiumLoginCommand.constDw] = site0(PremiumLoginCommand.constDx, PremiumLoginCommand.constDy ^ PremiumLoginCommand.constDz);
        aliases[PremiumLoginCommand.constEa] = site1(PremiumLoginCommand.constEb, PremiumLoginCommand.constEc ^ PremiumLoginCommand.constEd);
        aliases[PremiumLoginCommand.constEe] = site2(PremiumLoginCommand.constEf, PremiumLoginCommand.constEg ^ PremiumLoginCommand.constEh);
        // Arrays.asList wraps the array without copying it. The list has a fixed size: set works,
        // but add and remove throw UnsupportedOperationException.
        aliases2 = Arrays.asList(aliases);
        // Array length constEi, with slots constEj, constEn and constEr filled from site3, site4
        // and site5.
        final String[] statuses = new String[PremiumLoginCommand.constEi];
        statuses[PremiumLoginCommand.constEj] = site3(PremiumLoginCommand.constEk & PremiumLoginCommand.constEl, PremiumLoginCommand.constEm);
        statuses[PremiumLoginCommand.constEn] = site4(PremiumLoginCommand.constEo, PremiumLoginCommand.constEp ^ PremiumLoginCommand.constEq);
        statuses[PremiumLoginCommand.constEr] = site5(PremiumLoginCommand.constEs, PremiumLoginCommand.constEt ^ PremiumLoginCommand.constEu);
        // Assigned last, so statusMessages is ready before any instance can call perform.
        statusMessages = Arrays.asList(statuses);
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class CallSiteCache
    {
        /**
         * One slot per lazily linked value: slot 0 and slots 2 to 31 hold site0–site30's call
         * sites, and slot 1 holds handle0's handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        /**
         * The linked CallSite or MethodHandle; read only through get().
         */
        final Object value;
        /**
         * When set, get() throws this instead of returning value, so a failed link fails the same
         * way on every later call.
         */
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new entry only if the cell is still empty, then returns
         * whatever the cell holds. When two threads link the same cell at once, both continue with
         * the first entry and the other result is dropped.
         */
        static CallSiteCache keep(final int cellNumber, Object value, LinkageError error) {
            PremiumLoginCommand.CallSiteCache.cells.compareAndSet(cellNumber, null, new CallSiteCache(value, error));
            return PremiumLoginCommand.CallSiteCache.cells.get(cellNumber);
        }

        /**
         * Rethrows the same stored error instance each time, without attempting to link again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the linking handle with the Lookup, the name and the requested type at index 2,
         * then requires a CallSite whose target type equals that requested type. Errors pass
         * through unchanged. Any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError, a LinkageError
         * that callers cache.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;

            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts a linking handle only if it takes at least two parameters with Lookup first. It
         * invokes the handle with the arguments and passes the result through
         * MethodHandles.identity for the class at arguments[2].
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke, unlike invokeExact, converts the result to that class. An incompatible
                // value throws ClassCastException, which the catch below wraps in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));

            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise the default is IncompatibleClassChangeError, replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError for the matching exception type.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError boundary = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                boundary = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                boundary = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                boundary = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, and the
            // exception itself otherwise.
            boundary.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return boundary;
        }

        /**
         * Same unchecked rethrow as PremiumLoginCommand.rethrow: T is inferred as
         * RuntimeException, so checked exceptions from a call-site target leave the site methods
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            // 32 slots, matching cells 0 to 31, which each belong to exactly one site method or to
            // handle0.
            cells = new AtomicReferenceArray<CallSiteCache>(32);
        }
    }
}
