/*
 * Reads the baby id from the launching intent, chooses one of two title texts from it, and passes
 * the same id to the fragment built in createFragment.
 */
package com.belneno.mm.mine.baby

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

class BabyEditActivity :BaseTitleActivity(){

    private var babyId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or a missing extra both leave the id at 0.
        babyId = intent?.getIntExtra("extra_baby_id",0)?:0
        setContentView(0)
        // No id means a new baby is being added
        if(babyId == 0){
            setTitleText("添加宝宝")
        }else{
            setTitleText("宝宝信息")
        }
    }

    override fun createFragment(): Fragment {
        return BabyEditFragment.newInstance(babyId)
    }
}
