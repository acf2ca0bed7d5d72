package com.prisarel.login;

/**
 * The builder of one database section of an import source's configuration file (006's
 * EncryptedStringPool): 006's LegacyAuthDatabase sets the section's kind and each value as it reads
 * the section's lines, then builds it. No part of the first commit declares it under a usable name
 * (the caller calls it MessageBuilder, a name the build gives 015's clickable message; other
 * releases' copies are 003's MessageBuilder, 005's and 008's ProfileBuilder); written from that
 * caller. The keys of the section's lines are hidden text, so which line holds the server's
 * address, database, user, password or file cannot be read from the first commit: the texts fill
 * the section's four texts and its file's name in the order the caller reads the lines, the number
 * (the port) its number.
 */
public class DatabaseInfoBuilder {
    private Author author;
    private String subtitle;
    private String body;
    private String footer;
    private int priority;
    private String heading;
    private String summary;

    DatabaseInfoBuilder() {
    }

    public DatabaseInfoBuilder setAuthor(Author author) {
        this.author = author;
        return this;
    }

    public DatabaseInfoBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public DatabaseInfoBuilder setBody(String body) {
        this.body = body;
        return this;
    }

    public DatabaseInfoBuilder setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    public DatabaseInfoBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public DatabaseInfoBuilder setHeading(String heading) {
        this.heading = heading;
        return this;
    }

    public DatabaseInfoBuilder setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public EncryptedStringPool buildEncryptedStringPool() {
        return new EncryptedStringPool(author, subtitle, body, footer, heading, priority, summary);
    }
}
