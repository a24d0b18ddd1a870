// Stand-in for Keyczar (org.keyczar), not the real library: the RSA padding named in key parameters.
package org.keyczar.enums;

public enum RsaPadding {
    OAEP
}
