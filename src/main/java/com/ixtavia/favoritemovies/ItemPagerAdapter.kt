/*
 * Supplies a FragmentStatePagerAdapter with one CartDetailsFragment per CategroyItemResponse,
 * picking the item at the position wrapped by the list size, and titles each page with that item's
 * item_name; the page count is the list size.
 */
package com.ixtavia.favoritemovies

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.zenvino.myorder.CategroyItemResponse
import com.zenvino.myorder.Fragment.CartDetailsFragment

class ItemPagerAdapter (fragmentManager: FragmentManager, private val items:
ArrayList<CategroyItemResponse>): FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        return CartDetailsFragment.newInstance(items[position% items.size])
    }

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence?{
       return "" + items[position].item_name
    }

}
