package com.prisarel.login;

public class PlayerSession3 {
    final PlayerAccount owner;
    final ValueStore helper;
    /**
     * The strings stay null and the flags stay false until their setters run.
     */
    String address;
    String password;
    String username;
    boolean registered;
    boolean authenticated;
    boolean premium;

    public boolean isRegistered() {
        return this.registered;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setUsername(String string2) {
        this.username = string2;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Returns the ValueStore built in the constructor, not the PlayerAccount passed in.
     */
    public ValueStore getOwner() {
        return this.helper;
    }

    public void setPassword(String string2) {
        this.password = string2;
    }

    /**
     * The ValueStore is built from the same account that is kept in owner, so both refer to one
     * entry.
     */
    public PlayerSession3(PlayerAccount entry) {
        this.owner = entry;
        this.helper = new ValueStore(this.owner);
    }

    public void setAuthenticated(boolean bl) {
        this.authenticated = bl;
    }

    public void setAddress(String string2) {
        this.address = string2;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public boolean isAuthenticated() {
        return this.authenticated;
    }
}
