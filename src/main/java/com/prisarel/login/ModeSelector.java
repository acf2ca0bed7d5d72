package com.prisarel.login;

import java.nio.charset.StandardCharsets;

/**
 * The plugin's choice of a SelectionMode, which 015's SelectionModeCommand sets (select) and applies
 * (reload until getAuthData().isReady()). No part of the first commit declares it (the file calls
 * it the plugin's account manager); written from that caller. The choice is kept in the plugin's
 * data store (getConfiguration().getCache(), where the other 015 commands keep their entries):
 * select stores it, reload takes the stored choice, which is ready once one is stored. What stays
 * hidden: the store's key, held as an empty text.
 */
public final class ModeSelector {

    /** The data store's key of the choice: hidden text. */
    static final String MODE_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);

    final nLogin plugin;
    Data data = new Data(null);

    ModeSelector(nLogin plugin) {
        this.plugin = plugin;
    }

    /** Stores the choice; it is taken at the next reload. */
    public void select(SelectionMode mode) {
        plugin.getConfiguration().getCache().put(MODE_KEY, mode.name()).save();
    }

    /** Takes the choice the data store holds. */
    public void reload() {
        data = new Data(SelectionMode.byName(plugin.getConfiguration().getCache().get(MODE_KEY)));
    }

    public Data getAuthData() {
        return data;
    }

    /** The choice taken at the last reload. */
    public static final class Data {
        final SelectionMode mode;

        Data(SelectionMode mode) {
            this.mode = mode;
        }

        /** Whether the last reload found a choice. */
        public boolean isReady() {
            return mode != null;
        }
    }
}
