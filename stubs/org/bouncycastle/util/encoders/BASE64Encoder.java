// Stand-in for a Base64 encoder class that no served BouncyCastle jar holds: encodes the bytes it was given, with Android's Base64.
package org.bouncycastle.util.encoders;

import android.util.Base64;

public class BASE64Encoder {

    private final byte[] mData;

    public BASE64Encoder(byte[] data) {
        mData = data;
    }

    /** The Base64 text of the data, as ASCII bytes on one line. */
    public byte[] encode() {
        return Base64.encode(mData, Base64.NO_WRAP);
    }
}
