/*
 * Hosts three tab fragments in container_TMain and switches between them with a radio group. A
 * fresh start creates the fragments and loads them all at once with the first one shown; after
 * recreation they are looked up again by class, so the array points at the restored instances
 * instead of creating duplicates. Each radio button shows its fragment and hides the others. It
 * posts the sticky LocationEvent that starts the home tab's location.
 */
package com.galdario.volunteerservice.ui.activity

import android.os.Bundle
import android.widget.RadioGroup

import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.entity.LocationEvent
import com.galdario.volunteerservice.ui.fragment.team.DatasFragment
import com.galdario.volunteerservice.ui.fragment.team.TMainFragment
import com.galdario.volunteerservice.ui.fragment.team.TMineFragment

import kotlinx.android.synthetic.main.activity_tmain.*

import me.yokeyword.fragmentation.SupportFragment

import org.greenrobot.eventbus.EventBus

import org.jetbrains.anko.startActivity

class TMainActivity : BaseActivity() {
    /**
     * Indexes 0, 1 and 2 match the home, data and mine buttons.
     */
    val mFragments= arrayOfNulls<SupportFragment>(3)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tmain)
        if (null == savedInstanceState){
            mFragments[0]=TMainFragment.newInstance()
            mFragments[1]=DatasFragment.newInstance()
            mFragments[2]=TMineFragment.newInstance()

            // The 0 argument picks mFragments[0] as the fragment shown at start.
            loadMultipleRootFragment(R.id.container_TMain,0,mFragments[0],mFragments[1],mFragments[2])
        }else{
            mFragments[0]=findFragment(TMainFragment::class.java)
            mFragments[1]=findFragment(DatasFragment::class.java)
            mFragments[2]=findFragment(TMineFragment::class.java)
        }
        rgroup_TMain.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when(checkedId){
                    R.id.rbtn_home_TMain->{
                        showHideFragment(mFragments[0]!!)
                    }R.id.rbtn_data_TMain->{
                        showHideFragment(mFragments[1]!!)
                    }R.id.rbtn_mine_TMain->{
                    showHideFragment(mFragments[2]!!)
                }
                }
            }

        })
        // Sticky, as in MainActivity, so the home tab starts locating whenever it registers.
        EventBus.getDefault().postSticky(LocationEvent.getInstance())
    }

    /**
     * On logout the user is sent to the login screen and this screen closes.
     */
    override fun onLogout() {
        super.onLogout()
        startActivity<LoginActivity>()
        finish()
    }
}
