/*
 * Drives the sign-up screen's next-button effect from the lifecycle of a view Animation. When that
 * animation starts, three 500 ms property animators run together: the next button slides in from
 * the left while turning from 180 to 0 degrees, and the why-number view slides in from one flipper
 * width to the left. When the animation ends, the button is tinted red.
 */
package app.home;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.welleto.smp.SignUpActivity;
import com.sprint.android.musicplus2033.R;

/**
 * Custom listener for animation required in sign up screen
 */
public class SignUpAnimationListener implements Animation.AnimationListener{

    public final SignUpActivity activity;

    public SignUpAnimationListener(SignUpActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        // SRC_IN keeps the button image's shape and alpha but paints every visible pixel in the
        // red color resource.
        this.activity.nextButton.setColorFilter(this.activity.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {
        ImageView nextButton = this.activity.nextButton;
        int width = nextButton.getWidth();

        // The start offset puts the button one flipper width to the left, less its own width and
        // margin. For example, width 100, margin 20 and flipper 1080 give 100 + 20 - 1080 = -960,
        // animated to 0, its laid-out position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(nextButton, "translationX", new float[]{(float) (width + this.activity.marginNextButton) - ((float) this.activity.viewFlipper.getWidth()), 0.0f});
        animator.setDuration(500);
        animator.start();

        animator = ObjectAnimator.ofFloat(this.activity.nextButton, "rotation", new float[]{180.0f, 0.0f});
        animator.setDuration(500);
        animator.start();

        // The why-number view starts a full flipper width to the left, e.g. -1080, and ends at its
        // own position.
        animator = ObjectAnimator.ofFloat(this.activity.whyNumber, "translationX", new float[]{(float) (-this.activity.viewFlipper.getWidth()), 0.0f});
        animator.setDuration(500);
        animator.start();
    }

}
