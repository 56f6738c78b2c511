/*
 * Fragment base whose TAG is the runtime subclass's simple name.
 */
package com.galvano.kaolakids.android.ui.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
}
