// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): the
// members the code calls (title, subTitle, fadeIn, fadeOut, stay); the others only because the
// API's Title interface that the proxy hands it to requires them.
package net.md_5.bungee;

import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/** The proxy's title: text and timings sent to a player's screen. */
public class BungeeTitle implements Title {

    @Override
    public Title title(BaseComponent text) {
        return this;
    }

    @Override
    public Title title(BaseComponent... text) {
        return this;
    }

    @Override
    public Title subTitle(BaseComponent text) {
        return this;
    }

    @Override
    public Title subTitle(BaseComponent... text) {
        return this;
    }

    @Override
    public Title fadeIn(int ticks) {
        return this;
    }

    @Override
    public Title stay(int ticks) {
        return this;
    }

    @Override
    public Title fadeOut(int ticks) {
        return this;
    }

    @Override
    public Title clear() {
        return this;
    }

    @Override
    public Title reset() {
        return this;
    }

    @Override
    public Title send(ProxiedPlayer player) {
        return this;
    }
}
