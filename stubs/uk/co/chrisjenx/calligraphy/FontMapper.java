// Stand-in for the Calligraphy fork (uk.co.chrisjenx.calligraphy.FontMapper): the fork is not served.
package uk.co.chrisjenx.calligraphy;

/** Rewrites a font path before it is loaded. */
public interface FontMapper {
    String map(String font);
}
