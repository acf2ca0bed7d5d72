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

public class PasswordUpdateCommand extends AbstractCommand {

    private static final long STRING_KEY = Long.reverse(1684040953637005448L);
    private static final long KEY_MASK = Long.reverse(864691128455135232L);
    private static final long MASKED_STRING_KEY = Long.reverse(1972271329788717192L);

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringSeed;

    private final AtomicBoolean busy = new AtomicBoolean(false);
    private long lastAttemptMillis;

    static {
        decryptedStrings = new String[44];
        encryptedStrings = new String[44];
        loadStrings();
    }

    // Decrypts and caches the string at the given index; linked by name from c()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x30L ^ 0xd9c56cf952b3c869L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 48, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (((seed << i * 8) >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadStrings() {
        try {
            stringSeed = 1231309213818911464L;
            long key = stringSeed ^ 0xd9c56cf952b3c869L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (((key << i * 8) >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[42] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[43] = StringDecoder7.B("", (byte) 96, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[41] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[42] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[43] = StringDecoder7.E("", (byte) 96, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public PasswordUpdateCommand(ConditionalScheduler scheduler) {
        super(scheduler, commandNameText(0, STRING_KEY ^ KEY_MASK), commandPermissionText(1, MASKED_STRING_KEY), true, false, new String[0]);
    }

    @Override
    protected void execute(CommandSender2 sender, String[] args) {
        if (sender instanceof AuthPlayer) {
            Messages.send(sender, MessageKey.CONSOLE_ONLY);
            return;
        }

        if (args.length != 2 && args.length != 3) {
            Messages.send(sender, MessageKey.USAGE, usagePrefixText(2, STRING_KEY ^ KEY_MASK)
                    + this.getName().toLowerCase(Locale.ENGLISH) + usageSuffixText(3, MASKED_STRING_KEY));
            return;
        }

        if (args.length == 2 && args[1].equalsIgnoreCase(cancelArgumentText(4, MASKED_STRING_KEY))) {
            if (!this.busy.get()) {
                Messages.send(sender, notRunningText(5, MASKED_STRING_KEY));
                return;
            }

            Messages.send(sender, cancelledText(6, STRING_KEY ^ KEY_MASK));
            this.busy.set(false);
            return;
        }

        if (this.busy.get()) {
            Messages.send(sender, busyPrefixText(7, MASKED_STRING_KEY) + getName().toLowerCase(Locale.ENGLISH)
                    + busySuffixText(8, MASKED_STRING_KEY));
            return;
        }

        Integer time = NumericUtils.parseIntOrNull(args[1]);
        if (time == null || time <= 0) {
            Messages.send(sender, invalidDaysText(9, STRING_KEY ^ KEY_MASK) + args[1]);
            return;
        }

        if (time <= 7) {
            Messages.send(sender, tooFewDaysText(10, MASKED_STRING_KEY));
            return;
        }

        // The reset only runs when the command is repeated within a minute of this warning
        long now = System.currentTimeMillis();
        if ((now - this.lastAttemptMillis) >= 60000L) {
            Messages.send(sender, confirmHeaderText(11, STRING_KEY ^ KEY_MASK));
            Messages.send(sender, confirmWarningText(12, MASKED_STRING_KEY));
            Messages.send(sender, confirmNoticeText(13, STRING_KEY ^ KEY_MASK));
            Messages.send(sender, confirmCommandPrefixText(14, STRING_KEY ^ KEY_MASK) + getName().toLowerCase(Locale.ENGLISH)
                    + confirmCommandMiddleText(15, MASKED_STRING_KEY) + args[1] + confirmCommandSuffixText(16, MASKED_STRING_KEY));
            Messages.send(sender, confirmHintText(17, STRING_KEY ^ KEY_MASK));
            Messages.send(sender, confirmFooterText(18, MASKED_STRING_KEY));
            this.lastAttemptMillis = now;
            return;
        }

        boolean sqlite = args.length == 3 && fastModeArgumentText(19, MASKED_STRING_KEY).equals(args[2]);

        long timestamp = System.currentTimeMillis() - time.intValue() * 86400L * 1000L;
        try {
            if (this.busy.getAndSet(true)) {
                Messages.send(sender, alreadyStartedPrefixText(20, MASKED_STRING_KEY) + getName().toLowerCase(Locale.ENGLISH)
                        + alreadyStartedSuffixText(21, STRING_KEY ^ KEY_MASK));
                return;
            }

            ElapsedTime elapsedTime = new ElapsedTime();
            long updatedCount = 0;
            if (sqlite) {
                ConnectionProvider ds = this.commandRegistry.getProvider().connect();
                String query = String.format(bulkUpdateQueryText(22, STRING_KEY ^ KEY_MASK), ConfigHolder.template.resolve(),
                        AccountFilter.primary.getName(), AccountFilter.primary.getName());
                updatedCount = ((Integer) ds.execute(query, timestamp).getValue()).intValue();
            } else {
                AccountRepository accountRepository = this.commandRegistry.getRepository();
                ConnectionProvider connectionProvider = this.commandRegistry.getProvider().connect();
                String selectQuery = String.format(countQueryText(23, STRING_KEY ^ KEY_MASK), ConfigHolder.template.resolve(),
                        AccountFilter.secondary.getName(), AccountFilter.primary.getName(), AccountFilter.primary.getName());

                long matchedCount = 0;
                try (StatementResultSet statementResultSet = connectionProvider.query(selectQuery, timestamp)) {
                    ResultSet result = statementResultSet.getResultSet();
                    if (result.next()) {
                        matchedCount = result.getLong(1);
                    }
                }

                if (matchedCount > 0) {
                    Messages.send(sender, matchedCountText(24, MASKED_STRING_KEY), StringFormatUtils.formatLong(updatedCount),
                            StringFormatUtils.formatLong(matchedCount), StringFormatUtils.formatDecimals((double) updatedCount / matchedCount * 100.0, 2)
                            + matchedPercentSuffixText(25, STRING_KEY ^ KEY_MASK));

                    ConnectionProvider connection = this.commandRegistry.getProvider().connect();
                    String update = String.format(selectAccountsQueryText(26, MASKED_STRING_KEY), ConfigHolder.template.resolve(),
                            AccountFilter.secondary.getName(), AccountFilter.primary.getName(), AccountFilter.primary.getName());

                    try (StatementResultSet statementResultSet = connection.query(update, timestamp)) {
                        ResultSet result = statementResultSet.getResultSet();
                        while (this.busy.get() && result.next()) {
                            Session session = accountRepository.toSession(result);
                            if (session == null || !accountRepository.isValid(session)) {
                                Messages.send(sender, MessageKey.INTERNAL_ERROR);
                                Messages.send(sender, MessageType.ERROR);
                                return;
                            }

                            String playerName = session.getName();
                            if (ConfigFlags.settings.isEnabled()) {
                                playerName = AuthManager.applyAffix(playerName, session.hasAffix());
                            }

                            ErrorLogger.log(resetLogPrefixText(27, STRING_KEY ^ KEY_MASK) + playerName + resetLogSuffixText(28, MASKED_STRING_KEY));
                            AuthPlayer player = this.commandRegistry.getAccounts().findPlayer(playerName);
                            UUID uuid = player != null ? player.getUniqueId() : session.getUuid();
                            try {
                                this.commandRegistry.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, player, uuid, playerName, null, UpdatePasswordSource.BY_ADMIN);
                            } catch (Throwable th) {
                                if (player != null) {
                                    player.sendMessage(Messages.format(MessageKey.PASSWORD_RESET, player));
                                }

                                updatedCount++;
                                if ((updatedCount % 100L) == 0L) {
                                    Messages.send(sender, failedProgressText(31, MASKED_STRING_KEY), StringFormatUtils.formatLong(updatedCount),
                                            StringFormatUtils.formatLong(matchedCount), StringFormatUtils.formatDecimals((double) updatedCount / matchedCount * 100.0, 2)
                                            + failedProgressSuffixText(32, STRING_KEY ^ KEY_MASK));
                                }
                                throw th;
                            }

                            if (player != null) {
                                player.sendMessage(Messages.format(MessageKey.PASSWORD_RESET, player));
                            }

                            updatedCount++;
                            if ((updatedCount % 100L) == 0L) {
                                Messages.send(sender, progressText(29, MASKED_STRING_KEY), StringFormatUtils.formatLong(updatedCount),
                                        StringFormatUtils.formatLong(matchedCount), StringFormatUtils.formatDecimals((double) updatedCount / matchedCount * 100.0, 2)
                                        + progressSuffixText(30, STRING_KEY ^ KEY_MASK));
                            }
                        }
                    }
                }
            }

            Messages.send(sender, summaryPrefixText(33, MASKED_STRING_KEY) + updatedCount + summaryMiddleText(34, STRING_KEY ^ KEY_MASK)
                    + (updatedCount > 1 ? pluralText(35, MASKED_STRING_KEY) : singularText(36, STRING_KEY ^ KEY_MASK))
                    + summarySuffixText(37, MASKED_STRING_KEY));
            Messages.send(sender, summaryNoteText(38, STRING_KEY ^ KEY_MASK));

            String elapsedFormat = elapsedTime.format(TimeUnit.SECONDS, 2);
            Messages.send(sender, elapsedPrefixText(39, MASKED_STRING_KEY) + elapsedFormat + elapsedSuffixText(40, STRING_KEY ^ KEY_MASK));
        } catch (Exception e) {
            ErrorLogger.logError(failureLogText(41, STRING_KEY ^ KEY_MASK), e, time,
                    sqlite ? fastModeText(42, MASKED_STRING_KEY) : normalModeText(43, STRING_KEY ^ KEY_MASK));
            Messages.send(sender, MessageKey.INTERNAL_ERROR);
            Messages.send(sender, MessageType.ERROR);
        } finally {
            this.busy.set(false);
        }
    }

    // Bootstrap that links every string call site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordUpdateCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 70, 67),
                            PasswordUpdateCommand.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 70, 68) + name
                    + StringDecoder7.C("", (byte) 70, 67) + mt.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each of the following methods resolves its own call site once and then decrypts through it
    private static String commandNameText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PasswordUpdateCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String commandPermissionText(int index, long key) {
        return linkedText(2, index, key);
    }

    private static String usagePrefixText(int index, long key) {
        return linkedText(3, index, key);
    }

    private static String usageSuffixText(int index, long key) {
        return linkedText(4, index, key);
    }

    private static String cancelArgumentText(int index, long key) {
        return linkedText(5, index, key);
    }

    private static String notRunningText(int index, long key) {
        return linkedText(6, index, key);
    }

    private static String cancelledText(int index, long key) {
        return linkedText(7, index, key);
    }

    private static String busyPrefixText(int index, long key) {
        return linkedText(8, index, key);
    }

    private static String busySuffixText(int index, long key) {
        return linkedText(9, index, key);
    }

    private static String tooFewDaysText(int index, long key) {
        return linkedText(10, index, key);
    }

    private static String confirmHeaderText(int index, long key) {
        return linkedText(11, index, key);
    }

    private static String confirmWarningText(int index, long key) {
        return linkedText(12, index, key);
    }

    private static String confirmNoticeText(int index, long key) {
        return linkedText(13, index, key);
    }

    private static String confirmCommandPrefixText(int index, long key) {
        return linkedText(14, index, key);
    }

    private static String confirmCommandMiddleText(int index, long key) {
        return linkedText(15, index, key);
    }

    private static String confirmCommandSuffixText(int index, long key) {
        return linkedText(16, index, key);
    }

    private static String confirmHintText(int index, long key) {
        return linkedText(17, index, key);
    }

    private static String confirmFooterText(int index, long key) {
        return linkedText(18, index, key);
    }

    private static String fastModeArgumentText(int index, long key) {
        return linkedText(19, index, key);
    }

    private static String alreadyStartedPrefixText(int index, long key) {
        return linkedText(20, index, key);
    }

    private static String alreadyStartedSuffixText(int index, long key) {
        return linkedText(21, index, key);
    }

    private static String bulkUpdateQueryText(int index, long key) {
        return linkedText(22, index, key);
    }

    private static String countQueryText(int index, long key) {
        return linkedText(23, index, key);
    }

    private static String matchedCountText(int index, long key) {
        return linkedText(24, index, key);
    }

    private static String matchedPercentSuffixText(int index, long key) {
        return linkedText(25, index, key);
    }

    private static String selectAccountsQueryText(int index, long key) {
        return linkedText(26, index, key);
    }

    private static String resetLogPrefixText(int index, long key) {
        return linkedText(27, index, key);
    }

    private static String resetLogSuffixText(int index, long key) {
        return linkedText(28, index, key);
    }

    private static String failedProgressText(int index, long key) {
        return linkedText(29, index, key);
    }

    private static String failedProgressSuffixText(int index, long key) {
        return linkedText(30, index, key);
    }

    private static String progressText(int index, long key) {
        return linkedText(31, index, key);
    }

    private static String progressSuffixText(int index, long key) {
        return linkedText(32, index, key);
    }

    private static String summaryPrefixText(int index, long key) {
        return linkedText(33, index, key);
    }

    private static String summaryMiddleText(int index, long key) {
        return linkedText(34, index, key);
    }

    private static String pluralText(int index, long key) {
        return linkedText(35, index, key);
    }

    private static String singularText(int index, long key) {
        return linkedText(36, index, key);
    }

    private static String summarySuffixText(int index, long key) {
        return linkedText(37, index, key);
    }

    private static String summaryNoteText(int index, long key) {
        return linkedText(38, index, key);
    }

    private static String elapsedPrefixText(int index, long key) {
        return linkedText(39, index, key);
    }

    private static String elapsedSuffixText(int index, long key) {
        return linkedText(40, index, key);
    }

    private static String failureLogText(int index, long key) {
        return linkedText(41, index, key);
    }

    private static String fastModeText(int index, long key) {
        return linkedText(42, index, key);
    }

    private static String normalModeText(int index, long key) {
        return linkedText(43, index, key);
    }

    private static String invalidDaysText(int index, long key) {
        return linkedText(44, index, key);
    }

    private static String linkedText(int cell, int index, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
