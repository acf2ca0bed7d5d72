package com.prisarel.login;

/**
 * Sends chat lines and, for players, on-screen titles that report each step of a password check.
 * It also writes accepted passwords into the plugin's data table.
 */
public class AuthMessenger {

    /**
     * Every text shown is picked by sendKey, so each branch below has a matching pair of messages.
     * A null password throws at the length check before anything is validated or stored.
     */
    public static void checkPassword(PluginBridge7<?> plugin, Nameable sender, String password, boolean sendKey, boolean sendMessage) {
        // Only AuthPlayer senders get titles. Any other Nameable receives chat lines through add
        // only.
        if (sender instanceof AuthPlayer) {
((AuthPlayer) sender).sendTitle(resolveText0(StringTable.TEXT0_SEED, StringTable.TEXT0_KEY), sendKey ? resolveText1(StringTable.TEXT1_SEED_A & StringTable.TEXT1_SEED_B, StringTable.TEXT1_KEY)
                    : resolveText3(StringTable.TEXT3_SEED, StringTable.TEXT3_KEY) + StringTable.SEPARATOR + resolveText2(StringTable.TEXT2_SEED, StringTable.TEXT2_KEY_A ^ StringTable.TEXT2_KEY_B), StringTable.TITLE1_FADE_IN, StringTable.TITLE1_STAY, StringTable.TITLE1_FADE_OUT);
        }

        // This opening line is sent on every call, before any check, so the sender always sees at
        // least one message.
        sender.add(sendKey ? resolveText5(StringTable.TEXT5_SEED, StringTable.TEXT5_KEY_A ^ StringTable.TEXT5_KEY_B) + StringTable.SEPARATOR + resolveText4(StringTable.TEXT4_SEED, StringTable.TEXT4_KEY_A ^ StringTable.TEXT4_KEY_B)
                    : resolveText7(StringTable.TEXT7_SEED, StringTable.TEXT7_KEY_A ^ StringTable.TEXT7_KEY_B) + StringTable.SEPARATOR + resolveText6(StringTable.TEXT6_SEED, StringTable.TEXT6_KEY_A ^ StringTable.TEXT6_KEY_B));

        // The length must match REQUIRED_LENGTH exactly. On a mismatch the validator is never run
        // and nothing is written to the table.
        if (password.length() != StringTable.REQUIRED_LENGTH) {
            sender.add(sendKey ? resolveText9(StringTable.TEXT9_SEED, StringTable.TEXT9_KEY_A ^ StringTable.TEXT9_KEY_B) + StringTable.SEPARATOR + resolveText8(StringTable.TEXT8_SEED, StringTable.TEXT8_KEY_A ^ StringTable.TEXT8_KEY_B)
                        : resolveText11(StringTable.TEXT11_SEED, StringTable.TEXT11_KEY) + StringTable.SEPARATOR + resolveText10(StringTable.TEXT10_SEED, StringTable.TEXT10_KEY_A ^ StringTable.TEXT10_KEY_B));
            if (sender instanceof AuthPlayer) {
                ((AuthPlayer) sender).sendTitle(resolveText12(StringTable.TEXT12_SEED_A & StringTable.TEXT12_SEED_B, StringTable.TEXT12_KEY), sendKey
                        ? resolveText14(StringTable.TEXT14_SEED, StringTable.TEXT14_KEY_A ^ StringTable.TEXT14_KEY_B) + StringTable.SEPARATOR
                        + resolveText13(StringTable.TEXT13_SEED, StringTable.TEXT13_KEY)
                                : resolveText16(StringTable.TEXT16_SEED, StringTable.TEXT16_KEY_A ^ StringTable.TEXT16_KEY_B) + StringTable.SEPARATOR
                                        + resolveText15(StringTable.TEXT15_SEED, StringTable.TEXT15_KEY_A ^ StringTable.TEXT15_KEY_B),

                        StringTable.TITLE2_FADE_IN, StringTable.TITLE2_STAY, StringTable.TITLE2_FADE_OUT);
            }
        }

        else {
            // This is read before validation and may be null. The match test below checks for null
            // before comparing.
            String birthday = plugin.getData().getTable().getValue(resolveText17(StringTable.TEXT17_SEED, StringTable.TEXT17_KEY_A ^ StringTable.TEXT17_KEY_B));
            // Status and result are read back from the validator after this call, not returned by
            // it, so validate must run before those reads.
            plugin.getValidator().validate(password);
            // On a rejected status, messages and a title are sent and the method ends without
            // touching the table.
            if (!plugin.getValidator().getStatus().isAccepted()) {
                if (sendKey) {
                    sender.add(resolveText18(StringTable.TEXT18_SEED, StringTable.TEXT18_KEY_A ^ StringTable.TEXT18_KEY_B));
                    sender.add(
resolveText19(StringTable.TEXT19_SEED_A & StringTable.TEXT19_SEED_B, StringTable.TEXT19_KEY));
                } else {
                    sender.add(resolveText20(StringTable.TEXT20_SEED, StringTable.TEXT20_KEY_A ^ StringTable.TEXT20_KEY_B));
                    sender.add(
                            resolveText21(StringTable.TEXT21_SEED, StringTable.TEXT21_KEY_A ^ StringTable.TEXT21_KEY_B));
                }

                if (sender instanceof AuthPlayer) {
                    ((AuthPlayer) sender).sendTitle(
resolveText22(StringTable.TEXT22_SEED, StringTable.TEXT22_KEY_A ^ StringTable.TEXT22_KEY_B),
                            sendKey ? resolveText23(StringTable.TEXT23_SEED, StringTable.TEXT23_KEY_A ^ StringTable.TEXT23_KEY_B)
                                    : resolveText24(StringTable.TEXT24_SEED, StringTable.TEXT24_KEY),
                            StringTable.TITLE3_FADE_IN, StringTable.TITLE3_STAY, StringTable.TITLE3_FADE_OUT);
                }
            } else {
                // Codes strictly between 0 and STATUS_LIMIT count as success. Zero, negative codes
                // and codes of STATUS_LIMIT or more go to the switch instead.
                int index = plugin.getValidator().getResult().getCode();
                if (index > 0 && index < StringTable.STATUS_LIMIT) {
                    // the password matches the stored value
                    if (birthday != null && birthday.equalsIgnoreCase(password)) {
                        if (sendKey) {
                            sender.add(
resolveText26(StringTable.TEXT26_SEED, StringTable.TEXT26_KEY) + StringTable.SEPARATOR + resolveText25(StringTable.TEXT25_SEED, StringTable.TEXT25_KEY_A ^ StringTable.TEXT25_KEY_B));
                            sender.add(resolveText27(StringTable.TEXT27_SEED, StringTable.TEXT27_KEY_A ^ StringTable.TEXT27_KEY_B));
                        } else {
                            sender.add(
resolveText29(StringTable.TEXT29_SEED, StringTable.TEXT29_KEY) + StringTable.SEPARATOR + resolveText28(StringTable.TEXT28_SEED, StringTable.TEXT28_KEY_A ^ StringTable.TEXT28_KEY_B));
                            sender.add(resolveText30(StringTable.TEXT30_SEED_A & StringTable.TEXT30_SEED_B, StringTable.TEXT30_KEY));
                        }

                        // The match compares case-insensitively. The key is built with a trailing
                        // separator, and a single entry is saved.
                        plugin.getData().getTable().set(resolveText31(StringTable.TEXT31_SEED, StringTable.TEXT31_KEY) + StringTable.SEPARATOR, password)
                                .save();

                        if (sender instanceof AuthPlayer) {
                            ((AuthPlayer) sender).sendTitle(resolveText32(StringTable.TEXT32_SEED_A & StringTable.TEXT32_SEED_B, StringTable.TEXT32_KEY),
                                    sendKey ? resolveText33(StringTable.TEXT33_SEED, StringTable.TEXT33_KEY_A ^ StringTable.TEXT33_KEY_B)
                                            : resolveText34(StringTable.TEXT34_SEED, StringTable.TEXT34_KEY_A ^ StringTable.TEXT34_KEY_B),
                                    StringTable.TITLE4_FADE_IN, StringTable.TITLE4_STAY, StringTable.TITLE4_FADE_OUT);
                        }

                        // Returning here skips the two-entry write and the success messages below,
                        // so a matching password never reaches them.
                        return;
                    }

                    // Both entries are set on the same chain and written by one save, so they are
                    // persisted together.
                    plugin.getData().getTable()
.set(resolveText39(StringTable.TEXT39_SEED, StringTable.TEXT39_KEY) + StringTable.SEPARATOR + resolveText38(StringTable.TEXT38_SEED, StringTable.TEXT38_KEY_A ^ StringTable.TEXT38_KEY_B), password)
                            .set(resolveText36(StringTable.TEXT36_SEED, StringTable.TEXT36_KEY) + StringTable.SEPARATOR
                                    + resolveText35(StringTable.TEXT35_SEED, StringTable.TEXT35_KEY_A ^ StringTable.TEXT35_KEY_B),
                                    resolveText37(StringTable.TEXT37_SEED, StringTable.TEXT37_KEY_A ^ StringTable.TEXT37_KEY_B))
                            .save();

                    if (sendKey) {
                        sender.add(resolveText40(StringTable.TEXT40_SEED, StringTable.TEXT40_KEY_A ^ StringTable.TEXT40_KEY_B));
                        sender.add(resolveText41(StringTable.TEXT41_SEED, StringTable.TEXT41_KEY));
                    } else {
                        sender.add(resolveText42(StringTable.TEXT42_SEED_A & StringTable.TEXT42_SEED_B, StringTable.TEXT42_KEY));
                        sender.add(
resolveText43(StringTable.TEXT43_SEED, StringTable.TEXT43_KEY_A ^ StringTable.TEXT43_KEY_B));
                    }

                    if (sender instanceof AuthPlayer) {
                        ((AuthPlayer) sender).sendTitle(resolveText44(StringTable.TEXT44_SEED, StringTable.TEXT44_KEY_A ^ StringTable.TEXT44_KEY_B),
                                sendKey ? resolveText45(StringTable.TEXT45_SEED_A & StringTable.TEXT45_SEED_B, StringTable.TEXT45_KEY)
                                        : resolveText46(StringTable.TEXT46_SEED, StringTable.TEXT46_KEY),
                                StringTable.TITLE5_FADE_IN, StringTable.TITLE5_STAY, StringTable.TITLE5_FADE_OUT);
                    }
                } else {
                    // Case 5 is last and needs no break. Codes not listed, such as 1 or 6, send no
                    // chat line here, but the title below is still shown.
                    switch (index) {
                        case 0:
                            sender.add(sendKey
                                    ? resolveText48(StringTable.TEXT48_SEED_A & StringTable.TEXT48_SEED_B, StringTable.TEXT48_KEY) + StringTable.SEPARATOR
                                            + resolveText47(StringTable.TEXT47_SEED, StringTable.TEXT47_KEY)
                                    : resolveText50(StringTable.TEXT50_SEED, StringTable.TEXT50_KEY) + StringTable.SEPARATOR + resolveText49(StringTable.TEXT49_SEED, StringTable.TEXT49_KEY_A ^ StringTable.TEXT49_KEY_B));
                            break;

                        case 2:
                            if (sendKey) {
                                sender.add(resolveText51(StringTable.TEXT51_SEED_A & StringTable.TEXT51_SEED_B, StringTable.TEXT51_KEY));
                                sender.add(resolveText52(StringTable.TEXT52_SEED, StringTable.TEXT52_KEY));
                            } else {
                                sender.add(resolveText53(StringTable.TEXT53_SEED_A & StringTable.TEXT53_SEED_B, StringTable.TEXT53_KEY));
                                sender.add(resolveText54(StringTable.TEXT54_SEED_A & StringTable.TEXT54_SEED_B, StringTable.TEXT54_KEY));
                            }
                            break;

                        case 3:
                            sender.add(sendKey ? resolveText56(StringTable.TEXT56_SEED_A & StringTable.TEXT56_SEED_B, StringTable.TEXT56_KEY) + StringTable.SEPARATOR + resolveText55(StringTable.TEXT55_SEED, StringTable.TEXT55_KEY)
                                        : resolveText58(StringTable.TEXT58_SEED, StringTable.TEXT58_KEY) + StringTable.SEPARATOR
                                        + resolveText57(StringTable.TEXT57_SEED, StringTable.TEXT57_KEY));
                            break;

                        case 4:
                            sender.add(sendKey ? resolveText60(StringTable.TEXT60_SEED, StringTable.TEXT60_KEY) + StringTable.SEPARATOR + resolveText59(StringTable.TEXT59_SEED, StringTable.TEXT59_KEY_A ^ StringTable.TEXT59_KEY_B)
                                : resolveText62(StringTable.TEXT62_SEED, StringTable.TEXT62_KEY_A ^ StringTable.TEXT62_KEY_B) + StringTable.SEPARATOR
                                        + resolveText61(StringTable.TEXT61_SEED, StringTable.TEXT61_KEY));
                            break;

                        case 5:
                            sender.add(sendKey ? resolveText64(StringTable.TEXT64_SEED, StringTable.TEXT64_KEY_A ^ StringTable.TEXT64_KEY_B) + StringTable.SEPARATOR + resolveText63(StringTable.TEXT63_SEED, StringTable.TEXT63_KEY_A ^ StringTable.TEXT63_KEY_B)
                                        : resolveText66(StringTable.TEXT66_SEED_A & StringTable.TEXT66_SEED_B, StringTable.TEXT66_KEY) + StringTable.SEPARATOR
                                                + resolveText65(StringTable.TEXT65_SEED, StringTable.TEXT65_KEY_A ^ StringTable.TEXT65_KEY_B));
                    }

                    // This title is sent for every code that reaches the switch, including codes
                    // the switch does not list.
                    if (sender instanceof AuthPlayer) {
                        ((AuthPlayer) sender).sendTitle(
                                resolveText67(StringTable.TEXT67_SEED, StringTable.TEXT67_KEY), sendKey
                                        ? resolveText69(StringTable.TEXT69_SEED, StringTable.TEXT69_KEY_A ^ StringTable.TEXT69_KEY_B) + StringTable.SEPARATOR
                                                + resolveText68(StringTable.TEXT68_SEED, StringTable.TEXT68_KEY_A ^ StringTable.TEXT68_KEY_B)
                                        : resolveText71(StringTable.TEXT71_SEED, StringTable.TEXT71_KEY_A ^ StringTable.TEXT71_KEY_B) + StringTable.SEPARATOR
                                                + resolveText70(StringTable.TEXT70_SEED, StringTable.TEXT70_KEY_A ^ StringTable.TEXT70_KEY_B),

                                StringTable.TITLE6_FADE_IN, StringTable.TITLE6_STAY, StringTable.TITLE6_FADE_OUT);
                    }
                }
            }
        }
    }

}
