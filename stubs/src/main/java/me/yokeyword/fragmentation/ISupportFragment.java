// Stand-in for Fragmentation's ISupportFragment: the fragment type SupportActivity shows and hides.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    void onLazyInitView(Bundle savedInstanceState);
}
