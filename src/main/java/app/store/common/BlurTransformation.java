/*
 * A Glide transformation that blurs loaded images with the RenderScript intrinsic blur at a fixed
 * radius. Each instance creates its own RenderScript context once, in the constructor, and reuses
 * it for every transform.
 */
package app.store.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    public RenderScript renderScript;
    public BlurTransformation(Context context) {
        super(context);
        renderScript = RenderScript.create(context);
    }
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The blur works on a mutable ARGB_8888 copy, so the source bitmap is not changed and the
        // pixels match the four-byte U8_4 element. The blur writes from input to output, and the
        // output is then copied back into that same copy, which is returned. ScriptIntrinsicBlur
        // accepts radii above 0 up to 25, and 9 is inside that range.
        Bitmap blurredBitmap = toTransform.copy( Bitmap.Config.ARGB_8888, true);
        Allocation input = Allocation.createFromBitmap(renderScript, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(input);
        scriptIntrinsicBlur.setRadius(9f);
        scriptIntrinsicBlur.forEach(output);
        output.copyTo(blurredBitmap);
        return blurredBitmap;
    }
    @Override
    public String getId() {
        // Glide uses this id in cache keys, so every instance shares one key.
        return "blur";
    }
}
