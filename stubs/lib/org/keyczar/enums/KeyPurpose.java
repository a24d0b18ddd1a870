// Stand-in for Keyczar (org.keyczar), not the real library: what a key set is for.
package org.keyczar.enums;

public enum KeyPurpose {
    DECRYPT_AND_ENCRYPT
}
