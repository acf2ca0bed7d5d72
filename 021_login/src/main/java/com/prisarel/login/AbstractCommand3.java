package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Generated;
import lombok.Getter;

public abstract class AbstractCommand3 {
    private static int syncFlags = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223);
    private static int asyncFlags = (0 >>> 110 | 0 << -110) & ~0;
    private final String label;
    @Getter
    protected Session plugin;
    @Getter
    protected AuthSession mode;
    @Getter
    protected final ConfigSourceArg executor = ConfigSourceArg.DEFAULT;
    @Getter
    private final String permission;
    @Getter
    private final List<String> aliases;
    @Getter
    private final boolean hidden;
    @Getter
    private final boolean playerOnly;

    public AbstractCommand3(Session plugin, String label, String permission, boolean hidden, boolean playerOnly, String... aliases) {
        this.plugin = plugin;
        this.label = label;
        this.permission = permission;
        this.hidden = hidden;
        this.playerOnly = playerOnly;
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    protected List<String> tabComplete(MessageSender sender, String alias, String[] args) {
        return null;
    }

    @Generated
    public String getLabel() {
        return label;
    }

    protected abstract void run(MessageSender sender, String[] args);

    public void execute(MessageSender sender, String[] args) {
        mode = sender instanceof ClientSession
                ? plugin.getCacheRegistry().getCache((ClientSession) sender).getState() : Messenger2.getMode();
        run(sender, args);
    }

    protected boolean isAsync() {
        return mode != AuthSession.ASYNC_DEFAULT && mode != AuthSession.ASYNC_FORCED ? (asyncFlags & 1) != 0 : (syncFlags & 1) != 0;
    }
}
