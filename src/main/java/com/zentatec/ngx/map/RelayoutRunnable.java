/*
 * Runnable that invalidates the given layout and requests a new layout pass; it is posted to the
 * UI thread after the scale view's layout params change.
 */
package com.zentatec.ngx.map;

import android.widget.RelativeLayout;

        class RelayoutRunnable implements Runnable {
            private RelativeLayout layout;

        RelayoutRunnable(RelativeLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {

            layout.invalidate();
            layout.requestLayout();
        }

    }
