/*
 * Decoder contract: canDecode tests a source under the given options, and decode turns it into a
 * resource at a width and height.
 */
package talnolor;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {

    boolean canDecode(T source, Options options) throws IOException;

    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
