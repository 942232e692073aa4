// Stand-in for the pull-to-refresh library (only an apklib is served): the labels a loading header shows.
package com.handmark.pulltorefresh.library;

/**
 * Unlike the library's interface, this one has no setLoadingDrawable or setTextTypeface.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
