package com.prisarel.login;

import java.util.UUID;

public class PlayerProfile4 {
    public UUID uniqueId;
    public String name;
    public StringPair2[] entries;
}
