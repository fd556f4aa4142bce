/*
 * Declares callbacks only; the screen that implements them decides what a theme pick or an ad-row
 * tap does.
 */
package mobi.alriro.common.utils;

import android.view.View;

/**
 * Clicks on a theme tile: Click picks the theme at position po; updateAD is called instead while
 * the rewarded-ad row is shown.
 */
public interface OnRecClickListener {
    void Click(int po, View v);

    void updateAD();
}
