/*
 * Binds the co-pilgrims of the shown profile into a row of photo-and-name items. It keeps the list
 * it is given without copying it and counts items by that list's size. Each bound item view
 * carries its CoPilgrim as a tag, which ProfileFragment reads back to load that co-pilgrim's
 * profile when the item is tapped.
 */
package com.dranono.profile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranono.base.BaseActivity;
import com.dranono.dto.CoPilgrim;
import com.dranono_sathi.R;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

public class CoPilgrimAdapter extends RecyclerView.Adapter<CoPilgrimAdapter.ViewHolder> {

    private ArrayList<CoPilgrim> pilgrims;

    public CoPilgrimAdapter(ArrayList<CoPilgrim> pilgrims) {
        this.pilgrims = pilgrims;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.co_pilgrim_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CoPilgrim coPilgrim = pilgrims.get(position);
        holder.tv_name.setText(coPilgrim.name);
        // The tag is what ProfileFragment's click listener casts back to CoPilgrim, so it must be
        // set on every bind, including when a recycled view is reused for another co-pilgrim.
        holder.itemView.setTag(coPilgrim);
        // Uses the same shared image loader and display options as the main profile photo.
        BaseActivity.imageLoader.displayImage(coPilgrim.profileImage, holder.iv_profile, BaseActivity.option_user);
    }

    @Override
    public int getItemCount() {
        return pilgrims.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_profile;
        CustomTextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_profile = (ImageView) itemView.findViewById(R.id.iv_profile);
            tv_name = (CustomTextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
