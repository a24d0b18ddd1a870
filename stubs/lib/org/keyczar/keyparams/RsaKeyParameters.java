// Stand-in for Keyczar (org.keyczar), not the real library: the parameters handed to GenericKeyczar.addVersion. Only the
// key size is read: the stand-in makes AES keys, which have no padding.
package org.keyczar.keyparams;

import org.keyczar.enums.RsaPadding;

public interface RsaKeyParameters {
    RsaPadding getRsaPadding();

    int getKeySize();
}
