/*
 * Supplies a pager with one introduction page per entry in the configuration's "cards" list,
 * building each page from that entry's map.
 */
package com.cylelix.lom.introduction

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class IntroductionPagerAdapter(
        configurationData: Map<String, Any>, fm: FragmentManager
): FragmentPagerAdapter(fm) {

    companion object {
        private val CARDS_KEY = "cards"
    }

    private val cardsData : List<Map<String, Any>>? = (configurationData[CARDS_KEY]) as List<Map<String, Any>>?

    override fun getItem(position: Int): Fragment {
        // Each card must be a HashMap instance, or this cast throws.
        return IntroductionPageFragment.newInstance(cardsData!![position] as HashMap<String, Any>)
    }

    override fun getCount(): Int {
        // With no "cards" entry the count is 0.
        return cardsData?.size?: 0
    }

}
