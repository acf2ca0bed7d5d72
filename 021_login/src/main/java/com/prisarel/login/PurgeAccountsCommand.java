/*
 * Deletes stored login accounts chosen by comparing a last-login column against a cutoff computed
 * from a day count typed at the console, and reports progress and a summary to the sender. execute
 * runs under one AtomicBoolean shared by all calls on an instance: a stop sub-argument changes it
 * to end a running loop, and a start is only carried out when it repeats within a window after a
 * confirmation notice. One mode runs a single counted statement; the other counts matching rows,
 * then walks them, deleting each account and dispatching events. Query templates and most message
 * texts come from siteN methods, which link a call site once, cache it in Linkage, and reach a,
 * which decrypts an entry of keyB and caches it.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncChangePasswordEvent;
import com.prisarel.login.api.events.ChangePasswordEvent;
import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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
import java.util.Arrays;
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

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Static state is shared by every instance of the command, while the running flag and the notice
 * time belong to one instance; getLabel and the plugin field used below come from
 * BukkitCommandBase.
 */
public class PurgeAccountsCommand extends BukkitCommandBase {

    /**
     * Holds one Base64 text per string index, filled during class initialization; a decodes the
     * entry at the index it receives, so usable indices run from 0 to 43.
     */
    private static final String[] keyB = new String[44];
    /**
     * Parallel to keyB: slot i stays null until a first decrypts keyB[i], then serves that text to
     * every later request for i, whatever key the caller passes.
     */
    private static final String[] decryptedCache = new String[44];

    static {
        // Runs before any static field declared below it is initialized, because static
        // initializers run in text order; this works because initEncryptedStrings writes keyB,
        // decryptedCache and keyC3, the first two already created above, and keyC3 has no
        // initializer that could later overwrite the value assigned here.
        initEncryptedStrings();
    }
    /**
     * True while a deletion run owns this instance; claimed atomically with getAndSet before work
     * starts, re-read before each row of the loop, and changed by a stop request and by the
     * finally block.
     */
    private final AtomicBoolean processing = new AtomicBoolean(false);
    /**
     * Assigned in initEncryptedStrings, where it is XORed with a fixed long to form the startup
     * key.
     */
    private static long keyC3;
    // Time at which the confirmation notice was last shown.
    private long lastNotifyTime;

    /**
     * Passes the command settings to BukkitCommandBase: two strings from site0 and site1, a
     * fixed-size list backed by a fresh array of keyL null elements, and two flags that are true
     * when sizeJ or indexK is nonzero. Constructing the first instance is what links the call
     * sites behind site0 and site1.
     */
    public PurgeAccountsCommand(nLogin plugin) {
        super(plugin, site0(keyC2, seedD ^ flagF), site1(indexG & sizeH, limitI), Arrays.asList(new String[keyL]), sizeJ != 0, indexK != 0);
    }

    /**
     * The order of checks matters: sender type, argument count, stop request, busy flag, day
     * parsing, minimum days and the confirmation window all come before the flag is claimed and
     * the database is touched. Each of these early steps returns without changing state, except
     * the stop request, which writes the flag, and the notice, which records its time.
     */
    @Override
    protected void execute(Nameable sender, String[] args) {
        // Senders that are AuthPlayer instances are turned away with CONSOLE_ONLY before any
        // argument is examined, so a purge can only be started by some other kind of sender.
        if (sender instanceof AuthPlayer) {
            sender.add(MessageService.format(MessageKey.CONSOLE_ONLY, new Object[indexN]));
            return;
        }

        // Only the argument counts held in limitO and keyP are accepted; any other count gets the
        // usage line and nothing else happens.
        if (args.length != limitO && args.length != keyP) {
            MessageKey usage = MessageKey.USAGE;
            Object[] usageArguments = new Object[keyQ];
            // The usage text is the site2 prefix, the command label lowercased with Locale.ENGLISH
            // so the result does not depend on the server's default locale (Turkish case rules,
            // for instance, map the letter i differently), and the site3 suffix, placed in slot
            // limitR of the format arguments.
            usageArguments[limitR] = site2(PurgeAccountsCommand.indexS, limitT ^ keyU) + getLabel().toLowerCase(Locale.ENGLISH) + site3(keyV, seedW ^ PurgeAccountsCommand.limitX);
            sender.add(MessageService.format(usage, usageArguments));
            return;
        }

        // Stop request: with limitY arguments and the site4 word at position limitZ, in any letter
        // case, the call only deals with the running flag and returns, so it never reaches day
        // parsing.
        if (args.length == limitY && args[limitZ].equalsIgnoreCase(site4(seedAa, limitAb ^ seedAc))) {
            // With no run active there is nothing to stop, so only the site5 message is sent.
            if (!processing.get()) {
                CommandFeedback.send(sender, site5(seedAd & seedAe, seedAf), new Object[seedAg]);
                return;
            }
            CommandFeedback.send(sender, site6(seedAh, limitAi ^ indexAj), new Object[limitAk]);
            // Stores seedAl != 0 into the flag; the loop re-reads the flag before each row, so
            // when false is stored the current row finishes, the loop exits, and the summary for
            // the rows done so far is still sent.
            processing.set(seedAl != 0);
            return;
        }

        // This plain read only spares parsing and messages while a run is active; the getAndSet
        // further down is what keeps two runs from starting together. The refusal names the
        // lowercased label between the site7 and site8 texts.
        if (processing.get()) {
            CommandFeedback.send(sender, site7(seedAm, seedAn ^ seedAo) + getLabel().toLowerCase(Locale.ENGLISH) + site8(seedAp & limitAq, seedAr), new Object[seedAs]);
            return;
        }

        // Parses the argument at limitAt; a null result or a value of zero or less skips the whole
        // block below and ends at the invalid-number message, which echoes args[axValue].
        Integer days = IntParser.parseInteger(args[limitAt]);
        if (days != null && days > 0) {
            // Day counts up to and including azValue are refused with the site9 message, so the
            // smallest value that can start a purge is azValue + 1.
            if (days <= azValue) {
                CommandFeedback.send(sender, site9(baValue, bbValue), new Object[bcValue]);
                return;
            }

            // Confirmation window: lastNotifyTime starts at 0, so a first call normally shows the
            // notice. A repeat less than bdValue milliseconds later falls through and starts the
            // purge. Example: the notice is shown at time T; a repeat at T + d with d < bdValue
            // proceeds, while d >= bdValue shows the notice again and moves T forward.
            long now = System.currentTimeMillis();
            if (now - lastNotifyTime >= bdValue) {
                CommandFeedback.send(sender, site10(beValue, bfValue ^ bgValue), new Object[bhValue]);
                CommandFeedback.send(sender, site11(biValue & bjValue, bkValue), new Object[blValue]);
                CommandFeedback.send(sender, site12(bmValue, bnValue), new Object[boValue]);
                // This notice line repeats the command for the sender: the lowercased label and
                // the day argument args[buValue], set between the site13, site14 and site15 texts.
                CommandFeedback.send(sender, site13(bpValue & bqValue, brValue) + getLabel().toLowerCase(Locale.ENGLISH) + site14(bsValue, btValue) + args[buValue] + site15(bvValue, bwValue), new Object[bxValue]);
                CommandFeedback.send(sender, site16(byValue, bzValue ^ caValue), new Object[cbValue]);
                CommandFeedback.send(sender, site17(ccValue, cdValue), new Object[ceValue]);
                // The time is recorded only when the notice is shown and is not reset after a run,
                // so further calls inside the same window skip the notice as well.
                lastNotifyTime = now;
                return;
            }

            // onlyPremium takes ckValue when there are cfValue arguments and args[cjValue] equals
            // the site18 text exactly, case included, and clValue otherwise. The branch below only
            // tests whether it is nonzero. Unlike the stop word, this comparison is
            // case-sensitive.
            int onlyPremium = args.length == cfValue && site18(cgValue, chValue ^ ciValue).equals(args[cjValue]) ? ckValue : clValue;
            // Cutoff in epoch milliseconds. days is cast to long before multiplying, so days ×
            // cmValue × cnValue is computed in 64 bits, and a large day count cannot wrap the way
            // a plain int product would. The same cutoff is bound as the only parameter of each
            // query below.
            long cutoff = System.currentTimeMillis() - (long) days * cmValue * cnValue;

            try {
                // getAndSet stores coValue != 0 and returns the previous value in one atomic step.
                // If two calls both pass the earlier read, only the first to reach this line sees
                // the old value and goes on; the other gets the site19/site20 message with the
                // label.
                if (processing.getAndSet(coValue != 0)) {
                    CommandFeedback.send(sender, site19(cpValue, cqValue ^ crValue) + getLabel().toLowerCase(Locale.ENGLISH) + site20(csValue, ctValue ^ cuValue), new Object[cvValue]);
                    return;
                }

                // Started only after the flag is claimed, so the elapsed time in the final message
                // covers the work from here up to the summary.
                Stopwatch stopwatch = new Stopwatch();

                // Number of rows handled. In the single-statement mode it is the value returned by
                // updateCount; in the loop mode it grows by one per processed row, including a row
                // whose event dispatch throws.
                long successCount = 0;

                // Stays 0 in the single-statement mode; in the loop mode it holds the pre-counted
                // number of matching rows and is the denominator of every progress percentage.
                long total = 0;
                if (onlyPremium != 0) {
                    // Single-statement mode: the site21 template is filled by String.format with
                    // the table name and the last-login column twice, then run once with the
                    // cutoff bound. A stop request has no effect in this mode because no loop
                    // re-reads the flag.
                    DatabaseConnection executor = ActiveDatabase.getDatabase();
                    String query = site21(cxValue, cyValue);
                    Object[] formatArguments = new Object[czValue];
                    formatArguments[daValue] = ConfigSetting.TABLE_NAME.asString();
                    formatArguments[dcValue] = ConfigSetting.LAST_LOGIN_COLUMN.asString();
                    formatArguments[ddValue] = ConfigSetting.LAST_LOGIN_COLUMN.asString();
                    String formattedQuery = String.format(query, formatArguments);
                    Object[] parameters = new Object[deValue];
                    parameters[dfValue] = cutoff;
                    // Whatever count updateCount returns is the number shown in the summary.
                    successCount = executor.updateCount(formattedQuery, parameters);
                } else {
                    DatabaseConnection executor = ActiveDatabase.getDatabase();

                    // Loop mode, first step: a count query from the site22 template, filled with
                    // the table name, the name column and the last-login column twice.
                    String totalQuery = site22(dgValue & dhValue, diValue);
                    Object[] totalFormatArguments = new Object[djValue];
                    totalFormatArguments[dkValue] = ConfigSetting.TABLE_NAME.asString();
                    totalFormatArguments[dmValue] = ConfigSetting.NAME_COLUMN.asString();
                    totalFormatArguments[dnValue] = ConfigSetting.LAST_LOGIN_COLUMN.asString();
                    totalFormatArguments[doValue] = ConfigSetting.LAST_LOGIN_COLUMN.asString();
                    String formattedTotalQuery = String.format(totalQuery, totalFormatArguments);
                    Object[] totalParameters = new Object[dpValue];
                    totalParameters[dqValue] = cutoff;

                    // try-with-resources closes this ResultHolder before the row query is
                    // prepared, so the two queries are not held open at once.
                    try (ResultHolder queryResult = executor.prepare(formattedTotalQuery, totalParameters)) {
                        ResultSet countResultSet = queryResult.resultSet;
                        // Reads column drValue of the first row; with no row the total is 0, and
                        // the check below then skips all deletion work.
                        total = countResultSet.next() ? countResultSet.getLong(drValue) : 0;
                    }

                    // Nothing is queried or deleted when total is 0, which also keeps the
                    // percentage calculations from dividing by zero.
                    if (total > 0) {
                        String progressMessage = site23(dsValue & dtValue, duValue);
                        Object[] progressArguments = new Object[dvValue];
                        progressArguments[dwValue] = CipherStrings.formatDecimal(successCount);
                        progressArguments[dxValue] = CipherStrings.formatDecimal(total);
                        // The percentage is successCount / total scaled by dzValue, passed to
                        // formatDouble with eaValue, followed by the site24 suffix. At this point
                        // successCount is still 0, so this first message reports nothing done yet.
                        // Example: 250 of 1000 rows would give 0.25 × dzValue.
                        progressArguments[dyValue] = CipherStrings.formatDouble((double) successCount / total * dzValue, eaValue) + site24(ebValue, ecValue ^ edValue);
                        CommandFeedback.send(sender, progressMessage, progressArguments);

                        DatabaseConnection targetsExecutor = ActiveDatabase.getDatabase();
                        // The second query, from the site25 template with the same four fillers,
                        // returns the matching rows themselves. It runs after the count, so rows
                        // that change in between can make the final count differ from total.
                        String targetsQuery = site25(eeValue, efValue ^ egValue);
                        Object[] targetsFormatArguments = new Object[ehValue];
                        targetsFormatArguments[eiValue] = ConfigSetting.TABLE_NAME.asString();
                        targetsFormatArguments[ekValue] = ConfigSetting.NAME_COLUMN.asString();
                        targetsFormatArguments[elValue] = ConfigSetting.LAST_LOGIN_COLUMN.asString();
                        targetsFormatArguments[emValue] = ConfigSetting.LAST_LOGIN_COLUMN.asString();
                        String formattedTargetsQuery = String.format(targetsQuery, targetsFormatArguments);

                        Object[] targetsParameters = new Object[enValue];
                        targetsParameters[eoValue] = cutoff;
                        // The holder stays open for the whole loop, so the result set can still be
                        // read while accounts are deleted one by one.
                        try (ResultHolder queryResult = targetsExecutor.prepare(formattedTargetsQuery, targetsParameters)) {
                            ResultSet resultSet = queryResult.resultSet;
                            // The flag is checked before each row is read, so a stop request ends
                            // the loop between rows and never in the middle of one.
                            while (processing.get() && resultSet.next()) {
                                // The session is looked up by the value in the name column. A null
                                // account or a false result from deleteAccount sends ERROR and the
                                // bass note and returns at once, skipping the summary; the finally
                                // block still runs.
                                AccountRecord accountData = AccountManager.getSession(resultSet.getString(ConfigSetting.NAME_COLUMN.asString())).getAccount();
                                if (accountData == null || !accountData.deleteAccount()) {
                                    sender.add(MessageService.format(MessageKey.ERROR, new Object[epValue]));
                                    CommandFeedback.playSound(sender, Sounds.NOTE_BASS);
                                    return;
                                }

                                // The name logged and messaged is the one stored on the account
                                // record, not the raw column value.
                                String username = accountData.getName();
                                String nickname = username;

                                // Each deletion is logged with the account name between the site26
                                // and site27 texts.
                                LoginLogger.logMessage(site26(erValue, esValue ^ etValue) + nickname + site27(euValue, evValue ^ ewValue));

                                // Bukkit returns null when no online player has that name, so the
                                // player-facing messages below reach only someone who is currently
                                // online.
                                Player target = Bukkit.getServer().getPlayer(nickname);
                                try {
                                    // Dispatches an AsyncChangePasswordEvent for the online
                                    // player, which may be null, together with a
                                    // ChangePasswordEvent for the name with a null second
                                    // argument.
                                    this.plugin.dispatchEvent(new AsyncChangePasswordEvent(target), new ChangePasswordEvent(nickname, null));
                                } catch (Throwable throwable) {
                                    // If dispatching throws, the row is still messaged, counted
                                    // and reported exactly as on success, and then the throwable
                                    // is rethrown. An Exception reaches the outer handler, which
                                    // logs it and ends the run without the summary.
                                    if (target != null) {
                                        target.sendMessage(MessageService.format(MessageKey.PASSWORD_CHANGED, nickname, new Object[fqValue]));
                                    }
                                    ++successCount;
                                    // Progress on this path uses the same rule as the regular one,
                                    // firing on every frValue-th counted row.
                                    if (successCount % frValue == 0L) {
                                        String failedProgressMessage = site28(fsValue, ftValue ^ fuValue);
                                        Object[] failedProgressArguments = new Object[fvValue];
                                        failedProgressArguments[fwValue] = CipherStrings.formatDecimal(successCount);
                                        failedProgressArguments[fxValue] = CipherStrings.formatDecimal(total);
                                        failedProgressArguments[fyValue] = CipherStrings.formatDouble((double) successCount / total * fzValue, gaValue) + site29(gbValue, gcValue ^ gdValue);
                                        CommandFeedback.send(sender, failedProgressMessage, failedProgressArguments);
                                    }
                                    throw throwable;
                                }
                                // Reached only after the event dispatch returns normally.
                                if (target != null) {
                                    target.sendMessage(MessageService.format(MessageKey.PASSWORD_CHANGED, nickname, new Object[feValue]));
                                }
                                ++successCount;
                                // Progress is sent when successCount is a multiple of ffValue:
                                // rows ffValue, 2 × ffValue and so on each produce a message, and
                                // a final partial step produces none, leaving the count to the
                                // summary.
                                if (successCount % ffValue == 0L) {
                                    String updatedProgressMessage = site30(fgValue, fhValue);
                                    Object[] updatedProgressArguments = new Object[fiValue];
                                    updatedProgressArguments[fjValue] = CipherStrings.formatDecimal(successCount);
                                    updatedProgressArguments[fkValue] = CipherStrings.formatDecimal(total);
                                    updatedProgressArguments[flValue] = CipherStrings.formatDouble((double) successCount / total * fmValue, fnValue) + site31(foValue, fpValue);
                                    CommandFeedback.send(sender, updatedProgressMessage, updatedProgressArguments);
                                }
                            }
                        }
                    }
                }
                // Summary: the count sits between the site32 and site33 texts, followed by site34
                // when more than one row was handled and site35 otherwise. So 0 and 1 both get the
                // site35 wording and 2 gets site34; site36 closes the line.
                CommandFeedback.send(sender, site32(geValue, gfValue ^ ggValue) + successCount + site33(ghValue, giValue ^ gjValue) + (successCount > 1 ? site34(gkValue, glValue ^ gmValue) : site35(gnValue, goValue)) + site36(gpValue, gqValue), new Object[grValue]);
                CommandFeedback.send(sender, site37(gsValue, gtValue ^ guValue), new Object[gvValue]);
                // The elapsed time comes from the stopwatch started after the flag claim,
                // formatted in seconds, with gyValue as the second argument of formatElapsed.
                CommandFeedback.send(sender, site38(gwValue, gxValue) + stopwatch.formatElapsed(TimeUnit.SECONDS, gyValue) + site39(gzValue & haValue, hbValue), new Object[hcValue]);
            } catch (Exception e) {
                // Any Exception from the database work or event dispatch ends here. The log entry
                // is the site40 template filled with the day count and a mode label (site41 for
                // the single-statement mode, site42 for the loop), and the sender gets ERROR plus
                // the bass note.
                String errorMessage = site40(heValue, hfValue ^ hgValue);
                Object[] errorArguments = new Object[hhValue];
                errorArguments[hiValue] = days;
                errorArguments[hjValue] = onlyPremium != 0 ? site41(hkValue, hlValue ^ hmValue) : site42(hnValue, hoValue);
                LoginLogger.logException(String.format(errorMessage, errorArguments), e);
                sender.add(MessageService.format(MessageKey.ERROR, new Object[hpValue]));
                CommandFeedback.playSound(sender, Sounds.NOTE_BASS);
            } finally {
                // Runs on every exit from the try, the early returns included, and stores hrValue
                // != 0 into the running flag, which decides whether a later call can claim it.
                processing.set(hrValue != 0);
            }

            return;
        }

        // Reached when the day argument did not parse or was not positive; the site43 text is
        // followed by the raw argument at axValue.
        CommandFeedback.send(sender, site43(auValue, avValue ^ awValue) + args[axValue], new Object[ayValue]);
    }

    /**
     * Bootstrap for the string call sites. It finds a static method of this class by name, with a
     * type parsed from a StringDecoder7 descriptor using this class's loader, adapts it with
     * asType to the requested type, and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException that names the requested name and type. Its parameter list matches
     * bootstrapType.
     */
    private static Object createCallSite(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // asType adds any conversions needed so the target's type equals invokedType exactly;
            // Linkage.site rejects a call site whose target type differs from the type requested.
            return new MutableCallSite(caller.findStatic(PurgeAccountsCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 55, 69), PurgeAccountsCommand.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 55, 68) + invokedName + StringDecoder7.E("", (byte) 55, 69) + invokedType.toString(), e);
        }
    }

    // Fills the table of encrypted strings.
    private static void initEncryptedStrings() {
        try {
            // Assigned before its use on the next line; since the field has no initializer of its
            // own, it keeps this value after class initialization ends.
            keyC3 = -6419241329994342625L;
            // The startup key is a fixed long XORed with keyC3.
            long k = 0x2b89109d16c6a689L ^ keyC3;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first. Byte 0 is k >>> 56, and
            // byte i shifts k left by 8 × i bits to drop the higher bytes, then right by 56.
            // Example: k = 0x0102030405060708 gives the bytes 01, 02, … 08.
            byte[] kb = new byte[8];
            kb[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte)(k << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the eight bytes go through a DESKeySpec and the key
            // factory, with a zero-filled 8-byte IV.
            c.init(2, f.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            
            // The loop makes a single pass with j = 0, which selects the first case and fills all
            // 44 slots of keyB with StringDecoder7 results.
            for (int j = 0; j < 1; j++) {
                switch (j) {
                    case 0:
                        keyB[0] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[1] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[2] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[3] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[4] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[5] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[6] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[7] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[8] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[9] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[10] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[11] = StringDecoder7.D("", (byte) 123, 68);
                        keyB[12] = StringDecoder7.D("", (byte) 123, 68);
                        keyB[13] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[14] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[15] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[16] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[17] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[18] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[19] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[20] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[21] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[22] = StringDecoder7.D("", (byte) 123, 68);
                        keyB[23] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[24] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[25] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[26] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[27] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[28] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[29] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[30] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[31] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[32] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[33] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[34] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[35] = StringDecoder7.D("", (byte) 123, 68);
                        keyB[36] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[37] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[38] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[39] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[40] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[41] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[42] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[43] = StringDecoder7.B("", (byte) 123, 66);
                        break;
                    case 1:
                        keyB[0] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[1] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[2] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[3] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[4] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[5] = StringDecoder7.D("", (byte) 123, 68);
                        keyB[6] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[7] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[8] = StringDecoder7.D("", (byte) 123, 68);
                        keyB[9] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[10] = StringDecoder7.D("", (byte) 123, 68);
                        keyB[11] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[12] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[13] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[14] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[15] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[16] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[17] = StringDecoder7.D("", (byte) 123, 68);
                        keyB[18] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[19] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[20] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[21] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[22] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[23] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[24] = StringDecoder7.D("", (byte) 123, 68);
                        keyB[25] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[26] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[27] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[28] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[29] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[30] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[31] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[32] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[33] = StringDecoder7.F("", (byte) 123, 70);
                        keyB[34] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[35] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[36] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[37] = StringDecoder7.D("", (byte) 123, 68);
                        keyB[38] = StringDecoder7.C("", (byte) 123, 67);
                        keyB[39] = StringDecoder7.A("", (byte) 123, 65);
                        keyB[40] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[41] = StringDecoder7.E("", (byte) 123, 69);
                        keyB[42] = StringDecoder7.B("", (byte) 123, 66);
                        keyB[43] = StringDecoder7.F("", (byte) 123, 70);
                        break;
                    case 2:
                        keyB[0] = StringDecoder7.E("", (byte) 123, 69);
                        break;
                    case 4:
                        keyB[0] = StringDecoder7.A("", (byte) 123, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The throwable is passed on unchanged. Because this runs inside the static
            // initializer, a throwable that is not an Error reaches the first user of the class as
            // ExceptionInInitializerError, and the class cannot be used after that.
            throw rethrow(t);
        }
    }

    /**
     * Throws t unchanged whether or not it is checked. The cast to T is erased at run time, and T
     * is inferred as RuntimeException at the call site, so no throws clause is needed. The return
     * type only lets callers write throw rethrow(t) so the compiler sees that path end; the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Looked up by name from createCallSite; decrypts and caches the string at the given index.
    private static String a(int idx, long keyer) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The base constant is the same one used in initEncryptedStrings, and the key also mixes
        // in secondaryFilter and the caller's keyer, so the key argument of each call site takes
        // part in the derived key.
        long configuration = 0x2b89109d16c6a689L;
        long secondaryFilter = 0x72L;
        long k = configuration ^ secondaryFilter ^ keyer;
        // Decrypts only on the first request for idx. The cache is keyed by idx alone, so a later
        // call with the same idx but another keyer gets the first result. An idx outside 0 to 43
        // throws ArrayIndexOutOfBoundsException.
        if (decryptedCache[idx] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                // A fresh Cipher and SecretKeyFactory are obtained for each decryption, so no
                // cipher state is shared between calls.
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either object is reported as a RuntimeException carrying a
                // StringDecoder7 message.
                throw new RuntimeException(StringDecoder7.C("", (byte) 70, 67));
            }
            // Same big-endian split of the key into eight bytes as in initEncryptedStrings.
            byte[] kb = new byte[8];
            kb[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte)(k << (i * 8) >>> 56);
            }
            c.init(2, f.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            // keyB[idx] is Base64-decoded, decrypted in one doFinal call, read as UTF-8 and cached
            // before returning; decryption failures leave as the checked exceptions this method
            // declares, and the slot stays null.
            decryptedCache[idx] = new String(c.doFinal(Base64.getDecoder().decode(keyB[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    // Each siteN resolves one encrypted string through a lazily linked call site.
    private static String site0(int index, long key) {
        // Cell 0 of Linkage.cells belongs to this method; it is filled on first use, and later
        // calls read it without locking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links the site: bootstrapHandle supplies the bootstrap, which is called with
                // this class's lookup, a name and siteType, so the linked target has type (int,
                // long) String.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so each later call rethrows the same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands an exact type match: int and long arguments and a String result,
            // which is why the cast to String is written in the call itself.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target or the linkage threw, checked exceptions
            // from a included, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the bootstrap handle, found once as a static method of this class with bootstrapType
     * and cached in cell 1. A lookup failure is turned into the matching LinkageError by
     * Linkage.failure and cached, so every later link attempt rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PurgeAccountsCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape of the bootstrap: (MethodHandles.Lookup, String, MethodType) returning Object, the
     * same parameter list as createCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape that every string site must have, (int, long) String; Linkage.site compares the linked
     * target's type against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking steps as site0, cached in cell 2; supplies the second string given to the
     * superclass constructor.
     */
    private static String site1(int index, long key) {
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
     * Cell 3; text placed before the lowercased label in the usage message.
     */
    private static String site2(int index, long key) {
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
     * Cell 4; text placed after the label in the usage message.
     */
    private static String site3(int index, long key) {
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
     * Cell 5; the stop word, compared case-insensitively with the argument at limitZ.
     */
    private static String site4(int index, long key) {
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
     * Cell 6; message for a stop request when no run holds the flag.
     */
    private static String site5(int index, long key) {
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
     * Cell 7; message sent when a stop request is accepted, just before the flag is written.
     */
    private static String site6(int index, long key) {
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
     * Cell 8; opening of the message that refuses a start while a run is active, placed before the
     * label.
     */
    private static String site7(int index, long key) {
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
     * Cell 9; closing of that refusal, placed after the label.
     */
    private static String site8(int index, long key) {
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
     * Cell 10; message for a day count that is not above azValue.
     */
    private static String site9(int index, long key) {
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
     * Cell 11; first line of the confirmation notice.
     */
    private static String site10(int index, long key) {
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
     * Cell 12; second line of the notice.
     */
    private static String site11(int index, long key) {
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
     * Cell 13; third line of the notice.
     */
    private static String site12(int index, long key) {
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
     * Cell 14; start of the notice line that repeats the command, placed before the label.
     */
    private static String site13(int index, long key) {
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
     * Cell 15; text between the label and the day argument in that line.
     */
    private static String site14(int index, long key) {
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
     * Cell 16; text after the day argument in that line.
     */
    private static String site15(int index, long key) {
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
     * Cell 17; fifth line of the notice.
     */
    private static String site16(int index, long key) {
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
     * Cell 18; last line of the notice, sent just before the notice time is recorded.
     */
    private static String site17(int index, long key) {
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
     * Cell 19; the exact, case-sensitive word that selects the single-statement mode.
     */
    private static String site18(int index, long key) {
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
     * Cell 20; start of the message shown when getAndSet finds a run already active.
     */
    private static String site19(int index, long key) {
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
     * Cell 21; end of that message, placed after the label.
     */
    private static String site20(int index, long key) {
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
     * Cell 22; String.format template of the single statement, taking the table name and the
     * last-login column twice.
     */
    private static String site21(int index, long key) {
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
     * Cell 23; template of the count query, taking four fillers in order: table, name column,
     * last-login column, last-login column.
     */
    private static String site22(int index, long key) {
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
     * Cell 24; progress template sent once before the loop, with done, total and percentage
     * arguments.
     */
    private static String site23(int index, long key) {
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
     * Cell 25; suffix appended to the formatted percentage in that first progress message.
     */
    private static String site24(int index, long key) {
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
     * Cell 26; template of the query that returns the matching rows, filled the same way as the
     * count query.
     */
    private static String site25(int index, long key) {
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
     * Cell 27; log text placed before the account name for each deletion.
     */
    private static String site26(int index, long key) {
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
     * Cell 28; log text placed after the account name.
     */
    private static String site27(int index, long key) {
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
     * Cell 29; progress template used when the event dispatch for the current row has thrown.
     */
    private static String site28(int index, long key) {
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
     * Cell 30; percentage suffix in that progress message.
     */
    private static String site29(int index, long key) {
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
     * Cell 31; progress template for the regular path, sent every ffValue rows.
     */
    private static String site30(int index, long key) {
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
     * Cell 32; percentage suffix for the regular progress message.
     */
    private static String site31(int index, long key) {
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
     * Cell 33; start of the summary, placed before the count.
     */
    private static String site32(int index, long key) {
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
     * Cell 34; text between the count and the wording chosen by the count.
     */
    private static String site33(int index, long key) {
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
     * Cell 35; wording used when more than one row was handled.
     */
    private static String site34(int index, long key) {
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
     * Cell 36; wording used for a count of 0 or 1.
     */
    private static String site35(int index, long key) {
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
     * Cell 37; end of the summary line.
     */
    private static String site36(int index, long key) {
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
     * Cell 38; the line sent right after the summary.
     */
    private static String site37(int index, long key) {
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
     * Cell 39; text placed before the elapsed time.
     */
    private static String site38(int index, long key) {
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
     * Cell 40; text placed after the elapsed time.
     */
    private static String site39(int index, long key) {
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
     * Cell 41; String.format template for the logged error, taking the day count and a mode label.
     */
    private static String site40(int index, long key) {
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
     * Cell 42; mode label logged when the single-statement mode failed.
     */
    private static String site41(int index, long key) {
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
     * Cell 43; mode label logged when the loop mode failed.
     */
    private static String site42(int index, long key) {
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
     * Cell 44, the last of the 45 cells; text placed before the echoed argument when the day count
     * is not a positive number.
     */
    private static String site43(int index, long key) {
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

    // Caches the bootstrap results (or linkage failures) of the string call sites.
    private static final class Linkage {
        /**
         * One slot per linked item: slot 0 and slots 2 to 44 hold the sites of site0 to site43,
         * and slot 1 holds the bootstrap handle, which is why the length is 45.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
        /**
         * get returns this value only when error is null; a cached failure keeps its LinkageError
         * here instead.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. compareAndSet fills only an empty slot, and the slot is then read
         * back, so threads racing to link the same item all use the one stored object, and a
         * losing thread's own result is dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached LinkageError on each call, so a failed link fails the same way every
         * time it is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls a bootstrap the way the JVM does for invokedynamic, with lookup, name and expected
         * type as arguments. The result must be a CallSite whose target type equals arguments[2];
         * otherwise a ClassCastException or WrongMethodTypeException is raised.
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
         * Maps a reflective lookup failure to the LinkageError the JVM raises for the same
         * problem. A cause that is already a LinkageError is returned as is. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and any other subtype maps to IncompatibleClassChangeError; the
         * three types are unrelated, so at most one replacement applies.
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
            // The new error's cause is the original cause when there is one, and otherwise the
            // exception itself, so the trace of the underlying problem is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same rethrow as the outer rethrow: T is inferred as RuntimeException, so checked
         * throwables leave the site methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Encoded constants used as string keys, array sizes and array indices.
    private static final int keyC2 = 0 >>> 71 | 0 << -71;
    /**
     * Each constant is built from a literal in one of a few ways. Integer.reverse and Long.reverse
     * reverse the bit order. x >>> n | x << -n rotates right by n, because Java uses only the low
     * five bits of an int shift count, so n = 33 acts as 1. In x << ~n + 1, addition binds tighter
     * than the shift, and ~n + 1 equals -n, for example ~5 + 1 = -5. A trailing & ~0 keeps every
     * bit.
     */
    private static final long seedD = Long.reverse(-505963938100127899L);
    /**
     * These values are evaluated at each call site: key arguments pair two longs with ^, and index
     * arguments sometimes pair two ints with &, before being passed to a siteN method.
     */
    private static final long flagF = Long.reverse(5620492334958379008L);
    private static final int indexG = 1 >>> 160 | 1 << ~160 + 1;
    private static final int sizeH = Integer.reverse(-1);
    private static final long limitI = Long.reverse(-5261765144603371675L);
    private static final int sizeJ = (512 >>> 41 | 512 << ~41 + 1) & ~0;
    private static final int indexK = Integer.reverse(0);
    private static final int keyL = (0 >>> 127 | 0 << -127) & ~0;
    private static final int keyM = (0 >>> 243 | 0 << -243) & ~0;
    private static final int indexN = (0 >>> 118 | 0 << ~118 + 1) & ~0;
    private static final int limitO = (131072 >>> 176 | 131072 << -176) & ~0;
    private static final int keyP = (24576 >>> 45 | 24576 << ~45 + 1) & ~0;
    private static final int keyQ = Integer.reverse(Integer.MIN_VALUE);
    private static final int limitR = (0 >>> 183 | 0 << ~183 + 1) & ~0;
    private static final int indexS = 262144 >>> 17 | 262144 << -17;
    private static final long limitT = Long.reverse(-505963938100127899L);
    private static final long keyU = Long.reverse(5620492334958379008L);
    private static final int keyV = Integer.reverse(-1073741824);
    private static final long seedW = Long.reverse(-505963938100127899L);
    private static final long limitX = Long.reverse(5620492334958379008L);
    private static final int limitY = (262144 >>> 177 | 262144 << ~177 + 1) & ~0;
    private static final int limitZ = Integer.reverse(Integer.MIN_VALUE);
    private static final int seedAa = Integer.reverse(536870912);
    private static final long limitAb = Long.reverse(-505963938100127899L);
    private static final long seedAc = Long.reverse(5620492334958379008L);
    private static final int seedAd = Integer.reverse(-1610612736);
    private static final int seedAe = Integer.reverse(-1);
    private static final long seedAf = Long.reverse(-5261765144603371675L);
    private static final int seedAg = (0 >>> 150 | 0 << -150) & ~0;
    private static final int seedAh = Integer.reverse(1610612736);
    private static final long limitAi = Long.reverse(-505963938100127899L);
    private static final long indexAj = Long.reverse(5620492334958379008L);
    private static final int limitAk = Integer.reverse(0);
    /**
     * Decides the flag value that a stop request stores.
     */
    private static final int seedAl = Integer.reverse(0);
    private static final int seedAm = Integer.reverse(-536870912);
    private static final long seedAn = Long.reverse(-505963938100127899L);
    private static final long seedAo = Long.reverse(5620492334958379008L);
    private static final int seedAp = 67108864 >>> 23 | 67108864 << -23;
    private static final int limitAq = -1 >>> 97 | -1 << -97;
    private static final long seedAr = Long.reverse(-5261765144603371675L);
    private static final int seedAs = 0 >>> 6 | 0 << ~6 + 1;
    private static final int limitAt = (256 >>> 232 | 256 << -232) & ~0;
    private static final int auValue = Integer.reverse(-1879048192);
    private static final long avValue = Long.reverse(-505963938100127899L);
    private static final long awValue = Long.reverse(5620492334958379008L);
    private static final int axValue = 524288 >>> 179 | 524288 << ~179 + 1;
    private static final int ayValue = Integer.reverse(0);
    /**
     * Highest day count that is refused; only larger values can reach the purge.
     */
    private static final int azValue = Integer.reverse(-536870912);
    private static final int baValue = 1342177280 >>> 91 | 1342177280 << ~91 + 1;
    private static final long bbValue = Long.reverse(-5261765144603371675L);
    private static final int bcValue = Integer.reverse(0);
    /**
     * Length of the confirmation window in milliseconds, compared with the time since the notice
     * was last shown.
     */
    private static final long bdValue = Long.reverse(456833887201394688L);
    private static final int beValue = 369098752 >>> 217 | 369098752 << ~217 + 1;
    private static final long bfValue = Long.reverse(-505963938100127899L);
    private static final long bgValue = Long.reverse(5620492334958379008L);
    private static final int bhValue = (0 >>> 93 | 0 << -93) & ~0;
    private static final int biValue = (6291456 >>> 211 | 6291456 << ~211 + 1) & ~0;
    private static final int bjValue = Integer.reverse(-1);
    private static final long bkValue = Long.reverse(-5261765144603371675L);
    private static final int blValue = Integer.reverse(0);
    private static final int bmValue = Integer.reverse(-1342177280);
    private static final long bnValue = Long.reverse(-5261765144603371675L);
    private static final int boValue = Integer.reverse(0);
    private static final int bpValue = Integer.reverse(1879048192);
    private static final int bqValue = Integer.reverse(-1);
    private static final long brValue = Long.reverse(-5261765144603371675L);
    private static final int bsValue = Integer.reverse(-268435456);
    private static final long btValue = Long.reverse(-5261765144603371675L);
    private static final int buValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int bvValue = (512 >>> 133 | 512 << -133) & ~0;
    private static final long bwValue = Long.reverse(-5261765144603371675L);
    private static final int bxValue = Integer.reverse(0);
    private static final int byValue = 136 >>> 163 | 136 << -163;
    private static final long bzValue = Long.reverse(-505963938100127899L);
    private static final long caValue = Long.reverse(5620492334958379008L);
    private static final int cbValue = 0 >>> 145 | 0 << -145;
    private static final int ccValue = Integer.reverse(1207959552);
    private static final long cdValue = Long.reverse(-5261765144603371675L);
    private static final int ceValue = Integer.reverse(0);
    private static final int cfValue = 49152 >>> 46 | 49152 << ~46 + 1;
    private static final int cgValue = Integer.reverse(-939524096);
    private static final long chValue = Long.reverse(-505963938100127899L);
    private static final long ciValue = Long.reverse(5620492334958379008L);
    private static final int cjValue = Integer.reverse(1073741824);
    /**
     * The two onlyPremium values; the branch that uses them only tests whether the chosen value is
     * nonzero.
     */
    private static final int ckValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int clValue = (0 >>> 172 | 0 << ~172 + 1) & ~0;
    /**
     * cmValue and cnValue are the two factors multiplied with days; the product is subtracted from
     * the current epoch milliseconds to form the cutoff.
     */
    private static final int cmValue = (-1073741656 >>> 87 | -1073741656 << -87) & ~0;
    private static final int cnValue = 131072000 >>> 49 | 131072000 << ~49 + 1;
    /**
     * Decides the flag value that getAndSet stores when a run is claimed.
     */
    private static final int coValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int cpValue = (40 >>> 33 | 40 << -33) & ~0;
    private static final long cqValue = Long.reverse(-505963938100127899L);
    private static final long crValue = Long.reverse(5620492334958379008L);
    private static final int csValue = 84 >>> 162 | 84 << ~162 + 1;
    private static final long ctValue = Long.reverse(-505963938100127899L);
    private static final long cuValue = Long.reverse(5620492334958379008L);
    private static final int cvValue = (0 >>> 89 | 0 << ~89 + 1) & ~0;
    private static final int cwValue = (0 >>> 134 | 0 << ~134 + 1) & ~0;
    private static final int cxValue = Integer.reverse(1744830464);
    private static final long cyValue = Long.reverse(-5261765144603371675L);
    private static final int czValue = Integer.reverse(-1073741824);
    private static final int daValue = Integer.reverse(0);
    private static final int dbValue = Integer.reverse(0);
    private static final int dcValue = (536870912 >>> 29 | 536870912 << -29) & ~0;
    private static final int ddValue = Integer.reverse(1073741824);
    private static final int deValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int dfValue = Integer.reverse(0);
    private static final int dgValue = (753664 >>> 207 | 753664 << -207) & ~0;
    private static final int dhValue = Integer.reverse(-1);
    private static final long diValue = Long.reverse(-5261765144603371675L);
    private static final int djValue = Integer.reverse(536870912);
    private static final int dkValue = (0 >>> 207 | 0 << -207) & ~0;
    private static final int dlValue = Integer.reverse(0);
    private static final int dmValue = 128 >>> 39 | 128 << -39;
    private static final int dnValue = Integer.reverse(1073741824);
    private static final int doValue = (6144 >>> 75 | 6144 << ~75 + 1) & ~0;
    private static final int dpValue = (2048 >>> 235 | 2048 << -235) & ~0;
    private static final int dqValue = (0 >>> 230 | 0 << ~230 + 1) & ~0;
    /**
     * Column index read from the first row of the count result; JDBC column indices start at 1.
     */
    private static final int drValue = 134217728 >>> 251 | 134217728 << ~251 + 1;
    private static final int dsValue = (24 >>> 160 | 24 << -160) & ~0;
    private static final int dtValue = (-1 >>> 176 | -1 << ~176 + 1) & ~0;
    private static final long duValue = Long.reverse(-5261765144603371675L);
    private static final int dvValue = (24576 >>> 237 | 24576 << -237) & ~0;
    private static final int dwValue = 0 >>> 174 | 0 << ~174 + 1;
    private static final int dxValue = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
    private static final int dyValue = Integer.reverse(1073741824);
    /**
     * Built by reversing the bits of a long and reading them as an IEEE 754 double with
     * Double.longBitsToDouble; fmValue and fzValue are built the same way and scale the other two
     * percentages.
     */
    private static final double dzValue = Double.longBitsToDouble(Long.reverse(39426L));
    private static final int eaValue = Integer.reverse(1073741824);
    private static final int ebValue = -1879048191 >>> 92 | -1879048191 << -92;
    private static final long ecValue = Long.reverse(-505963938100127899L);
    private static final long edValue = Long.reverse(5620492334958379008L);
    private static final int eeValue = Integer.reverse(1476395008);
    private static final long efValue = Long.reverse(-505963938100127899L);
    private static final long egValue = Long.reverse(5620492334958379008L);
    private static final int ehValue = Integer.reverse(536870912);
    private static final int eiValue = 0 >>> 251 | 0 << -251;
    private static final int ejValue = Integer.reverse(0);
    private static final int ekValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int elValue = 4096 >>> 11 | 4096 << ~11 + 1;
    private static final int emValue = 3145728 >>> 244 | 3145728 << ~244 + 1;
    private static final int enValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int eoValue = Integer.reverse(0);
    private static final int epValue = Integer.reverse(0);
    private static final int eqValue = (0 >>> 0 | 0 << ~0 + 1) & ~0;
    private static final int erValue = Integer.reverse(-671088640);
    private static final long esValue = Long.reverse(-505963938100127899L);
    private static final long etValue = Long.reverse(5620492334958379008L);
    private static final int euValue = (458752 >>> 238 | 458752 << -238) & ~0;
    private static final long evValue = Long.reverse(-505963938100127899L);
    private static final long ewValue = Long.reverse(5620492334958379008L);
    private static final int exValue = Integer.reverse(0);
    private static final int eyValue = (83886080 >>> 56 | 83886080 << -56) & ~0;
    private static final int ezValue = Integer.reverse(0);
    private static final int faValue = 128 >>> 39 | 128 << -39;
    private static final int fbValue = Integer.reverse(1073741824);
    private static final int fcValue = Integer.reverse(-1073741824);
    private static final int fdValue = Integer.reverse(536870912);
    private static final int feValue = (0 >>> 185 | 0 << ~185 + 1) & ~0;
    /**
     * Row interval of the regular progress messages; it is a long, so the modulo with the long
     * counter involves no narrowing.
     */
    private static final long ffValue = Long.reverse(2738188573441261568L);
    private static final int fgValue = (973078528 >>> 89 | 973078528 << ~89 + 1) & ~0;
    private static final long fhValue = Long.reverse(-5261765144603371675L);
    private static final int fiValue = Integer.reverse(-1073741824);
    private static final int fjValue = Integer.reverse(0);
    private static final int fkValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int flValue = Integer.reverse(1073741824);
    private static final double fmValue = Double.longBitsToDouble(Long.reverse(39426L));
    private static final int fnValue = Integer.reverse(1073741824);
    private static final int foValue = Integer.reverse(2013265920);
    private static final long fpValue = Long.reverse(-5261765144603371675L);
    private static final int fqValue = Integer.reverse(0);
    /**
     * Row interval of the progress messages on the path where event dispatch has thrown.
     */
    private static final long frValue = Long.reverse(2738188573441261568L);
    private static final int fsValue = 124 >>> 2 | 124 << ~2 + 1;
    private static final long ftValue = Long.reverse(-505963938100127899L);
    private static final long fuValue = Long.reverse(5620492334958379008L);
    private static final int fvValue = (48 >>> 4 | 48 << -4) & ~0;
    private static final int fwValue = (0 >>> 21 | 0 << -21) & ~0;
    private static final int fxValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int fyValue = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << -94;
    private static final double fzValue = Double.longBitsToDouble(Long.reverse(39426L));
    private static final int gaValue = (33554432 >>> 88 | 33554432 << -88) & ~0;
    private static final int gbValue = Integer.reverse(67108864);
    private static final long gcValue = Long.reverse(-505963938100127899L);
    private static final long gdValue = Long.reverse(5620492334958379008L);
    private static final int geValue = 536870916 >>> 157 | 536870916 << ~157 + 1;
    private static final long gfValue = Long.reverse(-505963938100127899L);
    private static final long ggValue = Long.reverse(5620492334958379008L);
    private static final int ghValue = Integer.reverse(1140850688);
    private static final long giValue = Long.reverse(-505963938100127899L);
    private static final long gjValue = Long.reverse(5620492334958379008L);
    private static final int gkValue = Integer.reverse(-1006632960);
    private static final long glValue = Long.reverse(-505963938100127899L);
    private static final long gmValue = Long.reverse(5620492334958379008L);
    private static final int gnValue = Integer.reverse(603979776);
    private static final long goValue = Long.reverse(-5261765144603371675L);
    private static final int gpValue = (606208 >>> 14 | 606208 << -14) & ~0;
    private static final long gqValue = Long.reverse(-5261765144603371675L);
    private static final int grValue = Integer.reverse(0);
    private static final int gsValue = Integer.reverse(1677721600);
    private static final long gtValue = Long.reverse(-505963938100127899L);
    private static final long guValue = Long.reverse(5620492334958379008L);
    private static final int gvValue = Integer.reverse(0);
    private static final int gwValue = Integer.reverse(-469762048);
    private static final long gxValue = Long.reverse(-5261765144603371675L);
    private static final int gyValue = 512 >>> 232 | 512 << -232;
    private static final int gzValue = Integer.reverse(335544320);
    private static final int haValue = (-1 >>> 183 | -1 << -183) & ~0;
    private static final long hbValue = Long.reverse(-5261765144603371675L);
    private static final int hcValue = Integer.reverse(0);
    private static final int hdValue = 0 >>> 182 | 0 << -182;
    private static final int heValue = Integer.reverse(-1811939328);
    private static final long hfValue = Long.reverse(-505963938100127899L);
    private static final long hgValue = Long.reverse(5620492334958379008L);
    private static final int hhValue = Integer.reverse(1073741824);
    private static final int hiValue = 0 >>> 80 | 0 << ~80 + 1;
    private static final int hjValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int hkValue = Integer.reverse(1409286144);
    private static final long hlValue = Long.reverse(-505963938100127899L);
    private static final long hmValue = Long.reverse(5620492334958379008L);
    private static final int hnValue = Integer.reverse(-738197504);
    private static final long hoValue = Long.reverse(-5261765144603371675L);
    private static final int hpValue = (0 >>> 81 | 0 << ~81 + 1) & ~0;
    private static final int hqValue = 0 >>> 139 | 0 << ~139 + 1;
    /**
     * Decides the flag value that the finally block stores after each run.
     */
    private static final int hrValue = 0 >>> 103 | 0 << -103;
    private static final int hsValue = Integer.reverse(872415232);
    private static final int htValue = (1610612737 >>> 155 | 1610612737 << ~155 + 1) & ~0;
}
