package com.prisarel.login;

/**
 * Every field here is private and static, so they exist once per loaded class and only code inside
 * this class can read or write them.
 */
public class ConstantTables {

    /**
     * Until something assigns them, long fields start at 0L and int fields at 0, so a zero here
     * cannot be told apart from a field that was never set.
     */
    private static long STORED_LONG_1;
    private static long STORED_LONG_2;
    private static int STORED_INT_1;
    private static int STORED_INT_2;
    private static int STORED_INT_3;
    private static long STORED_LONG_3;
    private static long STORED_LONG_4;
    private static long STORED_LONG_5;
    private static int STORED_INT_4;
    private static long STORED_LONG_6;
    private static int STORED_INT_5;
    private static int STORED_INT_6;
    private static int STORED_INT_7;
    private static int STORED_INT_8;
    private static long STORED_LONG_7;
    private static long STORED_LONG_8;
    private static int STORED_INT_9;
    private static long STORED_LONG_9;
    private static int STORED_INT_10;
    private static int STORED_INT_11;
    private static long STORED_LONG_10;
    private static int STORED_INT_12;
    private static long STORED_LONG_11;
    private static long STORED_LONG_12;
    private static int STORED_INT_13;
    private static int STORED_INT_14;
    private static int STORED_INT_15;
    private static int STORED_INT_16;
    private static long STORED_LONG_13;
    private static int STORED_INT_17;
    private static long STORED_LONG_14;
    private static long STORED_LONG_15;
    private static int STORED_INT_18;
    private static long STORED_LONG_16;
    private static int STORED_INT_19;
    private static int STORED_INT_20;
    private static long STORED_LONG_17;
    /**
     * This array reference starts as null, so any reader must expect null before it is assigned.
     */
    private static String[] STORED_STRINGS_1;
    private static int STORED_INT_21;
    private static long STORED_LONG_18;
    private static int STORED_INT_22;
    private static long STORED_LONG_19;
    private static int STORED_INT_23;
    private static int STORED_INT_24;
    private static int STORED_INT_25;
    private static long STORED_LONG_20;
    private static int STORED_INT_26;
    private static int STORED_INT_27;
    private static int STORED_INT_28;
    private static int STORED_INT_29;
    private static int STORED_INT_30;
    private static int STORED_INT_31;
    private static int STORED_INT_32;
    private static int STORED_INT_33;
    private static int STORED_INT_34;
    private static int STORED_INT_35;
    private static long STORED_LONG_21;
    private static long STORED_LONG_22;
    private static int STORED_INT_36;
    /**
     * Like the other String array, this starts as null until it is assigned.
     */
    private static String[] STORED_STRINGS_2;
    private static long STORED_LONG_23;
    private static long STORED_LONG_24;
    private static int STORED_INT_37;
    private static int STORED_INT_38;
    private static long STORED_LONG_25;
    private static long STORED_LONG_26;
    private static int STORED_INT_39;
    private static long STORED_LONG_27;
    private static long STORED_LONG_28;
    private static long STORED_LONG_29;
    private static long STORED_LONG_30;
    private static int STORED_INT_40;
    private static int STORED_INT_41;
    private static long STORED_LONG_31;
    private static int STORED_INT_42;
    private static int STORED_INT_43;
    private static long STORED_LONG_32;
    private static int STORED_INT_44;
    private static long STORED_LONG_33;
    private static int STORED_INT_45;
    private static int STORED_INT_46;
    private static int STORED_INT_47;
    private static long STORED_LONG_34;
    private static long STORED_LONG_35;
    private static int STORED_INT_48;
    private static long STORED_LONG_36;
    private static int STORED_INT_49;
    private static long STORED_LONG_37;
    private static long STORED_LONG_38;
    private static int STORED_INT_50;
    /**
     * Being final, this must be assigned exactly once while the class initializes and can never
     * point to another array afterwards, but its elements can still be changed in place.
     */
    private static final int[] HashToken_CONSTANT_0;
    private static int STORED_INT_51;
    private static int STORED_INT_52;
    private static long STORED_LONG_39;
    private static long STORED_LONG_40;
    private static int STORED_INT_53;
    private static int STORED_INT_54;
    private static long STORED_LONG_41;
    private static long STORED_LONG_42;
    private static int STORED_INT_55;
    private static int STORED_INT_56;
    private static long STORED_LONG_43;
    private static long STORED_LONG_44;
    private static int STORED_INT_57;
    private static long STORED_LONG_45;
    private static long STORED_LONG_46;
    private static long STORED_LONG_47;
    private static int STORED_INT_58;
    private static long STORED_LONG_48;
    private static long STORED_LONG_49;
    private static int STORED_INT_59;
    private static long STORED_LONG_50;
    private static int STORED_INT_60;
    private static int STORED_INT_61;
    private static int STORED_INT_62;
    private static long STORED_LONG_51;
    private static long STORED_LONG_52;
    private static long STORED_LONG_53;
    private static int STORED_INT_63;
    private static int STORED_INT_64;
    private static long STORED_LONG_54;
    private static long STORED_LONG_55;

}
