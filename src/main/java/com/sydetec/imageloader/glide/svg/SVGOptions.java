/*
 * Holds memory-only Glide option keys for SVG decoding: a size slot and two boolean switches that
 * default to false.
 */
package com.sydetec.imageloader.glide.svg;

import com.bumptech.glide.load.Option;
import com.sydetec.imageloader.glide.size.Size;

public class SVGOptions {

  /**
   * Has no default; SvgDecoder fills it with the requested width and height.
   */
  public static final Option<Size> SVG_TO_BITMAP_SIZE = Option.memory("SVGOptions.bitmap.size");

  public static final Option<Boolean> SVG_RESOURCE_TO_VECTOR_DRAWABLE_COMPAT = Option.memory("SVGOptions.resource_to_vector_compat", false);

  /**
   * SvgDecoder only handles a stream when this is set to true.
   */
  public static final Option<Boolean> SVG_RESOURCE_TO_STANDARD_VECTOR = Option.memory("SVGOptions.resource_to_standard_vector", false);
}
