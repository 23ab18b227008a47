/*
 * Unchecked exception reporting that a host fragment or activity lacks ListFragmentOwner; the
 * class-taking constructor puts the host's simple name into the message.
 */
package com.rensadex.multitypeadapter;

public class MissingOwnerException extends RuntimeException {
    public MissingOwnerException(Class<?> hostClass) {
        super("The host fragment or activity {className}.class must implement ListFragmentOwner"
                .replace("{className}", hostClass.getSimpleName()));
    }

    public MissingOwnerException() {
        super("The host fragment or activity must implement ListFragmentOwner");
    }
}
