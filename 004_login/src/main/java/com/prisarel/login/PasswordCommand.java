/*
 * Implements an administrative command that takes a day count and acts on database rows selected
 * by a cutoff time that many days before now. With a matching third argument it runs one update
 * statement and reports the row count. Otherwise it counts and lists the matching accounts and
 * fires a password-update event for each, reporting progress every hundred accounts. Every message
 * and SQL text comes from a stringSiteN method, which links once through bootstrap to a(), and a()
 * decrypts and caches one entry of the table that decodeStrings fills during class initialisation.
 * The busy flag ties the stop keyword, the run and the row loop together, and lastAttemptMillis
 * keeps the warn-then-confirm order.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordCommand extends BaseCommand {
    /**
     * Computed once during class initialisation by reversing the bit order of a literal. It is
     * passed as the key argument to many string sites, and a() folds it into the cipher key, so
     * each site must keep the key it was given.
     */
    private static final long STRING_KEY = Long.reverse(-5419338303251591233L);
    /**
     * The other key passed to string sites: the XOR of two bit-reversed literals, evaluated once
     * at class initialisation. Which of the two keys a site passes is part of how that table entry
     * is decrypted.
     */
    private static final long MASKED_STRING_KEY = Long.reverse(7406913435499581375L)
            ^ Long.reverse(-3314649325744685056L);

    /**
     * Assigned inside decodeStrings and read only there, to derive that method's cipher key.
     */
    private static long cipherKeyLong;
    /**
     * Lazily filled cache, indexed like encryptedStrings. A null slot means the entry has not been
     * decrypted yet.
     */
    private static final String[] decryptedStrings = new String[44];
    /**
     * Base64 text of the 44 encrypted entries, filled by decodeStrings. Valid indices are 0 to 43,
     * matching the index arguments the string sites pass.
     */
    private static final String[] encryptedStrings = new String[44];

    static {
        // Runs after the field initialisers above, because static initialisers run in textual
        // order. That order guarantees both arrays exist before decodeStrings writes into them.
        decodeStrings();
    }

    /**
     * Shared by every invocation on this instance. A run claims it with getAndSet, the stop
     * keyword clears it, and the row loop checks it before each row, so clearing it ends a run
     * after the current account.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Starts at zero, so the first call's difference from the current time is at least 60 seconds
     * and that call only warns. It is set only on the warning path.
     */
    private long lastAttemptMillis;

    /**
     * The two strings handed to BaseCommand are resolved through string sites. The first
     * construction therefore links cells 0 and 2 and decrypts entries 0 and 1.
     */
    public PasswordCommand(AuthContext owner) {
        super(owner, stringSite0(0, STRING_KEY), stringSite1(1, MASKED_STRING_KEY), true, false, new String[0]);
    }

    /**
     * Accepts two or three arguments. args[1] is either the stop keyword or a day count, and an
     * optional args[2] selects update mode. Each early exit sends exactly one message, except the
     * warning path, which sends six.
     */
    @Override
    protected void run(CommandSender2 sender, String[] args) {
        // A sender that is a PlayerConnection gets one message and nothing else happens, so only
        // other senders reach the code below.
        if (sender instanceof PlayerConnection) {
            Messages.send(sender, MessageKey.separatorKeyLow, new Object[0]);
            return;
        }
        // The usage text is built from two table entries around getName3() lower-cased with
        // Locale.ENGLISH. That locale keeps the case mapping independent of the server default.
        if (args.length != 2 && args.length != 3) {
            Object[] usageArgs = new Object[1];
            usageArgs[0] = stringSite2(2, STRING_KEY) + getName3().toLowerCase(Locale.ENGLISH)
                    + stringSite3(3, STRING_KEY);
            Messages.send(sender, MessageKey.oneIndex, usageArgs);
            return;
        }
        // The stop keyword is compared ignoring case, and only when there are exactly two
        // arguments. Three arguments with that keyword fall through and are parsed as a day count.
        if (args.length == 2 && args[1].equalsIgnoreCase(stringSite4(4, STRING_KEY))) {
            // When nothing is running, this only reports that. When a run holds the flag, clearing
            // it makes that run's loop condition fail before the next row, and the run still sends
            // its summary for the rows done so far.
            if (!busy.get()) {
                Messages.sendMessage(sender, stringSite5(5, MASKED_STRING_KEY), new Object[0]);
            } else {
                Messages.sendMessage(sender, stringSite6(6, MASKED_STRING_KEY), new Object[0]);
                busy.set(false);
            }
            return;
        }
        // This check is not atomic with the claim further down. It only gives an early answer, and
        // the getAndSet below is what actually prevents two concurrent runs.
        if (busy.get()) {
            Messages.sendMessage(sender, stringSite7(7, MASKED_STRING_KEY) + getName3().toLowerCase(Locale.ENGLISH)
                    + stringSite8(8, STRING_KEY), new Object[0]);
            return;
        }
        // A null result means args[1] did not parse as an integer. Both null and a value of zero
        // or below are rejected, with the raw argument echoed back.
        Integer integer = ByteSizeUtil.parseInteger(args[1]);
        if (integer == null || integer <= 0) {
            Messages.sendMessage(sender, stringSite43(9, MASKED_STRING_KEY) + args[1], new Object[0]);
            return;
        }
        // Counts from 1 to 7 are refused with their own message, so the smallest accepted window
        // is 8 days.
        if (integer <= 7) {
            Messages.sendMessage(sender, stringSite9(10, MASKED_STRING_KEY), new Object[0]);
            return;
        }
        // The first call, or one more than a minute after the last, only warns; a repeat within a minute runs.
        long currentTimeMillis = System.currentTimeMillis();
        // With the default lastAttemptMillis of 0, the first ever call always lands here. For
        // example, a warning at t and a repeat at t + 59,999 ms runs, while a repeat at t + 60,000
        // ms warns again. The confirming call is not compared with the warned day count; any valid
        // count within the minute runs.
        if (currentTimeMillis - lastAttemptMillis >= 60000L) {
            Messages.sendMessage(sender, stringSite10(11, MASKED_STRING_KEY), new Object[0]);
            Messages.sendMessage(sender, stringSite11(12, MASKED_STRING_KEY), new Object[0]);
            Messages.sendMessage(sender, stringSite12(13, MASKED_STRING_KEY), new Object[0]);
            // This line shows the exact command to repeat: the lower-cased command name, then
            // args[1], each wrapped in table text.
            Messages.sendMessage(sender, stringSite13(14, MASKED_STRING_KEY) + getName3().toLowerCase(Locale.ENGLISH)
                    + stringSite14(15, STRING_KEY) + args[1] + stringSite15(16, STRING_KEY), new Object[0]);
            Messages.sendMessage(sender, stringSite16(17, STRING_KEY), new Object[0]);
            Messages.sendMessage(sender, stringSite17(18, STRING_KEY), new Object[0]);
            // Only the warning path records the time. A run leaves it unchanged, so a second run
            // within a minute of the same warning needs no new warning.
            lastAttemptMillis = currentTimeMillis;
            return;
        }
        // Unlike the stop keyword, the third argument must match its table entry exactly, case
        // included. Any other third argument selects the listing mode.
        boolean removeFlag = args.length == 3 && stringSite18(19, MASKED_STRING_KEY).equals(args[2]);
        // The multiplication happens in long because of longValue(). For example, 30 days gives 30
        // * 86,400 * 1,000 = 2,592,000,000 ms, which already exceeds Integer.MAX_VALUE
        // (2,147,483,647).
        long cutoffMillis = System.currentTimeMillis() - integer.longValue() * 86400 * 1000;
        // The finally below clears busy on every exit from this block, including the returns
        // inside it and any exception.
        try {
            // getAndSet claims the flag atomically. Of two runs racing past the earlier check,
            // only the one that sees false proceeds; the other reports and returns.
            if (busy.getAndSet(true)) {
                Messages.sendMessage(sender, stringSite19(20, STRING_KEY) + getName3().toLowerCase(Locale.ENGLISH)
                        + stringSite20(21, MASKED_STRING_KEY), new Object[0]);
                return;
            }
            // Started after the claim, so the elapsed time reported at the end covers only the
            // database work.
            ElapsedTimer timer = new ElapsedTimer();
            long affected = 0L;
            // Update mode: one statement whose text is formatted with the table name and the same
            // column name twice, bound to the single cutoff parameter.
            if (removeFlag) {
                DatabaseSession session = owner.getDatabase().batch();
                String format = stringSite21(22, MASKED_STRING_KEY);
                Object[] formatArgs = new Object[3];
                formatArgs[0] = DatabaseConfig.tableName.format(new Object[0]);
                formatArgs[1] = TableNames.mapParamIndex.getName();
                formatArgs[2] = TableNames.mapParamIndex.getName();
                String sql = String.format(format, formatArgs);
                Object[] params = new Object[1];
                params[0] = cutoffMillis;
                // The session's result is cast to Integer and used as the affected-row count. No
                // events fire and no per-row progress is sent in this mode.
                affected = ((Integer) session.update(sql, params).getResult()).intValue();
            } else {
                AccountManager accountManager = owner.getAccountManager();
                DatabaseSession session = owner.getDatabase().batch();
                // Listing mode first runs a count statement, formatted with the table name, one
                // other column and the mapParamIndex column twice, with the same cutoff bound.
                String format = stringSite22(23, STRING_KEY);
                Object[] formatArgs = new Object[4];
                formatArgs[0] = DatabaseConfig.tableName.format(new Object[0]);
                formatArgs[1] = TableNames.fileParamIndex.getName();
                formatArgs[2] = TableNames.mapParamIndex.getName();
                formatArgs[3] = TableNames.mapParamIndex.getName();
                String sql = String.format(format, formatArgs);
                Object[] params = new Object[1];
                params[0] = cutoffMillis;
                long total;
                // Try-with-resources closes the count result before the listing query opens. total
                // is the first column of the first row, or 0 when no row comes back.
                try (StatementResultSet query = session.executeQuery(sql, params)) {
                    ResultSet resultSet = query.getResultSet();
                    total = resultSet.next() ? resultSet.getLong(1) : 0L;
                }
                // With total 0, nothing is listed and the summary reports 0. Every percentage
                // below divides by total, so this guard also keeps those divisions away from a
                // zero total.
                if (total > 0L) {
                    String progressFormat = stringSite23(24, STRING_KEY);
                    Object[] progressArgs = new Object[3];
                    // affected is still 0 here, so this first message always shows 0 of total at 0
                    // percent.
                    progressArgs[0] = TextFormatUtils.formatLong(affected);
                    progressArgs[1] = TextFormatUtils.formatLong(total);
                    progressArgs[2] = TextFormatUtils.formatFixed((double) affected / total * 100.0, 2)
                            + stringSite24(25, STRING_KEY);
                    Messages.sendMessage(sender, progressFormat, progressArgs);
                    // The listing statement gets the same four format arguments and cutoff as the
                    // count statement, so its rows should correspond to the counted ones. If rows
                    // change between the two queries, the counts can differ.
                    DatabaseSession listSession = owner.getDatabase().batch();
                    String listFormat = stringSite25(26, STRING_KEY);
                    Object[] listFormatArgs = new Object[4];
                    listFormatArgs[0] = DatabaseConfig.tableName.format(new Object[0]);
                    listFormatArgs[1] = TableNames.fileParamIndex.getName();
                    listFormatArgs[2] = TableNames.mapParamIndex.getName();
                    listFormatArgs[3] = TableNames.mapParamIndex.getName();
                    String listSql = String.format(listFormat, listFormatArgs);
                    Object[] listParams = new Object[1];
                    listParams[0] = cutoffMillis;
                    try (StatementResultSet query = listSession.executeQuery(listSql, listParams)) {
                        ResultSet resultSet = query.getResultSet();
                        // busy is read before next(), so a stop request takes effect between rows
                        // and never abandons a row half-processed.
                        while (busy.get() && resultSet.next()) {
                            PlayerAccount account = accountManager.fromResultSet(resultSet);
                            // A row that maps to no account, or to one the manager rejects, ends
                            // the whole run with the failure message and status. Accounts already
                            // handled stay handled, and no summary is sent.
                            if (account == null || !accountManager.isValid(account)) {
                                Messages.send(sender, MessageKey.keyMaskB, new Object[0]);
                                Messages.sendStatus(sender, ExecutionMode.FAILURE);
                                return;
                            }
                            String accountName = account.getName();
                            // When the expiry option is on, the name is wrapped with a marker that
                            // depends on whether the account is premium. That wrapped form is then
                            // used for logging, the player lookup and the event.
                            String name = ConfigKeys.expiry.isEnabled()
                                    ? AuthState.wrapWithMarker(accountName, account.isPremium()) : accountName;
                            Logger2.log(stringSite26(27, STRING_KEY) + name + stringSite27(28, MASKED_STRING_KEY),
                                    new Object[0]);
                            // The lookup is by name. An online player's UUID takes precedence;
                            // otherwise the account's stored UUID is used, and the event then gets
                            // a null player.
                            PlayerConnection player = owner.getAuthState().findPlayer(name);
                            UUID uuid = player != null ? player.getUniqueId() : account.getUuid();
                            try {
                                // The event receives the player or null, the UUID, the name, null
                                // in the fourth slot and BY_ADMIN as its source.
                                Object[] eventArgs = new Object[5];
                                eventArgs[0] = player;
                                eventArgs[1] = uuid;
                                eventArgs[2] = name;
                                eventArgs[3] = null;
                                eventArgs[4] = UpdatePasswordSource.BY_ADMIN;
                                owner.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, eventArgs);
                            } catch (Throwable t) {
                                if (player != null) {
                                    player.sendCommand(Messages.format(MessageKey.classNameSize, player, new Object[0]));
                                }
                                // next is the count this account would have given. For example,
                                // with affected at 99 the failing 100th account still produces a
                                // progress line for 100.
                                long next = affected + 1L;
                                if (next % 100L == 0L) {
                                    String stepFormat = stringSite28(31, MASKED_STRING_KEY);
                                    Object[] stepArgs = new Object[3];
                                    stepArgs[0] = TextFormatUtils.formatLong(next);
                                    stepArgs[1] = TextFormatUtils.formatLong(total);
                                    stepArgs[2] = TextFormatUtils.formatFixed((double) next / total * 100.0, 2)
                                            + stringSite29(32, MASKED_STRING_KEY);
                                    Messages.sendMessage(sender, stepFormat, stepArgs);
                                }
                                throw t;
                            }
                            // Sent only after the event has fired without throwing, and only to an
                            // online player.
                            if (player != null) {
                                player.sendCommand(Messages.format(MessageKey.classNameSize, player, new Object[0]));
                            }
                            affected += 1L;
                            // A progress line goes out on every hundredth account. For example,
                            // with total 250 lines appear at 100 (40.0 percent) and 200 (80.0
                            // percent); the final 250 shows up only in the summary.
                            if (affected % 100L == 0L) {
                                String stepFormat = stringSite30(29, STRING_KEY);
                                Object[] stepArgs = new Object[3];
                                stepArgs[0] = TextFormatUtils.formatLong(affected);
                                stepArgs[1] = TextFormatUtils.formatLong(total);
                                stepArgs[2] = TextFormatUtils.formatFixed((double) affected / total * 100.0, 2)
                                        + stringSite31(30, STRING_KEY);
                                Messages.sendMessage(sender, stepFormat, stepArgs);
                            }
                        }
                    }
                }
            }
            // The summary chooses between two table entries: one when affected is above 1, the
            // other for 0 and 1.
            Messages.sendMessage(sender, stringSite32(33, STRING_KEY) + affected + stringSite33(34, STRING_KEY)
                    + (affected > 1L ? stringSite34(35, MASKED_STRING_KEY) : stringSite35(36, STRING_KEY))
                    + stringSite36(37, STRING_KEY), new Object[0]);
            Messages.sendMessage(sender, stringSite37(38, STRING_KEY), new Object[0]);
            // The elapsed time is measured from the ElapsedTimer created after the claim,
            // expressed in seconds, with 2 passed as the second argument.
            Messages.sendMessage(sender, stringSite38(39, MASKED_STRING_KEY)
                    + timer.elapsedSince(TimeUnit.SECONDS, 2) + stringSite39(40, STRING_KEY), new Object[0]);
        } catch (Exception e) {
            String message = stringSite40(41, MASKED_STRING_KEY);
            Object[] logArgs = new Object[2];
            logArgs[0] = integer;
            // The log call gets the day count and one of two labels, chosen by which mode ran.
            logArgs[1] = removeFlag ? stringSite41(42, MASKED_STRING_KEY) : stringSite42(43, MASKED_STRING_KEY);
            Logger2.logError(message, e, logArgs);
            Messages.send(sender, MessageKey.keyMaskB, new Object[0]);
            Messages.sendStatus(sender, ExecutionMode.FAILURE);
        } finally {
            // Releasing here means every exit from the try block leaves busy false, whether by
            // return, by a stop request or by an exception.
            busy.set(false);
        }
    }

    // Fills the encrypted string table that a(int, long) decrypts on demand.
    private static void decodeStrings() {
        // Runs once, from the static initialiser. Anything it throws makes class initialisation
        // fail, and Java reports that as ExceptionInInitializerError when the thrown value is not
        // an Error.
        try {
            cipherKeyLong = -147879136870444186L;
            // The cipher key is the stored long XORed with the same constant that a() also mixes
            // in.
            long key = cipherKeyLong ^ 0xe980ba9d54dad32cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] encryptionKey = new byte[8];
            // Packs the long into eight bytes, most significant first. Byte i is taken as (key <<
            // 8i) >>> 56; for example, 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            encryptionKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                encryptionKey[i] = (byte) (key << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes as a DES key. The IV is eight zero bytes, as
            // it is in a().
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(encryptionKey)),
                    new IvParameterSpec(new byte[8]));
            // With count set to 1, the loop body runs once, for index 0, and case 0 assigns every
            // slot from 0 to 43.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[40] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[41] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[42] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[43] = StringDecoder7.A("", (byte) 14, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 14, 69);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 14, 67);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[38] = StringDecoder7.F("", (byte) 14, 70);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[40] = StringDecoder7.D("", (byte) 14, 68);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 14, 65);
                        encryptedStrings[42] = StringDecoder7.B("", (byte) 14, 66);
                        encryptedStrings[43] = StringDecoder7.E("", (byte) 14, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 14, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 14, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes the original throwable on unchanged, checked or not, without wrapping
            // it.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The site's target is a static method of this class found by name, with a type parsed
        // from a descriptor using this class's loader. asType adapts it to the type requested for
        // the site, and Linkage.site later checks that type against siteType().
        try {
            return new MutableCallSite(lookup.findStatic(PasswordCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 110, 67),
                            PasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException whose message carries the
            // requested name and type, with the original failure as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 110, 70) + name
                    + StringDecoder7.A("", (byte) 110, 65) + type.toString(), e);
        }
    }

    // Decrypts and caches one entry of the string table; found by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key depends on the caller's key argument, so the same index decrypted with a
        // different key would give different output. Each site therefore passes a fixed key
        // alongside its index.
        long xorKey = key ^ 0x4bL ^ 0xe980ba9d54dad32cL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string. Access is not synchronised, so concurrent first calls for one index may each
        // decrypt it before one of them stores the result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported as a RuntimeException
                // without the original cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 63, 65));
            }
            byte[] encryptionKey = new byte[8];
            // Same byte packing as in decodeStrings: the most significant byte goes first, and
            // each later byte is shifted to the top and then down to the low eight bits.
            encryptionKey[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; i++) {
                encryptionKey[i] = (byte) (xorKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(encryptionKey)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8. A null
            // table slot would make the decoder throw instead of producing text.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The generic cast is erased at run time, so this rethrows any throwable, checked ones
     * included, without declaring them. The RuntimeException return type lets callers write "throw
     * rethrow(x)" so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 1 holds the bootstrap method handle shared by all string sites, so it is looked up at
     * most once; a failed lookup is also cached and rethrown on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The method is found by the (Lookup, String, MethodType) to Object signature from
                // bootstrapType().
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PasswordCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are first converted to a LinkageError by Linkage.failure so
                // they can be cached like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes the bootstrap signature: it takes a Lookup, a name and a MethodType and returns
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of every string site, (int, long) to String. Because invokeExact below needs an
     * exact match, this must agree with a()'s parameters and with the cast at each call.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Each string site links once through bootstrap and then returns its decrypted table entry.
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static types here, int, long and a String result, to match
            // the target exactly. Linkage.site has already checked the target type against
            // siteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target, including a()'s checked crypto exceptions, are rethrown
            // unchanged through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 2; used with entry 1 in the constructor, after stringSite0.
     */
    private static String stringSite1(int index, long key) {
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
     * Cell 3; supplies the start of the usage message.
     */
    private static String stringSite2(int index, long key) {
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
     * Cell 4; supplies the end of the usage message.
     */
    private static String stringSite3(int index, long key) {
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
     * Cell 5; the stop keyword that run compares ignoring case.
     */
    private static String stringSite4(int index, long key) {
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
     * Cell 6; the reply to a stop request when nothing is running.
     */
    private static String stringSite5(int index, long key) {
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
     * Cell 7; the reply when a stop request clears the busy flag.
     */
    private static String stringSite6(int index, long key) {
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
     * Cell 8; the start of the already-running message on the early check.
     */
    private static String stringSite7(int index, long key) {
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
     * Cell 9; the end of that already-running message.
     */
    private static String stringSite8(int index, long key) {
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
     * Cell 10; reached with entry 10, the reply for day counts from 1 to 7.
     */
    private static String stringSite9(int index, long key) {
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
     * Cell 11; the first of the six warning lines sent before a confirmation.
     */
    private static String stringSite10(int index, long key) {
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
     * Cell 12; the second warning line.
     */
    private static String stringSite11(int index, long key) {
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
     * Cell 13; the third warning line.
     */
    private static String stringSite12(int index, long key) {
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
     * Cell 14; the text before the command name in the confirm-command line.
     */
    private static String stringSite13(int index, long key) {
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
     * Cell 15; the text between the command name and the echoed day count.
     */
    private static String stringSite14(int index, long key) {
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
     * Cell 16; the text after the echoed day count.
     */
    private static String stringSite15(int index, long key) {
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
     * Cell 17; the fifth warning line.
     */
    private static String stringSite16(int index, long key) {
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
     * Cell 18; the last warning line.
     */
    private static String stringSite17(int index, long key) {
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

    /**
     * Cell 19; the third-argument keyword that selects update mode, matched with equals.
     */
    private static String stringSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; the start of the message when getAndSet finds a run in progress.
     */
    private static String stringSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; the end of that message.
     */
    private static String stringSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; the update statement text, formatted with three arguments.
     */
    private static String stringSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; the count statement text, formatted with four arguments.
     */
    private static String stringSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; the initial progress format, filled with affected, total and percentage.
     */
    private static String stringSite23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; appended after the initial percentage.
     */
    private static String stringSite24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; the listing statement text, formatted like the count statement.
     */
    private static String stringSite25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; the log text before each account name.
     */
    private static String stringSite26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; the log text after each account name.
     */
    private static String stringSite27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; reached with entry 31, the progress format used when firing the event throws.
     */
    private static String stringSite28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; reached with entry 32, appended after the percentage on that failing path.
     */
    private static String stringSite29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31; reached with entry 29, the progress format on the normal path.
     */
    private static String stringSite30(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32; reached with entry 30, appended after the normal-path percentage.
     */
    private static String stringSite31(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33; the start of the summary, before the affected count.
     */
    private static String stringSite32(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34; the text right after the affected count.
     */
    private static String stringSite33(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35; the summary wording used when affected is above 1.
     */
    private static String stringSite34(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; the summary wording used when affected is 0 or 1.
     */
    private static String stringSite35(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37; the end of the summary line.
     */
    private static String stringSite36(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38; the second line after a completed run.
     */
    private static String stringSite37(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39; the text before the elapsed seconds.
     */
    private static String stringSite38(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40; the text after the elapsed seconds.
     */
    private static String stringSite39(int index, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41; the error-log message, given the day count and a mode label as arguments.
     */
    private static String stringSite40(int index, long key) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42; the mode label logged when update mode was chosen.
     */
    private static String stringSite41(int index, long key) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 43; the mode label logged for listing mode.
     */
    private static String stringSite42(int index, long key) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44, the last of the 45 cells; reached with entry 9, the prefix for a day count that is
     * missing, unparsable or not positive.
     */
    private static String stringSite43(int index, long key) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches, per cell, either a linked value or the linkage error it produced.
    private static final class Linkage {
        /**
         * 45 cells: cell 1 for the bootstrap handle and cells 0 and 2 to 44 for the string sites.
         * The atomic array lets threads read and publish entries without locks.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores the entry only if the cell is still empty. Threads that race to
            // link the same cell therefore all return whichever entry was stored first, success or
            // failure.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every call, so a cell that failed to link is never
            // retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Called with the lookup, a name and the site type as arguments, so arguments[2]
                // is the MethodType the target must have.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the target type at link time turns a mismatch into one cached error,
                // instead of a WrongMethodTypeException on every invokeExact.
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
         * Requires a handle with at least two parameters, the first a Lookup. It invokes it and
         * passes the result through an identity handle of the class in arguments[2], which casts
         * the value to that class.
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
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for anything else.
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
            // The new error's cause is the original cause when there is one, and the reflective
            // exception itself otherwise, so the underlying failure stays visible in stack traces.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Like rethrow, this rethrows any throwable unchanged through an erased generic cast and
         * never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
