/*
 * Adds no members, so CommonTask's behaviour is used unchanged under this type.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class SecondaryCommonTask extends CommonTask {
}
