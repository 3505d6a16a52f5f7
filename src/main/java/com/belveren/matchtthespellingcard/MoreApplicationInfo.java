/*
 * Holds a title, an image string and a Play Store link string for another application, plus an
 * enabled flag. Each value has a getter and a setter that store or return it without checks.
 */
package com.belveren.matchtthespellingcard;

/**
 * Title, image and Play Store link of another application
 */
public final class MoreApplicationInfo {
    /**
     * These three fields are public, so callers can also read or write them directly without the
     * accessors. All three start null.
     */
    public String moreApplicationTitle;
    public String moreApplicationImg;
    public String moreApplicationPlayStore;
    /**
     * Defaults to true, so a new instance counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    public final String getMoreApplicationImg() {
        return this.moreApplicationImg;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String getMoreApplicationPlayStore() {
        return this.moreApplicationPlayStore;
    }

    public final String getMoreApplicationTitle() {
        return this.moreApplicationTitle;
    }

    public final void setMoreApplicationImg( String moreApplicationImg) {
        this.moreApplicationImg = moreApplicationImg;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setMoreApplicationPlayStore( String moreApplicationPlayStore) {
        this.moreApplicationPlayStore = moreApplicationPlayStore;
    }

    public final void setMoreApplicationTitle( String moreApplicationTitle) {
        this.moreApplicationTitle = moreApplicationTitle;
    }


}
