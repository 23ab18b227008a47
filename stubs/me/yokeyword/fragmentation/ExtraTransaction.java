// Stand-in for Fragmentation(X) (me.yokeyword, not served): a thin version with the visibility callbacks the app uses.
package me.yokeyword.fragmentation;

/** Extra options for the next fragment transaction; the app sets none. */
public abstract class ExtraTransaction {

    static final class Impl extends ExtraTransaction {
    }
}
