/*
 * Shows a statistics screen under a fixed title, adding one fragment to the container according to
 * the integer "type" extra.
 */
package com.galdario.volunteerservice.ui.activity

import android.os.Bundle
import com.jaeger.library.StatusBarUtil
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.tools.ColorUtils
import com.galdario.volunteerservice.ui.fragment.TeamDatasFragment
import com.galdario.volunteerservice.ui.fragment.team.DatasFragment
import kotlinx.android.synthetic.main.activity_datas.*

class DatasActivity : BaseActivity() {
    var type = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_datas)
        // Makes the status bar translucent with rt_datas as the offset view, then switches the
        // status bar to light mode.
        StatusBarUtil.setTranslucentForImageView(this, 0, rt_datas)
        ColorUtils.setLightMode(this)
        // Defaults to 2, so a launch without the extra shows TeamDatasFragment.
        type = intent.getIntExtra("type", 2)
        iv_back_datas.setOnClickListener {
            finish()
        }
        tv_title_datas.text = "数据统计"

        // Types 3 and 4 both use DatasFragment and differ only in its "type" argument: 3 passes 0
        // and 4 passes 1. Any other value adds no fragment and leaves the container empty. A
        // recreated screen keeps the fragment it restores.
        if (savedInstanceState == null) when (type) {
            2 -> {
                supportFragmentManager.beginTransaction()
                    .add(R.id.container_cultural, TeamDatasFragment.newInstance()).commit()
            }
            3 -> {
                supportFragmentManager.beginTransaction()
                    .add(R.id.container_cultural, DatasFragment.newInstance().apply {
                        arguments = Bundle().apply {
                            putInt("type", 0)
                        }
                    }).commit()
            }

            4 -> {
                supportFragmentManager.beginTransaction()
                    .add(R.id.container_cultural, DatasFragment.newInstance().apply {
                        arguments = Bundle().apply {
                            putInt("type", 1)
                        }
                    }).commit()
            }
        }

    }
}
