package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;

/**
 * Archives the plugin's data folder before LoginFileMigrator moves and removes the old folder
 * layout (LoginFileMigrator.migrate: archiveLoginData(plugin, null, the language texts)). No part of
 * the first commit holds 015's copy; the other releases' copies (001's LogArchiver.archiveLogs,
 * 003's BackupManager.createBackup, 004's CacheExtractor.extractToCache, 016's
 * ResourceExtractor.copyFiles, …: plugin, optional sender, and a message choice) all zip the data
 * folder's files, but for the archives' own folder, into a dated file in that folder, and do nothing
 * when there is no file; none compiles with the build. Written from them. What stays hidden: the
 * archives' folder name and the file name's separators (nLogin.setupLogFile builds its log names
 * from the same date parts), and the messages a sender would get; the migrator names no sender,
 * 015's backup command (LoginCommandHandler) does.
 */
public final class LoginSessionStore {

    /** Set while an archive is being written. */
    private static volatile boolean archiving;

    private LoginSessionStore() {
    }

    /** Whether an archive is being written (015's backup command, LoginCommandHandler, then only says so). */
    public static boolean isArchiving() {
        return archiving;
    }

    /**
     * The backup command's archive: the sender is told when it starts and when it ends. The texts,
     * and the two forms of them that the sender's state would choose between, are hidden, so each
     * line is empty whatever the state.
     */
    public static File archiveLoginData(nLogin plugin, Nameable sender, PlayerMode state) {
        sender.add(hidden());
        File archive = archiveLoginData(plugin, null, MessageService.get());
        sender.add(hidden());
        return archive;
    }

    /** The archive written, or null when the data folder holds nothing to archive or it fails. */
    public static File archiveLoginData(nLogin plugin, CommandSender sender, Map<MessageKey, String> texts) {
        archiving = true;
        try {
            return writeArchive(plugin);
        } finally {
            archiving = false;
        }
    }

    private static File writeArchive(nLogin plugin) {
        File folder = new File(plugin.getDataFolder(), hidden());
        if (!folder.exists() && !folder.mkdirs()) {
            LoginLogger.logException(hidden(), new IOException(folder.toString()));
            return null;
        }
        File[] present = plugin.getDataFolder().listFiles();
        List<File> files = present == null ? List.of()
                : Arrays.stream(present).filter(file -> !file.equals(folder)).collect(Collectors.toList());
        if (files.isEmpty()) {
            return null;
        }
        RelativeTimeFormatter date = new RelativeTimeFormatter();
        String name = date.getYearsText() + hidden() + date.getMonthsText() + hidden() + date.getDaysText();
        File archive = new File(folder, name + hidden());
        for (int copy = 1; archive.exists(); copy++) {
            archive = new File(folder, name + hidden() + copy + hidden());
        }
        try (ZipFile zip = new ZipFile(archive)) {
            for (File file : files) {
                if (file.isDirectory()) {
                    zip.addFolder(file);
                } else {
                    zip.addFile(file);
                }
            }
        } catch (IOException e) {
            // As in the other releases, a failed archive is logged and the caller goes on.
            LoginLogger.logException(hidden(), e);
            return null;
        }
        return archive;
    }

    private static String hidden() {
        return new String(new byte[] {}, StandardCharsets.UTF_8);
    }
}
