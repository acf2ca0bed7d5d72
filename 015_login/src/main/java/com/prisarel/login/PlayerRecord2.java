package com.prisarel.login;

import java.util.UUID;

public class PlayerRecord2 {

    public UUID uniqueId;

    public String name;

    public StringPair2[] entries;
}
