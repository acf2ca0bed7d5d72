/*
 * Fills TaskSwitchMap's TaskType switch table when the class loads. Five case numbers go into
 * TaskSwitchMap.cases, then START, STOP, PAUSE, RESUME and RESET take cases[0] through cases[4] by
 * ordinal. After each assignment a test may end the block early with break mapping, which leaves
 * the later constants at 0.
 */
package com.prisarel.login;

class TaskLengthTables {

    private static int[] cachedCounts;

    /**
     * The first three case numbers come from the lengths of string helper results; the last two
     * come from constant arithmetic.
     */
    private static void initCounts() {
        TaskSwitchMap.cases = new int[5];
        TaskSwitchMap.cases[0] = StringStash.decode("\u009f",
                (byte) 45, 65).length();
        TaskSwitchMap.cases[1] = StringTable.decode("\u009f\u00a0",
                (byte) 45, 65).length();
        TaskSwitchMap.cases[2] = StringRegistry.decode("\u009f\u00a0\u00a1",
                (byte) 45, 65).length();
        // 0 ^ 4 is 4, so RESUME's case number is 4.
        TaskSwitchMap.cases[3] = 0 ^ 4;
        // 0xb3 ^ 0x83 is 0x30 and 0x57 ^ 0x62 is 0x35; 0x30 ^ 0x35 gives 5 for RESET.
        TaskSwitchMap.cases[4] = 0xb3 ^ 0x83 ^ (0x57 ^ 0x62);
    }

    // Maps each constant to its case number; a constant that no longer exists is skipped.
    static {
        TaskSwitchMap.initCounts();
        // Holds one slot per TaskType constant, indexed by ordinal.
        TaskSwitchMap.$SwitchMap$com$prisarel$login$TaskType = new int[TaskType.values().length];
        mapping: {
            startCase: {
                try {
                    TaskSwitchMap.$SwitchMap$com$prisarel$login$TaskType[TaskType.START.ordinal()] = TaskSwitchMap.cases[0];
                } catch (NoSuchFieldError e) {
                    break startCase;
                }
                "".length();
                // If the first length exceeds the second, the remaining four constants stay
                // unmapped.
                if (StringStash.decode("\u009f", (byte) 26, 65).length()
                        > StringDepot.decode("\u009f\u00a0", (byte) 26, 65).length()) {
                    break mapping;
                }
            }
            stopCase: {
                try {
                    TaskSwitchMap.$SwitchMap$com$prisarel$login$TaskType[TaskType.STOP.ordinal()] = TaskSwitchMap.cases[1];
                } catch (NoSuchFieldError e) {
                    break stopCase;
                }
                "".length();
                if (StringArchive.unscramble("\u009f\u00a0", (byte) 26, 67).length()
                        > StringLedger.restore("\u04dc\u04dd", (byte) 26, 70).length()) {
                    break mapping;
                }
            }
            pauseCase: {
                try {
                    TaskSwitchMap.$SwitchMap$com$prisarel$login$TaskType[TaskType.PAUSE.ordinal()] = TaskSwitchMap.cases[2];
                } catch (NoSuchFieldError e) {
                    break pauseCase;
                }
                "".length();
                // 0x4d ^ 0x57 and 0x58 ^ 0x42 are both 0x1a, so the right side is 0x1a & ~0x1a,
                // which is 0; the break runs only when the length is 0 or less.
                if (-StringRegistry.reveal("\u03d5", (byte) 26, 69).length()
                        >= ((0x4d ^ 0x57) & ~(0x58 ^ 0x42))) {
                    break mapping;
                }
            }
            resumeCase: {
                try {
                    TaskSwitchMap.$SwitchMap$com$prisarel$login$TaskType[TaskType.RESUME.ordinal()] = TaskSwitchMap.cases[3];
                } catch (NoSuchFieldError e) {
                    break resumeCase;
                }
                "".length();
                // 0x57 ^ 0x53 is 4, which is not <= 0, so this break never runs and RESET is
                // always tried.
                if ((0x57 ^ 0x53) <= 0) {
                    break mapping;
                }
            }
            resetCase: {
                try {
                    TaskSwitchMap.$SwitchMap$com$prisarel$login$TaskType[TaskType.RESET.ordinal()] = TaskSwitchMap.cases[4];
                } catch (NoSuchFieldError e) {
                    break resetCase;
                }
                "".length();
                if (StringPool.unshift("\u04dc\u04dd\u04de", (byte) 26, 71).length() <= 0) {}
            }
        }
    }
}
