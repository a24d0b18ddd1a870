// Stand-in for Keyczar (org.keyczar), not the real library: the status of a key version. The PRIMARY one encrypts; an
// ACTIVE one (a former primary) still decrypts.
package org.keyczar.enums;

public enum KeyStatus {
    PRIMARY, ACTIVE
}
