// Stand-in for Keyczar (org.keyczar), not the real library: the key types. Only AES, the one the app uses.
package org.keyczar;

public enum DefaultKeyType {
    AES
}
