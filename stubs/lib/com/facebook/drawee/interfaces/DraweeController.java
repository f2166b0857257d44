// Stand-in for Fresco's DraweeController: what a drawee view shows and how it is fetched.
package com.facebook.drawee.interfaces;

import android.widget.ImageView;

public interface DraweeController {
    /** Starts showing this controller's image in the view; called by the view. */
    void onAttach(ImageView view);

    /** Drops the image again; called by the view when it gets another controller. */
    void onDetach();
}
