package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ArcRepeatListener extends AnimatorListenerAdapter {

  public final ArcAnimationState state;

  public ArcRepeatListener(ArcAnimationState state) {
    this.state = state;
  }

  @Override
  public final void onAnimationRepeat(Animator animation) {
    super.onAnimationRepeat(animation);

    // step the color offset forward by four, wrapping around the color list
    state.colorIndexOffset = (state.colorIndexOffset + 4) % state.spec.colors.length;
  }
}
