/*
 * Runs a three-tab screen on the Fragmentation library. mFragments holds the home, sign and mine
 * fragments, the radio group switches between them with showHideFragment, and
 * currentIndex_fragment records which tab is showing. The sign tab's icon follows the state
 * SignFragment reports through its callback.
 */
package com.galdario.volunteerservice.ui.activity

import android.os.Bundle
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.ui.fragment.SignFragment
import com.galdario.volunteerservice.ui.fragment.old.OldMainFragment
import com.galdario.volunteerservice.ui.fragment.old.OldMineFragment
import kotlinx.android.synthetic.main.activity_omain.*
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.startActivity

class OMainActivity : BaseActivity() {

    /**
     * Slots 0, 1 and 2 must match the tab order in the radio listener, and the !! calls there need
     * all three to be filled.
     */
    val mFragments = arrayOfNulls<SupportFragment>(3)
    var currentIndex_fragment = 0
    /** Whether the sign tab was showing when it was last tapped. */
    private var signTapped = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_omain)
        // On a fresh start the fragments are created and loaded together with index 0 shown. After
        // recreation the library has already restored them, so they are looked up by class instead
        // of being added again. The SignFragment callback is attached only on the fresh path.
        if (savedInstanceState == null) {
            mFragments[0] = OldMainFragment.newInstance()
            mFragments[1] = SignFragment.newInstance()
            (mFragments[1] as SignFragment).setCallback(object : SignFragment.Callback {
                override fun updateType(type: Int) {
                    // Types 0 and 2 show the sign-in image, 1 and 3 the sign-out image, and any
                    // other value the plain tab image.
                    val image = when (type) {
                        0 -> R.drawable.img_sign_in
                        1 -> R.drawable.img_sign_out
                        2 -> R.drawable.img_sign_in
                        3 -> R.drawable.img_sign_out
                        else -> R.drawable.img_sign_tabbar

                    }
                    rbtn_sign_main.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        resources.getDrawable(image),
                        null,
                        null
                    )

                }
            })
            mFragments[2] = OldMineFragment.newInstance()
            loadMultipleRootFragment(
                R.id.container_OMain, 0, mFragments[0],
                mFragments[1],
                mFragments[2]
            )
        } else {
            mFragments[0] = findFragment(OldMainFragment::class.java)
            mFragments[1] = findFragment(SignFragment::class.java)
            mFragments[2] = findFragment(OldMineFragment::class.java)
        }
        rgroup_OMain.setOnCheckedChangeListener { group, checkId ->
            when (checkId) {
                rbtn_home_OMain.id -> {
                    showHideFragment(mFragments[0]!!)
                    currentIndex_fragment = 0
                }
                rbtn_sign_main.id -> {
                    if (currentIndex_fragment == 1) { // 已在签到页时再次点击, 交给 SignFragment 处理
                        (mFragments[1] as SignFragment).setOnMainClick()
                    } else {
                        showHideFragment(mFragments[1]!!)
                        currentIndex_fragment = 1
                    }
                }
                rbtn_mine_Main.id -> {
                    showHideFragment(mFragments[2]!!)
                    currentIndex_fragment = 2
                }
            }
            // Leaving the sign tab restores the plain icon, so a sign-in or sign-out image shows
            // only while that tab is current.
            if (currentIndex_fragment!=1){
                signTapped = false
                rbtn_sign_main.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    resources.getDrawable(R.drawable.img_sign_tabbar),
                    null,
                    null
                )
            }
        }
        // A tap on the sign tab while it is checked changes no check, so only its click tells of
        // the second tap.
        rbtn_sign_main.setOnClickListener {
            if (signTapped) (mFragments[1] as SignFragment).setOnMainClick()
            signTapped = true
        }
    }

    override fun onLogout() {
        super.onLogout()
        // Finishing removes this screen, so pressing back from login does not return to it.
        startActivity<LoginActivity>()
        finish()
    }

}
