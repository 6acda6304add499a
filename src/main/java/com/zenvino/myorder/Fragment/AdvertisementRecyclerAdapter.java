/*
 * Supplies ViewPager pages, one per advertisement file name, and each page shows that image loaded
 * from the advertisement base address held by Comman.nav. Pages are inflated in instantiateItem
 * and added to the container, and destroyItem takes them out again. The page view itself serves as
 * the key object, so isViewFromObject is an identity check.
 */
package com.zenvino.myorder.Fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.zenvino.myorder.Comman;
import com.zenvino.myorder.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdvertisementRecyclerAdapter extends PagerAdapter {

    Fragment fment;
    LayoutInflater inflater;
    ArrayList<String> advetisementlist =new ArrayList<>();
    public AdvertisementRecyclerAdapter( Fragment frment, ArrayList<String> advlist){
        fment=frment;
        advetisementlist=advlist;
        // The fragment must already be attached when this runs, because the inflater is taken from
        // its activity.
        inflater=(LayoutInflater)frment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of advertisement_rowitem to be a LinearLayout; the same holds
        // for isViewFromObject.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return advetisementlist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = inflater.inflate(R.layout.advertisement_rowitem, container,false);
        ImageView imgProduct= itemView.findViewById(R.id.imgproduct);
        try {
            // List entries are relative names: each one is appended directly to the base
            // advertisement URI, with no separator added.
            String strImageUrl= Comman.nav.getAdvertisementUri() +advetisementlist.get(position) ;
            Picasso.get().load(strImageUrl).placeholder(R.drawable.gif_placeholder).into(imgProduct);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        container.addView(itemView);
        return itemView;
    }
}
