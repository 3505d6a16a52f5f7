/*
 * Extends the AppCompat image view with two flags, open and matched, that callers read and set
 * through plain accessors. The view itself never reads or changes them.
 */
package com.belveren.matchtthespellingcard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class CustomImageView extends AppCompatImageView {

    /**
     * Starts false, like the matched flag, until a caller sets it.
     */
    private boolean ibIsOpen;

    private boolean ibMatched;


    public final boolean getIbIsOpen() {
        return this.ibIsOpen;
    }

    public final boolean getIbMatched() {
        return this.ibMatched;
    }

    public final void setIbIsOpen(boolean ibIsOpen) {
        this.ibIsOpen = ibIsOpen;
    }

    public final void setIbMatched(boolean ibMatched) {
        this.ibMatched = ibMatched;
    }

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
