/*
 * Fragment base with public context and root view fields and empty onInitial and onEnd hooks.
 */
package com.seltevex.lwlib.view;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

/**
 * 普通Fragment
 */
public class BaseFragment extends Fragment {
    public Context mContext;
    public View mView;

    public void onInitial() {
    }

    public void onEnd() {
    }

}
