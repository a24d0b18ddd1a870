// Stand-in for Keyczar (org.keyczar), not the real library: thrown when a key set has no primary version.
package org.keyczar.exceptions;

public class NoPrimaryKeyException extends KeyczarException {
    public NoPrimaryKeyException() {
        super("no primary key version");
    }
}
