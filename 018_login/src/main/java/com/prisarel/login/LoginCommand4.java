/*
 * Runs a command whose steps depend on the sender. A sender that is not a RemoteSession names one
 * account, and that account's login state is cleared and saved. A RemoteSession supplies a
 * password that is checked against its own account; the session is then cached and kicked with a
 * logged-in message. The texts shown come from linkedString0 to linkedString27, which each link a
 * call site once in the shared CallSiteLinkage.cells array and invoke it with an index and a long
 * key. The static initializer must run first: it computes the numeric fields, sizes the two
 * 28-slot string arrays and fills encryptedStrings, which a deciphers per index into
 * decryptedCache.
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
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The static int and long fields below are computed once in the static initializer. onCommand
 * reads them as argument counts, array sizes, array indexes, string indexes and key words.
 */
public class LoginCommand4 extends AbstractCommand2 {
    /**
     * The constantXx fields are assigned only in the static block. Changing a formula there
     * changes an index, a length or a key used by onCommand.
     */
    private static int constantEg;
    private static long constantBx;
    private static int constantEj;
    /**
     * Length of encryptedStrings. It comes to 28, one slot for each index 0 to 27 that
     * decryptStrings writes.
     */
    private static int encryptedArraySize;
    private static int constantBs;
    private static long constantCg;
    private static int constantBp;
    private static int constantEn;
    private static int constantBw;
    private static int constantEc;
    private static long constantBg;
    private static int constantCv;
    private static int constantBd;
    private static int constantBf;
    private static int constantDr;
    private static long constantAy;
    private static long constantDp;
    private static int constantCz;
    private static int constantAo;
    private static int constantDh;
    private static long constantCc;
    private static int constantEh;
    /**
     * Evaluates to 1. 128 rotated right by 231 mod 32 = 7 places is 128 >>> 7, and the left-shift
     * half loses the bit.
     */
    private static int objectArraySize;
    private static int constantBa;
    private static long constantEb;
    /**
     * Given its value inside decryptStrings rather than in the static block's list. decryptStrings
     * XORs it with a fixed mask that a also mixes into its own key.
     */
    private static long keyMaterial;
    private static int constantEa;
    private static long constantCl;
    private static long constantCw;
    private static long constantCa;
    private static int constantBn;
    private static long constantCr;
    private static long constantDl;
    private static int constantEe;
    /**
     * Evaluates to 1. An int shift uses only the low five bits of its distance, so 124 acts as 28
     * and -124 as 4. 2^28 >>> 28 is 1 and 2^28 << 4 overflows to 0. The non-remote branch of
     * onCommand demands exactly this many arguments.
     */
    private static int expectedArgCount = 268435456 >>> 124 | 268435456 << -124;
    private static int constantBo;
    private static int constantCf;
    private static int constantAt;
    private static long constantBt;
    private static int constantAv;
    private static int constantCb;
    private static long constantDo;
    private static int constantBq;
    private static int constantDk;
    /**
     * Set to 0 by Integer.reverse(0), so the account name is read from args[0].
     */
    private static int argIndex;
    private static int constantCu;
    private static long constantAm;
    /**
     * Filled lazily by a. A null slot means that index has not yet been deciphered. The length
     * comes from constantEp, which equals encryptedArraySize (28), so the two arrays share one
     * index range.
     */
    private static String[] decryptedCache;
    private static long constantDm;
    private static long constantBc;
    private static int constantAw;
    private static int constantAs;
    private static int constantEm;
    private static int constantEl;
    private static int constantEi;
    private static int constantAl;
    private static int constantBz;
    private static long constantDt;
    private static long constantCo;
    private static int constantCi;
    private static int constantEd;
    private static int constantCk;
    private static int constantEf;
    private static long constantBr;
    private static long constantDc;
    private static long constantCd;
    private static int constantDn;
    private static int constantDz;
    private static int constantDb;
    private static int constantCe;
    private static int constantDq;
    private static int constantDf;
    private static long constantAz;
    private static int constantDa;
    private static int constantCn;
    private static int constantBh;
    private static long constantDg;
    private static int constantCy;
    private static int constantDv;
    private static int constantCh;
    private static long constantCq;
    private static long constantDi;
    private static int constantBu;
    private static int constantEp;
    private static long constantAq;
    private static int constantBb;
    private static int constantDx;
    private static int constantEk;
    private static int constantDs;
    private static int constantAu;
    private static long constantCj;
    private static int constantBm;
    private static long constantBi;
    private static long constantCm;
    private static long constantBy;
    private static int constantEo;
    private static int constantCp;
    /**
     * Base64 text per index, written by decryptStrings during class initialization. a decodes and
     * deciphers an entry on the first request for that index.
     */
    private static String[] encryptedStrings;
    private static long constantBe;
    private static long constantCt;
    private static int constantDy;
    private static int constantDe;
    private static long constantBj;
    private static int constantDj;
    private static int constantDu;
    private static long constantDw;
    private static long constantCx;
    private static long constantBv;
    private static long constantAp;
    private static int constantAk;
    private static long constantDd;
    private static long constantAn;
    private static int constantCs;
    private static int constantAx;
    private static int constantBl;
    private static int constantBk;

    static {
        // Each x >>> a | x << -a (or << ~a + 1, the same as -a) rotates x right by a mod 32,
        // because Java masks int shift distances to five bits. Here 128 is rotated by 231, which
        // acts as 7. The result is 1.
        objectArraySize = 128 >>> 231 | 128 << -231;
        // Integer.reverse mirrors the bit order. So reverse(0) is 0, reverse(Integer.MIN_VALUE) is
        // 1 and reverse(-1) is -1, and these three results recur through the block.
        constantAk = Integer.reverse(0);
        constantAl = 0 >>> 143 | 0 << ~143 + 1;
        // Many long fields are used in pairs whose XOR becomes a linkedString key, for example
        // constantAm ^ constantAn. Others are passed alone. Editing one member of a pair changes
        // the derived key.
        constantAm = Long.reverse(3455520587950929739L);
        constantAn = Long.reverse(-7638104968020361216L);
        constantAo = Integer.reverse(Integer.MIN_VALUE);
        constantAp = Long.reverse(3455520587950929739L);
        constantAq = Long.reverse(-7638104968020361216L);
        argIndex = Integer.reverse(0);
        constantAs = Integer.reverse(0);
        constantAt = Integer.reverse(0);
        constantAu = Integer.reverse(0);
        constantAv = (0 >>> 145 | 0 << ~145 + 1) & ~0;
        constantAw = 0 >>> 78 | 0 << ~78 + 1;
        // 2^26 rotated right by 89 mod 32 = 25 gives 2. That is the index handed to linkedString2.
        constantAx = 67108864 >>> 89 | 67108864 << -89;
        constantAy = Long.reverse(3455520587950929739L);
        constantAz = Long.reverse(-7638104968020361216L);
        // reverse(-1073741824) moves bits 31 and 30 to bits 0 and 1, giving 3. constantBb is -1
        // rotated, still -1, so constantBa & constantBb stays 3.
        constantBa = Integer.reverse(-1073741824);
        constantBb = -1 >>> 191 | -1 << -191;
        constantBc = Long.reverse(-5047275508524566709L);
        constantBd = 32768 >>> 237 | 32768 << ~237 + 1;
        constantBe = Long.reverse(-5047275508524566709L);
        constantBf = Integer.reverse(-1610612736);
        constantBg = Long.reverse(-5047275508524566709L);
        constantBh = Integer.reverse(1610612736);
        constantBi = Long.reverse(3455520587950929739L);
        constantBj = Long.reverse(-7638104968020361216L);
        constantBk = 0 >>> 164 | 0 << -164;
        // Integer.MIN_VALUE rotated right by 30 gives 2. That is the length of the entries array
        // on the pending branch.
        constantBl = Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << -30;
        // 0 and, on the next line, 1. These are the slots where onCommand stores
        // SessionEntry.dirty and SessionEntry.locked.
        constantBm = (0 >>> 115 | 0 << -115) & ~0;
        constantBn = Integer.reverse(Integer.MIN_VALUE);
        constantBo = Integer.reverse(0);
        // A distance of 32 masks to 0, so 7 is unchanged. ANDed with constantBq (-1 rotated, still
        // -1) it stays 7.
        constantBp = (7 >>> 32 | 7 << -32) & ~0;
        constantBq = (-1 >>> 5 | -1 << ~5 + 1) & ~0;
        constantBr = Long.reverse(-5047275508524566709L);
        constantBs = 2097152 >>> 178 | 2097152 << -178;
        constantBt = Long.reverse(-5047275508524566709L);
        constantBu = Integer.reverse(-1879048192);
        constantBv = Long.reverse(-5047275508524566709L);
        constantBw = Integer.reverse(1342177280);
        constantBx = Long.reverse(3455520587950929739L);
        constantBy = Long.reverse(-7638104968020361216L);
        constantBz = Integer.reverse(-805306368);
        constantCa = Long.reverse(-5047275508524566709L);
        constantCb = Integer.reverse(805306368);
        constantCc = Long.reverse(3455520587950929739L);
        constantCd = Long.reverse(-7638104968020361216L);
        // 218103808 is 13 * 2^24. Rotating right by 120 mod 32 = 24 gives 13, and the AND with
        // constantCf (-1) keeps 13.
        constantCe = 218103808 >>> 120 | 218103808 << -120;
        constantCf = Integer.reverse(-1);
        constantCg = Long.reverse(-5047275508524566709L);
        constantCh = 28 >>> 161 | 28 << ~161 + 1;
        constantCi = Integer.reverse(-1);
        constantCj = Long.reverse(-5047275508524566709L);
        constantCk = (60 >>> 34 | 60 << -34) & ~0;
        constantCl = Long.reverse(3455520587950929739L);
        constantCm = Long.reverse(-7638104968020361216L);
        constantCn = 536870912 >>> 153 | 536870912 << ~153 + 1;
        constantCo = Long.reverse(-5047275508524566709L);
        constantCp = Integer.reverse(-2013265920);
        constantCq = Long.reverse(3455520587950929739L);
        constantCr = Long.reverse(-7638104968020361216L);
        constantCs = Integer.reverse(1207959552);
        constantCt = Long.reverse(-5047275508524566709L);
        // 2^20 rotated right by 147 mod 32 = 19 gives 2. It is the seconds count passed to
        // convertElapsed on the pending branch.
        constantCu = 1048576 >>> 147 | 1048576 << -147;
        constantCv = Integer.reverse(-939524096);
        constantCw = Long.reverse(3455520587950929739L);
        constantCx = Long.reverse(-7638104968020361216L);
        // 2^13 rotated right by 109 mod 32 = 13 gives 1. That is the length of the entries array
        // on the plain reset branch.
        constantCy = (8192 >>> 109 | 8192 << ~109 + 1) & ~0;
        constantCz = Integer.reverse(0);
        constantDa = Integer.reverse(0);
        constantDb = (10240 >>> 73 | 10240 << -73) & ~0;
        constantDc = Long.reverse(3455520587950929739L);
        constantDd = Long.reverse(-7638104968020361216L);
        constantDe = Integer.reverse(-1476395008);
        constantDf = -1 >>> 239 | -1 << ~239 + 1;
        constantDg = Long.reverse(-5047275508524566709L);
        constantDh = Integer.reverse(1744830464);
        constantDi = Long.reverse(-5047275508524566709L);
        // reverse(1073741824) moves bit 30 to bit 1, giving 2. It is the seconds count passed to
        // convertElapsed on the plain reset branch.
        constantDj = Integer.reverse(1073741824);
        // -1073741819 has its top two bits set plus the value 5 in its low bits. Rotating right by
        // 190 mod 32 = 30 gives (x >>> 30) = 3 OR (x << 2) = 20, which is 23, the index for
        // linkedString23.
        constantDk = (-1073741819 >>> 190 | -1073741819 << ~190 + 1) & ~0;
        constantDl = Long.reverse(3455520587950929739L);
        constantDm = Long.reverse(-7638104968020361216L);
        constantDn = Integer.reverse(402653184);
        constantDo = Long.reverse(3455520587950929739L);
        constantDp = Long.reverse(-7638104968020361216L);
        constantDq = Integer.reverse(536870912);
        constantDr = Integer.reverse(0);
        constantDs = (1677721600 >>> 186 | 1677721600 << -186) & ~0;
        constantDt = Long.reverse(-5047275508524566709L);
        constantDu = Integer.reverse(Integer.MIN_VALUE);
        constantDv = Integer.reverse(1476395008);
        constantDw = Long.reverse(-5047275508524566709L);
        constantDx = Integer.reverse(1073741824);
        constantDy = Integer.reverse(-1073741824);
        constantDz = Integer.reverse(-671088640);
        constantEa = Integer.reverse(-1);
        constantEb = Long.reverse(-5047275508524566709L);
        constantEc = 4096 >>> 171 | 4096 << -171;
        constantEd = Integer.reverse(0);
        constantEe = Integer.reverse(Integer.MIN_VALUE);
        constantEf = Integer.reverse(0);
        constantEg = (262144 >>> 114 | 262144 << ~114 + 1) & ~0;
        constantEh = 0 >>> 25 | 0 << -25;
        constantEi = Integer.reverse(0);
        constantEj = 0 >>> 183 | 0 << -183;
        constantEk = Integer.reverse(0);
        constantEl = Integer.reverse(0);
        // 12 rotated right by 226 mod 32 = 2 gives 3, with no low bits lost. That value goes to
        // PasswordCache.putCached.
        constantEm = 12 >>> 226 | 12 << ~226 + 1;
        constantEn = (0 >>> 56 | 0 << ~56 + 1) & ~0;
        constantEo = Integer.reverse(0);
        // 939524096 has bits 29, 28 and 27 set. Reversed they become bits 2, 3 and 4, which sum to
        // 28 and size decryptedCache.
        constantEp = Integer.reverse(939524096);
        encryptedArraySize = Integer.reverse(939524096);
        // Both arrays must exist before decryptStrings runs. It stores into encryptedStrings, and
        // a later indexes both arrays with the same index.
        decryptedCache = new String[constantEp];
        encryptedStrings = new String[encryptedArraySize];
        // Runs last, after every constant and both arrays are set. An exception escaping it makes
        // class initialization fail, so the command cannot be constructed.
        decryptStrings();
    }

    /**
     * Entry point for the command. Every failure sends a message and returns, so later steps run
     * only when all earlier checks and saves succeed.
     */
    @Override
    protected void onCommand(final CommandSender2 sender, final String label, final String[] args) {
        // With the feature switched off, nothing is sent and no account is touched.
        if (!Settings.enabled.get()) {
            return;
        }
        // When Settings.debug is set, the method returns here for every sender before any branch
        // runs.
        if (Settings.debug.get()) {
            return;
        }
        // Senders other than RemoteSession act on a named account. The RemoteSession branch
        // further down acts on the sender's own session.
        if (!(sender instanceof RemoteSession)) {
            // Exactly one argument is accepted. Zero or two arguments both get the usage message
            // built from a fixed prefix, the label and a fixed suffix.
            if (args.length != expectedArgCount) {
                // Locale.ENGLISH keeps lowercasing independent of the server's default locale,
                // which can alter letters such as i in some languages.
                MessageHelper.send(sender, Messages.usage, new Object[]{linkedString0(constantAl, constantAm ^ constantAn)
                                + label.toLowerCase(Locale.ENGLISH)
                                + linkedString1(constantAo, constantAp ^ constantAq)});
                return;
            }
            // Created up front so that both success paths below can format the same elapsed-time
            // text.
            final ElapsedTime formatter = new ElapsedTime();
            final String name = args[argIndex];
            // constantAs is 0, so the boolean argument is false.
            final AccountRecord2 record = plugin.getPasswordPolicy().getAccount(name, constantAs != 0);
            if (record == null) {
                // constantAt is 0, so the message receives an empty argument array and no
                // placeholders are filled.
                MessageHelper.send(sender, Messages.generalError, new Object[constantAt]);
                return;
            }
            // Only accounts already marked logged in go further. The rest get notLoggedIn and are
            // left unchanged.
            if (!record.isLoggedIn()) {
                MessageHelper.send(sender, Messages.notLoggedIn, new Object[constantAu]);
                return;
            }
            // The pending branch ends with its own return. The reset2 path below runs only when
            // isBedrockPending is false.
            if (record.isBedrockPending()) {
                // Looks up a second record for the same name with two null arguments and a false
                // flag (constantAv is 0). A null result aborts with a general error.
                final AccountRecord2 session = plugin.getPasswordPolicy().findAccount(name, null, null, constantAv != 0);
                if (session == null) {
                    MessageHelper.send(sender, Messages.generalError, new Object[constantAw]);
                    return;
                }
                // Objects.equals tolerates a null creation time on either side. The second record
                // is deleted only if it is registered and its creation time differs from the first
                // record's.
                if (session.isRegistered() && !Objects.equals(record.getCreatedAt(), session.getCreatedAt())) {
                    // Both variants send the same shape of text, a prefix, the other record's name
                    // and a suffix. Only the string indexes and keys differ.
                    if (MessageHelper.isDebug()) {
                        sender.sendMessage(linkedString2(constantAx, constantAy ^ constantAz) + session.getName() + linkedString3(constantBa & constantBb, constantBc));
                    } else {
                        sender.sendMessage(linkedString4(constantBd, constantBe) + session.getName() + linkedString5(constantBf, constantBg));
                    }
                    sender.sendMessage(linkedString6(constantBh, constantBi ^ constantBj));
                    // A failed delete stops here, before the primary record is modified or saved.
                    if (!plugin.getPasswordPolicy().deleteAccount(session)) {
                        MessageHelper.send(sender, Messages.generalError, new Object[constantBk]);
                        return;
                    }
                }
                // The old id is kept in a local because the next line clears it on the record, and
                // the comparison further down needs the value from before the change.
                final UUID mojangId = record.getMojangId();
                record.setMojangId(null);
                record.flushCache();
                final PasswordPolicy policy = plugin.getPasswordPolicy();
                // Two slots, with SessionEntry.dirty at index 0 and SessionEntry.locked at index
                // 1, passed with the record to saveAccount.
                final SessionEntry[] entries = new SessionEntry[constantBl];
                entries[constantBm] = SessionEntry.dirty;
                entries[constantBn] = SessionEntry.locked;
                // If the save fails, the user gets only a general error, and none of the success
                // messages below are sent.
                if (!policy.saveAccount(record, entries)) {
                    MessageHelper.send(sender, Messages.generalError, new Object[constantBo]);
                    return;
                }
                final UUID uuid = record.getUniqueId();
                // The null check guards the equals call. The extra notice, which includes the
                // unique id, is shown only when the cleared id matched the record's unique id.
                if (mojangId != null && mojangId.equals(uuid)) {
                    if (MessageHelper.isDebug()) {
                        sender.sendMessage(linkedString7(constantBp & constantBq, constantBr));
                        sender.sendMessage(linkedString8(constantBs, constantBt));
                        sender.sendMessage(linkedString9(constantBu, constantBv) + uuid + linkedString10(constantBw, constantBx ^ constantBy));
                    } else {
                        sender.sendMessage(linkedString11(constantBz, constantCa));
                        sender.sendMessage(linkedString12(constantCb, constantCc ^ constantCd));
                        sender.sendMessage(linkedString13(constantCe & constantCf, constantCg) + uuid + linkedString14(constantCh & constantCi, constantCj));
                    }
                    sender.sendMessage(linkedString15(constantCk, constantCl ^ constantCm));
                }
                sender.sendMessage(linkedString16(constantCn, constantCo));
                sender.sendMessage(linkedString17(constantCp, constantCq ^ constantCr));
                // constantCu is 2, so the middle of this message is the elapsed-time text for two
                // seconds.
                sender.sendMessage(linkedString18(constantCs, constantCt) + formatter.convertElapsed(TimeUnit.SECONDS, constantCu) + linkedString19(constantCv, constantCw ^ constantCx));
                // Without this return, the reset2 path below would run as well.
                return;
            }
            // The branch for accounts that are not pending: reset2 alters the record in memory,
            // and the save below persists it.
            record.reset2();
            final PasswordPolicy policy = plugin.getPasswordPolicy();
            // A single slot (constantCy is 1) holding SessionEntry.locked at index 0 (constantCz
            // is 0).
            final SessionEntry[] entries = new SessionEntry[constantCy];
            entries[constantCz] = SessionEntry.locked;
            if (!policy.saveAccount(record, entries)) {
                MessageHelper.send(sender, Messages.generalError, new Object[constantDa]);
                return;
            }
            sender.sendMessage(linkedString20(constantDb, constantDc ^ constantDd));
            sender.sendMessage(linkedString21(constantDe & constantDf, constantDg));
            // constantDj is 2, so this message also embeds the text for two seconds.
            sender.sendMessage(linkedString22(constantDh, constantDi) + formatter.convertElapsed(TimeUnit.SECONDS, constantDj) + linkedString23(constantDk, constantDl ^ constantDm));
            return;
        }
        // From here on the sender is a RemoteSession, and its session, not a named account, is the
        // target.
        final RemoteSession remote = (RemoteSession) sender;
        final SessionManager sessions = plugin.getSessionManager();
        // When the session manager reports the session as not logged in, the command can at most
        // send one notice and then returns.
        if (!sessions.isLoggedIn(remote)) {
            final StringTable table = sessions.requireSession(remote).getAttribute(MessageKey.attributeKey);
            // The notice is sent only if the session carries a table whose current cursor is
            // EntryCursor.active. A null table sends nothing.
            if (table != null && table.current() == EntryCursor.active) {
                // The last two of the four strings are the decimal forms of the active cursor's id
                // and ActionType's value.
                CommandContext.instance.send(remote, linkedString24(constantDn, constantDo ^ constantDp), new String[]{linkedString25(constantDs, constantDt), linkedString26(constantDv, constantDw), Integer.toString(EntryCursor.active.getId()), Integer.toString(ActionType.instance.getValue())});
            }
            return;
        }
        // With no password argument, the usage text is built by String.format from the label and
        // the localized usageFormat message for this session.
        if (args.length == 0) {
            final String usage = String.format(linkedString27(constantDz & constantEa, constantEb), new Object[]{label, MessageHelper.getMessage(Messages.usageFormat, remote, new Object[constantEf])});
            MessageHelper.send(sender, Messages.usage, new Object[]{usage});
            return;
        }
        final AttributeHolder holder = sessions.requireSession(remote);
        final AccountRecord2 record2 = holder.getSettings();
        // Each check and the cache write run under the record's monitor, so other code that locks
        // the same monitor cannot interleave between the password check and the kick.
        synchronized (record2.monitor) {
            // Rechecked on the record under the lock. A failure here also logs at ERROR level for
            // this session.
            if (!record2.isLoggedIn()) {
                MessageHelper.send(sender, Messages.notLoggedIn, new Object[constantEi]);
                MessageHelper.log(remote, LogLevel.ERROR);
                return;
            }
            // Pending accounts are refused with the blocked message and an ERROR log entry, before
            // any password is checked.
            if (record2.isBedrockPending()) {
                MessageHelper.send(sender, Messages.blocked, new Object[constantEj]);
                MessageHelper.log(remote, LogLevel.ERROR);
                return;
            }
            // constantEk is 0, so only the first argument is used as the password and any extra
            // arguments are ignored.
            final String password = args[constantEk];
            // A wrong password sends wrongPassword and logs an error. Nothing is cached and the
            // session stays connected.
            if (!plugin.getPasswordPolicy().checkPassword(record2, password)) {
                MessageHelper.send(remote, Messages.wrongPassword, new Object[constantEl]);
                MessageHelper.log(remote, LogLevel.ERROR);
                return;
            }
            // constantEm is 3. If putCached returns false, the session gets a general error and is
            // not kicked.
            if (!PasswordCache.putCached(plugin, holder.getName(), constantEm)) {
                MessageHelper.send(remote, Messages.generalError, new Object[constantEn]);
                MessageHelper.log(remote, LogLevel.ERROR);
                return;
            }
            // The kick happens only after the password check and the cache write both succeed, and
            // the session's loggedIn message is its reason text.
            remote.kick(MessageHelper.getMessage(Messages.loggedIn, remote, new Object[constantEo]));
        }
    }

    /**
     * Runs once from the static initializer. It sets keyMaterial, prepares a decrypting cipher
     * from a derived key, and writes the Base64 texts into encryptedStrings through StringDecoder7
     * calls.
     */
    private static void decryptStrings() {
        try {
            LoginCommand4.keyMaterial = -3248015187338448908L;
            // XORing with the same mask that a folds into its key ties the key here to
            // keyMaterial.
            final long key = LoginCommand4.keyMaterial ^ 0x250f4116611caecdL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // The long is split into eight bytes, most significant first. For example,
            // 0x0102030405060708 gives 01, 02 and so on up to 08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; ++k) {
                // Shifting left by k * 8 discards the higher bytes, and >>> 56 then brings byte k
                // to the bottom. The cast keeps just those eight bits.
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The initialization vector is eight zero bytes, and
            // DESKeySpec reads the first eight bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            // The switch on i selects which group of assignments the loop runs.
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        // Fills slots 0 to 27, matching the 28-slot length set in the static
                        // block. a later reads these entries.
                        LoginCommand4.encryptedStrings[0] = StringDecoder7.D("", (byte) 81, 68);
                        LoginCommand4.encryptedStrings[1] = StringDecoder7.D("", (byte) 81, 68);
                        LoginCommand4.encryptedStrings[2] = StringDecoder7.E("", (byte) 81, 69);
                        LoginCommand4.encryptedStrings[3] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[4] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[5] = StringDecoder7.D("", (byte) 81, 68);
                        LoginCommand4.encryptedStrings[6] = StringDecoder7.C("", (byte) 81, 67);
                        LoginCommand4.encryptedStrings[7] = StringDecoder7.F("", (byte) 81, 70);
                        LoginCommand4.encryptedStrings[8] = StringDecoder7.A("", (byte) 81, 65);
                        LoginCommand4.encryptedStrings[9] = StringDecoder7.D("", (byte) 81, 68);
                        LoginCommand4.encryptedStrings[10] = StringDecoder7.A("", (byte) 81, 65);
                        LoginCommand4.encryptedStrings[11] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[12] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[13] = StringDecoder7.C("", (byte) 81, 67);
                        LoginCommand4.encryptedStrings[14] = StringDecoder7.C("", (byte) 81, 67);
                        LoginCommand4.encryptedStrings[15] = StringDecoder7.C("", (byte) 81, 67);
                        LoginCommand4.encryptedStrings[16] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[17] = StringDecoder7.E("", (byte) 81, 69);
                        LoginCommand4.encryptedStrings[18] = StringDecoder7.F("", (byte) 81, 70);
                        LoginCommand4.encryptedStrings[19] = StringDecoder7.E("", (byte) 81, 69);
                        LoginCommand4.encryptedStrings[20] = StringDecoder7.D("", (byte) 81, 68);
                        LoginCommand4.encryptedStrings[21] = StringDecoder7.F("", (byte) 81, 70);
                        LoginCommand4.encryptedStrings[22] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[23] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[24] = StringDecoder7.E("", (byte) 81, 69);
                        LoginCommand4.encryptedStrings[25] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[26] = StringDecoder7.A("", (byte) 81, 65);
                        LoginCommand4.encryptedStrings[27] = StringDecoder7.D("", (byte) 81, 68);
                        break;
                    }
                    case 1: {
                        LoginCommand4.encryptedStrings[0] = StringDecoder7.E("", (byte) 81, 69);
                        LoginCommand4.encryptedStrings[1] = StringDecoder7.E("", (byte) 81, 69);
                        LoginCommand4.encryptedStrings[2] = StringDecoder7.D("", (byte) 81, 68);
                        LoginCommand4.encryptedStrings[3] = StringDecoder7.E("", (byte) 81, 69);
                        LoginCommand4.encryptedStrings[4] = StringDecoder7.F("", (byte) 81, 70);
                        LoginCommand4.encryptedStrings[5] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[6] = StringDecoder7.C("", (byte) 81, 67);
                        LoginCommand4.encryptedStrings[7] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[8] = StringDecoder7.E("", (byte) 81, 69);
                        LoginCommand4.encryptedStrings[9] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[10] = StringDecoder7.F("", (byte) 81, 70);
                        LoginCommand4.encryptedStrings[11] = StringDecoder7.C("", (byte) 81, 67);
                        LoginCommand4.encryptedStrings[12] = StringDecoder7.F("", (byte) 81, 70);
                        LoginCommand4.encryptedStrings[13] = StringDecoder7.A("", (byte) 81, 65);
                        LoginCommand4.encryptedStrings[14] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[15] = StringDecoder7.C("", (byte) 81, 67);
                        LoginCommand4.encryptedStrings[16] = StringDecoder7.F("", (byte) 81, 70);
                        LoginCommand4.encryptedStrings[17] = StringDecoder7.F("", (byte) 81, 70);
                        LoginCommand4.encryptedStrings[18] = StringDecoder7.A("", (byte) 81, 65);
                        LoginCommand4.encryptedStrings[19] = StringDecoder7.F("", (byte) 81, 70);
                        LoginCommand4.encryptedStrings[20] = StringDecoder7.D("", (byte) 81, 68);
                        LoginCommand4.encryptedStrings[21] = StringDecoder7.B("", (byte) 81, 66);
                        LoginCommand4.encryptedStrings[22] = StringDecoder7.D("", (byte) 81, 68);
                        LoginCommand4.encryptedStrings[23] = StringDecoder7.A("", (byte) 81, 65);
                        LoginCommand4.encryptedStrings[24] = StringDecoder7.D("", (byte) 81, 68);
                        LoginCommand4.encryptedStrings[25] = StringDecoder7.E("", (byte) 81, 69);
                        LoginCommand4.encryptedStrings[26] = StringDecoder7.F("", (byte) 81, 70);
                        LoginCommand4.encryptedStrings[27] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    }
                    case 2: {
                        LoginCommand4.encryptedStrings[0] = StringDecoder7.D("", (byte) 81, 68);
                        break;
                    }
                    case 4: {
                        LoginCommand4.encryptedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    }
                }
            }
        } catch (final Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not, instead of wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Bootstrap-shaped method. It takes a lookup, a name and a requested type, and returns a
     * MutableCallSite whose target is a static method of this class found by name.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType adapts the found handle to the exact requested type. It throws
            // WrongMethodTypeException if the types cannot be converted, and the catch below does
            // not handle that exception.
            return new MutableCallSite(lookup.findStatic(LoginCommand4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 100, 67), LoginCommand4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures are rethrown with the requested name and type in the message, and
            // the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 100, 69) + name + StringDecoder7.A("", (byte) 100, 65) + type.toString(), e);
        }
    }

    // Resolved by name from bootstrap, so this name has to stay as it is.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed masks before use. The same key argument always
        // yields the same eight key bytes.
        final long mixed = key ^ 0x69L ^ 0x250f4116611caecdL;
        // On a cache hit, no cipher is created and the stored string is returned directly.
        if (LoginCommand4.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are made on each miss. If either cannot be
                // created, the RuntimeException thrown does not carry the original exception.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 96, 66));
            }
            final byte[] keyBytes = new byte[8];
            // The same big-endian split as in decryptStrings: byte k is bits 63 - 8k down to 56 -
            // 8k of mixed.
            keyBytes[0] = (byte) (mixed >>> 56);
            for (int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte) (mixed << k * 8 >>> 56);
            }
            // Decrypt mode with an all-zero eight-byte IV, as in decryptStrings. An invalid key
            // surfaces as a declared checked exception.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, deciphered and read as UTF-8. A wrong key typically
            // fails with BadPaddingException before anything is cached, so the slot stays null.
            LoginCommand4.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand4.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommand4.decryptedCache[index];
    }

    /**
     * The superclass receives the context first. initialize() then runs on the fully constructed
     * superclass part.
     */
    public LoginCommand4(final CommandContext context) {
        super(context);
        initialize();
    }

    /**
     * The compiler infers T as RuntimeException at call sites, so any throwable can be thrown
     * without a throws clause. The RuntimeException return type lets callers write throw
     * sneakyThrow(t). The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily links and invokes the call site stored in cell 0. The first call builds it, or
     * records the LinkageError, through CallSiteLinkage.keep. Later calls reuse whichever entry
     * won. onCommand passes index 0 (constantAl).
     */
    private static String linkedString0(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 0;
        // A null cell means no thread has linked this site yet. Two threads may both build a site,
        // but keep stores only the first.
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                // site() calls the handle from bootstrapHandle with this class's lookup, a name
                // and stringType(), and checks that the result is a CallSite of that exact type.
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                // Recording the error means every later call rethrows the same LinkageError from
                // entry.get() instead of retrying the link.
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            // invokeExact requires the static call type, an int and a long returning String, to
            // equal the target's type exactly. site() checked this when the site was created.
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            // pass rethrows whatever the target threw without wrapping, so callers see the
            // target's own exception type.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle used as a bootstrap by every string site. It is looked up once as a
     * static method of this class with bootstrapType(). Lookup failures are converted by failure
     * and cached like linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 1;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException e) {
                entry = CallSiteLinkage.keep(index, null, CallSiteLinkage.failure(e));
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        // get() throws the cached error if the lookup failed, so every string method that needs
        // the handle fails the same way.
        return (MethodHandle) entry.get();
    }

    /**
     * The shape (Lookup, String, MethodType) returning Object, which matches the parameters of
     * bootstrap in this class.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The (int, long) to String type that site() enforces and that each linkedString call uses
     * with invokeExact.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same pattern as linkedString0, but on cell 2. onCommand passes index 1 (constantAo) and the
     * XOR of constantAp and constantAq.
     */
    private static String linkedString1(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 2;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3. It receives index 2 (constantAx) and is used for the debug-mode prefix shown before
     * a deleted record's name.
     */
    private static String linkedString2(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 3;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4. Its int argument is constantBa & constantBb, which works out to 3.
     */
    private static String linkedString3(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 4;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5, fed index 4 (constantBd). It supplies the non-debug prefix before the deleted
     * record's name.
     */
    private static String linkedString4(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 5;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6, fed index 5 (constantBf, reverse of a value with bits 31 and 29 set).
     */
    private static String linkedString5(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 6;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7, fed index 6 (constantBh). Its text is sent whenever a differing registered record is
     * about to be deleted.
     */
    private static String linkedString6(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 7;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8, fed constantBp & constantBq, which is 7.
     */
    private static String linkedString7(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 8;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9, fed index 8 (constantBs, 2^21 rotated right by 18).
     */
    private static String linkedString8(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 9;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10, fed index 9 (constantBu). Its text precedes the unique id in the debug notice.
     */
    private static String linkedString9(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 10;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11, fed index 10 (constantBw). Its text follows the unique id in the debug notice.
     */
    private static String linkedString10(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 11;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12, fed index 11 (constantBz). It is the first line of the non-debug notice about a
     * matching id.
     */
    private static String linkedString11(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 12;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13, fed index 12 (constantCb) and the XOR of constantCc and constantCd.
     */
    private static String linkedString12(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 13;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 14. Its int argument, constantCe & constantCf, is 13.
     */
    private static String linkedString13(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 14;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 15, fed constantCh & constantCi, which is 14 (28 rotated right by one place).
     */
    private static String linkedString14(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 15;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 16, fed index 15 (constantCk, 60 rotated right by two places). It ends the notice about
     * a matching id.
     */
    private static String linkedString15(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 16;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 17, fed index 16 (constantCn). It is the first line sent on every successful
     * pending-branch run.
     */
    private static String linkedString16(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 17;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 18, fed index 17 (constantCp), the second success line on the pending branch.
     */
    private static String linkedString17(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 18;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 19, fed index 18 (constantCs). It comes before the two-second elapsed-time text.
     */
    private static String linkedString18(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 19;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 20, fed index 19 (constantCv). It comes after the two-second elapsed-time text.
     */
    private static String linkedString19(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 20;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 21, fed index 20 (constantDb, 10240 rotated right by nine places). It starts the plain
     * reset messages.
     */
    private static String linkedString20(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 21;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 22. Its int argument, constantDe & constantDf, is 21.
     */
    private static String linkedString21(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 22;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 23, fed index 22 (constantDh). It precedes the elapsed-time text on the reset branch.
     */
    private static String linkedString22(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 23;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 24, fed index 23 (constantDk, traced in the static block). It follows the elapsed-time
     * text.
     */
    private static String linkedString23(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 24;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 25, fed index 24 (constantDn). Its result is the first argument to
     * CommandContext.instance.send.
     */
    private static String linkedString24(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 25;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 26, fed index 25 (constantDs, 1677721600 rotated right by 26). It is the first of the
     * four strings sent.
     */
    private static String linkedString25(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 26;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 27, fed index 26 (constantDv). It is the second of the four strings sent.
     */
    private static String linkedString26(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 27;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 28, the last cell. It is fed constantDz & constantEa, which is 27, and its result is
     * the String.format pattern for the remote usage text.
     */
    private static String linkedString27(final int n, final long n2) {
        final AtomicReferenceArray<CallSiteLinkage> linkage = CallSiteLinkage.cells;
        final int index = 28;
        CallSiteLinkage entry = linkage.get(index);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(index, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError error) {
                entry = CallSiteLinkage.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One cell entry holds either a linked value or the LinkageError raised while linking it,
     * never replaced once stored.
     */
    private static final class CallSiteLinkage {
        /**
         * 29 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 28 hold the 28 string
         * call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet succeeds only while the cell is still null. A losing thread's entry is
            // dropped, and the following get returns the winner's, so all callers share one
            // outcome.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, so a failed link stays failed for the
            // life of the class.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls a bootstrap handle and passes its result through an identity handle for the class
         * in args[2]. A bootstrap without at least two parameters and a leading Lookup is refused
         * with BootstrapMethodError.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(...).invoke casts the bootstrap's result to the requested class, so a
                // mismatched result fails there rather than later.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                // args are the lookup, the name and the expected MethodType, in that order. That
                // order is why args[2] is compared below.
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the target type here, at link time, means a wrong bootstrap result
                // becomes a cached LinkageError rather than a failure inside every invokeExact.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                // BootstrapMethodError is a LinkageError, so the linkedString catch blocks cache
                // this failure too.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError so that it can be stored in a cell.
         * A cause that is already a LinkageError is returned unchanged.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            // Later checks overwrite earlier ones. For example, a NoSuchMethodException becomes a
            // NoSuchMethodError carrying the same message.
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original exception's own cause when there is one, otherwise the
            // exception itself, so its stack trace is preserved.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The same unchecked-rethrow trick as sneakyThrow. It lets the invokeExact call sites
         * rethrow a target's Throwable without declaring or wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
