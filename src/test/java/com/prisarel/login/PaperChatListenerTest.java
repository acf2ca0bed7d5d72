package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import io.papermc.paper.event.player.AsyncChatEvent;
import java.util.stream.Stream;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Paper's chat (004's ChatListener2, the start's OptionalListener.PAPER_CHAT): the chat of a player
 * puts him to the build's chat rule (ChatFilter: no chat before login), whose login check reads his
 * session; the session class stops in its class initialiser on hidden text (an undecoded cipher
 * name), so the chat is never cancelled or let through. The start hands the listener the plugin,
 * which no test can create (its class initialiser stops the same way); the rule does not read it.
 */
class PaperChatListenerTest {

    @Test
    void chatIsPutToTheLoginCheckWhichStopsOnHiddenText() {
        assertTrue(OptionalListener.PAPER_CHAT.hasListener());
        ChatListener2 listener = new ChatListener2(null);
        Player player = mock(Player.class);
        when(player.getName()).thenReturn("Alex");
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text("hello"));

        Throwable stop = assertThrows(Throwable.class, () -> listener.onAsyncChat(event));
        assertEquals("com.prisarel.login.PlayerCache", failedInitialiser(stop));
        assertFalse(event.isCancelled());
    }

    /** The class whose static initialiser the failure came from. */
    private static String failedInitialiser(Throwable thrown) {
        Throwable cause = thrown instanceof ExceptionInInitializerError ? thrown.getCause() : thrown;
        return Stream.of(cause.getStackTrace()).filter(frame -> frame.getMethodName().equals("<clinit>"))
                .map(StackTraceElement::getClassName).findFirst().orElse("");
    }
}
