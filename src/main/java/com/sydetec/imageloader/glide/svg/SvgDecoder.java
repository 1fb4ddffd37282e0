/*
 * Decodes an input stream into an AndroidSVG document. The stream is buffered first, then parsed.
 * The requested width and height are stored in the options under the bitmap-size key. A parse
 * failure is rethrown as IOException, so Glide treats it as a failed load.
 */
package com.sydetec.imageloader.glide.svg;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.sydetec.common.io.IOUtils;
import com.sydetec.imageloader.glide.size.Size;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
  @Override
  public boolean handles(InputStream source, Options options) throws IOException {
    // The key defaults to false, so this decoder is skipped unless a request turns it on.
    return options.get(SVGOptions.SVG_RESOURCE_TO_STANDARD_VECTOR);
  }

  @Nullable
  @Override
  public Resource<SVG> decode(InputStream source, int width, int height, Options options)
          throws IOException {
    try {
      // If buffering fails, the original stream is already partly read, so the load fails.
      InputStream copySource = copyInputStream(source);
      SVG svg = SVG.getFromInputStream(copySource);
      // This writes into the same Options object the request carries, so later steps of this load
      // can read the size.
      options.set(SVGOptions.SVG_TO_BITMAP_SIZE, new Size(width, height));
      return new SimpleResource<>(svg);
    } catch (SVGParseException ex) {
      throw new IOException("Cannot load SVG from stream", ex);
    }
  }

  private InputStream copyInputStream(InputStream inputStream) throws IOException{
    // Parsing reads from this buffered copy rather than from the source stream directly.
    return IOUtils.toBufferedInputStream(inputStream);
  }
}
