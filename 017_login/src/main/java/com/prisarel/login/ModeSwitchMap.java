/*
 * Fills EnumSwitchTable's PlayerMode switch map once, when this class is first initialized. It
 * first lets EnumSwitchTable set itself up, then allocates one int per PlayerMode constant. It
 * then writes the case codes for CRACKED and PREMIUM at their ordinals. Each constant is tried in
 * its own labeled block, so a constant missing at runtime leaves only its own slot at zero.
 */
package com.prisarel.login;

                class ModeSwitchMap {

                    private static int[] cachedModeIndices;
                    static int[] modeIndices;

                    static {
                        // This runs before the array is allocated and before caseValues is read
                        // below.
                        EnumSwitchTable.initSwitchCodes();
                        // Maps enum ordinals to switch case numbers; constants missing at runtime are skipped.
                        EnumSwitchTable.$SwitchMap$com$prisarel$login$PlayerMode = new int[PlayerMode.values().length];
                        done: {
                            crackedCase: {
                                try {
                                    // For example, if CRACKED has ordinal 0, slot 0 receives
                                    // caseValues[0]. Slots that are never written keep Java's
                                    // default of 0, which matches no case.
                                    EnumSwitchTable.$SwitchMap$com$prisarel$login$PlayerMode[PlayerMode.CRACKED.ordinal()] = EnumSwitchTable.caseValues[0];
                                } catch (NoSuchFieldError e) {
                                    // Leaving only crackedCase means PREMIUM's write is still
                                    // attempted.
                                    break crackedCase;
                                }
                                "".length();
                                // null != null is always false, so control always goes on to
                                // PREMIUM.
                                if (null != null) {
                                    break done;
                                }
                            }
                            premiumCase: {
                                try {
                                    EnumSwitchTable.$SwitchMap$com$prisarel$login$PlayerMode[PlayerMode.PREMIUM.ordinal()] = EnumSwitchTable.caseValues[1];
                                } catch (NoSuchFieldError e) {
                                    break premiumCase;
                                }
                                "".length();
                            }
                        }
                    }

                }
