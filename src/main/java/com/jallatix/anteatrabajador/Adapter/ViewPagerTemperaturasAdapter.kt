/*
 * Serves a pager from a list of fragments filled by addFragment: page i shows the i-th fragment
 * added, and the page count equals the number added.
 */
package com.jallatix.anteatrabajador.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerTemperaturasAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    var mFragmentList: ArrayList<Fragment> = ArrayList<Fragment>()
    fun ViewPagerAdapter(manager: FragmentManager) {}
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }
    override fun getCount(): Int {
        return mFragmentList.size
    }
    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

}
