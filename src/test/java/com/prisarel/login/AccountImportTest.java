package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The account import's base (AbstractPluginTask): what its tasks call to write an account, and the
 * start of one task. The 015 tasks themselves (BaseCommand and its subclasses) stop in
 * BaseCommand's class initialiser on hidden text (its cipher's name), so none is made here; a task
 * of the test stands for one, its source's folder in a temporary folder. The storage is SQLite in
 * a temporary folder, the table's and columns' names the test's own (the program's are hidden).
 */
class AccountImportTest {

    /** A task of the test: the plugins' folder is the given one; execute waits for the test. */
    static class FolderTask extends AbstractPluginTask {
        final File plugins;
        final CountDownLatch release = new CountDownLatch(1);

        FolderTask(File plugins, ImportSource source) {
            super(null, source);
            this.plugins = plugins;
        }

        @Override
        protected File getSourceFolder() {
            return new File(plugins, source.getName());
        }

        @Override
        protected void execute(Nameable sender) {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @AfterEach
    void reset() {
        ActiveDatabase.database = null;
        for (ConfigSetting setting : new ConfigSetting[] {ConfigSetting.TABLE_NAME, ConfigSetting.NAME_COLUMN,
                ConfigSetting.PASSWORD_COLUMN, ConfigSetting.ADDRESS_COLUMN, ConfigSetting.REGISTER_DATE_COLUMN,
                ConfigSetting.LAST_LOGIN_COLUMN}) {
            setting.value = null;
        }
        AbstractPluginTask.shutdown();
    }

    @Test
    void anAccountReadIsWrittenOnceAndARegisteredNameIsSkipped(@TempDir Path dir) throws SQLException {
        PlatformPlugin<?> plugin = mock(PlatformPlugin.class);
        when(plugin.getName()).thenReturn("test");
        EncryptedEntry settings = new EncryptedEntry("jdbc:sqlite:" + dir.resolve("accounts.db"), null, null);
        SqlExecutor executor = ConnectionPools.createPool(plugin, SecretProvider.MYSQL, settings, pool -> pool.setMaximumPoolSize(2));
        try {
            DatabaseConnection database = new SqlExecutorDatabase("MYSQL", new Properties(), executor);
            database.execute("CREATE TABLE accounts (name TEXT PRIMARY KEY, password TEXT, address TEXT, registered INTEGER, last INTEGER)");
            ActiveDatabase.open(plugin, database);
            ConfigSetting.TABLE_NAME.value = "accounts";
            ConfigSetting.NAME_COLUMN.value = "name";
            ConfigSetting.PASSWORD_COLUMN.value = "password";
            ConfigSetting.ADDRESS_COLUMN.value = "address";
            ConfigSetting.REGISTER_DATE_COLUMN.value = "registered";
            ConfigSetting.LAST_LOGIN_COLUMN.value = "last";

            FolderTask task = new FolderTask(dir.toFile(), ImportSource.LOGOUT);
            task.handleEntry("Bob", "$SHA$salt$hash", null);
            task.handleEntry("bob", "other", null);

            try (QueryResult result = executor.query("SELECT name, password FROM accounts")) {
                ResultSet rows = result.getValue();
                assertTrue(rows.next());
                assertEquals("bob", rows.getString(1));
                // the source's hash is kept as it is: the account logs in with its old password
                assertEquals("$SHA$salt$hash", rows.getString(2));
                assertFalse(rows.next());
            }
            assertEquals(1, task.imported);
        } finally {
            executor.flush();
        }
    }

    @Test
    void oneImportRunsAtATimeAndOnlyWhereItsSourcesDataIs(@TempDir Path dir) throws InterruptedException {
        FolderTask missing = new FolderTask(dir.toFile(), ImportSource.STATUS);
        assertFalse(missing.start(null));
        assertTrue(dir.resolve("LOGOUT").toFile().mkdir());
        assertTrue(dir.resolve("AUTH").toFile().mkdir());

        FolderTask first = new FolderTask(dir.toFile(), ImportSource.LOGOUT);
        FolderTask second = new FolderTask(dir.toFile(), ImportSource.AUTH);
        assertSame(first, ImportSource.LOGOUT.getTask());
        assertTrue(first.start(null));
        assertSame(first, AbstractPluginTask.getCurrent());
        assertFalse(second.start(null));

        first.release.countDown();
        first.thread.join();
        assertNull(AbstractPluginTask.getCurrent());
        assertTrue(second.start(null));
        second.release.countDown();
        second.thread.join();
    }
}
