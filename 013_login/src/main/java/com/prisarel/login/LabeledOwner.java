package com.prisarel.login;

/**
 * Labeled owner.
 */
public final class LabeledOwner {

    /**
     * Owner.
     */
    private final ProxyContext owner;

    /**
     * Label.
     */
    private final String label;

    /**
     * Gets label.
     *
     * @return label
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Creates labeled owner.
     *
     * @param owner owner
     * @param label label
     */
    public LabeledOwner(ProxyContext owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    /**
     * Gets owner.
     *
     * @return owner
     */
    public ProxyContext getOwner() {
        return this.owner;
    }
}
