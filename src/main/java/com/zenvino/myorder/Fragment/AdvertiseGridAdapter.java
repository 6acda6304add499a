/*
 * Backs a grid of uploaded images in which each cell shows one picture and, in selection mode, a
 * checkbox tied to that item's isSelected flag. Selection state is kept in two places: on the
 * items themselves and in the owning fragment, which the adapter casts to UploadAdvertisement and
 * informs through AddSelection, RemoveSelections and ShowOptions. A long press on an image turns
 * selection mode on for the whole grid. Every selection change calls notifyDataSetChanged, so all
 * cells redraw with the current mode and checkbox states.
 */
package com.zenvino.myorder.Fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zenvino.myorder.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdvertiseGridAdapter extends BaseAdapter {
    Context cxt;
    LayoutInflater inflater;
    Fragment fment;
    ArrayList<UploadImageRowItem> myimages=new ArrayList<>();
    /**
     * Shared by all cells: once true, every redraw shows the checkbox area. Within this adapter
     * only a long press sets it, so turning it off is left to outside code through this public
     * field.
     */
    public boolean isSelectionEnabled=false;

    /**
     * The fragment passed in must be an UploadAdvertisement, because the listeners below cast it
     * without a check.
     */
    public AdvertiseGridAdapter(Context context, ArrayList<UploadImageRowItem> items, Fragment frament) {
        this.cxt = context;
        this.myimages=items;
        this.fment=frament;
        inflater=(LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class Holder
    {
        ImageView imgproduct;
        CheckBox chkselected;
        LinearLayout loutcheckbox;
    }
    @Override
    public int getCount() {
        return myimages.size();
    }

    @Override
    public Object getItem(int position) {
        return myimages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rowView;
        // A new row is inflated on every call and convertView is not reused, so the Holder only
        // groups this row's views locally and is never stored as a tag.
        rowView = inflater.inflate(R.layout.grid_image_rowitem, parent, false);
         final Holder hdl = new Holder();
        hdl.imgproduct=(ImageView)rowView.findViewById(R.id.imgproduct);
        hdl.chkselected=(CheckBox)rowView.findViewById(R.id.chkselected);
        hdl.loutcheckbox = rowView.findViewById(R.id.loutcheckbox);
        if(isSelectionEnabled)
        {
            hdl.chkselected.setVisibility(View.VISIBLE);
            hdl.loutcheckbox.setVisibility(View.VISIBLE);
        }
        else {
            hdl.chkselected.setVisibility(View.GONE);
            hdl.loutcheckbox.setVisibility(View.GONE);
        }

        // The checked state is set before any listener is attached, so binding a cell does not
        // call AddSelection or RemoveSelections.
        if(myimages.get(position).isSelected)
        {
            hdl.chkselected.setChecked(true);
        }
        else{
            hdl.chkselected.setChecked(false);
        }
        // The listener captures position, so it always acts on the item this cell was built for.
        // Each toggle updates the item flag first, then tells the fragment, then redraws the grid.
        hdl.chkselected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    myimages.get(position).isSelected=true;
                    ((UploadAdvertisement)fment).AddSelection(myimages.get(position));
                    notifyDataSetChanged();
                }
                else{
                    myimages.get(position).isSelected=false;
                    ((UploadAdvertisement)fment).RemoveSelections(myimages.get(position));
                    notifyDataSetChanged();
                }
            }
        });
        // Returning true consumes the long press so no normal click follows. The pressed item is
        // marked selected and added before the fragment shows its options.
        hdl.imgproduct.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isSelectionEnabled=true;
                myimages.get(position).isSelected=true;
                ((UploadAdvertisement)fment).AddSelection(myimages.get(position));
                ((UploadAdvertisement)fment).ShowOptions();
                notifyDataSetChanged();
                return true;
            }
        });
        // Tapping the surrounding layout only flips the checkbox; the checked-change listener
        // above then does the selection bookkeeping.
        hdl.loutcheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hdl.chkselected.isChecked())
                    hdl.chkselected.setChecked(false);
                else
                    hdl.chkselected.setChecked(true);
            }
        });

        // An exception while starting the load is ignored, so the cell is still returned even if
        // its image cannot be requested.
        try {
            Picasso.get().load(myimages.get(position).fileuri).placeholder(R.drawable.gif_placeholder).into(hdl.imgproduct);
        }
        catch (Exception e)
        {

        }
        return rowView;
    }
}
