/*
 * Declares a source for a possibly absent login location detector.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface LocationHolder {

    @Nullable
    CitizensNpcDetector getLocation();

}
