// Stand-in for Fragmentation's SupportFragment: calls onLazyInitView once per view, when first shown.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {
    private boolean mLazyDone;
    private Bundle mSavedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) lazyInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLazyDone = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) lazyInit();
    }

    private void lazyInit() {
        if (mLazyDone) return;
        mLazyDone = true;
        onLazyInitView(mSavedState);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }
}
