package com.zentatec.ngx.map;

import android.view.View;

/**
 * An Android view that an annotation is drawn from.
 */
public class SKAnnotationView {

    private View view;

    private String reuseIdentifier;

    public SKAnnotationView(View view) {
        this.view = view;
    }

    /**
     * @param reuseIdentifier annotation views with the same identifier share one drawn image
     */
    public SKAnnotationView(View view, String reuseIdentifier) {
        this.view = view;
        this.reuseIdentifier = reuseIdentifier;
    }

    public View getView() {
        return view;
    }

    /**
     * @return the reuse identifier, or null
     */
    public String getReuseIdentifierWithId() {
        return reuseIdentifier;
    }
}
