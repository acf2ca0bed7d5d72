package com.prisarel.login;

/**
 * PluginBridge.getSettings() returns this controller. getCache() and getPlayerState() share the
 * ObjectListener type, so callers cannot tell them apart by type alone.
 */
public interface AuthenticationController {

    /**
     * Habilita todos os sistemas desativados utilizados na autenticação.
     */
    void enable();

    /**
     * Desativa todos os sistemas utilizados na autenticação.
     */
    void disable();

    /**
     * Obtém o gerenciador de sessões.
     */
    EncryptedConfig getSessionManager();

    /**
     * Verifica se o jogador está registrado.
     *
     * @param playerName o nome do jogador
     * @return true, se o jogador estiver registrado
     */
    boolean isRegistered(String playerName);

    ObjectListener getCache();

    /**
     * Obtém todos os jogadores com sessões criadas.
     */
    HandleType[] getPlayers();

    ObjectListener getPlayerState();

    SessionManager getAccounts();

    void reset();

    FrameCodec getStatus();

    TaskScheduler createSession(boolean needRegister);

    void flush();

    void load();
}
