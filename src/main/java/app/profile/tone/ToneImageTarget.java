/*
 * Bitmap target that shows a loaded image with rounded corners in a ProfileToneAdapter row's cover
 * image, reading resources through the adapter's context.
 */
package app.profile.tone;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.sprint.android.musicplus2033.R;

public class ToneImageTarget extends BitmapImageViewTarget {

    public final ProfileToneAdapter owner;
    public final ProfileToneAdapter.ToneViewHolder holder;

    public ToneImageTarget( ProfileToneAdapter aOwner, ImageView view,
            ProfileToneAdapter.ToneViewHolder aHolder ) {
        super(view);
        this.owner = aOwner;
        this.holder = aHolder;
    }

    /**
     * Overrides the base setResource without calling it. The rounded result goes to the holder's
     * coverImage rather than through the base class.
     */
    @Override
    public void setResource( Bitmap resource ) {
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create( owner.context.getResources(),
                        resource );
        // The corner radius is the dimension value cast to int, so fractional pixels are dropped
        // before it is applied.
        roundedBitmapDrawable.setCornerRadius( (int) owner.context.getResources().
                getDimension( R.dimen.profile_rbt_tab_round_corner ) );
        this.holder.coverImage.setImageDrawable( roundedBitmapDrawable );
    }
}
