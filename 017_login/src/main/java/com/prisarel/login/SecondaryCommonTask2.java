package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behaviour; serves only as a distinct CommonTask type.
 */
public class SecondaryCommonTask2 extends CommonTask {
  /** No-Op */
}
