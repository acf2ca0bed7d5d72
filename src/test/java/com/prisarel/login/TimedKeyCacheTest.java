package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisarel.login.lib.caffeine.cache.Caffeine;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The recent values of StringUtils.checkAndRecord, built as it builds them (its class stops on hidden text). */
class TimedKeyCacheTest {

    /** A value touched twice in a row is new only the first time, however fast the second comes. */
    @Test
    void aValueSeenAgainIsNotNew() {
        TimedKeyCache seen = new TimedKeyCache(Caffeine.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES).build());
        for (int i = 0; i < 100; i++) {
            assertTrue(seen.touch("value" + i));
            assertFalse(seen.touch("value" + i));
        }
    }
}
