// Stand-in for the BungeeCord proxy's own classes (not served by any registry reached here): called members only.
package net.md_5.bungee.connection;

/** The profile that the session server returns for a logged-in player. */
public class LoginResult {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
