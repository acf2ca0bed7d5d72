package com.prisarel.login;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The optional listeners LoginBootstrap registers at the Bukkit start: each module that has a
 * listener gets it registered with the host (LoginBootstrap calls this enum LoginMode, 015 has an
 * unrelated interface ListenerModule; PluginHooks' LoginMode is another enum). No part of the first
 * commit declares it. Its modules are the 015 listeners that no other start creates: the
 * protection listeners, each of which holds back what a player who has not logged in does; the
 * watcher of the packet plugin (PluginWatcher); and the spawn-location listener (Spigot's event);
 * with them, 009's sign-open listener (SignOpenListener), which no 015 file holds, and 004's Paper
 * listeners (PaperChatListener: chat; SpawnListener: a joining player's spawn; ConfigureJoinListener: the
 * configuration phase of a connection) and its CommandBlocker (the plugin's own command names, typed
 * by a player or the console), which no file of any part creates (the premium skin
 * listeners are PluginHooks' LoginMode handlers). A module has its listener when the server
 * holds every class the listener needs (older servers lack some, e.g. the air-change and hand-swap
 * events, and only Spigot and Paper have theirs), and the listener is created when it is asked for.
 * The class names are the host's; nothing of it is hidden.
 */
public enum OptionalListener {
    AIR_CHANGE(AirGuardListener::new, "org.bukkit.event.entity.EntityAirChangeEvent"),
    SWAP_HAND_ITEMS(SwapHandItemsListener::new, "org.bukkit.event.player.PlayerSwapHandItemsEvent"),
    SIGN_OPEN(SignOpenListener::new, "org.bukkit.event.player.PlayerSignOpenEvent"),
    BLOCKS(BlockEditListener::new, "org.bukkit.event.block.BlockBreakEvent",
            "org.bukkit.event.block.BlockPlaceEvent", "org.bukkit.event.block.SignChangeEvent"),
    ENTITY_INTERACTION(EntityInteractAttackListener::new, "org.bukkit.event.player.PlayerInteractAtEntityEvent",
            "org.bukkit.event.entity.EntityDamageByEntityEvent"),
    ENTITIES(SecurityListener::new, "org.bukkit.event.entity.EntityDamageEvent",
            "org.bukkit.event.entity.EntityDamageByEntityEvent", "org.bukkit.event.entity.EntityInteractEvent",
            "org.bukkit.event.entity.EntityRegainHealthEvent", "org.bukkit.event.entity.EntityShootBowEvent",
            "org.bukkit.event.entity.EntityTargetEvent", "org.bukkit.event.entity.FoodLevelChangeEvent",
            "org.bukkit.event.entity.ProjectileLaunchEvent"),
    PAPER_CHAT(withPlugin(PaperChatListener::new), "io.papermc.paper.event.player.AsyncChatEvent"),
    PAPER_SPAWN_LOCATION(withPlugin(plugin -> new SpawnListener(plugin.getController())),
            "io.papermc.paper.event.player.AsyncPlayerSpawnLocationEvent"),
    SPAWN_LOCATION(SpawnLocationListener::new, "org.spigotmc.event.player.PlayerSpawnLocationEvent"),
    // 009's command-list listener (no 015 file holds it); servers before 1.13 lack its event
    COMMAND_LIST(CommandVisibilityListener::new, "org.bukkit.event.player.PlayerCommandSendEvent"),
    PLUGIN_WATCHER(PluginWatcher::new, "org.bukkit.event.server.PluginEnableEvent",
            "org.bukkit.event.server.PluginDisableEvent"),
    OWN_COMMANDS(withPlugin(CommandBlocker::new), "org.bukkit.event.server.ServerCommandEvent",
            "org.bukkit.event.player.PlayerCommandPreprocessEvent"),
    PAPER_CONNECTION_CONFIGURE(withPlugin(plugin -> new ConfigureJoinListener(plugin.getController())),
            "io.papermc.paper.event.connection.configuration.AsyncPlayerConnectionConfigureEvent");

    private final Supplier<ObjectListener> factory;
    private final String[] eventClasses;

    OptionalListener(Supplier<ObjectListener> factory, String... eventClasses) {
        this.factory = factory;
        this.eventClasses = eventClasses;
    }

    /** The server holds every event class that the listener handles. */
    public boolean hasListener() {
        for (String eventClass : eventClasses) {
            try {
                Class.forName(eventClass, false, OptionalListener.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                return false;
            }
        }
        return true;
    }

    public ObjectListener getListener() {
        return factory.get();
    }

    /**
     * For a listener that takes the plugin when it is created (004's): what the start registers
     * creates it with the plugin that registration hands over, and registers it.
     */
    private static Supplier<ObjectListener> withPlugin(Function<nLogin, ? extends ObjectListener> creator) {
        return () -> plugin -> creator.apply((nLogin) plugin).handle(plugin);
    }
}
