package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The base of the account-import tasks: each reads the accounts of another login plugin (a source,
 * ImportSource) from that plugin's files or database and writes them to the build's storage.
 * No part of the first commit declares it in this form; written from its callers: the 015 task
 * bases (BaseCommand, FileCleanupTask, AbstractEncryptedCommand, DatabaseQuery) call the
 * constructor, plugin, source, count, handled, database, countRows, getSourceFolder,
 * handleEntry, importAccountWithSession and dispatchTask and override execute and canConvert (the
 * tasks' other names for them are pointed at these); AuthModeCommand runs a source's task through
 * execute; LoginBootstrap.start
 * calls startTasks at the Bukkit start, 021's CallSiteStrings.closeResources calls shutdown before
 * the database closes. What it does is 010's DataMigrator's (startAll, hasLegacyData, start,
 * logMigration, readVersion): every task registers itself, is pending when its source's folder
 * (the sibling of this plugin's data folder, named after the source) is there, the start logs the
 * pending ones, one task runs at a time on its own thread, an account already registered is
 * skipped. DataMigrator's messages are hidden text: the logs here carry only the source's name and
 * the counts.
 */
public abstract class AbstractPluginTask {

    /** The tasks the start creates, one per source (each task class passes its own source). */
    static final List<Function<nLogin, AbstractPluginTask>> TASKS = List.of(
            // HashedLoginHandler's: an account per key of a section of the source's configuration
            // file, its hash and salt; made first, so a source that a task below names too (A,
            // DEFAULT) keeps that task
            DesStringDecryptor::new, SecureStringTable::new, StringDecoder10::new, StringDecoder5::new,
            // DatabaseQuery's AccountDatabase (a source's premium ids) and EncodedHashAccountLoader (a
            // source's binary stored hashes), first for the same reason
            AccountDatabase::new, EncodedHashAccountLoader::new,
            AuthCommand::new, AuthCommand2::new, AuthCommand3::new, AuthModule::new, AuthModule2::new,
            BungeeLoginCommand::new, CommandHandler2::new, CommandImportTask::new,
            DefaultLoginModule::new, EventCommand::new, LoginChannelHandler::new, LoginCommand24::new,
            LoginCommand27::new, LoginCommand31::new, LoginCommand5::new, LoginCommand6::new,
            LoginCommandBase::new, LoginCommandHandler3::new, LoginComponent::new, LoginComponent2::new,
            LoginComponent3::new, LoginComponent5::new, LoginHandler5::new, LoginModule15::new,
            LoginModule2::new, LoginModuleSecond::new, LoginSubcommand::new, LoginSubcommand2::new,
            LoginSubsystem::new, LoginSubsystem2::new, LoginTask32::new, LoginTask33::new,
            LogoutCommand::new, ModuleCommand::new, NLoginCommandOne::new, NLoginCommandTwo::new,
            NLoginComponent2::new, NLoginModule::new, NLoginSubcommand::new, RegisterCommand2::new,
            RegisterCommandExecutor::new, ReloadTask::new, SecondaryCommand::new, ServiceTask::new,
            SessionModule2::new, SessionTaskOne::new, SessionTaskThree::new, SessionTaskTwo::new,
            SimpleCommand::new, StatusCommand::new, StringDecryptor19::new, StringDecryptor25::new,
            UnregisterCommand::new,
            // FileCleanupTask's: an account per file of the source's folder
            DesEncryptedLogin::new, LoginFileLoader::new, UserDataFileLoader::new,
            // DatabaseQuery's: the rows of the source's table in its database (SQLite or a server)
            AccountDataLoader::new, AccountRecordLoader::new, DatabaseAccountLoader::new,
            DatabaseConnector::new, DatabaseConnector3::new, DatabaseLoader::new,
            EncryptedStringPage::new, LegacyDatabaseMigrator::new, MySqlStorage::new,
            SqlAccountLoader::new, SqliteDataSource::new,
            // more of DatabaseQuery's: other sources' tables (005's tasks, 006's LegacyAuthDatabase)
            AccountLoader::new, AuthSqlHandler::new, SqlAccountDatabase::new,
            SqlAccountDatabase2::new,
            SqlAccountStorage::new, LegacyAuthDatabase::new,
            // 017's LegacyDataImporter: a source's values per player id (a server's table or a file),
            // each id's name the server's
            LegacyDataImporter::new,
            // 017's StringDecryptor15 (source GATE_OPTION): its run is lost, it throws
            // AbstractMethodError
            StringDecryptor15::new,
            // AccountMigrator's: the two modes' entries, PRIMARY and SECONDARY (the accounts of the
            // other mode's storage copied into this server's)
            NLoginCommand::new, SessionCommand::new);

    /** Every task made and not finished; a finished task leaves it. */
    static final Set<AbstractPluginTask> tasks = new LinkedHashSet<>();

    /** The task running now, or null: one import runs at a time. */
    private static volatile AbstractPluginTask current;

    protected final nLogin plugin;
    protected final ImportSource source;
    /** The entries that the source holds (lines or rows). */
    protected int count;
    /** The entries gone through so far, good or bad (BaseCommand counts each line after it). */
    protected int handled;
    /** The accounts written to the storage (an account already registered is not). */
    protected int imported;
    /** The source's database, which a SQL task opens in its prepare (DatabaseQuery). */
    protected SqlExecutorDatabase database;
    Thread thread;

    protected AbstractPluginTask(nLogin plugin, ImportSource source) {
        this.plugin = plugin;
        this.source = source;
        source.task = this;
        tasks.add(this);
    }

    /**
     * A task whose subclass hands its base nothing (015's subclasses that declare no constructor):
     * no plugin, no source, so the start makes none and it joins no list.
     */
    protected AbstractPluginTask() {
        this.plugin = null;
        this.source = null;
    }

    /** Reads the source and writes its accounts; ends with dispatchTask. */
    protected abstract void execute(Nameable sender) throws SQLException;

    /** The source's folder: the sibling of this plugin's data folder named after the source. */
    protected File getSourceFolder() {
        return new File(plugin.getDataFolder().getParentFile(), source.getName());
    }

    /**
     * The rows of the source's table, as the entries to go through (010's DataMigrator counts them
     * the same way before it reads them). The table's name is the task's, written into the SQL.
     */
    protected void countRows(String table) throws SQLException {
        try (ResultHolder rows = database.prepare("SELECT COUNT(*) FROM " + table)) {
            if (rows.resultSet.next()) {
                count = rows.resultSet.getInt(1);
            }
        }
    }

    /** Whether the source's data is there to import: its folder, in the plugins' folder. */
    public boolean hasData() {
        return canConvert(getSourceFolder().getParentFile());
    }

    /**
     * Whether the plugins' folder holds the source's folder (010's DataMigrator.hasLegacyData); a
     * task that needs more of its source's files checks them too (LegacyDatabaseMigrator).
     */
    public boolean canConvert(File pluginsFolder) {
        return new File(pluginsFolder, source.getName()).exists();
    }

    /**
     * One account read from the source, its password as the source stored it (hashed): written to
     * the accounts' table unless the name is registered already. The columns are those of
     * AccountRecord.register, the values bound as parameters. A storage failure is thrown
     * unchecked: the tasks catch it, as they catch a bad entry.
     */
    protected void handleEntry(String name, String password, String address) {
        long now = System.currentTimeMillis();
        writeAccount(name, password, address, now, now);
    }

    /**
     * One account whose source keeps the salt apart from the hash (008's HashedLoginHandler and
     * its copies): written as handleEntry writes one, the salt, when there is one, after the hash
     * behind a mark. The mark is hidden text, held empty as the build holds hidden texts.
     */
    protected void handleEntry(String name, String hash, String salt, String address) {
        handleEntry(name, salt == null ? hash : hash + SALT_MARK + salt, address);
    }

    /** The mark between a stored hash and its salt: hidden text. */
    static final String SALT_MARK = new String(new byte[] {}, StandardCharsets.UTF_8);

    /**
     * One account read from the source with its own times: the task sets the registration and
     * last login times that the source holds on the account (AccountRecord's setTimestamp and
     * setLastActivity); the others are now.
     */
    protected void importAccountWithSession(String name, String password, String address,
            Consumer<AccountRecord> times) {
        AccountRecord account = new AccountRecord(name);
        account.registerDate = account.loginStartTime = System.currentTimeMillis();
        times.accept(account);
        int before = imported;
        writeAccount(name, password, address, account.registerDate, account.loginStartTime);
        if (imported > before) {
            saveDetails(account);
        }
    }

    /**
     * What a task set on an account it wrote beyond its name, hash, address and times: the e-mail
     * (its column, the value bound) and the ids and premium flag (AccountRecord.save, whose
     * statement is hidden text).
     */
    private static void saveDetails(AccountRecord account) {
        try {
            if (account.email != null) {
                ActiveDatabase.getDatabase().update("UPDATE " + ConfigSetting.TABLE_NAME.asString() + " SET "
                        + ConfigSetting.EMAIL_COLUMN.asString() + " = ? WHERE " + ConfigSetting.NAME_COLUMN.asString()
                        + " = ?", account.email, account.getName().toLowerCase());
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        if (account.getUuid() != null || account.getOtherUuid() != null || account.getState() != 0) {
            account.save();
        }
    }

    /**
     * An account of the source's accounts table, read from its row: the columns of this build's
     * accounts table that handleEntry writes (004's AccountMigrator reads another storage's table).
     */
    protected AccountRecord readAccount(ResultSet row) throws SQLException {
        AccountRecord account = new AccountRecord(row.getString(ConfigSetting.NAME_COLUMN.asString()));
        account.hashedPassword = row.getString(ConfigSetting.PASSWORD_COLUMN.asString());
        account.address = row.getString(ConfigSetting.ADDRESS_COLUMN.asString());
        account.registerDate = row.getLong(ConfigSetting.REGISTER_DATE_COLUMN.asString());
        account.loginStartTime = row.getLong(ConfigSetting.LAST_LOGIN_COLUMN.asString());
        return account;
    }

    /** The account of that name in this server's storage; registered when it holds a password. */
    protected AccountRecord findAccount(String name) {
        AccountRecord account = new AccountRecord(name);
        account.readAccount();
        return account;
    }

    /**
     * Writes an account read from another storage, its stored hash, address and times kept, as
     * handleEntry writes one; false when the name was registered already.
     */
    protected boolean saveAccount(AccountRecord account) {
        int before = imported;
        writeAccount(account.getName(), account.getHashedPassword(), account.getAddress(),
                account.getRegisterDate(), account.getLoginStartTime());
        return imported > before;
    }

    /**
     * One account read from the source with its e-mail and unique id (022's UserDataFileLoader):
     * written as importAccountWithSession writes one.
     */
    protected void saveUserData(String name, String password, String email, UUID uuid) {
        importAccountWithSession(name, password, null, account -> {
            account.email = email;
            account.setUuid(uuid);
        });
    }

    /**
     * One account read from the source with its unique id (the SQL tasks of 005, 006 and 009): written
     * as importAccountWithSession writes one, the id set on it; details, when given, sets what else
     * the source holds (its premium id and flag, its times).
     */
    protected void importAccount(String name, String password, String address, UUID uuid,
            Consumer<AccountRecord> details) {
        importAccountWithSession(name, password, address, account -> {
            account.setUuid(uuid);
            if (details != null) {
                details.accept(account);
            }
        });
    }

    /** As importAccount, with the account's second id, its premium one, set too. */
    protected void importAccount(String name, String password, String address, UUID uuid, UUID otherUuid,
            Consumer<AccountRecord> details) {
        importAccount(name, password, address, uuid, account -> {
            account.setOtherUuid(otherUuid);
            if (details != null) {
                details.accept(account);
            }
        });
    }

    /** The account of that name in this server's storage with its ids and premium flag (AccountRecord.load). */
    protected AccountRecord loadAccount(String name) {
        AccountRecord account = new AccountRecord(name);
        account.load();
        return account;
    }

    private void writeAccount(String name, String password, String address, long registerDate, long lastLogin) {
        String table = ConfigSetting.TABLE_NAME.asString();
        String nameColumn = ConfigSetting.NAME_COLUMN.asString();
        try {
            try (Connection connection = ActiveDatabase.getDatabase().getConnection();
                    PreparedStatement select = connection.prepareStatement("SELECT 1 FROM " + table + " WHERE " + nameColumn + " = ?")) {
                select.setString(1, name.toLowerCase());
                try (ResultSet rows = select.executeQuery()) {
                    if (rows.next()) {
                        return;
                    }
                }
            }
            ActiveDatabase.getDatabase().update("INSERT INTO " + table + " (" + nameColumn + ", "
                    + ConfigSetting.PASSWORD_COLUMN.asString() + ", " + ConfigSetting.ADDRESS_COLUMN.asString() + ", "
                    + ConfigSetting.REGISTER_DATE_COLUMN.asString() + ", " + ConfigSetting.LAST_LOGIN_COLUMN.asString()
                    + ") VALUES (?, ?, ?, ?, ?)", name.toLowerCase(), password, address, registerDate, lastLogin);
        } catch (SQLException e) {
            // the tasks catch it: the entry is logged, counted and skipped
            throw new IllegalStateException(e);
        }
        imported++;
    }

    /**
     * The end of a task: it leaves the tasks not finished, its database is closed and its counts
     * are logged.
     */
    protected void dispatchTask(nLogin plugin, Nameable sender) {
        tasks.remove(this);
        closeDatabase();
        LoginLogger.logMessage(source.getName() + " " + imported + "/" + count);
    }

    /**
     * Starts the import on its own thread; refused (false) while another runs or when the source's
     * data is not there.
     */
    public boolean start(Nameable sender) {
        synchronized (AbstractPluginTask.class) {
            if (current != null || !hasData()) {
                return false;
            }
            current = this;
        }
        thread = new Thread(() -> {
            try {
                execute(sender);
            } catch (SQLException | RuntimeException e) {
                LoginLogger.logException(source.getName(), e);
            } finally {
                // closed whether the task ended or failed
                closeDatabase();
                current = null;
            }
        });
        thread.setName(source.getName().toLowerCase());
        thread.start();
        return true;
    }

    /**
     * Closes the source's database, if the task opened one; a failure to close is ignored
     * (DataMigrator commits it so).
     */
    private void closeDatabase() {
        if (database != null) {
            try {
                database.closeConnection();
            } catch (SQLException e) {
                // ignored
            }
        }
    }

    /**
     * Tells a player of the import that is pending (010's DataMigrator.checkSender, run by the
     * login's check AuthPhase): the first task whose data is there and that is not running. False
     * for no player or when none is pending. The notice's lines are hidden text, so the player is
     * told the source's name.
     */
    public static boolean process(AuthPlayer player) {
        if (player == null) {
            return false;
        }
        for (AbstractPluginTask task : tasks) {
            if (task != current && task.hasData()) {
                player.sendMessage(task.source.getName());
                return true;
            }
        }
        return false;
    }

    /** The import running now, or null. */
    public static AbstractPluginTask getCurrent() {
        return current;
    }

    /**
     * Creates one task per source at the Bukkit start (a task that cannot be made is logged and
     * the next one is made) and logs the sources whose data is there, pending an import.
     */
    public static void startTasks(nLogin plugin) {
        for (Function<nLogin, AbstractPluginTask> factory : TASKS) {
            try {
                factory.apply(plugin);
            } catch (RuntimeException | LinkageError e) {
                LoginLogger.logException(e.toString(), e);
            }
        }
        for (AbstractPluginTask task : tasks) {
            if (task.hasData()) {
                LoginLogger.logMessage(task.source.getName());
            }
        }
    }

    /**
     * Stops the running import (interrupted, then waited for) before the database closes, and
     * forgets the tasks.
     */
    public static void shutdown() {
        AbstractPluginTask running = current;
        if (running != null && running.thread != null) {
            running.thread.interrupt();
            try {
                running.thread.join(5000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        tasks.clear();
    }
}
