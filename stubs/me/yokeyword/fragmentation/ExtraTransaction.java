// Stand-in for Fragmentation(X) (me.yokeyword, not served): a thin version with the visibility callbacks the app uses.
package me.yokeyword.fragmentation;

/** Extra options for the next fragment transaction (tag, custom animations). */
public abstract class ExtraTransaction {
    public abstract ExtraTransaction setTag(String tag);

    public abstract ExtraTransaction setCustomAnimations(int targetFragmentEnter, int currentFragmentPopExit);

    static final class Impl extends ExtraTransaction {
        String tag;
        int enter;
        int popExit;

        @Override
        public ExtraTransaction setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @Override
        public ExtraTransaction setCustomAnimations(int targetFragmentEnter, int currentFragmentPopExit) {
            this.enter = targetFragmentEnter;
            this.popExit = currentFragmentPopExit;
            return this;
        }
    }
}
