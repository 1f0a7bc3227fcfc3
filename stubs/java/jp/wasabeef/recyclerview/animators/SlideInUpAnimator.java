// Stand-in for the recyclerview-animators library (not served by any registry here): an item
// animator built on the served RecyclerView's own DefaultItemAnimator.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.view.animation.Interpolator;

public class SlideInUpAnimator extends DefaultItemAnimator {

    public SlideInUpAnimator(Interpolator interpolator) {
    }
}
