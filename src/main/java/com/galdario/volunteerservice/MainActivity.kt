/*
 * The volunteer main screen: five tabs on the Fragmentation library, switched by the radio group
 * as in OMainActivity (home, sign, activities, map, mine). It posts the sticky LocationEvent that
 * starts the home tab's location, shows the tab whose index a MarkBean event carries, and goes to
 * the login screen on logout.
 */
package com.galdario.volunteerservice

import android.os.Bundle
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.bean.MarkBean
import com.galdario.volunteerservice.entity.LocationEvent
import com.galdario.volunteerservice.ui.activity.LoginActivity
import com.galdario.volunteerservice.ui.fragment.ActiveFragment
import com.galdario.volunteerservice.ui.fragment.CheckMapFragment
import com.galdario.volunteerservice.ui.fragment.MainFragment
import com.galdario.volunteerservice.ui.fragment.SignFragment
import com.galdario.volunteerservice.ui.fragment.old.OldMineFragment
import kotlinx.android.synthetic.main.activity_main.*
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {

    /** Slot i belongs to the radio button tabs[i]. */
    val mFragments = arrayOfNulls<SupportFragment>(5)
    var currentIndex_fragment = 0
    /** Whether the sign tab was showing when it was last tapped. */
    private var signTapped = false
    private val tabs by lazy { arrayOf(rbtn_home_Main, rbtn_sign_Main, rbtn_active_Main, rbtn_map_Main, rbtn_mine_Main) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            mFragments[0] = MainFragment.newInstance()
            mFragments[1] = SignFragment.newInstance()
            (mFragments[1] as SignFragment).setCallback(object : SignFragment.Callback {
                override fun updateType(type: Int) {
                    // As in OMainActivity: 0 and 2 sign-in image, 1 and 3 sign-out image.
                    setSignIcon(
                        when (type) {
                            0, 2 -> R.drawable.img_sign_in
                            1, 3 -> R.drawable.img_sign_out
                            else -> R.drawable.img_sign_tabbar
                        }
                    )
                }
            })
            mFragments[2] = ActiveFragment.newInstance()
            mFragments[3] = CheckMapFragment.newInstance()
            mFragments[4] = OldMineFragment.newInstance()
            loadMultipleRootFragment(
                R.id.container_Main, 0, mFragments[0], mFragments[1], mFragments[2],
                mFragments[3], mFragments[4]
            )
        } else {
            mFragments[0] = findFragment(MainFragment::class.java)
            mFragments[1] = findFragment(SignFragment::class.java)
            mFragments[2] = findFragment(ActiveFragment::class.java)
            mFragments[3] = findFragment(CheckMapFragment::class.java)
            mFragments[4] = findFragment(OldMineFragment::class.java)
        }
        rgroup_Main.setOnCheckedChangeListener { _, checkId ->
            val index = tabs.indexOfFirst { it.id == checkId }
            showHideFragment(mFragments[index]!!)
            currentIndex_fragment = index
            if (index != 1) {
                signTapped = false
                setSignIcon(R.drawable.img_sign_tabbar)
            }
        }
        // A tap on the sign tab while it is checked changes no check, so only its click tells of
        // the second tap.
        rbtn_sign_Main.setOnClickListener {
            if (signTapped) (mFragments[1] as SignFragment).setOnMainClick()
            signTapped = true
        }
        EventBus.getDefault().register(this)
        // Sticky, so MainFragment gets it whenever it registers and then starts locating.
        EventBus.getDefault().postSticky(LocationEvent.getInstance())
    }

    private fun setSignIcon(image: Int) {
        rbtn_sign_Main.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(image), null, null)
    }

    /** WebActivity asks for a tab (0 home, 1 sign); checking its button switches to it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: MarkBean) {
        tabs[bean.state].isChecked = true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onLogout() {
        super.onLogout()
        startActivity<LoginActivity>()
        finish()
    }
}
