/*
 * The team home tab: the same screen as the volunteer home tab, MainFragment.
 */
package com.galdario.volunteerservice.ui.fragment.team

import android.os.Bundle
import com.galdario.volunteerservice.ui.fragment.MainFragment

class TMainFragment : MainFragment() {
    companion object {
        fun newInstance(): TMainFragment {
            val fragment = TMainFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
