/*
 * Runs a command that changes which UUID a registered account uses offline. It looks up the named
 * account, reads the second argument as a mode name or an explicit UUID, and picks a target id:
 * the stored premium id or one fetched by name, a random one, or a name-derived one. It refuses
 * when that id is already the current one or already stored, and otherwise saves it under the
 * account's lock and reports the result. Every user-visible text comes from a linkedString method,
 * which links a call site on first use, keeps it in a shared CallSiteLinker cell and invokes it
 * with an (int, long) pair. The static initializer must set the numeric fields, create and fill
 * the string arrays, and only then build the two mode lists.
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
 * A command with a fixed argument count; all per-call state lives in locals of execute, and the
 * only shared state is the static fields and CallSiteLinker cells, which are set during class
 * initialization or on first use.
 */
public class PremiumCommand extends AbstractCommand2 {

    /**
     * The int and long slot fields below are assigned in the static initializer. The int slots are
     * used as array sizes, array indexes, a boolean flag and first arguments to the linkedString
     * methods, and the long slots are used as their keys.
     */
    private static int intSlot01;
    private static long longSlot01;
    private static long sizeA;
    private static int intSlot02;
    private static int intSlot03;
    private static int intSlot04;
    private static int keyF;
    /**
     * Mode names in the order execute depends on: indexOf gives the mode number, which must match
     * the literal cases 0, 1 and 2 in execute's switch and the positions in modeLabels.
     */
    private static final List<String> modeNames;
    private static final int keyH;
    private static long longSlot02;
    private static int intSlot05;
    private static int intSlot06;
    private static int intSlot07;
    private static int intSlot08;
    private static long maskB;
    private static int intSlot09;
    private static int keyJ;
    private static long longSlot03;
    private static long longSlot04;
    private static int intSlot10;
    private static int intSlot11;
    private static long longSlot05;
    private static int intSlot12;
    private static int intSlot13;
    /**
     * Display labels indexed by the same mode number as modeNames, so both lists must keep the
     * same order and length.
     */
    private static final List<String> modeLabels;
    private static int intSlot14;
    private static int resultBlocked;
    private static long keyG;
    private static long longSlot06;
    private static int intSlot15;
    private static long keyC;
    private static int intSlot16;
    private static int intSlot17;
    private static int encodedSize;
    private static int intSlot18;
    private static int intSlot19;
    private static long longSlot07;
    private static int intSlot20;
    private static long longSlot08;
    private static int maskA;
    private static int intSlot21;
    private static int intSlot22;
    private static int intSlot23;
    private static int intSlot24;
    /**
     * Per-slot cache of decrypted text. A null entry means the slot has not been decrypted yet;
     * a() fills it on first request and returns the stored value afterwards.
     */
    private static String[] decryptedStrings;
    private static int intSlot25;
    private static int intSlot26;
    private static long longSlot09;
    private static long longSlot10;
    private static int intSlot27;
    private static int intSlot28;
    private static int intSlot29;
    private static int intSlot30;
    private static long longSlot11;
    private static int intSlot31;
    private static final int shiftC;
    private static long longSlot12;
    private static long longSlot13;
    private static int intSlot32;
    private static int intSlot33;
    private static long longSlot14;
    /**
     * Read only in the constructor, where it is turned into a boolean by comparing it with zero;
     * keyA below is handled the same way.
     */
    private static int asyncBit;
    private static int intSlot34;
    private static int keyD;
    private static int keyA;
    private static int intSlot35;
    private static int intSlot36;
    private static int intSlot37;
    private static long longSlot15;
    private static int intSlot38;
    private static int shiftD;
    private static long longSlot16;
    private static int intSlot39;
    private static long longSlot17;
    private static long async;
    private static long longSlot18;
    /**
     * Set by its own initializer, which runs in textual order before the static block. It is one
     * of the two values passed to linkedString6 in the constructor; cooldown is the other.
     */
    private static int keyPartOne = 0 >>> 146 | 0 << -146;
    private static long longSlot19;
    private static int timeout;
    private static float floatSlot1;
    private static int unique;
    private static int intSlot40;
    private static int intSlot41;
    /**
     * Base64 ciphertext per slot, written by loadStrings and read by a(); a slot must be filled
     * here before a() is asked for it.
     */
    private static String[] encryptedStrings;
    private static int intSlot42;
    private static int intSlot43;
    private static int intSlot44;
    private static long decodedSize;
    private static int shiftA;
    private static long longSlot20;
    private static int intSlot45;
    private static long longSlot21;
    private static int intSlot46;
    private static int intSlot47;
    private static long longSlot22;
    private static long longSlot23;
    private static int intSlot48;
    private static long defaultUnique;
    private static long longSlot24;
    private static int intSlot49;
    private static long longSlot25;
    private static int maskD;
    private static int resultNone;
    private static int intSlot50;
    private static int shiftB;
    private static long longSlot26;
    private static int keyK;
    private static int keyE;
    /**
     * Inline initializer like keyPartOne, so it is set before any constructor call uses it as
     * linkedString6's key.
     */
    private static long cooldown = Long.reverse(-1935124173503396505L);
    private static long longSlot27;
    private static int intSlot51;
    private static int intSlot52;
    private static int intSlot53;
    private static int intSlot54;
    private static int allBits;
    private static int token;
    private static int intSlot55;
    private static int intSlot56;
    private static int intSlot57;
    private static final int keyI;
    private static int intSlot58;
    private static int intSlot59;
    private static int intSlot60;
    private static int intSlot61;
    private static long longSlot28;
    private static int keyB;
    private static int intSlot62;
    private static long longSlot29;
    private static int maskC;
    private static int shiftE;
    private static int intSlot63;
    private static long longSlot30;
    private static int keyL;
    private static int intSlot64;
    private static int intSlot65;
    private static long longSlot31;
    private static float floatSlot2;
    private static int intSlot66;
    private static int intSlot67;

    // Looked up by name ("a") from the bootstrap method.
    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit DES key material by XOR-ing the caller's seed with two fixed
        // constants, so each seed maps to one key.
        long key = seed ^ 0x79L ^ 0x2B3D35EF136B1CDFL;
        // Decrypts only on a slot's first request; later calls with the same slot skip straight to
        // the cached string.
        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Turns any failure to obtain the cipher or key factory into an unchecked
                // exception, so callers never see the lookup's checked exception.
                throw new RuntimeException(StringDecoder7.C("", (byte) 110, 'C'));
            }
            // Splits the key big-endian into 8 bytes: shifting left by 8*i drops the higher bytes
            // and >>> 56 keeps the next one. For example, 0x0102030405060708 gives {1, 2, 3, 4, 5,
            // 6, 7, 8}.
            byte[] raw = new byte[8];
            raw[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the cipher uses an IV of eight zero bytes, so the key
            // must match the one used to produce the slot's data.
            cipher.init(2, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's text, decrypts it and reads the bytes as UTF-8 before
            // caching. A slot whose encrypted entry is null or malformed fails here on every call,
            // because nothing is cached.
            decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    /**
     * Maps a UUID to a code by checking in a fixed order: null first, then a specific UUID
     * version, then equality with the registered id, and anything else last. Because the version
     * check comes before equality, a registered id of that version gets the version code.
     */
    private int classifyUuid(@Nullable UUID candidate, @Nullable UUID registered) {
        if (candidate == null) {
            return intSlot49;
        }
        if (candidate.version() == intSlot56) {
            return intSlot65;
        }
        if (candidate.equals(registered)) {
            return intSlot59;
        }
        return intSlot50;
    }

    /**
     * Bootstrap for the string call sites: finds the static method a with a descriptor built at
     * run time, adapts it with asType to the requested call type and wraps it in a
     * MutableCallSite. CallSiteLinker.link depends on that adaptation, because it rejects a site
     * whose target type differs from the requested one.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(PremiumCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 90, 'A'), PremiumCommand.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException whose message includes the
            // requested name and type, keeping the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 90, 'C') + name + StringDecoder7.D("", (byte) 90, 'D') + type.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings during class initialization; it must run after the array exists and
     * before any linkedString call reads a slot.
     */
    private static void loadStrings() {
        try {
            // Sets the shared defaultUnique field here rather than where it is declared, and
            // derives the key from it in the next line.
            defaultUnique = -1828197271524563746L;
            long k = defaultUnique ^ 0x2B3D35EF136B1CDFL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            // Same big-endian byte split as in a(): raw[0] is the top byte of k and raw[7] the
            // lowest.
            raw[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte)(k << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            int limit = 1;
            // The slot loop runs from 0 while slot is below limit and picks a switch arm by the
            // loop index.
            for (int slot = 0; slot < limit; slot++) {
                switch (slot) {
                    case 0 -> {
                        // The case 0 arm writes entries 0 to 30, so encryptedStrings must hold at
                        // least 31 entries or this throws ArrayIndexOutOfBoundsException.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 103, 'B');
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 103, 'A');
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 103, 'D');
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 103, 'A');
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 103, 'B');
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 103, 'A');
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 103, 'B');
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 103, 'B');
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 103, 'D');
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 103, 'D');
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 103, 'A');
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 103, 'A');
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 103, 'F');
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 103, 'B');
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 103, 'D');
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 103, 'B');
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 103, 'D');
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 103, 'B');
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 103, 'D');
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 103, 'A');
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 103, 'D');
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 103, 'B');
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 103, 'D');
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 103, 'D');
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 103, 'D');
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 103, 'E');
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 103, 'A');
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 103, 'A');
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 103, 'C');
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 103, 'F');
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 103, 'B');
                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 'E');
                    }
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 'D');
                    }
                }
            }
        } catch (Throwable e) {
            // Passes any failure, checked or not, up unchanged through rethrow; because this runs
            // from the static initializer, an exception here fails class initialization.
            throw rethrow(e);
        }
    }

    public PremiumCommand(CacheEventBridge plugin) {
        // Each static field used here has been assigned before any instance can exist, because
        // class initialization runs first. The boolean arguments are true only when keyA or
        // asyncBit is nonzero, and the final array has maskC null entries.
        super(plugin, linkedString6(keyPartOne, cooldown), linkedString7(maskA, maskB), keyA != 0, asyncBit != 0, new String[maskC]);
    }

    @Override
    public void execute(Messenger3 messenger, String[] args) {
        // The argument count must equal maskD exactly. Otherwise the usage reply is built from two
        // linked strings around the command name, which is lowercased with Locale.ENGLISH so the
        // reply does not depend on the default locale.
        if (args.length != maskD) {
            Object[] usageArgs = new Object[keyB];
            usageArgs[resultNone] = linkedString8(resultBlocked & shiftA, keyC) + getName().toLowerCase(Locale.ENGLISH) + linkedString9(shiftB, longSlot23);
            MessageManager.broadcastMessage(messenger, Messages.USAGE, usageArgs);
            return;
        }
        // Started before any database work so the elapsed time reported at the end covers the
        // lookups and the update.
        ElapsedTimer timer = new ElapsedTimer();
        AccountDatabase database = this.plugin.getConfigStore();
        // A missing account gets the unknown-player message followed by a failure outcome, and the
        // command stops.
        RowCallback account = database.findByName(args[keyD]);
        if (account == null) {
            MessageManager.broadcastMessage(messenger, Messages.UNKNOWN_PLAYER, new Object[shiftD]);
            MessageManager.sendMessage(messenger, Outcome.FAILURE);
            return;
        }
        // An account that exists but is not registered is refused with a message only; no failure
        // outcome is sent on this path.
        if (!account.isRegistered()) {
            MessageManager.broadcastMessage(messenger, Messages.NOT_REGISTERED, new Object[allBits]);
            return;
        }
        UUID currentOffline = account.getOfflineId();
        UUID premiumUuid = account.getMojangId();
        // Classifies the current offline id against the stored premium id; the result is compared
        // with the requested mode number below.
        int currentType = this.classifyUuid(currentOffline, premiumUuid);
        String requestedMode = args[keyE].toLowerCase(Locale.ENGLISH);
        UUID explicitUuid = null;
        int newType = modeNames.indexOf(requestedMode);
        // shiftE is -1 rotated, which keeps every bit set and so equals -1; this branch therefore
        // runs exactly when indexOf finds no matching mode name.
        if (newType == shiftE) {
            try {
                // Only text of 32 characters (hex without dashes) or 36 characters (canonical
                // dashed form) is treated as a UUID. An explicit UUID's mode becomes its
                // classifyUuid code, so it is compared by the same rules as the current id.
                switch (requestedMode.length()) {
                    case 32:
                    case 36:
                        explicitUuid = UuidUtils.parseUuid(requestedMode);
                        newType = this.classifyUuid(explicitUuid, premiumUuid);
                        break;
                    default:
                        // Any other length is answered with the list of mode names joined by a
                        // linked separator, and the command stops.
                        messenger.sendMessage(linkedString10(keyJ & keyK, sizeA) + String.join(linkedString11(keyF, keyG ^ decodedSize), modeNames));
                        return;
                }
            } catch (IllegalArgumentException e) {
                // Text of the right length that still fails to parse is echoed back after a linked
                // prefix.
                messenger.sendMessage(linkedString12(encodedSize & keyL, longSlot09) + requestedMode);
                return;
            }
        }
        // Stops early in two cases: mode 0 is requested and the current id already classifies as
        // 0, or the explicit UUID equals the current offline id. The reply shows the current id
        // and the requested mode's label.
        if (newType == 0 && currentType == newType || currentOffline != null && currentOffline.equals(explicitUuid)) {
            messenger.sendMessage(linkedString13(timeout, longSlot04) + currentOffline + linkedString14(unique, async) + modeLabels.get(newType));
            return;
        }
        String name = account.getName();
        // A UUID is derived only when none was given; an explicit UUID skips this switch entirely.
        if (explicitUuid == null) {
            switch (newType) {
                case 0:
                    // For mode 0 the stored premium id is preferred; the profile lookup by name
                    // runs only when no premium id is stored.
                    if (premiumUuid != null) {
                        explicitUuid = premiumUuid;
                    } else {
                        messenger.sendMessage(linkedString15(intSlot39, longSlot03 ^ longSlot24));
                        // The flag argument is true only when intSlot22 is nonzero. A null record
                        // and a record without a UUID each get their own reply and end the
                        // command.
                        AccountRecord2 record = AuthLookup.fetchProfileByName(this.plugin, name, intSlot22 != 0);
                        if (record == null) {
                            messenger.sendMessage(linkedString16(intSlot23, longSlot20));
                            return;
                        }
                        explicitUuid = record.getUuid();
                        if (explicitUuid == null) {
                            messenger.sendMessage(linkedString17(intSlot27 & intSlot26, longSlot17) + name + linkedString18(intSlot54 & intSlot34, longSlot06));
                            return;
                        }
                    }
                    break;
                case 1:
                    // For mode 1, UUID.randomUUID gives a fresh version 4 id on every call, so
                    // repeating this mode always picks a new id.
                    explicitUuid = UUID.randomUUID();
                    break;
                case 2:
                    // For mode 2, the id is derived from the account name by UuidUtils, so the
                    // same name always gives the same id.
                    explicitUuid = UuidUtils.nameUuidFromString(name);
                    break;
                default:
                    // Any other mode number is reported back to the sender together with the
                    // number.
                    messenger.sendMessage(linkedString19(intSlot60, longSlot18 ^ longSlot19) + newType);
                    break;
            }
        }
        // Repeats the same-id check because a derived id, such as the stored premium id, may equal
        // the current one; the check at the top could not see this while explicitUuid was still
        // null.
        if (currentOffline != null && currentOffline.equals(explicitUuid)) {
            Object[] formatArgs = new Object[intSlot64];
            formatArgs[intSlot08] = currentOffline;
            formatArgs[intSlot05] = modeLabels.get(newType);
            messenger.sendFormatted(linkedString20(token & intSlot45, longSlot02), formatArgs);
            return;
        }
        // A null holder means the lookup by UUID could not be done; it is reported like an unknown
        // player with a failure outcome.
        LazyValueHolder cachedAccount = database.findByUuid(explicitUuid);
        if (cachedAccount == null) {
            MessageManager.broadcastMessage(messenger, Messages.UNKNOWN_PLAYER, new Object[intSlot47]);
            MessageManager.sendMessage(messenger, Outcome.FAILURE);
            return;
        }
        // A non-null cachedValue means an account is already stored under the target UUID. The
        // change is refused, and the reply names that account and shows the current id and
        // requested label.
        if (cachedAccount.cachedValue != null) {
            Object[] formatArgs = new Object[intSlot01];
            formatArgs[intSlot33] = cachedAccount.cachedValue.getName();
            formatArgs[intSlot19] = currentOffline;
            formatArgs[intSlot32] = modeLabels.get(newType);
            messenger.sendFormatted(linkedString21(intSlot55, longSlot28), formatArgs);
            return;
        }
        // Holds the account's lock across setting the id, updating its state and sending the
        // replies, so other code that locks the same object cannot interleave with the change.
        synchronized (account.lock) {
            account.setOfflineId(explicitUuid);
            // Builds the state array passed to updateStates with DEFAULT_STATE at index intSlot44;
            // when updateStates returns false, the command stops with the unknown-player message
            // and a failure outcome.
            AccountStateHolder[] states = new AccountStateHolder[intSlot16];
            states[intSlot44] = AccountStateHolder.DEFAULT_STATE;
            if (!database.updateStates(account, states)) {
                MessageManager.broadcastMessage(messenger, Messages.UNKNOWN_PLAYER, new Object[intSlot52]);
                MessageManager.sendMessage(messenger, Outcome.FAILURE);
                return;
            }
            // The two float arguments are fixed values built from bit patterns in the static
            // initializer.
            MessageManager.playSoundFor(messenger, Outcome.SUCCESS, floatSlot2, floatSlot1);
            Object[] formatArgs = new Object[intSlot07];
            formatArgs[intSlot15] = name;
            formatArgs[intSlot40] = explicitUuid;
            formatArgs[intSlot43] = modeLabels.get(newType);
            // On success the sender gets three messages, formatted with the account name, the new
            // UUID and the mode label, then a follow-up line, then the elapsed seconds.
            messenger.sendFormatted(linkedString22(intSlot25 & intSlot48, longSlot07), formatArgs);
            messenger.sendMessage(linkedString23(intSlot37 & intSlot35, longSlot10));
            messenger.sendMessage(linkedString24(intSlot67, longSlot05 ^ longSlot15) + timer.formatElapsed(TimeUnit.SECONDS, intSlot20) + linkedString25(intSlot61 & intSlot28, longSlot12));
            // Logs the account name, new UUID, mode name and the sender's name, joined by linked
            // text pieces.
            ErrorLogger.log(linkedString26(intSlot36 & intSlot42, longSlot14) + name + linkedString27(intSlot57, longSlot13 ^ longSlot21) + explicitUuid + linkedString28(intSlot06 & intSlot11, longSlot11) + modeNames.get(newType) + linkedString29(intSlot10 & intSlot24, longSlot31) + messenger.getName() + linkedString30(intSlot21, longSlot01 ^ longSlot08));
        }
    }

    static {
        // Each x >>> n | x << -n (or x << ~n + 1, since ~n + 1 equals -n) rotates x right by n mod
        // 32, & ~0 leaves a value unchanged, and Integer.reverse or Long.reverse flips bit order;
        // for example, Integer.reverse(Integer.MIN_VALUE) is 1.
        maskA = Integer.reverse(Integer.MIN_VALUE);
        maskB = Long.reverse(-1935124173503396505L);
        keyA = 134217728 >>> 251 | 134217728 << ~251 + 1;
        asyncBit = 0 >>> 200 | 0 << ~200 + 1;
        maskC = Integer.reverse(0);
        maskD = Integer.reverse(-1073741824);
        keyB = Integer.reverse(Integer.MIN_VALUE);
        resultNone = 0 >>> 237 | 0 << -237;
        resultBlocked = Integer.reverse(1073741824);
        shiftA = -1 >>> 129 | -1 << ~129 + 1;
        keyC = Long.reverse(-1935124173503396505L);
        shiftB = (12582912 >>> 86 | 12582912 << -86) & ~0;
        longSlot23 = Long.reverse(-1935124173503396505L);
        keyD = Integer.reverse(Integer.MIN_VALUE);
        shiftD = Integer.reverse(0);
        allBits = 0 >>> 103 | 0 << ~103 + 1;
        keyE = 536870912 >>> 220 | 536870912 << ~220 + 1;
        shiftE = -1 >>> 3 | -1 << ~3 + 1;
        keyJ = Integer.reverse(536870912);
        keyK = (-1 >>> 73 | -1 << ~73 + 1) & ~0;
        sizeA = Long.reverse(-1935124173503396505L);
        keyF = 10 >>> 33 | 10 << -33;
        keyG = Long.reverse(8873514932185793895L);
        decodedSize = Long.reverse(-7061644215716937728L);
        encodedSize = (12 >>> 97 | 12 << ~97 + 1) & ~0;
        keyL = -1 >>> 8 | -1 << -8;
        longSlot09 = Long.reverse(-1935124173503396505L);
        timeout = (917504 >>> 49 | 917504 << ~49 + 1) & ~0;
        longSlot04 = Long.reverse(-1935124173503396505L);
        unique = 2048 >>> 232 | 2048 << -232;
        async = Long.reverse(-1935124173503396505L);
        intSlot39 = 288 >>> 133 | 288 << -133;
        longSlot03 = Long.reverse(8873514932185793895L);
        longSlot24 = Long.reverse(-7061644215716937728L);
        intSlot22 = Integer.reverse(Integer.MIN_VALUE);
        intSlot23 = 1073741825 >>> 253 | 1073741825 << -253;
        longSlot20 = Long.reverse(-1935124173503396505L);
        intSlot27 = Integer.reverse(-805306368);
        intSlot26 = (-1 >>> 74 | -1 << -74) & ~0;
        longSlot17 = Long.reverse(-1935124173503396505L);
        intSlot54 = Integer.reverse(805306368);
        intSlot34 = Integer.reverse(-1);
        longSlot06 = Long.reverse(-1935124173503396505L);
        intSlot60 = (3407872 >>> 242 | 3407872 << -242) & ~0;
        longSlot18 = Long.reverse(8873514932185793895L);
        longSlot19 = Long.reverse(-7061644215716937728L);
        token = 28672 >>> 107 | 28672 << -107;
        intSlot45 = Integer.reverse(-1);
        longSlot02 = Long.reverse(-1935124173503396505L);
        intSlot64 = Integer.reverse(1073741824);
        intSlot08 = Integer.reverse(0);
        intSlot05 = (512 >>> 201 | 512 << -201) & ~0;
        intSlot47 = Integer.reverse(0);
        intSlot55 = 125829120 >>> 55 | 125829120 << ~55 + 1;
        longSlot28 = Long.reverse(-1935124173503396505L);
        intSlot01 = Integer.reverse(-1073741824);
        intSlot33 = Integer.reverse(0);
        intSlot19 = Integer.reverse(Integer.MIN_VALUE);
        intSlot32 = 33554432 >>> 152 | 33554432 << ~152 + 1;
        intSlot16 = Integer.reverse(Integer.MIN_VALUE);
        intSlot44 = 0 >>> 196 | 0 << ~196 + 1;
        intSlot52 = 0 >>> 155 | 0 << -155;
        // Float.intBitsToFloat reads the reversed int as IEEE 754 bits; the two floats become the
        // sound arguments in execute.
        floatSlot2 = Float.intBitsToFloat(Integer.reverse(3714));
        floatSlot1 = Float.intBitsToFloat(Integer.reverse(514));
        intSlot25 = Integer.reverse(134217728);
        intSlot48 = -1 >>> 199 | -1 << ~199 + 1;
        longSlot07 = Long.reverse(-1935124173503396505L);
        intSlot07 = (50331648 >>> 216 | 50331648 << -216) & ~0;
        intSlot15 = (0 >>> 72 | 0 << ~72 + 1) & ~0;
        intSlot40 = (2 >>> 33 | 2 << -33) & ~0;
        intSlot43 = Integer.reverse(1073741824);
        intSlot37 = (139264 >>> 237 | 139264 << -237) & ~0;
        intSlot35 = (-1 >>> 121 | -1 << ~121 + 1) & ~0;
        longSlot10 = Long.reverse(-1935124173503396505L);
        intSlot67 = -1879048192 >>> 219 | -1879048192 << -219;
        longSlot05 = Long.reverse(8873514932185793895L);
        longSlot15 = Long.reverse(-7061644215716937728L);
        intSlot20 = (268435456 >>> 59 | 268435456 << ~59 + 1) & ~0;
        intSlot61 = 311296 >>> 238 | 311296 << ~238 + 1;
        intSlot28 = -1 >>> 186 | -1 << ~186 + 1;
        longSlot12 = Long.reverse(-1935124173503396505L);
        intSlot36 = (163840 >>> 173 | 163840 << -173) & ~0;
        intSlot42 = -1 >>> 154 | -1 << -154;
        longSlot14 = Long.reverse(-1935124173503396505L);
        intSlot57 = Integer.reverse(-1476395008);
        longSlot13 = Long.reverse(8873514932185793895L);
        longSlot21 = Long.reverse(-7061644215716937728L);
        intSlot06 = Integer.reverse(1744830464);
        intSlot11 = Integer.reverse(-1);
        longSlot11 = Long.reverse(-1935124173503396505L);
        intSlot10 = Integer.reverse(-402653184);
        intSlot24 = Integer.reverse(-1);
        longSlot31 = Long.reverse(-1935124173503396505L);
        intSlot21 = Integer.reverse(402653184);
        longSlot01 = Long.reverse(8873514932185793895L);
        longSlot08 = Long.reverse(-7061644215716937728L);
        intSlot49 = -1 >>> 47 | -1 << ~47 + 1;
        intSlot56 = (98304 >>> 47 | 98304 << -47) & ~0;
        intSlot65 = (8192 >>> 44 | 8192 << -44) & ~0;
        intSlot59 = 0 >>> 160 | 0 << -160;
        intSlot50 = Integer.reverse(Integer.MIN_VALUE);
        intSlot58 = Integer.reverse(-134217728);
        intSlot12 = Integer.reverse(-134217728);
        intSlot41 = (16777216 >>> 152 | 16777216 << -152) & ~0;
        intSlot53 = 262144 >>> 177 | 262144 << -177;
        intSlot30 = (0 >>> 3 | 0 << ~3 + 1) & ~0;
        intSlot51 = (50331648 >>> 184 | 50331648 << -184) & ~0;
        intSlot29 = Integer.reverse(0);
        intSlot46 = Integer.reverse(-1744830464);
        longSlot26 = Long.reverse(8873514932185793895L);
        longSlot30 = Long.reverse(-7061644215716937728L);
        intSlot66 = 8 >>> 131 | 8 << -131;
        intSlot38 = (425984 >>> 110 | 425984 << ~110 + 1) & ~0;
        longSlot25 = Long.reverse(-1935124173503396505L);
        intSlot63 = Integer.reverse(1073741824);
        intSlot02 = 28311552 >>> 20 | 28311552 << ~20 + 1;
        longSlot22 = Long.reverse(-1935124173503396505L);
        intSlot14 = Integer.reverse(-1073741824);
        intSlot04 = Integer.reverse(0);
        intSlot31 = Integer.reverse(939524096);
        intSlot13 = Integer.reverse(-1);
        longSlot29 = Long.reverse(-1935124173503396505L);
        intSlot17 = Integer.reverse(Integer.MIN_VALUE);
        intSlot03 = Integer.reverse(-1207959552);
        intSlot18 = Integer.reverse(-1);
        longSlot27 = Long.reverse(-1935124173503396505L);
        intSlot62 = Integer.reverse(1073741824);
        intSlot09 = Integer.reverse(2013265920);
        longSlot16 = Long.reverse(-1935124173503396505L);
        // Both arrays must exist before loadStrings fills encryptedStrings and before a() reads
        // either of them, so these lines must stay ahead of the linkedString calls below.
        decryptedStrings = new String[intSlot58];
        encryptedStrings = new String[intSlot12];
        loadStrings();
        // These three final fields are copied from slots assigned above, so they must come after
        // those assignments.
        keyI = intSlot41;
        shiftC = intSlot53;
        keyH = intSlot30;
        // The array size and the three indexes come from slots set above; the linkedString calls
        // here are the first uses of cells 0, 2 and 3.
        String[] names = new String[intSlot51];
        names[intSlot29] = linkedString0(intSlot46, longSlot26 ^ longSlot30);
        names[intSlot66] = linkedString1(intSlot38, longSlot25);
        names[intSlot63] = linkedString2(intSlot02, longSlot22);
        // Arrays.asList gives a fixed-size list backed by names, so indexOf in execute searches
        // exactly these entries.
        modeNames = Arrays.asList(names);
        // Labels are stored at the index of the matching mode so that modeLabels.get(newType) in
        // execute gives that mode's label.
        String[] labels = new String[intSlot14];
        labels[intSlot04] = linkedString3(intSlot31 & intSlot13, longSlot29);
        labels[intSlot17] = linkedString4(intSlot03 & intSlot18, longSlot27);
        labels[intSlot62] = linkedString5(intSlot09, longSlot16);
        modeLabels = Arrays.asList(labels);
    }

    /**
     * Throws any Throwable, including a checked exception, without wrapping it: the unchecked cast
     * to T is erased, so the original object is thrown. The RuntimeException return type lets
     * callers write throw rethrow(e) so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The standard bootstrap shape of (Lookup, String, MethodType) returning Object;
     * bootstrapHandle uses it in its findStatic lookup.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * (int, long) returning String, matching a() and every linkedString call. invokeExact in those
     * methods needs this exact type, or it throws WrongMethodTypeException.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Resolves the bootstrap handle once and keeps it in cell 1. A ReflectiveOperationException is
     * turned into a LinkageError by failure, and that error is stored too, so every later call
     * throws the same error from get() without trying the lookup again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(1);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PremiumCommand.class, "", bootstrapType()));
            } catch (ReflectiveOperationException e) {
                result = CallSiteLinker.keep(1, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                result = CallSiteLinker.keep(1, e);
            }
        }
        return (MethodHandle) result.get();
    }

    /**
     * Records the outcome of a one-time linking step: either a value or the LinkageError from the
     * first attempt. Instances are never changed after construction.
     */
    private static final class CallSiteLinker {

        /**
         * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 31 hold the call sites of
         * linkedString0 to linkedString30, so all 32 cells are in use.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(32);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result; a thread that loses the race discards its
         * own holder and returns the winner's.
         */
        static CallSiteLinker keep(int index, Object value) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, null));
            return cells.get(index);
        }

        /**
         * Same first-writer-wins rule for a failure, so a stored error is never replaced by a
         * later success and is thrown on every later get().
         */
        static CallSiteLinker keep(int index, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(null, error));
            return cells.get(index);
        }

        Object get() {
            // Throws the stored error itself rather than a new one, so each caller sees the same
            // LinkageError instance.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type in arguments[2]. Errors pass through unchanged; any other
         * failure, including the two mismatch exceptions thrown here, comes back as a
         * BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite callSite) {
                    if (!callSite.getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return callSite;
                }
                throw new ClassCastException();
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then passes
         * its result through MethodHandles.identity for the class in arguments[2], which casts the
         * result to that class and fails if it is not an instance of it.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType bootstrapType = bootstrap.type();
                if (bootstrapType.parameterCount() < 2 || bootstrapType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. A cause that is already a LinkageError
         * is returned as is; otherwise the error type follows the exception type, with
         * IncompatibleClassChangeError as the fallback, and its cause is the inner cause or the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Same unchecked throw as rethrow: it throws any Throwable unchanged, and the return type
         * exists only so call sites can use throw.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

    /**
     * Links its call site in cell 0 on first use and reuses it afterwards; the other linkedString
     * methods follow the same steps with their own cell. The static initializer uses this one for
     * the modeNames entry at intSlot29.
     */
    private static String linkedString0(int index, long key) {
        // The cell is read without locking; two threads may both link, but keep stores only the
        // first result, and both threads use that one.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                // A failed link is stored, so later calls rethrow the same LinkageError through
                // get() without linking again.
                linked = CallSiteLinker.keep(0, e);
            }
        }
        try {
            // invokeExact needs the call's type to be exactly (int, long) returning String; the
            // String cast and the int and long parameters give that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            // Any failure from the target, checked or not, is thrown on unchanged through pass.
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 2; it supplies the modeNames entry at intSlot66.
     */
    private static String linkedString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(2, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 3; it supplies the modeNames entry at intSlot63.
     */
    private static String linkedString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(3, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 4; it supplies the modeLabels entry at intSlot04.
     */
    private static String linkedString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(4, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 5; it supplies the modeLabels entry at intSlot17.
     */
    private static String linkedString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(5, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 6; it supplies the modeLabels entry at intSlot62.
     */
    private static String linkedString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(6, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 7; the constructor passes its result as the first
     * string to AbstractCommand2.
     */
    private static String linkedString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(7, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 8; the constructor passes its result as the second
     * string to AbstractCommand2.
     */
    private static String linkedString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(8, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 9; execute places its result before the lowercased
     * command name in the usage argument.
     */
    private static String linkedString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(9, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 10; execute places its result after the command name
     * in the usage argument.
     */
    private static String linkedString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(10, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 11; it begins the reply that lists the mode names
     * when the argument has the wrong length.
     */
    private static String linkedString10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(11, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 12; String.join puts its result between the mode
     * names in that reply.
     */
    private static String linkedString11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(12, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 13; it comes before the echoed argument when UUID
     * parsing fails.
     */
    private static String linkedString12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(13, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 14; it comes before the current offline id in the
     * early reply for an unchanged mode.
     */
    private static String linkedString13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(14, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 15; it sits between the current id and the mode label
     * in that early reply.
     */
    private static String linkedString14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(15, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 16; it is sent just before the profile lookup by
     * name.
     */
    private static String linkedString15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(16, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 17; it is sent when the profile lookup returns no
     * record.
     */
    private static String linkedString16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(17, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 18; it comes before the account name when the record
     * has no UUID.
     */
    private static String linkedString17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(18, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 19; it follows the account name in that reply.
     */
    private static String linkedString18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(19, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 20; it comes before the mode number in the reply for
     * an unhandled mode.
     */
    private static String linkedString19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(20, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 21; its result is the format text for the reply when
     * the derived id equals the current one, filled with that id and the label.
     */
    private static String linkedString20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(21, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 22; its result is the format text for the reply when
     * the target UUID is already stored, filled with the holder's name, the current id and the
     * label.
     */
    private static String linkedString21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(22, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 23; its result is the format text for the success
     * reply, filled with the name, the new UUID and the label.
     */
    private static String linkedString22(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(23, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 24; it is the follow-up line sent after the success
     * reply.
     */
    private static String linkedString23(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(24, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 25; it comes before the elapsed seconds in the timing
     * message.
     */
    private static String linkedString24(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(25, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 26; it follows the elapsed seconds in the timing
     * message.
     */
    private static String linkedString25(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(26, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 27; it starts the log line, before the account name.
     */
    private static String linkedString26(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(27, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 28; in the log line it sits between the account name
     * and the new UUID.
     */
    private static String linkedString27(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(28, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 29; in the log line it sits between the new UUID and
     * the mode name.
     */
    private static String linkedString28(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(29, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 30; in the log line it sits between the mode name and
     * the sender's name.
     */
    private static String linkedString29(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(30, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as linkedString0 using cell 31, the last of the 32 cells; it ends the log line
     * after the sender's name.
     */
    private static String linkedString30(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(31, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

}
