/*
 * A callback that lets a fragment pass a Uri to its host.
 */
package com.valsalor.ui.fragments.listeners;

import android.net.Uri;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
