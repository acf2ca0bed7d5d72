package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * 007's login check whose answers set the player's option (LoginOptionHandler): it applies only in
 * the settings' mode 9 with the feature on. Its answers keep the option in the player's cache
 * (PlayerCache), which stops in its class initialiser on hidden text, so no test runs them.
 */
class LoginOptionHandlerTest {

    @AfterEach
    void reset() {
        ConfigSetting.modeSettings.value = null;
        ConfigSetting.featureSettings.value = null;
    }

    @Test
    void appliesInModeNineWithTheFeatureOnOnly() {
        LoginOptionHandler check = new LoginOptionHandler(4);
        ConfigSetting.modeSettings.value = 9;
        ConfigSetting.featureSettings.value = true;
        assertTrue(check.isAllowed(null, null, null, null));

        ConfigSetting.modeSettings.value = 8;
        assertFalse(check.isAllowed(null, null, null, null));

        ConfigSetting.modeSettings.value = 9;
        ConfigSetting.featureSettings.value = false;
        assertFalse(check.isAllowed(null, null, null, null));
    }
}
