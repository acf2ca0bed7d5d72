/*
 * Adapts one nLoginBukkit instance to LoginPluginProvider: each getter wraps that same object in a
 * fresh adapter, and load runs its startup steps. The static flags are fixed in the static
 * initializer and passed as booleans to the flag setters and the status adapter.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BukkitLoginFactory implements LoginPluginProvider {

    private static int flagAB = Integer.reverse(Integer.MIN_VALUE);
    private static int flagB;
    private static int flagC;
    private static int flagD;

    static {
        // Integer.reverse moves the sign bit of MIN_VALUE to bit 0, giving 1, so isEnabled passes
        // true.
        flagB = Integer.reverse(Integer.MIN_VALUE);
        // 4194304 is 2^22: >>>22 gives 1, and <<-22 shifts by 10 (low five bits of -22), pushing
        // 2^32 out of the int to 0; so flagC is 1.
        flagC = (4194304 >>> 22 | 4194304 << -22) & ~0;
        flagD = (0 >>> 18 | 0 << -18) & ~0;
    }

    private final nLoginBukkit bukkit;

    @Override
    public boolean isEnabled() {
        return BukkitFlagSetter.apply(bukkit, flagB != 0);
    }

    @Override
    public void load() {
        bukkit.prepare();
        // flagD is 0, so each player's message is formatted with an empty argument array.
        bukkit.getPlatform().getPlayers().forEach((text) -> { text.sendMessage(MessageService.format(AuthConfig.BROADCAST_MESSAGE, text, new Object[flagD])); });
        ListenerFlagSetter.apply(bukkit, flagAB != 0);
        bukkit.getManager().start();
    }

    @Override
    public void reset() {
    }

    @Override
    public AuthResultType getStatus() {
        return new AuthStatusAdapter((PluginContext) bukkit.getContext(), bukkit, flagC != 0);
    }

    @Override
    public nLoginAPI getApi() {
        return new ApiAdapter(bukkit);
    }

    @Override
    public StorageSession getStorage() {
        return new BukkitLoginHook(bukkit);
    }

    @Override
    public PlayerDataProvider getPlayerData() {
        return new PlayerDataProvider(bukkit);
    }
}
