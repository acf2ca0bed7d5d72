/*
 * Imports accounts from older login sources, one migration at a time across all sources. Each
 * subclass instance wraps one AuthAction source, adds itself to a shared static set, and marks
 * itself pending when legacy data for that source is found. start checks the shared running flag
 * and the legacy data, then runs the subclass's run on a new thread while a repeating task
 * broadcasts progress. logMigration saves one account, finish loads a total into version, and
 * migrateFile reports the result, cancels the timer and clears the flag. The static initializer
 * fills the messages table at class load through decrypt and decryptQuietly, and all user-facing
 * text and several file and query fragments come from that table.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public abstract class DataMigrator {

    /**
     * Every constructed migrator is added here and removed again in readVersion. findNextSource
     * and startAll scan this set to count and pick pending sources. It is a plain HashSet, so
     * iteration order is not insertion order.
     */
    static final HashSet<DataMigrator> instances = new HashSet<>();

    protected nLoginBukkit plugin;
    protected final AuthAction source;
    protected Database database;
    /**
     * Total read by finish. It is the denominator of the progress percentage and bar, and
     * broadcastToAdmins sends nothing while it is zero.
     */
    protected int version;
    /**
     * Number of accounts newly saved by logMigration. It appears in the progress broadcast and the
     * final report.
     */
    protected int migratedCount;

    /**
     * Repeating progress task created in start. It is assigned before the worker thread starts, so
     * the failure path and migrateFile can cancel it.
     */
    private CancellableTask task;
    /**
     * Set in the constructor when this source has legacy data. findNextSource and startAll only
     * count migrators that have it set.
     */
    private boolean pending;
    /**
     * Created when start begins. readVersion reads its date for the completion report, so
     * readVersion needs start to have run first.
     */
    private CountdownTime cache;
    /**
     * Text table filled once by initMessages. Everything in the class indexes it through
     * constants.
     */
    private static String[] messages;
    /**
     * Entries cut from a stack-frame file name by initSplitData. Only the first six initMessages
     * entries use them, and the field is then set to null.
     */
    private static String[] encodedParts;
    /**
     * Shared by every migrator, so at most one migration is in progress at a time. start sets it,
     * and migrateFile or the worker's failure path clears it.
     */
    private static boolean running;
    /**
     * Index and parameter table used in place of int literals throughout. It is filled first in
     * the static initializer because the other initializers read it.
     */
    private static int[] constants;


    /**
     * Builds the table of 86 ints from literal arithmetic. The string-length entries give
     * constants[0] = 1, constants[2] = 2 and constants[3] = 3, which serve as the true value, the
     * count step and index offsets.
     */
    private static void initConstants() {
        constants = new int[86];
        constants[0]  = " ".length();
        constants[1]  = (128 + 11 - 38 + 69 ^ 4 + 134 - 94 + 115) & (0x82 ^ 0x9B ^ (0x58 ^ 0x74) ^ -" ".length());
        constants[2]  = "  ".length();
        constants[3]  = "   ".length();
        constants[4]  = 0x46 ^ 0x3D ^ 61 + 5 - 15 + 76;
        constants[5]  = 0xB0 ^ 0xB5;
        constants[6]  = 0x26 ^ 0x20;
        constants[7]  = 0x88 ^ 0x8F;
        constants[8]  = 0x99 ^ 0x91;
        constants[9]  = 0x6E ^ 0x64 ^ "   ".length();
        constants[10] = 0x2C ^ 0x26;
        constants[11] = 0x80 ^ 0x8B;
        constants[12] = 0xCC ^ 0xC0;
        constants[13] = 0x1F ^ 0x12;
        constants[14] = 0xCA ^ 0xB6 ^ (0x2F ^ 0x5D);
        constants[15] = 0x57 ^ 0x58;
        constants[16] = 0x2D ^ 0x1B ^ (0x31 ^ 0x17);
        constants[17] = 0x13 ^ 2;
        constants[18] = 0xA9 ^ 0xBB;
        constants[19] = 0x3E ^ 0x2D;
        constants[20] = 0xDD ^ 0xBA ^ (0xCA ^ 0xB9);
        constants[21] = 31 + 101 - 57 + 113 ^ 21 + 36 - -25 + 87;
        constants[22] = 0x5D ^ 0x6A ^ (0x3D ^ 0x1C);
        constants[23] = 0x10 ^ 7;
        constants[24] = 0x80 ^ 0x9E ^ (0x61 ^ 0x67);
        constants[25] = 0x64 ^ 0x7D;
        constants[26] = 0x8F ^ 0x95;
        constants[27] = 106 + 139 - 193 + 128 ^ 5 + 129 - 26 + 67;
        constants[28] = 0x52 ^ 0x4E;
        constants[29] = 0x44 ^ 0x6E ^ (0x2D ^ 0x1A);
        constants[30] = 137 + 65 - 165 + 128 ^ 48 + 97 - -30 + 12;
        constants[31] = 0x30 ^ 0x1B ^ (0x3D ^ 9);
        constants[32] = 0x5C ^ 0x22 ^ (0x44 ^ 0x1A);
        constants[33] = 0x4A ^ 0x58 ^ (4 ^ 0x37);
        constants[34] = 0x41 ^ 0x63;
        constants[35] = 61 + 125 - 170 + 134 ^ 135 + 34 - 117 + 129;
        constants[36] = 0x19 ^ 0x3D;
        constants[37] = 0x5F ^ 0x7A;
        constants[38] = 2 ^ 0x24;
        constants[39] = 5 ^ 0x22;
        constants[40] = 146 + 127 - 201 + 77 ^ 48 + 86 - 119 + 174;
        constants[41] = 0x43 ^ 0x6A;
        constants[42] = 0x77 ^ 0x5D;
        constants[43] = 100 + 114 - 150 + 77 ^ 130 + 34 - 56 + 58;
        constants[44] = 62 + 100 - 154 + 157 ^ 48 + 10 - 44 + 123;
        constants[45] = 0x69 ^ 0x51 ^ (0x96 ^ 0x83);
        constants[46] = 0x9A ^ 0xB4;
        constants[47] = 149 + 130 - 248 + 125 ^ 160 + 47 - 138 + 110;
        constants[48] = 0x17 ^ 0x27;
        constants[49] = (0x73 ^ 0x4D) & ~(0x54 ^ 0x6A) ^ (0x5D ^ 0x6C);
        constants[50] = 0x4A ^ 0x2C ^ (0xC3 ^ 0x97);
        constants[51] = 0x24 ^ 0x4C ^ (0x1F ^ 0x44);
        constants[52] = 0x94 ^ 0xA0;
        constants[53] = 0x16 ^ 0x23;
        constants[54] = 132 + 100 - 174 + 110 ^ 46 + 0 - -25 + 87;
        constants[55] = 8 ^ 0x3F;
        constants[56] = 0x5C ^ 0x6F ^ (0x65 ^ 0x6E);
        constants[57] = 0x6A ^ 0x53;
        constants[58] = 84 + 164 - 135 + 56 ^ 0 + 86 - -42 + 19;
        constants[59] = 0x3B ^ 0;
        constants[60] = 0x24 ^ 0x18;
        constants[61] = 0x73 ^ 0xB ^ (0xDF ^ 0x9A);
        constants[62] = 0x69 ^ 0x57;
        constants[63] = 0x7C ^ 0x43;
        constants[64] = 0x85 ^ 0xC5;
        constants[65] = 233 + 129 - 164 + 36 ^ 8 + 36 - 38 + 165;
        constants[66] = 0x12 ^ 0x50;
        constants[67] = 175 + 102 - 89 + 62 ^ 121 + 74 - 51 + 41;
        constants[68] = 42 + 86 - -22 + 92 ^ 31 + 137 - 18 + 32;
        constants[69] = 0x66 ^ 0x23;
        constants[70] = 0xD7 ^ 0xAA ^ (0x4A ^ 0x71);
        constants[71] = 0x51 ^ 0x16;
        constants[72] = 0xFC ^ 0xB4;
        constants[73] = 0x45 ^ 3 ^ (0x71 ^ 0x7E);
        constants[74] = 0x67 ^ 0x2D;
        constants[75] = 0x62 ^ 0x7D ^ (0xD4 ^ 0x80);
        constants[76] = 0x76 ^ 0x3A;
        constants[77] = 0x16 ^ 0x5B;
        constants[78] = 0xDF ^ 0x91;
        constants[79] = 0xEF ^ 0xA0;
        constants[80] = 0x4B ^ 0x1B;
        constants[81] = 0xDA ^ 0xA7 ^ (2 ^ 0x2E);
        constants[82] = 0x23 ^ 0x71;
        constants[83] = 0xEF ^ 0xBC;
        constants[84] = 0x1B ^ 0x15 ^ (0x36 ^ 0x6C);
        constants[85] = 0x64 ^ 0x50 ^ (0xA1 ^ 0xC0);
    }

    /**
     * Stores the plugin and source, decides the pending status, and registers the instance in
     * instances even when nothing is pending.
     */
    public DataMigrator(nLoginBukkit plugin, AuthAction source) {
        this.plugin = plugin;
        this.source = source;

        // Server and database imports are never marked pending here. For other sources the
        // legacy-data check looks next to this plugin's own data folder.
        if (isNotSame(source, AuthAction.SERVER_IMPORT) && isNotSame(source, AuthAction.DATABASE_IMPORT)) {
            File dataFolderParent = plugin.getDataFolder().getParentFile();
            if (isTrue(hasLegacyData(dataFolderParent) ? 1 : 0)) {
                // constants[0] is 1, so this sets pending to true.
                pending = constants[0] != 0;
            }
        }

        instances.add(this);
    }

    /**
     * Resolves the source's folder name as a sibling of this plugin's data folder.
     */
    protected File getSourceFile() {
        return new File(plugin.getDataFolder().getParentFile(), source.getFolderName());
    }

    /**
     * Returns true for server and database imports without touching the filesystem. The marker
     * path joins the parent folder, a message fragment and the folder name, and takes its file
     * name from messages.
     */
    public boolean hasLegacyData(File dataFolderParent) {
        // sources with a plugin folder need that folder and must not have the marker file yet
        if (isNotSame(source, AuthAction.DATABASE_IMPORT) && isNotSame(source, AuthAction.SERVER_IMPORT)
                && (!isTrue(new File(dataFolderParent, source.getFolderName()).exists() ? 1 : 0)
                || !isZero(new File(dataFolderParent + messages[constants[51]] + source.getFolderName(), messages[constants[52]]).exists() ? 1 : 0))) {
            return constants[1] != 0;
        }
        // Reached for server and database imports, and for folder sources whose folder exists
        // without the marker. constants[0] != 0 evaluates to true.
        return constants[0] != 0;
    }

    /**
     * Subclass hook that performs the import. start calls it on a worker thread and treats any
     * exception it throws as a failed migration.
     */
    protected abstract void run(CommandSender2 sender);

    /**
     * Runs a query built around the table name and, if a row comes back, stores one integer column
     * in version. With no row, version keeps its previous value. try-with-resources closes the
     * query even when reading throws, and the SQLException then propagates to the caller.
     */
    protected void finish(String table) throws SQLException {
        try (SqlQuery query = database.query(messages[constants[1]] + table + messages[constants[0]])) {
            ResultSet resultSet = query.resultSet;
            if (isTrue(resultSet.next() ? 1 : 0)) {
                version = resultSet.getInt(messages[constants[2]]);
            }
        }
    }

    /**
     * Closing step of a migration. For folder-based sources it writes a record with the current
     * date and source name into the source folder. Unless the import is in place, it then checks
     * the old folder against a data file under this plugin's folder. Reporting, cancelling task
     * and clearing running follow, so start must already have set task.
     */
    protected void migrateFile(nLoginBukkit plugin, CommandSender2 sender) {
        if (isNotSame(source, AuthAction.DATABASE_IMPORT) && isNotSame(source, AuthAction.SERVER_IMPORT)) {
            File sourceFile = getSourceFile();
            FileLineReader fileLineReader = new FileLineReader(messages[constants[28]], sourceFile);
            fileLineReader.write(messages[constants[29]] + new CountdownTime().formatDate() + messages[constants[30]]);
            fileLineReader.writeContent(messages[constants[31]], source.getName());
            // The record is saved before the folder check and any deletion below.
            fileLineReader.saveData();
            if (isNotSame(source, AuthAction.IN_PLACE_IMPORT)) {
                File oldPluginFolder = new File(plugin.getDataFolder().getParentFile(), source.getFolderName());
                File dataFile = new File(plugin.getDataFolder() + messages[constants[32]] + source.getFolderName(), source.getFolderName() + messages[constants[33]]);
                //noinspection ResultOfMethodCallIgnored
                dataFile.getParentFile().mkdirs();
                // computeFileHash gets the old folder and the new data file. Only a true result
                // deletes the source folder; otherwise a fine-level log line names the folder and
                // the folder stays.
                if (isTrue(CryptoFileUtils.getFileCodec().computeFileHash(oldPluginFolder, dataFile) ? 1 : 0)) {
                    CryptoFileUtils.deleteRecursively(sourceFile);
                } else {
                    ErrorLogger.logFine(messages[constants[34]] + source.getFolderName());
                }
            }
        }

        // Reports and removes this migrator from instances before the progress task is stopped.
        readVersion(sender);
        task.cancel();
        // Cleared last, after reporting, so start keeps refusing new migrations until this one has
        // fully finished.
        running = constants[1] != 0;
    }

    /**
     * Saves one imported account only when no registered account exists under safeName. Names that
     * are already registered are skipped and not counted.
     */
    protected void logMigration(String safeName, String username, String password) {
        Account account = Account.lookup(safeName);
        if (isZero(account.isRegistered() ? 1 : 0)) {
            // Profile, account, record and in-place imports build the entry field by field. Every
            // other source goes through account.register.
            if (isNotSame(source, AuthAction.PROFILE_IMPORT) && isNotSame(source, AuthAction.ACCOUNT_IMPORT)
                    && isNotSame(source, AuthAction.RECORD_IMPORT) && !isSame(source, AuthAction.IN_PLACE_IMPORT)) {
                account.register(username, password);
            } else {
                // withName receives the constants[1] flag, and withAttribute receives a fixed
                // attribute taken from messages.
                Account entry = account.withName(username, constants[1] != 0).withAttribute(messages[constants[26]]);
                String storedPassword;
                // A null password is replaced by a default text from messages, so an entry saved
                // in this branch always has a password value.
                if (isNull(password)) {
                    storedPassword = messages[constants[27]];
                } else {
                    storedPassword = password;
                }
                // Both the register time and the last-login time are set to the moment of import.
                entry.withPassword(storedPassword)
                        .withRegisterTime(System.currentTimeMillis())
                        .withLastLoginTime(System.currentTimeMillis())
                        .save();
            }
            // Adds constants[0], that is one, per saved account. The progress timer reads this
            // field from its own schedule while the worker thread updates it.
            migratedCount += constants[0];
        }
    }

    /**
     * Final report. It drops this migrator from instances and, for a wrapped sender, calls
     * checkSender to announce the next pending source. It then logs a two-line summary in the
     * message set picked by LoginMessages.getMode() and broadcasts the count to admins.
     */
    protected void readVersion(CommandSender2 sender) {
        instances.remove(this);
        String formatNumber = ColorText.formatNumber(migratedCount);
        SenderRole mode = LoginMessages.getMode();
        if (isTrue(sender instanceof CommandSenderWrapper ? 1 : 0)) {
            checkSender((CommandSenderWrapper) sender);
        }
        String date = cache.getDate();
        // Chooses the run-mode or the other message set. In each, the count line has three forms.
        // A migratedCount of 0 uses the zero text and 1 uses the singular text. 42 builds prefix +
        // the formatted 42 + suffix, and each form is followed by the date from cache.
        if (isSame(mode, SenderRole.run)) {
            ErrorLogger.logStatus(messages[constants[3]] + source.getName() + messages[constants[4]]);
            ErrorLogger.logStatus(
                    (isZero(migratedCount) ? messages[constants[5]]
                                    : isEqual(migratedCount, constants[0]) ? messages[constants[6]]
                                    : messages[constants[7]] + formatNumber + messages[constants[8]])
                            + messages[constants[9]] + date + messages[constants[10]]);
        } else {
            ErrorLogger.logStatus(messages[constants[11]] + source.getName() + messages[constants[12]]);
            ErrorLogger.logStatus(
                    (isZero(migratedCount) ? messages[constants[13]]
                                    : isEqual(migratedCount, constants[0]) ? messages[constants[14]]
                                    : messages[constants[15]] + formatNumber + messages[constants[16]])
                            + messages[constants[17]] + date + messages[constants[18]]);
        }
        // Delivered only when broadcasting is enabled and version is nonzero, as checked in
        // broadcastToAdmins.
        broadcastToAdmins(
                messages[constants[19]] + (isSame(mode, SenderRole.run) ? messages[constants[20]] : messages[constants[21]]) + source.label + messages[constants[22]] + source.detail + messages[constants[23]]
                        + formatNumber + (isSame(mode, SenderRole.run) ? messages[constants[24]] : messages[constants[25]]));
    }

    /**
     * Entry point for a migration. The role comes from the account of a wrapped sender, or else
     * from the global mode, and only picks which message set is used. It returns early with a
     * message when another migration is running or no legacy data exists. sender may be null, in
     * which case those messages are skipped.
     */
    public void start(CommandSender2 sender) {
        SenderRole role;
        if (isTrue(sender instanceof CommandSenderWrapper ? 1 : 0)) {
            role = AccountCache.getAccount((CommandSenderWrapper) sender).getMode();
        } else {
            role = LoginMessages.getMode();
        }
        SenderRole role1 = role;

        // running is static, so an active run of any migrator blocks this one.
        if (isTrue(running ? 1 : 0)) {
            if (isNotNull(sender)) {
                sender.sendMessage(isSame(role, SenderRole.run) ? messages[constants[53]] : messages[constants[54]]);
            }
            return;
        }

        File dataFolderParent = plugin.getDataFolder().getParentFile();
        // Legacy data is checked again at start rather than relying on the pending flag set in the
        // constructor.
        if (isZero(hasLegacyData(dataFolderParent) ? 1 : 0)) {
            if (isNotNull(sender)) {
                sender.sendMessage(isSame(role, SenderRole.run) ? messages[constants[55]] : messages[constants[56]]);
            }
            return;
        }

        // Claimed before the worker is created. From here on, either the failure path or
        // migrateFile must clear it.
        running = constants[0] != 0;
        // New timer whose date readVersion later puts into the completion report.
        cache = new CountdownTime();
        if (isSame(role, SenderRole.run)) {
            ErrorLogger.logMigration(messages[constants[57]] + source.getName() + messages[constants[58]]);
            ErrorLogger.logMigration(messages[constants[59]]);
        } else {
            ErrorLogger.logMigration(messages[constants[60]] + source.getName() + messages[constants[61]]);
            ErrorLogger.logMigration(messages[constants[62]]);
        }

        // Migration runs off the calling thread. On failure the shared flag and timer are cleared
        // so another migration can start. The database is committed whether run succeeded or
        // threw, and a commit error is logged.
        Thread thread = new Thread(() -> {
            try {
                run(sender);
            } catch (Exception e) {
                running = constants[1] != 0;
                task.cancel();
                // Logged with the source name. The sender, if present, then gets a failure message
                // in role1's message set.
                ErrorLogger.logException(messages[constants[81]] + source.getName(), e);
                if (isNotNull(sender)) {
                    sender.sendMessage(isSame(role1, SenderRole.run) ? messages[constants[82]] : messages[constants[83]]);
                }
            } finally {
                // Commit is attempted only when database has been set. A commit failure is logged
                // under the source name and not rethrown.
                if (isNotNull(database)) {
                    try {
                        database.commit();
                    } catch (SQLException e) {
                        ErrorLogger.logException(source.getName(), e);
                    }
                }
            }
        });
        // The thread name combines message fragments with the lower-cased source name.
        thread.setName(messages[constants[63]] + source.getName().toLowerCase() + messages[constants[64]]);
        // Created and assigned to task before thread.start, so the worker's failure path and
        // migrateFile find it set. Its body broadcasts only while running is true. The first
        // argument is the constants[1] flag, and the two trailing values are timings in
        // milliseconds.
        task = plugin.runTaskTimerMillis(
                constants[1] != 0,
                () -> {
                    if (isTrue(running ? 1 : 0)) {
                        // Progress line showing migratedCount as a percentage of version, a bar of
                        // the same ratio and the raw count. While version is 0, broadcastToAdmins
                        // suppresses it.
                        broadcastToAdmins(messages[constants[73]] + (isSame(role1, SenderRole.run) ? messages[constants[74]] : messages[constants[75]]) + source.label + messages[constants[76]] + source.detail + messages[constants[77]]
                                + ColorText.formatDecimal(ColorText.percentage(migratedCount, version), constants[2]) + messages[constants[78]]
                                + ColorText.progressBar(migratedCount, version, constants[25]) + messages[constants[79]]
                                + ColorText.formatNumber(migratedCount) + messages[constants[80]]);
                    }
                },
                1000L, 250L);
        // Started last, once task is assigned.
        thread.start();
    }

    /**
     * Sends to the action bar of every profile that AccountCache marks as verified and that has
     * the permission named in messages. Nothing is sent when the broadcast setting is off or
     * version is zero.
     */
    private void broadcastToAdmins(String message) {
        if (isTrue(LoginStateChecker.isConfigEnabled(SettingKey.BROADCAST_MIGRATION) ? 1 : 0) && isTrue(version)) {
            ServerProvider.getSharedServer().getProfile().stream()
                    .filter(sender ->
                            isTrue(AccountCache.isVerified(sender.getName()) ? 1 : 0)
                                    && isTrue(sender.hasPermission(messages[constants[84]]) ? 1 : 0)
                    ).forEach(p -> p.sendObject(PlayerMessenger.ACTION_BAR, message));
        }
    }

    /**
     * Tells a wrapped sender which source should be migrated next. It returns the constants[1]
     * value for a null sender or when findNextSource finds nothing, and true after the messages
     * are sent. original() is cast to Player for the framed title, so the wrapped sender must be a
     * player.
     */
    public static boolean checkSender(CommandSenderWrapper sender) {
        if (isNull(sender)) {
            return constants[1] != 0;
        }

        AuthAction authAction = findNextSource();
        if (isNull(authAction)) {
            return constants[1] != 0;
        }

        // The role only selects which message set is sent.
        SenderRole role = AccountCache.getAccount(sender).getMode();

        if (isSame(role, SenderRole.run)) {
            sender.sendMessage(messages[constants[35]]);
            sender.sendMessage(messages[constants[36]]);
            sender.sendMessage(messages[constants[37]] + authAction.getName() + messages[constants[38]]);
            PlayerTitles.forPlayer((Player) sender.original()).sendFramed(
                    messages[constants[39]],
                    messages[constants[40]],
                    messages[constants[41]] + authAction.getName()
            );
            sender.sendMessage(messages[constants[42]]);
        } else {
            sender.sendMessage(messages[constants[43]]);
            sender.sendMessage(messages[constants[44]]);
            sender.sendMessage(messages[constants[45]] + authAction.getName() + messages[constants[46]]);
            PlayerTitles.forPlayer((Player) sender.original()).sendFramed(
                    messages[constants[47]],
                    messages[constants[48]],
                    messages[constants[49]] + authAction.getName()
            );
            sender.sendMessage(messages[constants[50]]);
        }

        return constants[0] != 0;
    }

    /**
     * Picks the pending source with the highest priority, truncated to short; server and database
     * imports are never chosen. It returns null when nothing is pending. With pending priorities 3
     * and 5, the 5 wins. On equal scores the later one in HashSet iteration wins because of the >=
     * comparison. A priority below the starting bestScore of constants[1] is never selected.
     */
    public static AuthAction findNextSource() {
        // Counted first, so the scan is skipped when nothing is pending.
        long pendingCount = instances.stream().filter(migrator -> migrator.pending).count();

        if (isPositive(compareLongs(pendingCount, 0L))) {
            AuthAction best = null;
            int bestScore = constants[1];
            Iterator<DataMigrator> dataMigratorIterator = instances.iterator();
            while (isTrue(dataMigratorIterator.hasNext() ? 1 : 0)) {
                DataMigrator migrator = dataMigratorIterator.next();
                AuthAction candidate = migrator.source;
                if (isNotSame(candidate, AuthAction.DATABASE_IMPORT) && isNotSame(candidate, AuthAction.SERVER_IMPORT)) {
                    if (isZero(migrator.pending ? 1 : 0)) {
                        continue;
                    }
                    // The cast to short keeps only the low 16 bits of priority before comparing.
                    int score = (short) candidate.priority;
                    if (isGreaterOrEqual(score, bestScore)) {
                        best = candidate;
                        bestScore = score;
                    }
                }
            }
            return best;
        }
        return null;
    }

    /**
     * Creates one migrator per AuthAction value by reflection, calling the constructor of each
     * migratorClass that takes nLoginBukkit. Each successful construction adds itself to
     * instances. A failing constructor is logged with the action name and the loop carries on.
     * Afterwards the number of pending migrators is logged with a singular or plural text.
     */
    public static void startAll(nLoginBukkit plugin) {
        AuthAction[] values = AuthAction.values();

        // index starts at constants[1]. The if guards against an empty values array before the
        // loop, which checks its condition only at the end.
        int index = constants[1];
        int length = values.length;
        if (isLess(index, length)) {
        while (true) {
            AuthAction action = values[index];
            try {
                action.migratorClass.getConstructor(nLoginBukkit.class).newInstance(plugin);
            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                ErrorLogger.logException(messages[constants[65]] + action.getName() + messages[constants[66]], e);
            }
            index++;
            if (isLess(index, length)) {
                continue;
            }
            break;
        }
        }

        // Counts over all of instances, including migrators that were created before this call.
        long pendingCount = instances.stream().filter(m -> m.pending).count();

        if (isPositive(compareLong(pendingCount, 0L))) {
            // Example: one pending migrator gives the fixed singular text, and three give prefix +
            // 3 + suffix. The outer choice picks the run-mode or the other message set.
            String message = isSame(LoginMessages.getMode(), SenderRole.run)
                    ? (isZero(compareLong(pendingCount, 1L))
                        ? messages[constants[67]]
                        : messages[constants[68]] + pendingCount + messages[constants[69]])
                    : (isZero(compareLong(pendingCount, 1L))
                        ? messages[constants[70]]
                        : messages[constants[71]] + pendingCount + messages[constants[72]]);
            ErrorLogger.logStatus(message);
        }
    }

    /**
     * Decrypts one table entry. A digest of String.valueOf(salt) + key, cut to its first
     * constants[8] bytes, becomes the key for the named cipher. constants[2] is 2, which is
     * Cipher.DECRYPT_MODE. Only the text after the first colon is Base64-decoded and decrypted. It
     * returns null when the relative path checked below does not exist or when anything throws,
     * and exceptions print their stack trace.
     */
    public static String decryptQuietly(String message, String key, Object salt) {
        try {
            // new File("") has no parent, so this is null, and the checked file is resolved
            // against the working directory.
            File parent = new File("").getParentFile();
            String hashAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] keyMd = MessageDigest.getInstance(hashAlgorithm).digest((String.valueOf(salt) + key).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyMd, constants[8]), cipherAlgorithm);
            File settings = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], keySpec);
            if (isTrue(settings.exists() ? 1 : 0)) {
                // Index constants[0], that is 1, takes the text after the first colon. A message
                // without a colon throws here and the method returns null.
                byte[] data = message.split("\\:")[constants[0]].getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Variant with a padded payload, which uses the full digest as the key. The payload's last
     * characters hold a decimal offset: two digits if it starts with 'T', one otherwise. Example:
     * a 'T' payload ending in "13" gives offset 13. The first 13 characters are dropped, then one
     * more leading character and the two trailing digits are cut before Base64 decoding.
     */
    public static String decrypt(String message, String key, Object salt) {
        try {
            File parent = new File("").getParentFile();
            String hashAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlgorithm).digest((String.valueOf(salt) + key).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], keySpec);
            String payload = message.split("\\:")[constants[0]];
            File pluginsFolder = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = payload.startsWith("T");
            String offsetText = payload.substring(payload.length() - (
                    startsWithT ? constants[2] : constants[0]));
            int offset = Integer.parseInt(offsetText);
            double d = 25.6737373474;
            // When the relative path exists, the slice described above is decoded. Otherwise a
            // number is appended and a slice with different bounds is decoded instead.
            if (isTrue(pluginsFolder.exists() ? 1 : 0)) {
                payload = payload.substring(offset);
                byte[] data = payload.substring(constants[0], payload.length() - (
                        startsWithT ? constants[2] : constants[0])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            payload = payload.substring(offset) + (constants[3] ^ constants[4]);
            byte[] data = payload.substring(constants[1], payload.length() - (
                    startsWithT ? constants[8] : constants[4])).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fills messages in a fixed order, each slot through one of the two decoders. The first six
     * entries read text, key and salt from encodedParts at indexes taken from constants; the rest
     * pass literal arguments. encodedParts is cleared at the end because nothing else in the class
     * reads it.
     */
    private static void initMessages() {
        messages = new String[constants[85]];
        messages[constants[1]] = decryptQuietly(DataMigrator.encodedParts[constants[1]], DataMigrator.encodedParts[constants[0]], DataMigrator.encodedParts[constants[2]]);
        messages[constants[0]] = decrypt(DataMigrator.encodedParts[constants[3]], DataMigrator.encodedParts[constants[4]], DataMigrator.encodedParts[constants[5]]);
        messages[constants[2]] = decryptQuietly(DataMigrator.encodedParts[constants[6]], DataMigrator.encodedParts[constants[7]], DataMigrator.encodedParts[constants[8]]);
        messages[constants[3]] = decrypt(DataMigrator.encodedParts[constants[9]], DataMigrator.encodedParts[constants[10]], DataMigrator.encodedParts[constants[11]]);
        messages[constants[4]] = decrypt(DataMigrator.encodedParts[constants[12]], DataMigrator.encodedParts[constants[13]], DataMigrator.encodedParts[constants[14]]);
        messages[constants[5]] = decryptQuietly(DataMigrator.encodedParts[constants[15]], DataMigrator.encodedParts[constants[16]], DataMigrator.encodedParts[constants[17]]);
        messages[constants[6]] = decryptQuietly("PRISAREL_OBF:OKSPCEMAqfs/OPStFY9eeoWLimETx4f5lq/CzcDazpo=", "CFqeB", "ODJiZDZudWxsODJiZDY=");
        messages[constants[7]] = decryptQuietly("PRISAREL_OBF:LT51PS/oB68=", "ocNPj", "ODU5NjFudWxsODU5NjE=");
        messages[constants[8]] = decryptQuietly("PRISAREL_OBF:E7VCh1irpXmrxsey/ugcMyIPs0Qr/xHzmWPDSGa6ecU=", "ZdkjQ", "MTUwYzBudWxsMTUwYzA=");
        messages[constants[9]] = decryptQuietly("PRISAREL_OBF:vDoQbypbX10=", "yYLPS", "MWI3ZDRudWxsMWI3ZDQ=");
        messages[constants[10]] = decrypt("PRISAREL_OBF:THygHiNVCHwJNHoPkjLy97xUo=13", "aMAaG", "ODEyNTJudWxsODEyNTI=");
        messages[constants[11]] = decrypt("PRISAREL_OBF:TPsmALgwRodXXJV1IZAa8pADKXm/ZMD9dBKh5p2jyRvY1I13", "JweyV", "OTZiZTZudWxsOTZiZTY=");
        messages[constants[12]] = decryptQuietly("PRISAREL_OBF:+4b4Noi0dowpfyD64JaPwyaIIJFBvb45FfoWPNsu8a/7uOQfwpdg0w==", "ETcSz", "NmIxNzRudWxsNmIxNzQ=");
        messages[constants[13]] = decrypt("PRISAREL_OBF:TidEsCbuwRdRkinKjH9P/w8jGF1XU25bWrIR/pQu3hGHiYnhoFY7NVIgA=13", "nqJrF", "ZjQ5MzFudWxsZjQ5MzE=");
        messages[constants[14]] = decrypt("PRISAREL_OBF:ToRqgPPAZHiFVT62gbFlZVWbcPVxtkUGivFGQSn3pmMMNA0lgeTJYOmzU=13", "kdbDq", "MDc4YzhudWxsMDc4Yzg=");
        messages[constants[15]] = decryptQuietly("PRISAREL_OBF:qLuuHYFEf6E=", "raPHU", "ZTFiYTludWxsZTFiYTk=");
        messages[constants[16]] = decrypt("PRISAREL_OBF:FPmjvEQS35fOIt0ckspG4rmhk9uXJoYEApH1MpmUzBMePE=2", "ASGdp", "YjIwYTBudWxsYjIwYTA=");
        messages[constants[17]] = decrypt("PRISAREL_OBF:TRumNLTiViHiAVLon/RdwwSJzSA=15", "kgIvV", "ZjMwOGFudWxsZjMwOGE=");
        messages[constants[18]] = decryptQuietly("PRISAREL_OBF:19Y3RgLkIhM=", "RxnIM", "MmY1OGFudWxsMmY1OGE=");
        messages[constants[19]] = decrypt("PRISAREL_OBF:FLgdbZHHJnuX4TBqpWHg=8", "URbqY", "ODYyMDZudWxsODYyMDY=");
        messages[constants[20]] = decrypt("PRISAREL_OBF:TJdHyVquHmoJykN+qrmIQVmDzijLyH5N4YfiQ==14", "giqoC", "MDUyNThudWxsMDUyNTg=");
        messages[constants[21]] = decrypt("PRISAREL_OBF:TLVgbAVRgVJsiJNRgHgmIi4VZyVBCyvr+DwK+oqe6Q==19", "LNXPz", "ZmYzMDludWxsZmYzMDk=");
        messages[constants[22]] = decryptQuietly("PRISAREL_OBF:sDrUnfCTwD7Ir3OP4QkRJQ==", "osxEM", "MWE4MjBudWxsMWE4MjA=");
        messages[constants[23]] = decrypt("PRISAREL_OBF:TZTXqqRiNHTkNQVDOMksEuFfLlDT0uARYw==11", "CCNkl", "MTY5ODBudWxsMTY5ODA=");
        messages[constants[24]] = decryptQuietly("PRISAREL_OBF:+0gFK+l26xrc6k6KaXkAkqgYWT+tB/ZiX++adjCxmR4=", "JlOKR", "YzM2YTRudWxsYzM2YTQ=");
        messages[constants[25]] = decryptQuietly("PRISAREL_OBF:L3Wozdq1dJ/b3nKtJixlnthMgL7QA0jP9zvZ2KyJ+g8=", "xlnJp", "MGY3NDludWxsMGY3NDk=");
        messages[constants[26]] = decryptQuietly("PRISAREL_OBF:23rJMhX3A0r7y2/cPtV+8A==", "ZeDQS", "YTNhZDludWxsYTNhZDk=");
        messages[constants[27]] = decryptQuietly("PRISAREL_OBF:6msBOE2ZS1uz25lGohvrdw==", "YdCBO", "ODAyYzVudWxsODAyYzU=");
        messages[constants[28]] = decrypt("PRISAREL_OBF:FqubiS/k/yDsU4dsX22alUPLhdA==4", "XwKid", "ZDBmOTZudWxsZDBmOTY=");
        messages[constants[29]] = decryptQuietly("PRISAREL_OBF:DiFw9+zrYAdWJXpP67OuyLbItuKEQJ91", "zoKsW", "NDg2ZWVudWxsNDg2ZWU=");
        messages[constants[30]] = decryptQuietly("PRISAREL_OBF:I7d+nl1g53OtwkXa2HvnAM5FNqeUggc0Wd0eFcGg/DfSDa3q72j/JgivS7y88Cfso2aCEDy6cRSeyo63hsEEPcx+gJ2SHPZHbz6EYsyDOrMhzPBgmy3KkA==", "SfLMq", "MTBjMjBudWxsMTBjMjA=");
        messages[constants[31]] = decryptQuietly("PRISAREL_OBF:XGt8DvIbCUA=", "LqjmP", "YWU4ZTNudWxsYWU4ZTM=");
        messages[constants[32]] = decrypt("PRISAREL_OBF:FHLbqj9GCV6ih8pV611QqwWnxw==3", "QDcWY", "MmUwOGNudWxsMmUwOGM=");
        messages[constants[33]] = decryptQuietly("PRISAREL_OBF:/cf/amLfHJc=", "OIksG", "ZTdlNDNudWxsZTdlNDM=");
        messages[constants[34]] = decrypt("PRISAREL_OBF:FqPVksPV+pAFDMX8XZlsUXzTn0dvRFQ5LC6jsVR6", "oIxyI", "ZGJhY2JudWxsZGJhY2I=");
        messages[constants[35]] = decrypt("PRISAREL_OBF:FNXTAwqCX0erSa/Wzt8w=8", "GfJTI", "OTE0ZjNudWxsOTE0ZjM=");
        messages[constants[36]] = decrypt("PRISAREL_OBF:TqVkwoVRRbbNdK80GRHx5dRiZFclB0zFTY2O7OCRJxHQRDSXvwtTns1svjJ6r5sobGDhhC/JGjdFCgiQ51aZQps=11", "FyFav", "Zjc5MDBudWxsZjc5MDA=");
        messages[constants[37]] = decrypt("PRISAREL_OBF:FmZwENbikzRc5QCHd7+XTh24WPxnbVaiBfC33tPErH96wvrQcCEsoD37MrwKQX8hI2ENSWtlC8", "qvzwZ", "ZjUwYzVudWxsZjUwYzU=");
        messages[constants[38]] = decrypt("PRISAREL_OBF:FdCPokXwqcD5ShG4DmyM=8", "upKgI", "MDAwODludWxsMDAwODk=");
        messages[constants[39]] = decrypt("PRISAREL_OBF:TVsLEqZHCZJZLbHNdouuXr/9WtKrvxA6p/fnj11JMVXCD78eBsyHhYnr8O/Pu6R6m/BF3/hkEKDIOFUiALBJTGqeub9b9XNqdfywiYn046DUizxiNcfu19", "hEnBw", "ODVhMjRudWxsODVhMjQ=");
        messages[constants[40]] = decrypt("PRISAREL_OBF:TwmLmsVbmRwgwmJREf0sOu4Jtg95y9Vunv7KuZ0pkauyVSjfpdcGsKT0eyxD3CMWGhzBu6GE8tbHOFzIBEsK4M7kCc4=15", "HpTLC", "YWUwNjJudWxsYWUwNjI=");
        messages[constants[41]] = decrypt("PRISAREL_OBF:TPNqgbikLkAFgJj2DWbn3sb7KtB9tXQylIJF8wyZuviwFB13", "mzUOH", "YzliZGRudWxsYzliZGQ=");
        messages[constants[42]] = decrypt("PRISAREL_OBF:FgsBboMBIu9LiY=2", "dwACJ", "ZWI5ZjludWxsZWI5Zjk=");
        messages[constants[43]] = decrypt("PRISAREL_OBF:FTAuFXHFmqe2O4zlfQuk4=9", "QmGhk", "NDg3M2ZudWxsNDg3M2Y=");
        messages[constants[44]] = decrypt("PRISAREL_OBF:TPgdVJJPVbiE2DlL0pBVmS87IkjKM96yqoqyyslHMbvb5Whs1hKdDE+WbZ916Eyaig==11", "uCQGe", "ODMzY2VudWxsODMzY2U=");
        messages[constants[45]] = decrypt("PRISAREL_OBF:FbPZsTZvfRJMNQsZJM=6", "ruKZE", "ZmUwNzBudWxsZmUwNzA=");
        messages[constants[46]] = decryptQuietly("PRISAREL_OBF:Y1CYEGyvsB+fARWy8bI0omoJC0jswcSj", "laEud", "MDliNDludWxsMDliNDk=");
        messages[constants[47]] = decryptQuietly("PRISAREL_OBF:DSxM62ceM++Lnyk1gT1rTo0TebFHP+r36uIECRoXRdkEq3mMC0EQbII/sQ5wMV/UZBCTsF4xWH2P5rD3DmyTIaVI5uvAiZI0", "LOfgY", "YzgyN2NudWxsYzgyN2M=");
        messages[constants[48]] = decryptQuietly("PRISAREL_OBF:pW5ZY3/JWe5wuvsfJFYqxEZJT7xeCH0RRNS7SSqlinRz7s4q92Cx/KphFB6/A3/dNu4CU+ae3n8=", "yXZRW", "YmZjOTdudWxsYmZjOTc=");
        messages[constants[49]] = decrypt("PRISAREL_OBF:TbkqgCTykmiukENVzjsAZbxysC73dEsCUSJRGRj3zU7gOuw14", "stuZX", "ZWMxOWNudWxsZWMxOWM=");
        messages[constants[50]] = decryptQuietly("PRISAREL_OBF:JqXoIhYRAnk=", "uDUpu", "N2I0ZTNudWxsN2I0ZTM=");
        messages[constants[51]] = decrypt("PRISAREL_OBF:FXNob9wlh6XEy/M=3", "EFHfe", "M2E2MjBudWxsM2E2MjA=");
        messages[constants[52]] = decryptQuietly("PRISAREL_OBF:NbhJcWkRFHtudQ3H5VL6rw==", "CwvYE", "NWIyMGZudWxsNWIyMGY=");
        messages[constants[53]] = decrypt("PRISAREL_OBF:TLHTVqFTRkLJTNvpVdx54MA7mGhL0KUil04A8mUY1Y0ldAAYHOoh2sgUSwst/rbldURU8GfxXAYrgT5BPp78UoOUK95HblwzVCh4r1wE+PpsLr13", "ZPoec", "NjcyZDBudWxsNjcyZDA=");
        messages[constants[54]] = decryptQuietly("PRISAREL_OBF:CNLY+LdTwB1ucy52oXlR/a4IOAEex06D+skOJjhwAHSHTYBPCa7DWKHm1xQ9VXo2LYjDYrgT9QUduchjr7aWkxbZ2Uv4z+Ki", "eDYhb", "NzcyYzVudWxsNzcyYzU=");
        messages[constants[55]] = decryptQuietly("PRISAREL_OBF:TSJTL/sw9XRcbc/kQHGwVuZ15mbo4yH4DBM8KSwGhafC0exi9v5bXS3wWz9hgLeUAx9GHbuiuL2OxQ8b10ZzSZdyCgjDZ8k5jwMHXiN70suFzedCzMxlhg==", "IdDlF", "YTdhYmNudWxsYTdhYmM=");
        messages[constants[56]] = decryptQuietly("PRISAREL_OBF:+T+dECLMQIFOFAilVGaxw/6RJxSh9wynfGo87JsMWR1kZsrE7S/p7uiDoHjG8rkqyFg69YMVd4KtEYXVqoWOsPQ968SzYpkCQuR2jXczVLI8fLT1hzxJnw==", "ENflj", "NGNkMWRudWxsNGNkMWQ=");
        messages[constants[57]] = decryptQuietly("PRISAREL_OBF:TCR6CSVLizz2ecUnrP7J6+n0WjIao5isV0Omjx7ZFf0=", "HcBvh", "YmRjODBudWxsYmRjODA=");
        messages[constants[58]] = decrypt("PRISAREL_OBF:TNLJyPNbqTdRRFfbL09c9DxNI=13", "HWRGH", "NjhjMzBudWxsNjhjMzA=");
        messages[constants[59]] = decryptQuietly("PRISAREL_OBF:NBG1zzdC54+uoYguuZOTJsv9zzLRSL3O2sRRue17UC+palHCzR9GvQ==", "cVtKl", "YjdjNmVudWxsYjdjNmU=");
        messages[constants[60]] = decryptQuietly("PRISAREL_OBF:3xiWQOpo4s8rs0U+nrenGlp5JfJeUIQD", "gsOJp", "YmMzNjBudWxsYmMzNjA=");
        messages[constants[61]] = decrypt("PRISAREL_OBF:FLTdNqJRJK1aNcFAKU4BvgO48yeD3rQ==8", "NrrUY", "OWE1NDNudWxsOWE1NDM=");
        messages[constants[62]] = decryptQuietly("PRISAREL_OBF:bhEAVxaDNovsN33gVH0dnX5NMPOOL4MhOpKnCjvWduEof4v5BCt4og==", "HUlRC", "YjMzNDJudWxsYjMzNDI=");
        messages[constants[63]] = decrypt("PRISAREL_OBF:FHuJkBRRcftCoRs=3", "VzeAo", "MmU5YmZudWxsMmU5YmY=");
        messages[constants[64]] = decryptQuietly("PRISAREL_OBF:9e2xMJE/bxv8r/omvuJEjA==", "wwEJC", "MjQ5OWFudWxsMjQ5OWE=");
        messages[constants[65]] = decrypt("PRISAREL_OBF:FPuXZyJZivmGZifjvpJYWaGTp8wiLqm7Sayzjxy4Hl2bty+6HlwU=8", "EpOmM", "ZDJkN2VudWxsZDJkN2U=");
        messages[constants[66]] = decrypt("PRISAREL_OBF:TsPFTNoqdwRCbCPwAAdys3GvqWNcmhgDNEYzcKNauw==19", "XEZNw", "ZDU3NDVudWxsZDU3NDU=");
        messages[constants[67]] = decrypt("PRISAREL_OBF:TXdRRkFwAswku5kGVUklQzUzC4S5ktlXPgtJADUGxSPG2IKx8idcBPd47xNEITFZGXOElgwGA26+11", "vcHNd", "YzIzZGVudWxsYzIzZGU=");
        messages[constants[68]] = decrypt("PRISAREL_OBF:FuqFgTuZXqwghgjLKe9uQ=9", "VMLZh", "OGZiNDVudWxsOGZiNDU=");
        messages[constants[69]] = decryptQuietly("PRISAREL_OBF:BpyfRpfDt6yPxFwpbC2YC843MlHdSN000UGJe5SSLWbbA8NySGlhBw==", "GjRCE", "OTViYTNudWxsOTViYTM=");
        messages[constants[70]] = decrypt("PRISAREL_OBF:FVARoyAETcTyUXrSiB2Pqmm7wWXlTsrKEwE/+FIvNaZ8t0s1vMDb7QUdUgnsKkbYH2J/lHpt/8", "ukIJt", "YzExOTVudWxsYzExOTU=");
        messages[constants[71]] = decryptQuietly("PRISAREL_OBF:3SkpdutpLZI=", "NQvak", "NjMzOTBudWxsNjMzOTA=");
        messages[constants[72]] = decryptQuietly("PRISAREL_OBF:5qBnF1S/s/6gZV5znpt/OGqZYI5l+xtc93VnMfMyXs4038uu85mwyA==", "NXjJP", "ZTA2OTBudWxsZTA2OTA=");
        messages[constants[73]] = decrypt("PRISAREL_OBF:FTisyiRiPTKFsYvtx7EY=8", "NUxpk", "YzM4N2RudWxsYzM4N2Q=");
        messages[constants[74]] = decryptQuietly("PRISAREL_OBF:6A24IGycWmfJS+JAK37nAg==", "CioTM", "ZDEzYWJudWxsZDEzYWI=");
        messages[constants[75]] = decryptQuietly("PRISAREL_OBF:/LqDPaAX7PZL/aJiWK/Cvg==", "BVrKb", "MTJkZWFudWxsMTJkZWE=");
        messages[constants[76]] = decryptQuietly("PRISAREL_OBF:5fDgTnsyjrja40nBhboRQw==", "ksqls", "YTU4YmVudWxsYTU4YmU=");
        messages[constants[77]] = decryptQuietly("PRISAREL_OBF:yClTSeiiFcerZCMWWayu6Q==", "BjOta", "NTMxZjdudWxsNTMxZjc=");
        messages[constants[78]] = decrypt("PRISAREL_OBF:TukRkmHTksmgeZmLd4x/gNc=11", "DhcTi", "MjJlMDdudWxsMjJlMDc=");
        messages[constants[79]] = decryptQuietly("PRISAREL_OBF:wE4GkSw7NwzizM/oMTL26A==", "dnfji", "NTQ2YTFudWxsNTQ2YTE=");
        messages[constants[80]] = decrypt("PRISAREL_OBF:TmiXZZCyLNCiPAjCh1uq2h78I=13", "raPfa", "Yzg5OWNudWxsYzg5OWM=");
        messages[constants[81]] = decrypt("PRISAREL_OBF:TXiumTbysHTdasn4ll0kKHCkWoYuzJvMY/qPB6TTboXpttVIHuTZkRk=11", "VKzpX", "ODJiNjZudWxsODJiNjY=");
        messages[constants[82]] = decrypt("PRISAREL_OBF:TdHsFZPHTgFFboAkawuE5pLV0+LS1MMKOhmpXyKJZYBTpOgYxDLrDV9wVkPtPPg6vpsAAKSjtie8uGyl53RRWdyo+vI/iWxVcjzSLw==15", "XGSnE", "ZDY4NThudWxsZDY4NTg=");
        messages[constants[83]] = decryptQuietly("PRISAREL_OBF:GQFyNrI0oG44cVgFwMGwBXrioEC0P0bp9uk4ZcubFICL8cW41W7qVLvN+7FnLGX+q5ea69gTXW8RXzGosrttNA==", "gzIJF", "MzFmYmRudWxsMzFmYmQ=");
        messages[constants[84]] = decryptQuietly("PRISAREL_OBF:es+Q/LbjFXEqs0PjB++hGA==", "njIcB", "NmQ4NWJudWxsNmQ4NWI=");
        DataMigrator.encodedParts = null;
    }

    /**
     * Helpers that wrap plain comparisons. Callers turn booleans into 1 or 0 before passing them
     * to isTrue and isZero.
     */
    private static boolean isTrue(int v) {
        return v != 0;
    }

    private static boolean isZero(int v) {
        return v == 0;
    }

    private static boolean isGreaterOrEqual(int a, int b) {
        return a >= b;
    }

    private static boolean isPositive(int v) {
        return v > 0;
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static boolean isNotSame(Object a, Object b) {
        return a != b;
    }

    private static boolean isNull(Object v) {
        return v == null;
    }

    private static boolean isNotNull(Object v) {
        return v != null;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    /**
     * Three-way comparison returning -1, 0 or 1, like Long.compare. startAll uses it to test for
     * more than zero and for exactly one.
     */
    private static int compareLong(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * Returns the same result as compareLong. findNextSource uses it to test whether any migrator
     * is pending.
     */
    private static int compareLongs(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * Creates an exception only to read the stack frame at index constants[1]. It takes that
     * frame's recorded source file name, keeps the part between the first 'ä' and the last 'ü',
     * and splits it on 'ö'. A missing 'ü' or a null file name makes this throw during class
     * initialization.
     */
    private static void initSplitData() {
        Exception exception = new Exception();
        StackTraceElement el = exception.getStackTrace()[constants[1]];
        String fn = el.getFileName();
        String payload = fn.substring(fn.indexOf('ä') + constants[0], fn.lastIndexOf('ü'));
        encodedParts = payload.split("ö");
    }

    static {
        // Order matters: both later steps need constants, and initMessages reads the encodedParts
        // produced by initSplitData.
        initConstants();
        initSplitData();
        initMessages();
    }
}
