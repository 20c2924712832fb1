// Stand-in for org.videolan.libvlc.LibVlcException of the LibVLC Android player library, which no
// package registry serves. Only what this app uses.
package org.videolan.libvlc;

/**
 * Thrown when the player library cannot be set up.
 */
public class LibVlcException extends Exception {

    public LibVlcException() {
        super();
    }

    public LibVlcException(String message) {
        super(message);
    }
}
