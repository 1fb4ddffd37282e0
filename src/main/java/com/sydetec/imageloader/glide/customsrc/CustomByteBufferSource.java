package com.sydetec.imageloader.glide.customsrc;

import java.nio.ByteBuffer;

/**
 * A custom source that supplies its image as a byte buffer.
 */
public abstract class CustomByteBufferSource extends CustomSource<ByteBuffer> {
}
