package anime.fondos.hd.wallpapers;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Asks Glide to prefer full 32-bit ARGB decoding for images.
 */
public class GlideConfiguration implements a
{
    @Override
    public final void a(final GlideBuilder builder) {
        final DecodeFormat prefer_ARGB_8888 = DecodeFormat.PREFER_ARGB_8888;
        builder.g = prefer_ARGB_8888;
    }
}
