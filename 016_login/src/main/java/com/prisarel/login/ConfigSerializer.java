package com.prisarel.login;

public class ConfigSerializer extends AbstractTwoFactorHandler {

    public ConfigSerializer(Config config) {
        super(config, HandlerKind.CONFIG_SERIALIZER, MessageKey.CONFIG_SERIALIZER);
    }
}
