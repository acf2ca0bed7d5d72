package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config store that the BungeeCord platform hands the core (BungeeProxyPlatform.getStore). */
class BungeeConfigStoreTest {

    @TempDir
    File dir;

    @Test
    void bungeeStoreReadsChangesAndSavesYaml() throws Exception {
        FileStore store = new BungeeProxyPlatform(null).getStore();
        File file = new File(dir, "config.yml");
        Files.writeString(file.toPath(), "a: 1\nempty:\nlist: text\nsection:\n  key: value\n");

        Object config = store.load(file);
        assertTrue(store.contains(config, "a"));
        assertFalse(store.contains(config, "empty"));
        assertEquals(Set.of("key"), store.keys(config, "section"));
        assertEquals(List.of("d"), store.mergeList(config, "list", List.of("d")));

        store.set(config, "section.key", "changed");
        store.save(config, file);
        assertEquals("changed", store.getString(store.load(file), "section.key"));
    }
}
