/*
 * Runs an admin-only console command that takes an inactivity period in days and finds accounts
 * whose date column is older than that cutoff. It then either applies one bulk database update or
 * walks the matching rows, firing a password-update event per account and reporting progress every
 * 100 rows. The first valid request only prints a confirmation prompt; repeating it within 60
 * seconds starts the work, and the shared running flag blocks overlapping runs and lets a stop
 * argument end the row loop early. Every message, query format and keyword is held as Base64
 * ciphertext in encodedStrings and decrypted on first use by a(), cached in decryptedStrings. Each
 * linkedString accessor reaches a() through a MutableCallSite made by bootstrap(); CallSiteLinker
 * keeps only the first result or LinkageError stored in each slot.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordCommand extends CommandBase {

    /**
     * Shared between run() calls on this instance. It is set by the getAndSet in run(), cleared in
     * its finally block and also cleared by the stop form of the command; the row loop reads it
     * before each row, so clearing it ends the loop at the next row.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * The two strings handed to CommandBase come from table slots 0 and 1 and are decrypted during
     * construction. This works because class initialisation, which fills encodedStrings, always
     * finishes before a constructor body runs.
     */
    public PasswordCommand(AuthPluginHost provider) {
        super(provider, linkedString42(0, STRING_KEY), linkedString43(1, STRING_KEY), true, false, new String[0]);
    }

    /**
     * Time in milliseconds of the last confirmation prompt. It starts at 0, so the first valid
     * request always gets the prompt; it is written only on the prompt path, so after a run a
     * repeat within 60 seconds of that prompt starts another run without a new prompt.
     */
    private long lastRunTime;

    @Override
    protected void run(CommandSource2 source, String[] args) {
        // Only callers that are not a PlayerHandle get past this point; an in-game player is
        // answered with PLAYER_ONLY and nothing else happens.
        if (source instanceof PlayerHandle) {
            MessageSender.send(source, LoginMessages2.PLAYER_ONLY, new Object[0]);
            return;
        }

        // args[1] holds either the day count or the stop word and args[2] the optional mode word;
        // args[0] is never read below, so exactly two or three arguments are required.
        if (args.length != 2 && args.length != 3) {
            Object[] usageArgs = new Object[1];
            // The usage text is the command name lowered with Locale.ENGLISH, placed between two
            // decrypted fragments, so it is locale-independent.
            usageArgs[0] = linkedString0(2, STRING_KEY) + getName2().toLowerCase(Locale.ENGLISH) + linkedString1(3, STRING_KEY_PART ^ STRING_KEY_MASK);
            MessageSender.send(source, LoginMessages2.USAGE, usageArgs);
            return;
        }

        // The stop word is matched case-insensitively and only in the two-argument form; with
        // three arguments the same word falls through and fails the number check.
        if (args.length == 2 && args[1].equalsIgnoreCase(linkedString2(4, STRING_KEY))) {
            // With no run active there is nothing to stop, so only a notice is sent and the flag
            // is left as it is.
            if (!running.get()) {
                MessageSender.send(source, linkedString3(5, STRING_KEY), new Object[0]);
                return;
            }

            MessageSender.send(source, linkedString4(6, STRING_KEY_PART ^ STRING_KEY_MASK), new Object[0]);
            // Clearing the flag does not interrupt the current row; the loop in the running
            // command stops before reading the next one.
            running.set(false);
            return;
        }

        // Early rejection so a busy run does not answer a new request with a confirmation prompt;
        // the atomic check that actually guards the work is the getAndSet further down.
        if (running.get()) {
            MessageSender.send(source, linkedString5(7, STRING_KEY) + getName2().toLowerCase(Locale.ENGLISH) + linkedString6(8, STRING_KEY_PART ^ STRING_KEY_MASK), new Object[0]);
            return;
        }

        // parseInteger can return null, which is handled together with zero and negative values by
        // echoing the raw argument back after a decrypted message.
        Integer intervalDays = IntParser.parseInteger(args[1]);
        if (intervalDays == null || intervalDays <= 0) {
            MessageSender.send(
                source, linkedString41(
                9, STRING_KEY
            ) + args[1], new Object[0]
            );
            return;
        }

        // Values from 1 to 7 are rejected here, so the smallest period that can run is 8 days.
        if (intervalDays <= 7) {
            MessageSender.send(source, linkedString7(
                10, STRING_KEY
            ), new Object[0]);
            return;
        }

        // The command has to be repeated within a minute to be carried out.
        long now = System.currentTimeMillis();
        // Example: a prompt at 1,000,000 ms stores that time; a repeat at 1,045,000 ms gives
        // 45,000, which is below 60,000, and falls through to the run, while a repeat at 1,061,000
        // ms gives 61,000 and prints the prompt again.
        if (now - lastRunTime >= 60000L) {
            MessageSender.send(source, linkedString8(
                11, STRING_KEY_PART ^ STRING_KEY_MASK
            ), new Object[0]);
            MessageSender.send(source, linkedString9(
                12, STRING_KEY_PART ^ STRING_KEY_MASK
            ), new Object[0]);
            MessageSender.send(source, linkedString10(
                13, STRING_KEY
            ), new Object[0]);
            // The repeat line shows the exact command to retype: the lowered command name and the
            // day argument as given, each framed by decrypted fragments.
            MessageSender.send(source, linkedString11(
                14, STRING_KEY
            ) + getName2().toLowerCase(Locale.ENGLISH) + linkedString12(
                15, STRING_KEY_PART ^ STRING_KEY_MASK
            ) + args[1] + linkedString13(
                16, STRING_KEY
            ), new Object[0]);
            MessageSender.send(source, linkedString14(
                17, STRING_KEY_PART ^ STRING_KEY_MASK
            ), new Object[0]);
            MessageSender.send(source, linkedString15(
                18, STRING_KEY
            ), new Object[0]);
            // Storing the time only after sending the prompt opens the one-minute window for the
            // repeated request.
            lastRunTime = now;
            return;
        }

        // The mode word must match args[2] exactly and case-sensitively, unlike the stop word; any
        // other third argument selects the per-row path.
        boolean mysqlMode = args.length == 3 && linkedString16(19, STRING_KEY_PART ^ STRING_KEY_MASK).equals(args[2]);
        // intervalDays is cast to long before multiplying, because for 30 days 30 * 86400 * 1000 =
        // 2,592,000,000, which is above Integer.MAX_VALUE (2,147,483,647) and would wrap in int
        // arithmetic.
        long dateLimit = System.currentTimeMillis() - (long) intervalDays * 86400 * 1000;

        // Any Exception from either path ends in the catch below, which logs it with the day count
        // and mode label; the finally block clears the running flag on every exit from this try.
        try {
            // getAndSet is the atomic claim: only one caller sees false and proceeds, every other
            // one gets the busy message.
            if (running.getAndSet(true)) {
                MessageSender.send(source, linkedString17(
                    20, STRING_KEY
                ) + getName2().toLowerCase(Locale.ENGLISH) + linkedString18(
                    21, STRING_KEY
                ), new Object[0]);
                return;
            }

            // The stopwatch starts before any query, so the elapsed time reported at the end
            // includes opening sessions and counting rows.
            Stopwatch stopwatch = new Stopwatch();
            long success = 0;

            if (mysqlMode) {
                // Bulk path: one statement with the cutoff as its only bound parameter; the format
                // receives the value rendered by PluginSettings.renderer and the date column name
                // twice.
                AuthConnection connection = provider.getDatabase().openSession();
                String mysqlFormat = linkedString19(22, STRING_KEY);
                Object[] mysqlFormatArgs = new Object[3];
                mysqlFormatArgs[0] = PluginSettings.renderer.render(new Object[0]);
                mysqlFormatArgs[1] = AccountColumn.DATE_COLUMN.getName();
                mysqlFormatArgs[2] = AccountColumn.DATE_COLUMN.getName();
                String mysqlQuery = String.format(mysqlFormat, mysqlFormatArgs);
                Object[] mysqlArgs = new Object[1];
                mysqlArgs[0] = dateLimit;
                // The affected-row count becomes success; a value() that is not an Integer throws
                // ClassCastException, which the catch below handles.
                success = ((Integer) connection.executeUpdate(mysqlQuery, mysqlArgs).value()).intValue();
            } else {
                // Per-row path: first count the matching rows, then read them on a second session.
                AccountLookup pc = provider.getAccountLookup();
                AuthConnection connection = provider.getDatabase().openSession();

                // The count query format receives the rendered value, the lookup column name and
                // the date column name twice, and is bound to the same cutoff as the row query.
                String unifiedFormat = linkedString20(23, STRING_KEY);
                Object[] unifiedFormatArgs = new Object[4];
                unifiedFormatArgs[0] = PluginSettings.renderer.render(new Object[0]);
                unifiedFormatArgs[1] = AccountColumn.LOOKUP_COLUMN.getName();
                unifiedFormatArgs[2] = AccountColumn.DATE_COLUMN.getName();
                unifiedFormatArgs[3] = AccountColumn.DATE_COLUMN.getName();
                String unifiedQuery = String.format(unifiedFormat, unifiedFormatArgs);
                Object[] unifiedArgs = new Object[1];
                unifiedArgs[0] = dateLimit;
                long total;
                // try-with-resources closes the count result before the row query starts; the
                // count is read from column 1 of the first row, or 0 when no row comes back.
                try (SqlResult result = connection.queryResult(unifiedQuery, unifiedArgs)) {
                    ResultSet set = result.resultSet();
                    total = set.next() ? set.getLong(1) : 0L;
                }

                // This guard also keeps total nonzero for every percentage division below; with no
                // matching rows success stays 0 and only the summary is sent.
                if (total > 0L) {
                    String progressFormat = linkedString21(24, STRING_KEY);
                    Object[] progressArgs = new Object[3];
                    // success is still 0 here, so the first progress line always reads 0 of total
                    // at 0.00 percent, for example 0 of 250.
                    progressArgs[0] = TextFormatter.formatLong(success);
                    progressArgs[1] = TextFormatter.formatLong(total);
                    progressArgs[2] = TextFormatter.formatWithDecimals((double) success / total * 100.0, 2) + linkedString22(
                        25, STRING_KEY_PART ^ STRING_KEY_MASK
                    );
                    MessageSender.send(source, progressFormat, progressArgs);

                    // The row query uses its own session and the same four format arguments and
                    // cutoff as the count query, so both select rows by the same cutoff.
                    AuthConnection connection2 = provider.getDatabase().openSession();
                    String alterFormat = linkedString23(26, STRING_KEY_PART ^ STRING_KEY_MASK);
                    Object[] alterFormatArgs = new Object[4];
                    alterFormatArgs[0] = PluginSettings.renderer.render(new Object[0]);
                    alterFormatArgs[1] = AccountColumn.LOOKUP_COLUMN.getName();
                    alterFormatArgs[2] = AccountColumn.DATE_COLUMN.getName();
                    alterFormatArgs[3] = AccountColumn.DATE_COLUMN.getName();
                    String alterQuery = String.format(alterFormat, alterFormatArgs);
                    Object[] alterArgs = new Object[1];
                    alterArgs[0] = dateLimit;
                    try (SqlResult result = connection2.queryResult(alterQuery, alterArgs)) {
                        ResultSet set = result.resultSet();
                        // running is tested before set.next(), so after a stop request no further
                        // row is read; rows already handled keep their events.
                        while (running.get() && set.next()) {
                            AccountLookupRow acc = pc.readAccount(set);
                            // A row that cannot be read or fails isValid ends the whole command at
                            // once: earlier rows stay processed, the summary is not sent and the
                            // finally block still clears the flag.
                            if (acc == null || !pc.isValid(acc)) {
                                MessageSender.send(source, LoginMessages2.COMMAND_ERROR, new Object[0]);
                                MessageSender.send(source, CommandResult.FAILURE);
                                return;
                            }

                            String username = acc.getName();
                            // When PermissionLevel.current is enabled the stored name is rewritten
                            // with the row's prefix flag, and that rewritten name is used for the
                            // log line, the player lookup and the event.
                            if (PermissionLevel.current.isEnabled()) {
                                username = AuthConfig.buildText(username, acc.usesPrefix());
                            }

                            Logger3.info(linkedString24(
                                27, STRING_KEY
                            ) + username + linkedString25(
                                28, STRING_KEY
                            ), new Object[0]);
                            // A live handle is looked up by name; its UUID takes priority, and the
                            // UUID stored in the row is used only when the player is not found.
                            PlayerHandle handle = provider.getPlayers().find(username);
                            UUID uuid = handle != null ? handle.getUniqueId() : acc.getUuid();

                            try {
                                // Event arguments in order: the handle (null for offline players),
                                // the chosen UUID, the name, a null fourth entry and the BY_ADMIN
                                // source.
                                Object[] eventArgs = new Object[5];
                                eventArgs[0] = handle;
                                eventArgs[1] = uuid;
                                eventArgs[2] = username;
                                eventArgs[3] = null;
                                eventArgs[4] = UpdatePasswordSource.BY_ADMIN;
                                provider.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, eventArgs);
                            } catch (Throwable e) {
                                if (handle != null) {
                                    handle.sendAsync(MessageSender.format(LoginMessages2.PREFIX, handle, new Object[0]));
                                }
                                // Progress on this failure path uses table slots 31 and 32 rather
                                // than the 29 and 30 used by the normal path.
                                if (++success % 100L == 0) {
                                    MessageSender.send(source,
                                        linkedString26(31, STRING_KEY_PART ^ STRING_KEY_MASK)
                                        , new Object[] {TextFormatter.formatLong(success)
                                        , TextFormatter.formatLong(total)
                                        , TextFormatter.formatWithDecimals(success / (double) total * 100.0, 2)
                                            + linkedString27(
                                            32, STRING_KEY_PART ^ STRING_KEY_MASK
                                        )}
                                    );
                                }

                                // Rethrowing ends the row loop, so one failing event stops the
                                // run.
                                throw e;
                            }

                            // The handle is messaged only when the player was found online.
                            if (handle != null) {
                                handle.sendAsync(MessageSender.format(LoginMessages2.PREFIX, handle, new Object[0]));
                            }

                            // Progress is reported on every hundredth row. With total 250 it
                            // appears at 100 (40.00 percent) and 200 (80.00 percent); row 250 gets
                            // no progress line, only the summary.
                            if (++success % 100L == 0) {
                                MessageSender.send(source,
                                    linkedString28(
                                        29, STRING_KEY
                                    )
                                    , new Object[] {TextFormatter.formatLong(success)
                                    , TextFormatter.formatLong(total)
                                    , TextFormatter.formatWithDecimals((double) success / total * 100.0, 2)
                                        + linkedString29(
                                        30, STRING_KEY
                                    )}
                                );
                            }
                        }
                    }
                }
            }

            // The summary shows the final count from either path; success > 1 chooses one word
            // form, and both 0 and 1 take the other.
            MessageSender.send(source, linkedString30(
                33, STRING_KEY
            ) + success + linkedString31(
                34, STRING_KEY_PART ^ STRING_KEY_MASK
            ) + (success > 1 ? linkedString32(
                35, STRING_KEY
            ) : linkedString33(
                36, STRING_KEY_PART ^ STRING_KEY_MASK
            )) + linkedString34(
                37, STRING_KEY
            ), new Object[0]);
            MessageSender.send(source, linkedString35(
                38, STRING_KEY_PART ^ STRING_KEY_MASK
            ), new Object[0]);
            // The elapsed time is shown in seconds with two decimals.
            MessageSender.send(source,
                linkedString36(
                    39, STRING_KEY
                )
                + stopwatch.formatElapsed(TimeUnit.SECONDS, 2)
                    + linkedString37(
                    40, STRING_KEY_PART ^ STRING_KEY_MASK
                ), new Object[0]
            );
        } catch (Exception e) {
            // The log format gets the day count and a mode label chosen by mysqlMode, and the
            // exception is passed to the logger together with them.
            String errorFormat = linkedString38(41, STRING_KEY);
            Object[] errorArgs = new Object[2];
            errorArgs[0] = intervalDays;
            errorArgs[1] = mysqlMode ? linkedString39(
                42, STRING_KEY
            ) : linkedString40(
                43, STRING_KEY_PART ^ STRING_KEY_MASK
            );
            Logger3.error(errorFormat, e, errorArgs);
            // The caller then gets the generic error message followed by a FAILURE result, the
            // same pair used when a row is unreadable.
            MessageSender.send(source, LoginMessages2.COMMAND_ERROR, new Object[0]);
            MessageSender.send(source, CommandResult.FAILURE);
        } finally {
            // Runs after the early busy return as well as after completion, a stop, a bad row or
            // an error.
            running.set(false);
        }
    }

    /**
     * STRING_KEY is one of the two second arguments passed to the linkedString accessors; a()
     * mixes it into the DES key, so each slot must be read with the same value it was encrypted
     * under, or decryption fails or yields wrong text.
     */
    private static final long STRING_KEY = Long.reverse(-7198994244513071914L);
    /**
     * STRING_KEY_PART is never used alone; callers XOR it with STRING_KEY_MASK to form the
     * alternate key value.
     */
    private static final long STRING_KEY_PART = Long.reverse(-1866732285706404650L);
    private static final long STRING_KEY_MASK = Long.reverse(8791026472627208192L);

    /**
     * Written only by initCipherTable, where it seeds the key for the cipher built there.
     */
    private static long packetConfig;

    /**
     * Decryption cache indexed like encodedStrings; a slot stays null until a() first decrypts it
     * and is reused after that.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 text of each encrypted string; a() reads only these and never writes them.
     */
    private final static String[] encodedStrings;

    static {
        // Both arrays hold slots 0 to 43, the full range of constantIndex values passed by run()
        // and the constructor.
        decryptedStrings = new String[44];
        encodedStrings = new String[44];
        // Must follow the array allocations because it writes into encodedStrings.
        initCipherTable();
    }

    /**
     * Builds and initialises a DES cipher in decrypt mode (2 is Cipher.DECRYPT_MODE) and fills the
     * ciphertext table; any throwable is rethrown unchanged through rethrow.
     */
    private static void initCipherTable() {
        try {
            packetConfig = 7727875445392152679L;
            long keyValue = packetConfig ^ 0x15C04DE25A8E3505L;
            Cipher cipherInstance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first: byte i is bits 63-8i down
            // to 56-8i, so 0x0102030405060708 would give 01, 02, up to 08; index 0 is the same
            // formula with no left shift.
            for (int byteIndex = 0; byteIndex < 8; byteIndex++) {
                if (byteIndex == 0) {
                    keyBytes[byteIndex] = (byte) (keyValue >>> 56);
                } else {
                    long shiftedKey = keyValue << byteIndex * 8;
                    long shiftedValue = shiftedKey >>> 56;
                    int byteValue = (int) shiftedValue;
                    keyBytes[byteIndex] = (byte) byteValue;
                }
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            // A fresh eight-byte array, so each decryption with a given key starts from the same
            // IV.
            byte[] ivBytes = new byte[8];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            cipherInstance.init(2, secretKey, ivParameterSpec);

            // caseIndex is 0 and the for loop body runs once, so the first case assigns slots 0 to
            // 43 through StringDecoder7 calls.
            int caseIndex = 0;
            for (int switchValue = 1; switchValue != 0; switchValue = 0) {
                switch (caseIndex) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[29] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[30] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[32] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[34] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[35] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[36] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[37] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[38] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[39] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[40] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[41] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[42] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[43] = StringDecoder7.A("", (byte) 42, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[30] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[31] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[33] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[34] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[35] = StringDecoder7.A("", (byte) 42, 65);
                        encodedStrings[36] = StringDecoder7.E("", (byte) 42, 69);
                        encodedStrings[37] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[38] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[39] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[40] = StringDecoder7.D("", (byte) 42, 68);
                        encodedStrings[41] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[42] = StringDecoder7.B("", (byte) 42, 66);
                        encodedStrings[43] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                }
                break;
            }
        } catch (Throwable t) {
            // rethrow lets a checked exception escape the static initializer without a throws
            // clause; the JVM then reports a non-Error as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    // Bootstrap for the call sites that resolve the encrypted strings.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a name built from a one-byte array and a
        // descriptor from StringDecoder7, then adapts it with asType to the requested type so that
        // invokeExact at the call site matches exactly.
        try {
            return new MutableCallSite(lookup.findStatic(PasswordCommand.class, new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 28, 66), PasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or conversion failure becomes a RuntimeException whose message includes
            // the requested name and type, keeping the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 28, 66) + name + StringDecoder7.D("", (byte) 28, 68) + type.toString(), e);
        }
    }

    /**
     * Returns the plaintext for a table slot. The second argument is XORed with two constants to
     * form the DES key, and the ciphertext is decrypted only while the cache slot is empty.
     * Nothing synchronises the cache, so two threads may both decrypt a slot on first use; each
     * stores the same text.
     */
    private static String a(int index, long param2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long constantOperand1 = 0x5EL;
        long constantOperand2 = 0x15C04DE25A8E3505L;
        // The second constant here is the same one XORed with packetConfig in initCipherTable.
        long keyValue = param2 ^ constantOperand1 ^ constantOperand2;
        if (decryptedStrings[index] == null) {
            Cipher cipherInstance;
            SecretKeyFactory secretKeyFactory;
            try {
                byte[] cipherAlgorithmBytes = new byte[0];
                cipherInstance = Cipher.getInstance(new String(cipherAlgorithmBytes, StandardCharsets.UTF_8));
                byte[] secretKeyFactoryBytes = new byte[0];
                secretKeyFactory = SecretKeyFactory.getInstance(new String(secretKeyFactoryBytes, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to create the cipher or key factory is replaced by a RuntimeException
                // with a decoded message, so the original cause is not kept.
                throw new RuntimeException(StringDecoder7.C("", (byte) 83, 67));
            }

            // Same most-significant-first byte split as in initCipherTable.
            byte[] keyBytes = new byte[8];
            for (int byteIndex = 0; byteIndex < 8; byteIndex++) {
                if (byteIndex == 0) {
                    keyBytes[byteIndex] = (byte) (keyValue >>> 56);
                } else {
                    long shiftedKey = keyValue << byteIndex * 8;
                    byte keyByteValue = (byte) (shiftedKey >>> 56);
                    keyBytes[byteIndex] = keyByteValue;
                }
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            byte[] ivBytes = new byte[8];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // Base64.getDecoder throws IllegalArgumentException on malformed input; doFinal then
            // decrypts the whole string in one call.
            byte[] encodedBytes = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decryptedBytes = cipherInstance.doFinal(encodedBytes);
            // Text is read as UTF-8 and stored so later calls for this slot skip the cipher
            // entirely.
            decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * At a call such as throw rethrow(t), T is inferred as RuntimeException, so the compiler
     * requires no throws clause; the method never returns, and the return type exists only so
     * callers can write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same shape as bootstrap, as needed by the
     * findStatic lookup that uses it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * (int, long) returning String, matching both a() and the accessors' parameters;
     * CallSiteLinker.site rejects any site whose target has another type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class<?>[2];
        parameterTypes[0] = int.class;
        parameterTypes[1] = long.class;
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Slot 1 caches the bootstrap handle shared by every accessor. Reflective lookup failures are
     * turned into LinkageErrors by failure() and stored, so each later call throws the same error
     * instead of retrying the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PasswordCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Each accessor links its call site on first use and stores it in its own cell: slot 0 here,
     * slot N+1 for linkedStringN from 1 on, with slot 1 kept for the bootstrap handle. A
     * LinkageError while linking is stored too, so every later call rethrows it. The call then
     * passes the index and key straight to the site's target; pass rethrows anything it throws
     * without wrapping. This one supplies the text in front of the command name in the usage
     * message.
     */
    private static String linkedString0(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape; the cast to String and the
            // primitive arguments keep the call matching stringSiteType.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 2; supplies the text after the command name in the usage message, read with the
     * combined key.
     */
    private static String linkedString1(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 3; returns the stop word compared case-insensitively against args[1].
     */
    private static String linkedString2(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 4; message sent when a stop is requested but no run is active.
     */
    private static String linkedString3(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 5; message sent just before clearing the flag for a stop request.
     */
    private static String linkedString4(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 6; first part of the already-running notice, placed before the command name.
     */
    private static String linkedString5(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 7; closing part of the already-running notice.
     */
    private static String linkedString6(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 8; message for a day count of 7 or less.
     */
    private static String linkedString7(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 9; first line of the confirmation prompt.
     */
    private static String linkedString8(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 10; second line of the confirmation prompt.
     */
    private static String linkedString9(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 11; third line of the confirmation prompt.
     */
    private static String linkedString10(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 12; text before the command name in the prompt line that shows the command to repeat.
     */
    private static String linkedString11(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 13; text between the command name and the echoed day argument in that line.
     */
    private static String linkedString12(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 14; text after the echoed day argument.
     */
    private static String linkedString13(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 15; fifth line of the confirmation prompt.
     */
    private static String linkedString14(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 16; last line of the confirmation prompt.
     */
    private static String linkedString15(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 17; returns the mode word that args[2] must equal exactly to select the bulk update.
     */
    private static String linkedString16(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 18; first part of the busy message sent when getAndSet finds a run in progress.
     */
    private static String linkedString17(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 19; closing part of that busy message.
     */
    private static String linkedString18(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 20; format for the bulk update, given three arguments before String.format.
     */
    private static String linkedString19(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 21; format for the count query, given four arguments.
     */
    private static String linkedString20(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 22; format for the opening progress line, given count, total and percentage.
     */
    private static String linkedString21(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 23; text appended to the percentage in the opening progress line.
     */
    private static String linkedString22(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 24; format for the row query, given the same four arguments as the count query.
     */
    private static String linkedString23(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 25; log text placed before each processed name.
     */
    private static String linkedString24(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 26; log text placed after each processed name.
     */
    private static String linkedString25(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 27; progress format used only when an event throws on a hundredth row.
     */
    private static String linkedString26(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 28; percentage suffix for that failure-path progress line.
     */
    private static String linkedString27(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 29; progress format used on the normal path every hundred rows.
     */
    private static String linkedString28(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 30; percentage suffix for the normal progress line.
     */
    private static String linkedString29(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 31; opening text of the summary, before the count.
     */
    private static String linkedString30(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(31);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 32; text between the count and the chosen word form.
     */
    private static String linkedString31(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(32);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 33; word form used when more than one account was handled.
     */
    private static String linkedString32(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(33);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 34; word form used for a count of 0 or 1.
     */
    private static String linkedString33(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(34);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 35; closing text of the summary line.
     */
    private static String linkedString34(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(35);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 36; second summary line, sent with no arguments.
     */
    private static String linkedString35(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(36);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 37; text before the elapsed seconds.
     */
    private static String linkedString36(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(37);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 38; text after the elapsed seconds.
     */
    private static String linkedString37(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(38);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 39; log format for a failed run, given the day count and a mode label.
     */
    private static String linkedString38(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(39);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 40; mode label logged when the bulk update was selected.
     */
    private static String linkedString39(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(40);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 41; mode label logged for the per-row path.
     */
    private static String linkedString40(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(41);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 42; message placed before the echoed argument when the day count is missing, not a
     * number, or not positive.
     */
    private static String linkedString41(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(42);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 43; first string passed to CommandBase by the constructor.
     */
    private static String linkedString42(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(43);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 44, the last of the 45 cells; second string passed to CommandBase by the constructor.
     */
    private static String linkedString43(int constantIndex, long xorConstant) {
        CallSiteLinker linker = CallSiteLinker.cells.get(44);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constantIndex, xorConstant);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Memoises one link result per cell, either a value (a call site or a method handle) or the
     * LinkageError raised while making it, so linking is not retried after a failure.
     */
    private static final class CallSiteLinker {
        /**
         * 45 cells: slot 0 and slots 2 to 44 for the accessors, slot 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(45);
        final Object value;
        /**
         * Non-null only when linking failed; value is then null.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result, and the slot is read back so that threads
         * racing to link the same cell all use that one result, even if several built their own.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A failed link throws the same stored error on every call instead of returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type), checks that it returned a CallSite
         * whose target type equals the requested type at arguments[2], and returns it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Exact type equality is required because the accessors call the target with
                // invokeExact, which would otherwise fail at call time.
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
         * Turns a reflective lookup failure into the matching LinkageError: a cause that is
         * already a LinkageError is returned as is, otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error types, and anything
         * else becomes IncompatibleClassChangeError.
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
            // The new error was created without a cause, so initCause succeeds; it records the
            // exception's own cause when there is one, or the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the accessors so that whatever the
         * call-site target throws reaches run() unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
