package com.sydetec.imageloader.glide.customsrc;

import java.io.InputStream;

/**
 * A custom source that supplies its image as a stream.
 */
public abstract class CustomStreamSource extends CustomSource<InputStream> {
}
