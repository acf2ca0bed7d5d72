package com.prisarel.login;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.kyori.adventure.text.Component;

@AllArgsConstructor
public class ComponentLoginHandler implements Session {

    private static int defaultIndex;

    static {
        defaultIndex = (0 >>> 87 | 0 << ((~87) + 1));
    }

    @Getter
    private final PluginContext taskKey;

    @Override
    public boolean isAllowed(CommandOwner owner, Player2 person, HookPoint hookPoint) {
        return hookPoint.has(AttributeKey2.latencyLong);
    }

    @Override
    public FlagArray[] createMessages(CommandOwner owner, Player2 person, HookPoint session, Arguments context) {
        List<Component> messages = session.remove(AttributeKey2.latencyLong);
        if (messages != null) {
            messages.forEach(message -> owner.getMessageSender().send(person, message));
        }

        Session.super.finish(owner, person, session);

        return new FlagArray[defaultIndex];
    }

}
