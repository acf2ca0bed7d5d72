package com.prisarel.login;

import lombok.Generated;
import lombok.Getter;

public class LoginEventHandler2 implements SessionHandler, PluginProvider2 {

    private static int trueFlag = 2 >>> 193 | 2 << ~193+1;
    private static int arrayLength;
    private static int argCount;
    @Getter private final PluginHost2 player;
    private static int falseFlag = 0 >>> 74 | 0 << -74;
    private static int secondIndex;
    private static int firstIndex;

    static {
        argCount = Integer.reverse(0);
        arrayLength = 8 >>> 226 | 8 << ~226+1;
        firstIndex = (0 >>> 211 | 0 << -211) & ~0;
        secondIndex = 0x4000 >>> 142 | 0x4000 << ~142+1;
    }

    @Override
    public void handleEvent(PluginContext context, PlayerSession6 key, ChatFormatter datacache, MessageBundle session, ModeEnum state) {
        switch (EnumSwitchMap6.modeMap[state.ordinal()]) {
            case 1:
            case 2: {
                this.getSessionData(datacache).setState(state == ModeEnum.ACCEPT ? LoginState3.ACCEPTED : LoginState3.DECLINED);
                SessionHandler.super.handleEvent(context, key, datacache, session, state);
            }
        }
    }

    @Override
    public boolean accepts(PluginContext context, PlayerSession6 key, ChatFormatter datacache) {
        return context.getSettings().isPromptEnabled() && this.getSessionData(datacache).getState() != LoginState3.DISMISSED ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    @Override
    public PlayerEntry[] getEntries(PluginContext context, PlayerSession6 key, ChatFormatter datacache, MessageBundle session) {
        MessageSender.sendMessage(key, FileStage.PROMPT, new Object[LoginEventHandler2.argCount]);
        ModeEnum[] choices = new ModeEnum[LoginEventHandler2.arrayLength];
        choices[LoginEventHandler2.firstIndex] = ModeEnum.ACCEPT;
        choices[LoginEventHandler2.secondIndex] = ModeEnum.DECLINE;
        return PlayerEntry.wrapAll(key, choices);
    }

    @Generated
    public LoginEventHandler2(PluginHost2 player) {
        this.player = player;
    }
}
