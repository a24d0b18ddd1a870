// Stand-in for Keyczar (org.keyczar), not the real library: the checked exception of every key and crypto failure.
package org.keyczar.exceptions;

public class KeyczarException extends Exception {
    public KeyczarException(String message) {
        super(message);
    }

    public KeyczarException(String message, Throwable cause) {
        super(message, cause);
    }
}
