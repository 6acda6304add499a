/*
 * Backs the grid of images still uploading, showing each entry's local Uri through Picasso; it
 * reads the list it was given directly, so changes the fragment makes to that list appear after
 * notifyDataSetChanged.
 */
package com.zenvino.myorder.Fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zenvino.myorder.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UploadAdvertisementAdapter extends BaseAdapter {

    Fragment fment;
    Context cxt;
    public boolean isSelectionEnabled=false;
    ArrayList<UploadImageRowItem> myimages=new ArrayList<UploadImageRowItem>();
    LayoutInflater inflater;


    public UploadAdvertisementAdapter(Context cxt,ArrayList<UploadImageRowItem> myimages, Fragment fment) {
        this.cxt=cxt;
        this.myimages = myimages;
        this.fment = fment;
        inflater = (LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return  myimages.size();
    }

    @Override
    public Object getItem(int position) {
        return myimages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since entries carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        // A fresh row is inflated on every call and convertView is ignored, so nothing from a
        // recycled row carries over.
        rowView = inflater.inflate(R.layout.upload_image_rowitem, null, false);
        Holder mh=new Holder();
        mh.imgproduct=(ImageView)rowView.findViewById(R.id.imgproduct);
        try
        {
            // Clearing first leaves the cell blank while Picasso loads; exceptions thrown here are
            // dropped and the cell stays empty.
            mh.imgproduct.setImageDrawable(null);
            Picasso.get().load(myimages.get(position).uri).into(mh.imgproduct);

        }
        catch (Exception ex)
        {

        }
        return rowView;
    }


    class Holder
    {
        ImageView imgproduct;
    }
}
